/*
 * Shows the full, paginated list for one monitor or search section, which holds documents,
 * management or stock events, or tweets depending on the intent extras; it shows a cached copy
 * first and then refreshes it from the server. onCreate picks the cache key and tracking label,
 * wires the load-more listener and calls getOrSetSectionListData, which reads the cache on a
 * worker thread and then, on the UI thread, shows it and asks for the first page.
 * SectionListResponses sends each Volley reply to one parser, chosen by section type and by
 * whether the reply is a first or a lazy page. Each parser fills the shared _section, then builds
 * the adapter or notifies it, and caches the result. hasMore, nextStratId and isFirstTimeLoad
 * carry paging state between the parsers and getFurtherSectionListData, while onPause and onResume
 * cancel and retry the pending request.
 */
package com.velrivia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.SectionListAdapter;
import com.velrivia.adapter.expandanim.LoadMoreListView;
import com.velrivia.entity.Document;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.Section;
import com.velrivia.entity.Tweet;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionFullListActivity extends BaseDrawerActivity {

	/**
	 * Shared model the adapter is built from when loadDataIntoUI first runs. It is replaced by the
	 * cached object in getOrSetSectionListData, and the parsers either replace or extend its
	 * lists.
	 */
	Section _section = new Section();
	private String _authCode;
	/**
	 * _sectionType selects the parser, the subq value and the tracking names. A non-empty searchId
	 * puts the screen in search mode; otherwise monitorID identifies the data.
	 */
	String _sectionType, searchId, monitorID;
	ProgressBar progBar_sectionList;
	SectionListAdapter adapter;
	LoadMoreListView _listView;
	TextView noResultsFoundTV;
	/**
	 * Equals searchId in search mode and monitorID otherwise. It forms the cache key
	 * "sectionFullListData_<type>_<cacheID>" and is the tracking target.
	 */
	public String cacheID;
	/**
	 * Either "Search" or "Monitor"; it is sent as the view field of both tracking events.
	 */
	String page = "";
	/**
	 * Set when the className extra matches the custom URL scheme class, ignoring case. It
	 * suppresses only sendUelEvents, not the pagination events.
	 */
	boolean launchedFromDeepLinking = false;
	/**
	 * Last hasMore flag read from a response section. onLoadMore sends no further request while it
	 * is false.
	 */
	boolean hasMore;
	/**
	 * Item count parsed for the section that carried hasMore. It is added to nextStratId to form
	 * the next start offset.
	 */
	int indexToGetNextData;
	/**
	 * The most recent request, kept so onPause can cancel it and onResume can see that it was
	 * cancelled.
	 */
	Request<?> mVolleyRequest;
	/**
	 * Start offset for the next lazy page; it grows only when a reply says hasMore. Example: a
	 * first page of 15 items with hasMore true gives 15, and a following lazy page of 15 gives 30.
	 */
	private int nextStratId;
	/**
	 * Stays true until a list has been shown. While true, a parser builds the adapter and caches
	 * the data; after that it only notifies the adapter. A cache hit clears it before the server
	 * replies.
	 */
	boolean isFirstTimeLoad = true;

	public String getSectionType() {
		return _sectionType;
	}

	/**
	 * Returns the live _section. It is null between a cache miss on the worker thread and the
	 * UI-thread step that puts an empty Section in its place.
	 */
	public Section getSection() {
		if (_section != null) {
			return _section;
		} else {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sectionlist);
		getActionBar().setDisplayShowHomeEnabled(true);
		// All screen state comes from these extras: sectionType, headertext for the title,
		// monitorID, searchId and className.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {	
			_sectionType = bundle.getString("sectionType");		
			getActionBar().setTitle(bundle.getString("headertext"));
			monitorID = bundle.getString("monitorID");			
			searchId = bundle.getString("searchId");
			if (("com.velrivia.frandroid.CustomURLScheme").equalsIgnoreCase(bundle.getString("className"))) {
				launchedFromDeepLinking = true;
			}
		}
		// Example: searchId "" or null gives Monitor mode with cacheID = monitorID; searchId "42"
		// gives Search mode with cacheID "42".
		if (searchId != null && searchId.length() > 0) {
			cacheID = searchId;
			page = "Search";
		} else {
			cacheID = monitorID;
			page = "Monitor";
		}
		// The views must be found first, because the UI-thread step of getOrSetSectionListData
		// uses _listView and the progress bar.
		setUIElementsAndListeners();
		getOrSetSectionListData();
	}

	private void setUIElementsAndListeners() {
		_listView = (LoadMoreListView) findViewById(com.velrivia.frandroid.R.id.sectionresult_listview);
		noResultsFoundTV = (TextView) findViewById(R.id.noResultsFoundTV);
		progBar_sectionList = (ProgressBar) findViewById(com.velrivia.frandroid.R.id.progBar_sectionList);
		// FirstReads gets no load-more listener, so it only ever shows its first page of 30 rows.
		if (!_sectionType.equalsIgnoreCase("FirstReads")) {
			_listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					if (_sectionType.equalsIgnoreCase("FirstTweets")) {
						// Tweets stop paginating once 150 have been loaded
						if (hasMore && _section.getTweetList().size() < 150 && Common.isConnectedToInternet(SectionFullListActivity.this)) {
							getFurtherSectionListData();
						} else {
							// onLoadMoreComplete is still called when no request is sent, so the
							// list leaves its loading state.
							_listView.onLoadMoreComplete();
						}
					} else {
						if (hasMore && Common.isConnectedToInternet(SectionFullListActivity.this)) {
							getFurtherSectionListData();
						} else {
							_listView.onLoadMoreComplete();
						}
					}
				}
			});
		}
	}

	void getOrSetSectionListData() {

		// The cache is read off the UI thread, under the same key that saveDataIntoCache writes. A
		// hit clears isFirstTimeLoad, so the later server reply notifies the adapter instead of
		// creating it.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					_section = (Section) CacheData.readFromInternalStorage("sectionFullListData" + "_" + _sectionType + "_" + cacheID);
					if (_section != null) {
						isFirstTimeLoad = false;
					}
					String cacheObjString = "sectionFullListData" + "_" + _sectionType + "_" + cacheID;
					Logger.d("CACHE : Try to read  " + cacheObjString);
					// Cached data is shown at once. When online, a first-page request follows, and
					// on a cache miss an empty Section is created first so the parsers have
					// something to fill. When offline with no cache, an alert appears and the
					// spinner is hidden. When offline with a cache, the cached list stays as it
					// is.
					runOnUiThread(new Runnable() {
						public void run() {
							if (_section != null) {
								loadDataIntoUI();
							}
							if (Common.isConnectedToInternet(SectionFullListActivity.this)) {
								if (_section == null) {
									_section = new Section();
								}
								getSectionListData();
							} else {
								if (_section == null) {
									Common.showAlertDialog("The Internet connection appears to be offline.", null, SectionFullListActivity.this);
									progBar_sectionList.setVisibility(View.GONE);
								}
							}
						}
					});

				} catch (Exception ex) {
					// An exception here is only printed; the UI-thread step is then never posted,
					// so no request is made.
					ex.printStackTrace();

				}
			}
		};
		t.start();
	
	}

	/**
	 * Clears the swiped flag on every item of the current type's list and sets a new list with the
	 * same items. Only the argument's nullness is checked; the lists read and replaced are those
	 * of _section. Types outside the three groups are left untouched.
	 */
	private void resetALLSwipes(Section section) {
		if (section != null) {
			if (_sectionType.equalsIgnoreCase("FirstReads") || _sectionType.equalsIgnoreCase("SEARCH")) {
				List<Document> tempDocList = new ArrayList<Document>();
				for (Document doc : _section.getDocumentList()) {
					doc.setIsSwiped(false);
					tempDocList.add(doc);
				}
				_section.setDocumentList(tempDocList);
			} else if (_sectionType.equalsIgnoreCase("Management Changes") || _sectionType.equalsIgnoreCase("Major Stock and Financial Events")) {
				List<MBEvent> tempEventList = new ArrayList<MBEvent>();
				for (MBEvent mbEvent : _section.getMBEventList()) {
					mbEvent.setIsSwiped(false);
					tempEventList.add(mbEvent);
				}
				_section.setMBEventList(tempEventList);
			} else if (_sectionType.equalsIgnoreCase("FirstTweets")) {
				List<Tweet> tempTweetList = new ArrayList<Tweet>();
				for (Tweet tweet : _section.getTweetList()) {
					tweet.setIsSwiped(false);
					tempTweetList.add(tweet);
				}
				_section.setTweetList(tempTweetList);
			}

		}
	}

	/**
	 * Builds the first-page request: start 0 and 15 rows, or 30 rows for FirstReads, with a subq
	 * per type. Any type not named here is treated as search with subq "SEARCH". Each branch also
	 * logs a tracking event and a Flurry event.
	 */
	private void getSectionListData() {
		Map<String, String> sectionListParamsMap = new HashMap<String, String>();
		_authCode = VelriViaApp.get().getCode("auth_code");
		sectionListParamsMap.put("code", _authCode);
		sectionListParamsMap.put("start", "0");
		sectionListParamsMap.put("rows", "15");
		if (_sectionType.equalsIgnoreCase("FirstReads")) {
			sendUelEvents(cacheID, "FirstReadList", "FirstReads");
			FlurryAnalyticsFR.logEvent("FirstReads list opened");
			// Map.put replaces the "15" set above, so FirstReads asks for 30 rows.
			sectionListParamsMap.put("rows", "30");
			sectionListParamsMap.put("subq", "highlights");
		} else if (_sectionType.equalsIgnoreCase("Management Changes")) {
			sendUelEvents(cacheID, "MTList", "MT");
			FlurryAnalyticsFR.logEvent("Managment list opened");
			sectionListParamsMap.put("subq", "mt");
		} else if (_sectionType.equalsIgnoreCase("Major Stock and Financial Events")) {
			sendUelEvents(cacheID, "EventList", "Events");
			FlurryAnalyticsFR.logEvent("Stocks list opened");
			sectionListParamsMap.put("subq", "Events");
		} else if (_sectionType.equalsIgnoreCase("FirstTweets")) {
			sendUelEvents(cacheID, "TweetList", "Tweets");
			FlurryAnalyticsFR.logEvent("Tweet list opened");
			sectionListParamsMap.put("subq", "tweets");
		} else {// for search
			sendUelEvents(cacheID, "SearchList", "Search");
			sectionListParamsMap.put("subq", "SEARCH");
			FlurryAnalyticsFR.logEvent("Search list opened");
		}
		// One object serves as both the success and the error listener; the first-page code makes
		// the parsers replace lists rather than append.
		SectionListResponses sectionResponses = new SectionListResponses(SectionListResponses.SECTIONLIST_RESPONSE);
		// With a null or empty searchId, the section endpoint gets monitorID as id; the else
		// branch sends searchId to the search endpoint.
		if (_sectionType != "SEARCH" && (searchId == null || searchId.length() <= 0)) {
			sectionListParamsMap.put("id", monitorID);
			mVolleyRequest = VelriViaApp.get().getApi().getSectionListData(sectionListParamsMap, sectionResponses, sectionResponses);
		} else {
			sectionListParamsMap.put("id", searchId);
			mVolleyRequest = VelriViaApp.get().getApi().getSectionSearchListData(sectionListParamsMap, sectionResponses, sectionResponses);
		}

	}

	/**
	 * One instance is created per request. Its requestCode tells the parsers whether the reply is
	 * a first page, which replaces the lists, or a lazy page, which appends to them.
	 */
	public class SectionListResponses implements Response.Listener<JSONObject>, Response.ErrorListener {
		public static final int SECTIONLIST_RESPONSE = 0x1;
		public static final int SECTIONLIST_RESPONSE_LAZY = 0x2;
		int requestCode;

		public SectionListResponses(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The empty-state view is shown only when no list is on screen yet. An error while
			// paginating leaves the current list in place and ends the load-more.
			_listView.onLoadMoreComplete();
			if (adapter == null) {
				progBar_sectionList.setVisibility(View.GONE);
				_listView.setVisibility(View.GONE);
				noResultsFoundTV.setVisibility(View.VISIBLE);
				noResultsFoundTV.setText("No Data Available");
			}
		}


		@Override
		public void onResponse(JSONObject response) {
			Logger.d("response success --  " + response);
			switch (requestCode) {
			case SECTIONLIST_RESPONSE:
				if (_sectionType.equalsIgnoreCase("FirstReads")) {
					parseFirstReadsListResponse(response);
				} else if (_sectionType.equalsIgnoreCase("Management Changes") || _sectionType.equalsIgnoreCase("Major Stock and Financial Events")) {
					parseManagementListResponse(response, requestCode);

				} else if (_sectionType.equalsIgnoreCase("FirstTweets")) {
					parseTweetListResponse(response, requestCode);

				} else if (_sectionType.equalsIgnoreCase("SEARCH")) {
					parseSearchListResponse(response, requestCode);
				} else {
					// A first reply for an unrecognised section type shows the empty-state view.
					progBar_sectionList.setVisibility(View.GONE);
					_listView.setVisibility(View.GONE);
					noResultsFoundTV.setVisibility(View.VISIBLE);
					noResultsFoundTV.setText("No Data Available");
				}
				break;
			// Lazy replies for FirstReads or unrecognised types match no branch and are ignored.
			case SECTIONLIST_RESPONSE_LAZY:
				if (_sectionType.equalsIgnoreCase("Management Changes") || _sectionType.equalsIgnoreCase("Major Stock and Financial Events")) {
					parseManagementListResponse(response, SECTIONLIST_RESPONSE_LAZY);

				} else if (_sectionType.equalsIgnoreCase("FirstTweets")) {
					parseTweetListResponse(response, requestCode);

				} else if (_sectionType.equalsIgnoreCase("SEARCH")) {
					parseSearchListResponse(response, requestCode);
				}
				break;
			}

		}
	}

	/**
	 * Reads no hasMore flag. Every section with baseResults replaces the document list, so when
	 * several sections have baseResults only the last one's documents remain.
	 */
	private void parseFirstReadsListResponse(JSONObject response) {
		JsonParser jsonParser = new JsonParser();
		try {
			String status = response.getString("status");
			if (status.equalsIgnoreCase("success")) {
				JSONObject dataObj = response.getJSONObject("data");
				// When opened from a deep link, the payload title is shown as the list header.
				if (dataObj.has("title")) {
					Bundle bundle = getIntent().getExtras();
					if (bundle != null && ("com.velrivia.frandroid.CustomURLScheme").equals(bundle.getString("className"))) {
						String title = dataObj.getString("title");
						getActionBar().setTitle(title);
					}
				}

				JSONArray sectionArray = dataObj.getJSONArray("sections");
				for (int i = 0; i < sectionArray.length(); i++) {
					JSONObject secObj = sectionArray.getJSONObject(i);
					if (secObj.has("baseResults")) {
					JSONArray docArray = secObj.getJSONArray("baseResults");
					ArrayList<Document> docList = new ArrayList<Document>();
					for (int j = 0; j < docArray.length(); j++) {
						JSONObject docObj = docArray.getJSONObject(j);
						Document doc = jsonParser.getDocumentData(docObj);
						docList.add(doc);
					}
					_section.setDocumentList(docList);
				   }
				}

				// A non-empty list is shown by building the adapter on first load, or by notifying
				// the adapter that was built for the cached list. Unlike the other parsers, this
				// one caches on every successful reply.
				if (_section.getDocumentList() != null && _section.getDocumentList().size() > 0) {
					if(isFirstTimeLoad){
					 loadDataIntoUI();
					 isFirstTimeLoad = false;
					}
					else{
						adapter.notifyDataSetChanged();
					}
					saveDataIntoCache();
				} else {
					_listView.setVisibility(View.GONE);
					noResultsFoundTV.setVisibility(View.VISIBLE);
					progBar_sectionList.setVisibility(View.GONE);
					noResultsFoundTV.setText("No Data Available");
				}
			} else {
				// On a non-success status, load-more is ended. An auth-validation message opens
				// the auth alert; otherwise the empty-state view appears when _section or its
				// document or event list is null.
				_listView.onLoadMoreComplete();
				if (response.has("message") && response.getString("message").contains("User Validation Failed for encodedKey")) {
					Common.showAuthenticationFailureAlert(SectionFullListActivity.this, response.getString("message"));
				} else if (_section == null || _section.getDocumentList() == null || _section.getMBEventList() == null) {
					_listView.setVisibility(View.GONE);
					noResultsFoundTV.setVisibility(View.VISIBLE);
					progBar_sectionList.setVisibility(View.GONE);
					noResultsFoundTV.setText("No Data Available");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Documents from sections that have baseResults are gathered into tempDocList. A lazy reply
	 * adds them to _section's document list, while a first reply makes tempDocList the list
	 * itself.
	 */
	public void parseSearchListResponse(JSONObject response, int responseType) {
		JsonParser jsonParser = new JsonParser();
		List<Document> tempDocList = new ArrayList<Document>();
		try {
			String status = response.getString("status");
			if (status.equalsIgnoreCase("success")) {
				JSONArray sectionArray = response.getJSONObject("data").getJSONArray("sections");
				for (int i = 0; i < sectionArray.length(); i++) {
					JSONObject secObj = sectionArray.getJSONObject(i);
					if (secObj.has("baseResults")) {
						JSONArray docArray = secObj.getJSONArray("baseResults");
						for (int j = 0; j < docArray.length(); j++) {
							JSONObject docObj = docArray.getJSONObject(j);
							Document doc = jsonParser.getDocumentData(docObj);
							tempDocList.add(doc);
						}

						if (responseType == SectionListResponses.SECTIONLIST_RESPONSE_LAZY) {
							_section.getDocumentList().addAll(tempDocList);
						} else {
							_section.setDocumentList(tempDocList);
						}
					}
					// hasMore and the item count come from the section that carries the flag; the
					// count is the size of tempDocList at that point.
					if (secObj.has("hasMore")) {
						hasMore = secObj.getBoolean("hasMore");
						indexToGetNextData = tempDocList.size();
					}
				}
				// Example: a first reply of 15 documents with hasMore true moves nextStratId from
				// 0 to 15. When hasMore is false the offset stays put and onLoadMore stops asking.
				if (hasMore) {
					nextStratId = nextStratId + indexToGetNextData;
					Logger.d("nextStratId count in search" + nextStratId);
				}

				// Only the first shown page is cached here, so appended pages are not written.
				// Later pages just refresh the adapter and end the load-more.
				if (_section.getDocumentList() != null && _section.getDocumentList().size() > 0) {
					if (isFirstTimeLoad) {
						loadDataIntoUI();
						isFirstTimeLoad = false;
						saveDataIntoCache();
					} else {
						adapter.notifyDataSetChanged();
						_listView.onLoadMoreComplete();
					}
				} else {
					if (isFirstTimeLoad) {
						_listView.setVisibility(View.GONE);
						noResultsFoundTV.setVisibility(View.VISIBLE);
						progBar_sectionList.setVisibility(View.GONE);
						noResultsFoundTV.setText("No Data Available");
					} else {
						_listView.onLoadMoreComplete();
					}
				}
			} else {
				// An auth-validation message opens the auth alert; other failures show the empty
				// state only when no document list exists.
				_listView.onLoadMoreComplete();
				if (response.has("message") && response.getString("message").contains("User Validation Failed for encodedKey")) {
					Common.showAuthenticationFailureAlert(SectionFullListActivity.this, response.getString("message"));
				} else if (_section == null || _section.getDocumentList() == null) {
					_listView.setVisibility(View.GONE);
					noResultsFoundTV.setVisibility(View.VISIBLE);
					progBar_sectionList.setVisibility(View.GONE);
					noResultsFoundTV.setText("No Data Available");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * jsonParser.getTweetList turns each section's baseResults into a fresh list, which either
	 * extends _section's tweets on a lazy reply or replaces them on a first reply. Together with
	 * the 150 cap in onLoadMore, pages of 15 stop after the tenth page.
	 */
	private void parseTweetListResponse(JSONObject response, int responseType) {
		JsonParser jsonParser = new JsonParser();
		List<Tweet> tempTweetList = new ArrayList<Tweet>();
		try {
			String status = response.getString("status");
			if (status.equalsIgnoreCase("success")) {
				JSONArray sectionArray = response.getJSONObject("data").getJSONArray("sections");
				for (int i = 0; i < sectionArray.length(); i++) {
					JSONObject secObj = sectionArray.getJSONObject(i);
					if (secObj.has("baseResults")) {
						JSONArray tweetArray = secObj.getJSONArray("baseResults");
						tempTweetList = jsonParser.getTweetList(tweetArray);
						if (responseType == SectionListResponses.SECTIONLIST_RESPONSE_LAZY) {
							_section.getTweetList().addAll(tempTweetList);
						} else {
							_section.setTweetList(tempTweetList);
						}
					}
					if (secObj.has("hasMore")) {
						hasMore = secObj.getBoolean("hasMore");
						// The count is the size of the tweet list parsed from the latest section
						// with baseResults.
						indexToGetNextData = tempTweetList.size();
					}
				}

				if (hasMore) {
					nextStratId = nextStratId + indexToGetNextData;
					Logger.d("nextStratId count in tweets" + nextStratId);
				}

				if (_section.getTweetList() != null && _section.getTweetList().size() > 0) {
					if (isFirstTimeLoad) {
						loadDataIntoUI();
						isFirstTimeLoad = false;
						saveDataIntoCache();
					} else {
						adapter.notifyDataSetChanged();
						_listView.onLoadMoreComplete();
					}
				} else {
					if (isFirstTimeLoad) {
						_listView.setVisibility(View.GONE);
						noResultsFoundTV.setVisibility(View.VISIBLE);
						progBar_sectionList.setVisibility(View.GONE);
						noResultsFoundTV.setText("No Data Available");
					} else {
						_listView.onLoadMoreComplete();
					}
				}
			} else {
				_listView.onLoadMoreComplete();
				if (response.has("message") && response.getString("message").contains("User Validation Failed for encodedKey")) {
					Common.showAuthenticationFailureAlert(SectionFullListActivity.this, response.getString("message"));
				} else if (_section.getTweetList() == null || _section.getTweetList().size() == 0) {
					_listView.setVisibility(View.GONE);
					noResultsFoundTV.setVisibility(View.VISIBLE);
					progBar_sectionList.setVisibility(View.GONE);
					noResultsFoundTV.setText("No Data Available");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every section object goes to getListOfMBEvents, without a baseResults check. On a first
	 * reply each section replaces the event list, so the last section's events remain; a lazy
	 * reply appends every section's events.
	 */
	public void parseManagementListResponse(JSONObject response, int responseType) {
		JsonParser jsonParser = new JsonParser();
		List<MBEvent> tempEventList = new ArrayList<MBEvent>();
		try {
			String status = response.getString("status");
			if (status.equalsIgnoreCase("success")) {
				JSONArray sectionArray = response.getJSONObject("data").getJSONArray("sections");
				for (int i = 0; i < sectionArray.length(); i++) {
					JSONObject secObj = sectionArray.getJSONObject(i);
					List<MBEvent> eventList = jsonParser.getListOfMBEvents(secObj);
					if (responseType == SectionListResponses.SECTIONLIST_RESPONSE_LAZY) {
						_section.getMBEventList().addAll(eventList);
					} else {
						_section.setMBEventList(eventList);
					}

					if (secObj.has("hasMore")) {
						hasMore = secObj.getBoolean("hasMore");
						indexToGetNextData = eventList.size();
					}
				}

				// Same offset rule as the other parsers, without the log line.
				if (hasMore) {
					nextStratId = nextStratId + indexToGetNextData;
				}

				if (_section.getMBEventList() != null && _section.getMBEventList().size() > 0) {
					if (isFirstTimeLoad) {
						loadDataIntoUI();
						isFirstTimeLoad = false;
						saveDataIntoCache();
					} else {
						adapter.notifyDataSetChanged();
						_listView.onLoadMoreComplete();
					}
				} else {
					if (isFirstTimeLoad) {
						_listView.setVisibility(View.GONE);
						noResultsFoundTV.setVisibility(View.VISIBLE);
						progBar_sectionList.setVisibility(View.GONE);
						noResultsFoundTV.setText("No Data Available");
					} else {
						_listView.onLoadMoreComplete();
					}
				}
			} else {
				_listView.onLoadMoreComplete();
				if (response.has("message") && response.getString("message").contains("User Validation Failed for encodedKey")) {
					Common.showAuthenticationFailureAlert(SectionFullListActivity.this, response.getString("message"));
				} else if (_section.getMBEventList() == null || _section.getMBEventList().size() == 0) {
					_listView.setVisibility(View.GONE);
					noResultsFoundTV.setVisibility(View.VISIBLE);
					progBar_sectionList.setVisibility(View.GONE);
					noResultsFoundTV.setText("No Data Available");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The first call creates the adapter from _section, the type and cacheID, and attaches it.
	 * Later calls make the list visible again and refresh it. Both paths hide the empty-state text
	 * and the spinner.
	 */
	private void loadDataIntoUI() {
		if (adapter != null && _section != null) {
			_listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new SectionListAdapter(this, _section, _sectionType, cacheID);
			_listView.setAdapter(adapter);
		}
		noResultsFoundTV.setVisibility(View.GONE);
		progBar_sectionList.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Volley does not deliver a response for a cancelled request, so load-more is ended here
		// to keep the list out of its loading state.
		if (mVolleyRequest != null)
			mVolleyRequest.cancel();
		_listView.onLoadMoreComplete();
	}

	/**
	 * Requests the next 15 rows from offset nextStratId. FirstReads and search both use subq
	 * "SEARCH", and each call sends a pagination tracking event.
	 */
	private void getFurtherSectionListData() {
		Map<String, String> sectionListParamsMap = new HashMap<String, String>();
		_authCode = VelriViaApp.get().getCode("auth_code");
		sectionListParamsMap.put("code", _authCode);
		sectionListParamsMap.put("start", String.valueOf(nextStratId));
		sectionListParamsMap.put("rows", "15");

		if (_sectionType.equalsIgnoreCase("Management Changes")) {
			sectionListParamsMap.put("subq", "mt");
			sendPaginationUelEvents(monitorID, "MT");
		} else if (_sectionType.equalsIgnoreCase("Major Stock and Financial Events")) {
			sectionListParamsMap.put("subq", "Events");
			sendPaginationUelEvents(monitorID, "Events");
		} else if (_sectionType.equalsIgnoreCase("FirstTweets")) {
			sectionListParamsMap.put("subq", "tweets");
			sendPaginationUelEvents(monitorID, "Tweets");
		} else if (_sectionType.equalsIgnoreCase("FirstReads")) {
			sendPaginationUelEvents(monitorID, null);
			sectionListParamsMap.put("subq", "SEARCH");
		} else {// for search
			sendPaginationUelEvents(monitorID, null);
			sectionListParamsMap.put("subq", "SEARCH");
		}

		// The lazy code makes the parsers append the new page to the existing lists.
		SectionListResponses sectionResponses = new SectionListResponses(SectionListResponses.SECTIONLIST_RESPONSE_LAZY);
		if (_sectionType != "SEARCH" && (searchId == null || searchId.length() <= 0)) {
			sectionListParamsMap.put("id", monitorID);
			mVolleyRequest = VelriViaApp.get().getApi().getSectionListData(sectionListParamsMap, sectionResponses, sectionResponses);
		} else {
			sectionListParamsMap.put("id", searchId);
			mVolleyRequest = VelriViaApp.get().getApi().getSectionSearchListData(sectionListParamsMap, sectionResponses, sectionResponses);
		}
	}
	
	/**
	 * The write happens on a worker thread and stores a copy of the lists _section holds at the
	 * call, so a page appended while the thread writes is not part of it. Failures are only logged.
	 */
	private void saveDataIntoCache() {
		final Section section = new Section();
		if (_section.getDocumentList() != null) section.setDocumentList(new ArrayList<Document>(_section.getDocumentList()));
		if (_section.getMBEventList() != null) section.setMBEventList(new ArrayList<MBEvent>(_section.getMBEventList()));
		if (_section.getTweetList() != null) section.setTweetList(new ArrayList<Tweet>(_section.getTweetList()));

		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// The key matches the one read in getOrSetSectionListData, so the next visit
					// with the same type and id finds this copy.
					CacheData.writeToInternalStorage(section, "sectionFullListData" + "_" + _sectionType + "_" + cacheID);

				} catch (Exception ex) {
					ex.printStackTrace();

				}
			}
		};
		t.start();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Once an adapter exists, resuming only refreshes its rows.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else if (mVolleyRequest != null && mVolleyRequest.isCanceled()) {
			// The first page that onPause cancelled before anything showed is asked for again.
			getSectionListData();
		}
		// Whichever branch ran, the activity closes when Common.hasToFinishActivity returns true.
		if(Common.hasToFinishActivity(this))
		finish();
	}

	/**
	 * Runs the base onPause and then clears the swiped flags of the current type's list.
	 */
	protected void pause() {
		super.onPause();
		resetALLSwipes(_section);
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The Flurry session runs while the activity is visible, closed in onStop.
		FlurryAnalyticsFR.onStartSession(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAnalyticsFR.onEndSession(this);
	}

	/**
	 * Skipped for deep-link launches. Sends SECTION_LIST_ACCESSED with the given target id, the
	 * page label, the user id prefixed "U:", the section name and the action.
	 */
	void sendUelEvents(String monitorID, String action, String sectionType) {
		if (!launchedFromDeepLinking) {
			String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("targetId", monitorID);
			paramsMap.put("view", page);
			paramsMap.put("userID", userID);
			paramsMap.put("section", sectionType);
			paramsMap.put("activityType", action);
			FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.SECTION_LIST_ACCESSED, paramsMap);
		}
	}
	
	/**
	 * Sent even for deep-link launches. The target is always cacheID rather than the monitorID
	 * argument, the section field is left out when sectionType is null, as for FirstReads and
	 * search, and activityType is always "scroll".
	 */
	void sendPaginationUelEvents(String monitorID,String sectionType) {
		
			String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("targetId", cacheID);
			paramsMap.put("view", page);
			paramsMap.put("userID", userID);
			if(sectionType !=null)
			paramsMap.put("section", sectionType);
			paramsMap.put("activityType", "scroll");
			FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.PAGINATION, paramsMap);
	}
}
