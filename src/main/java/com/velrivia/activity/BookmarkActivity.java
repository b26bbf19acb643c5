/*
 * Loads the user's bookmarks from the API in pages and lists them, asking for more when the list
 * is scrolled to its end. The first request asks for 30 rows from offset 0, and later requests ask
 * for 15 rows from nextStratId. Each request gets its own BookmarkListResponse tagged with its
 * kind, and both kinds go to parseBookmarkListData. That method appends to bookmarkList, moves the
 * offset forward while the server reports hasMore, and then builds or refreshes the adapter.
 * Empty, failed or unauthorised responses show a message or an authentication alert. A result from
 * the detail screen removes the entries flagged false.
 */
package com.velrivia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.BookmarkListAdapter;
import com.velrivia.adapter.expandanim.LoadMoreListView;
import com.velrivia.entity.BookmarkModel;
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

public class BookmarkActivity extends BaseDrawerActivity implements Response.Listener<JSONObject>, Response.ErrorListener{
	/**
	 * Offset for the next page. It grows by the number of items parsed from each page that arrives
	 * while hasMore is true.
	 */
	int nextStratId;
	/**
	 * Number of items parsed from the latest page, used to advance nextStratId.
	 */
	int indexToGetNextData;
	/**
	 * Server's hasMore flag from the latest page, checked before each load-more request.
	 */
	boolean hasMore;
	LoadMoreListView _listView;
	TextView noResultsFoundTV;
	/**
	 * Handle of the latest request, replaced by each new fetch.
	 */
	Request<?> mInFlightRequest;
	ProgressBar progBar_sectionList;
	BookmarkListAdapter adapter;
	boolean isFirstTimeLoad = true;
	/**
	 * All rows loaded so far. The adapter is built over this same list, so appends and removals
	 * appear after notifyDataSetChanged.
	 */
	ArrayList<BookmarkModel> bookmarkList = new ArrayList<BookmarkModel>();
	/**
	 * Set when the extras name the custom URL scheme class, and it suppresses the list-opened
	 * tracking event.
	 */
	boolean launchedFromDeepLinking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sectionlist);

		getActionBar().setTitle("Bookmarks");

		setUIElementsAndListeners();

		// When offline, no request is made and the spinner is hidden, so the list stays empty.
		if (Common.isConnectedToInternet(this)) {
			getBookmarksData();
		} else {
			Common.showAlertDialog("The Internet connection appears to be offline.", null, BookmarkActivity.this);
			progBar_sectionList.setVisibility(View.GONE);
		}
		FlurryAnalyticsFR.logEvent("Bookmarks list opened");

		Bundle bundle = getIntent().getExtras();
		// This runs after the request is sent but before sendUelEvents, which reads
		// launchedFromDeepLinking.
		if (bundle != null){
			if("com.velrivia.frandroid.CustomURLScheme".equalsIgnoreCase(bundle.getString("className"))){
				launchedFromDeepLinking = true;
			}
		}

		sendUelEvents();
	}

	private void setUIElementsAndListeners() {

		_listView = (LoadMoreListView) findViewById(R.id.sectionresult_listview);
		noResultsFoundTV = (TextView) findViewById(R.id.noResultsFoundTV);
		progBar_sectionList = (ProgressBar) findViewById(R.id.progBar_sectionList);

		_listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Without more pages the footer is closed at once, so the list does not stay in
				// its loading state.
				if (hasMore) {
					getFurtherBookmarkListData();
					sendLoadMoreEvents();
				} else {
					_listView.onLoadMoreComplete();
				}
			}
		});
	}

	private void getBookmarksData() {
		Map<String, String> credentialsParamsMap = new HashMap<String, String>();
		// The first page always starts at offset 0 and asks for 30 rows.
		credentialsParamsMap.put("start", "0");
		credentialsParamsMap.put("code", VelriViaApp.get().getCode("auth_code"));
		credentialsParamsMap.put("rows", "30");
		BookmarkListResponse responses = new BookmarkListResponse(BookmarkListResponse.BOOKMARKLIST_RESPONSE);
		mInFlightRequest = VelriViaApp.get().getApi().getAllBookmarks(credentialsParamsMap, responses, responses);
	}

	protected void getFurtherBookmarkListData() {

		Map<String, String> credentialsParamsMap = new HashMap<String, String>();
		// For example, a first page of 30 items with hasMore true sets nextStratId to 30, and a
		// following page of 15 items moves it to 45.
		credentialsParamsMap.put("start", String.valueOf(nextStratId));
		credentialsParamsMap.put("code", VelriViaApp.get().getCode("auth_code"));
		credentialsParamsMap.put("rows", "15");
		BookmarkListResponse responses = new BookmarkListResponse(BookmarkListResponse.BOOKMARKIST_RESPONSE_LAZY);
		mInFlightRequest = VelriViaApp.get().getApi().getAllBookmarks(credentialsParamsMap, responses, responses);
	}

	/**
	 * One instance is made per request, so the response knows whether it is the first page or a
	 * later one. Both codes go to the same parser, which branches on the code.
	 */
	public class BookmarkListResponse implements Response.Listener<JSONObject>, Response.ErrorListener {
		public static final int BOOKMARKLIST_RESPONSE = 1;
		public static final int BOOKMARKIST_RESPONSE_LAZY = 2;

		int requestCode;

		public BookmarkListResponse(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed request ends any pending load-more, and shows the empty state only when
			// nothing is on screen yet. Rows already loaded stay visible.
			_listView.onLoadMoreComplete();
			if ((bookmarkList == null || bookmarkList.size() == 0)) {
				progBar_sectionList.setVisibility(View.GONE);
				_listView.setVisibility(View.GONE);
				noResultsFoundTV.setVisibility(View.VISIBLE);
				noResultsFoundTV.setText("No Data Available");
			}
		}

		@Override
		public void onResponse(JSONObject response) {

			Logger.d("response success -- " + " " + response);

			switch (requestCode) {
			case BOOKMARKLIST_RESPONSE:
				parseBookmarkListData(response, requestCode);
				break;

			case BOOKMARKIST_RESPONSE_LAZY:
				parseBookmarkListData(response, requestCode);
				break;
			}
		}
	}

	/**
	 * Parses one page into bookmarkList and updates the UI. It branches on whether the page is the
	 * first one or a later one, and on whether any rows are held at all.
	 */
	public void parseBookmarkListData(JSONObject response, int responseType) {
		JsonParser jp = new JsonParser();
		List<BookmarkModel> tempBookmarkList = new ArrayList<BookmarkModel>();
		JSONArray jArr;
		try {
			// A missing "status", "data" or "hasMore" of the wrong type throws JSONException,
			// which the catch below handles.
			if (response.getString("status").equalsIgnoreCase("success")) {
				JSONObject dataObj = response.getJSONObject("data");
				if (dataObj.has("results")) {
					jArr = dataObj.getJSONArray("results");
					if (jArr != null && jArr.length() > 0) {
						tempBookmarkList = jp.getAllBookMarks(jArr);
						if(tempBookmarkList != null && tempBookmarkList.size() > 0){
							bookmarkList.addAll(tempBookmarkList);
						}
					}

					// If the "hasMore" key is missing, hasMore keeps its value from the previous
					// page.
					if (dataObj.has("hasMore")) {
						hasMore = dataObj.getBoolean("hasMore");
						indexToGetNextData = tempBookmarkList.size();
					}

					// The offset moves by this page's item count only while more pages remain.
					if (hasMore) {
						nextStratId = nextStratId + indexToGetNextData;
						Logger.d("nextStratId count in search" + nextStratId);
					}

					// This checks the accumulated list and not the current page, so an empty later
					// page still refreshes the rows that are already shown.
					if (bookmarkList != null && bookmarkList.size() > 0) {
						// The first response creates the adapter, and later responses reuse it and
						// only notify it of changes.
						if (responseType != BookmarkListResponse.BOOKMARKIST_RESPONSE_LAZY) { // Initial Request
							loadDataIntoUI();
						} else { // Pagination Request
							adapter.notifyDataSetChanged();
							_listView.onLoadMoreComplete();
						}
					} else {
						// An empty first page shows the no-data message, while an empty later page
						// only closes the footer.
						if (responseType == BookmarkListResponse.BOOKMARKLIST_RESPONSE) {
							_listView.setVisibility(View.GONE);
							noResultsFoundTV.setVisibility(View.VISIBLE);
							progBar_sectionList.setVisibility(View.GONE);
							noResultsFoundTV.setText("No Data Available");
						} else {
							_listView.onLoadMoreComplete();
						}
					}
				} else {
					// A success response without "results" shows a different message, "No
					// bookmarks found", on the first page.
					if (responseType == BookmarkListResponse.BOOKMARKLIST_RESPONSE) {
						_listView.setVisibility(View.GONE);
						noResultsFoundTV.setVisibility(View.VISIBLE);
						progBar_sectionList.setVisibility(View.GONE);
						noResultsFoundTV.setText("No bookmarks found");
					} else {
						_listView.onLoadMoreComplete();
					}
				}
			} else {
				_listView.onLoadMoreComplete();
				// A validation failure always raises the authentication alert. Otherwise the
				// no-data state is shown only when nothing is loaded and this is the first page.
				if (response.has("message") && response.getString("message").contains("User Validation Failed for encodedKey")) {
					Common.showAuthenticationFailureAlert(BookmarkActivity.this, response.getString("message"));
				} else if ((bookmarkList == null || bookmarkList.size() == 0) && responseType == BookmarkListResponse.BOOKMARKLIST_RESPONSE) {
					_listView.setVisibility(View.GONE);
					noResultsFoundTV.setVisibility(View.VISIBLE);
					progBar_sectionList.setVisibility(View.GONE);
					noResultsFoundTV.setText("No Data Available");
				}
			}
		} catch (JSONException e1) {
			// A parse failure closes the footer and hides the spinner, and it leaves any rows
			// already loaded in place.
			e1.printStackTrace();
			_listView.onLoadMoreComplete();
			progBar_sectionList.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the adapter over the shared bookmarkList and swaps the spinner for the list.
	 */
	private void loadDataIntoUI() {
		adapter = new BookmarkListAdapter(BookmarkActivity.this, bookmarkList);
		_listView.setVisibility(View.VISIBLE);
		_listView.setAdapter(adapter);
		noResultsFoundTV.setVisibility(View.GONE);
		progBar_sectionList.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == Constants.BOOKMARK_DETAIL_REQUEST_CODE) {
				// entries still false were unbookmarked in the detail screen
				ArrayList<Boolean> tempList = (ArrayList<Boolean>) data.getSerializableExtra("modifiedBookMarkList");
				if(tempList != null && tempList.size() > 0){
					// Walking from the end means each removal does not shift indices that are
					// still to be checked. For example, [true, false, false] removes index 2 and
					// then index 1.
					for (int i = tempList.size()-1; i >= 0; i--) {
						boolean bookmarkStatus = tempList.get(i);
						if(bookmarkStatus == false){
							bookmarkList.remove(i);
						}
					}

					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAnalyticsFR.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAnalyticsFR.onEndSession(this);
	}

	/**
	 * Sent once from onCreate, and skipped when the screen was opened through the URL scheme.
	 */
	void sendUelEvents(){
		if(!launchedFromDeepLinking){
			String searchKeyString = "U:" + VelriViaApp.get().getPref().getString("userID", "");

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("targetId", searchKeyString);
			paramsMap.put("view", "Bookmark");
			paramsMap.put("userID", searchKeyString);
			paramsMap.put("activityType", "BookmarkList");

			FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.BOOKMARK_LIST, paramsMap);
		}
	}

	/**
	 * Sent on each load-more request, with the user's "U:" ID also used as the targetId.
	 */
	void sendLoadMoreEvents(){
		String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("view", "Bookmark");
		paramsMap.put("userID", userID);
		paramsMap.put("activityType", "scoll");
		paramsMap.put("targetId", userID);

		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.PAGINATION, paramsMap);
	}
}
