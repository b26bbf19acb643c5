/*
 * Shows one stock or financial event: header text from the passed event, then price change, moving
 * averages and recent filings from the server. onResume reads a cached CompanyStock on a
 * background thread, renders it on the UI thread and, when online, requests fresh details.
 * onResponse either nests a FirstReadDetailsFragment for web volume events or caches and
 * re-renders the stock sections. The companyStock and _event fields are shared by UI callbacks and
 * background cache writers. Bookmark state is mirrored between them and a separate per-event
 * bookmark cache entry, which the bookmark button updates and onResume reads back.
 */
package com.velrivia.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.activity.BookMarkDetailActivity;
import com.velrivia.activity.StockPriceIndexActivity;
import com.velrivia.entity.BookMarkCache;
import com.velrivia.entity.CompanyStock;
import com.velrivia.entity.Document;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.RecentStockFilings;
import com.velrivia.frandroid.BookMarkDetail;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.ShareArticle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own detail request: getStockAndEventDetails registers this object, so the Volley
 * success and error callbacks both arrive here.
 */
public class StockAndFinanialEventFragment extends Fragment implements Response.Listener<JSONObject>,
		Response.ErrorListener {
	View fragmentView;
	LinearLayout lnrLyt_data;
	ImageButton imgBtn_shareArticle;
	ImageButton imgBtn_bookMarkArticle;
	TextView txtVw_companyName;
	TextView txtVw_date;
	TextView txtVw_docTitle;
	/**
	 * Event being shown. newInstance sets it, onCreate sets it again from arguments, and it is
	 * later filled from the server result when it arrives without an entity name.
	 */
	MBEvent _event;
	/**
	 * True once the displayed data came from cache or its bookmark state has been written;
	 * loadDataIntoUI writes the bookmark cache entry only while this is false.
	 */
	boolean isDataFromCache = false;
	LinearLayout lnrLyt_isThisUseful;
	/**
	 * Set when the user answers the feedback prompt so a later render keeps the prompt hidden;
	 * onCreateView clears it.
	 */
	boolean feeadBackShared = false;
	Request<?> mRequest;
	/**
	 * Latest stock details, from cache or server. getOrSetData writes it from a background thread
	 * and the UI thread reads it; it stays null until one of them succeeds.
	 */
	CompanyStock companyStock;
	ProgressBar progBar_StockDetails;
	ViewPager viewPager;
	Constants.AdapterType _adapterType;

	public StockAndFinanialEventFragment() {
	}
	/**
	 * Shared by every instance. onCreate clears it, and getOrSetData sets it after showing the
	 * offline alert, so later resumes skip that alert until another instance is created.
	 */
	public static boolean alertShown = true;

	/**
	 * Arguments are kept in a Bundle as well, so onCreate restores them when the system re-creates
	 * the fragment from saved state.
	 */
	public static StockAndFinanialEventFragment newInstance(MBEvent event, Constants.AdapterType adapterType) {
		StockAndFinanialEventFragment fragment = new StockAndFinanialEventFragment();
		fragment._event = event;
		fragment._adapterType = adapterType;
		Bundle args = new Bundle();
		args.putSerializable("event", event);
		args.putSerializable("adapterType", adapterType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Logs an analytics event whose only parameter is the event ID under the key eventID.
	 */
	void sendFlurryEvent(String eventName, String eventID) {
		Map<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put("eventID", eventID);
		FlurryAnalyticsFR.logEvent(eventName, flurryParams);
	}

	/**
	 * Runs after onCreateView, so fragmentView exists for view lookup. Any exception from binding
	 * or logging is swallowed.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			initializeUIElemets();
			sendFlurryEvent("Stocks detail opened", _event.getEventId());
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the cached stock for this event on a worker thread, because the read hits internal
	 * storage, then switches to the UI thread to render it and choose between fetching and
	 * alerting. The key is stockAndFinancialEvent_id_ plus the event ID, the same key that
	 * writeToInternalStorage and saveDataIntoCache use.
	 */
	private void getOrSetData() {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					CompanyStock tempStock = (CompanyStock) CacheData
							.readFromInternalStorage("stockAndFinancialEvent_id_" + _event.getEventId());
					companyStock = tempStock;

					// getActivity() returns null once the fragment is detached; the resulting
					// exception is caught below and nothing is posted.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (companyStock != null) {
								isDataFromCache = true;
								loadDataIntoUI();
							}
							else {
								isDataFromCache = false;
							}
							// When online, the request goes out even after a cache hit, so fresh
							// data replaces cached data. When offline, the alert shows only for a
							// visible fragment with nothing cached and no alert already shown.
							if (Common.isConnectedToInternet(getActivity())) {
								getStockAndEventDetails();
							}
							else if (isVisible() && !alertShown && companyStock == null) {
								Common.showAlertDialog("The Internet connection appears to be offline.", null,
										getActivity());
								alertShown = true;
								progBar_StockDetails.setVisibility(View.GONE);
							}
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		};
		t.start();
	}
	/**
	 * Reads the event and adapter type back from arguments, so a fragment re-created by the system
	 * has them even though newInstance's direct field writes are lost.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_event = (MBEvent) getArguments().getSerializable("event");
		_adapterType = (Constants.AdapterType) getArguments().getSerializable("adapterType");
		alertShown = false;
	}

	/**
	 * Reuses the view inflated on the first call. When the fragment returns from the back stack or
	 * a pager, the old view is first detached from its previous parent, because a view that still
	 * has a parent cannot be added to another. Clearing feeadBackShared lets the feedback prompt
	 * reappear on the next render.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (fragmentView != null) {
			ViewParent parent = fragmentView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(fragmentView);
			}
		}
		else {
			fragmentView = inflater.inflate(R.layout.fragment_stock_and_financial_events, container, false);
		}
		feeadBackShared = false;
		return fragmentView;
	}

	/**
	 * Requires fragmentView from onCreateView, and binds every widget before setInitialData
	 * touches them.
	 */
	private void initializeUIElemets() {

		txtVw_companyName = (TextView) fragmentView.findViewById(R.id.txtVw_companyName);
		txtVw_date = (TextView) fragmentView.findViewById(R.id.txtVw_date);
		txtVw_docTitle = (TextView) fragmentView.findViewById(R.id.txtVw_docTitle);
		lnrLyt_data = (LinearLayout) fragmentView.findViewById(R.id.lnrLyt_data);
		imgBtn_shareArticle = (ImageButton) fragmentView.findViewById(R.id.imgBtn_shareArticle);
		imgBtn_bookMarkArticle = (ImageButton) fragmentView.findViewById(R.id.imgBtn_bookMarkArticle);
		lnrLyt_isThisUseful = (LinearLayout) fragmentView.findViewById(R.id.lnrLyt_isThisUseful);
		progBar_StockDetails = (ProgressBar) fragmentView.findViewById(R.id.progBar_stockDetails);
		setInitialData();
	}

	/**
	 * Installs the share and bookmark click handlers and fills company name, title and date from
	 * _event. loadDataIntoUI calls it again after copying server fields into the event, and the
	 * new listeners replace the old ones.
	 */
	void setInitialData() {
		imgBtn_shareArticle.setOnClickListener(new View.OnClickListener()

		{
			@Override
			public void onClick(View v) {
				if (Common.isConnectedToInternet(getActivity())) {
					if (companyStock != null) {
						// Concatenating with an empty string turns the parsed HTML Spanned into
						// plain text for the share sheet.
						String titleText = "" + Html.fromHtml(_event.getTitle());
						ShareArticle shareArticle = new ShareArticle(getActivity(), _event.getURL(), titleText, null,
								_event.getURL(), getActivity(), null, "SEC", null, null, _event.getEntityName(),
								_event.getEventId());
						shareArticle.showShareOptions();
					}
				}
				else {
					Common.showAlertDialog("The Internet connection appears to be offline.", null, getActivity());
				}
			}
		});
		imgBtn_bookMarkArticle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons do nothing until companyStock is loaded. Bookmark also does nothing
				// while the event's bookmark flag is null.
				if (Common.isConnectedToInternet(getActivity())) {
					if (companyStock != null) {
						BookMarkDetail bookMarkDetail = new BookMarkDetail(StockAndFinanialEventFragment.this,
								getActivity(), Constants.BookmarkModelType.EVENT_TYPE);
						if (_event.getISBookmarked() != null) {
							if (_event.getISBookmarked()) {
								// In the bookmark list, the host activity is cast to
								// BookMarkDetailActivity and told the current pager index and the
								// new status, which is false here for un-bookmarking.
								if (_adapterType != null && _adapterType.equals(Constants.AdapterType.BOOKMARK_LIST)) {
									int currentViewPagerIndex = ((BookMarkDetailActivity) getActivity())
											.getViewPagerFragmentIndex();
									((BookMarkDetailActivity) getActivity()).setUnBookMarkStatus(currentViewPagerIndex,
											false);
								}
								_event.setISBookmarked(false);
								imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);
								bookMarkDetail.unBookMarkButtonTapped(_event.getEventId(), _event.getBookMarkID());
								// The bookmark cache entry is written with an empty ID in both
								// branches; setIDIntoSectionData writes the entry again with
								// whatever ID it is given.
								saveBookMarkdataIntoCache("", false);
								FRUserTracking.sendUnbookmarkedUel("event", _event.getEventId());
							}
							else {
								if (_adapterType != null && _adapterType.equals(Constants.AdapterType.BOOKMARK_LIST)) {
									int currentViewPagerIndex = ((BookMarkDetailActivity) getActivity())
											.getViewPagerFragmentIndex();
									((BookMarkDetailActivity) getActivity()).setUnBookMarkStatus(currentViewPagerIndex,
											true);
								}
								_event.setISBookmarked(true);
								imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
								bookMarkDetail.bookMarkButtonTapped(_event.getEventId());
								saveBookMarkdataIntoCache("", true);
								FRUserTracking.sendBookmarkedUel("event", _event.getEventId());
							}
						}
					}
				}
				else {
					Common.showAlertDialog("The Internet connection appears to be offline.", null, getActivity());
				}
			}
		});
		if (_event != null) {
			if (_event.getEntityName() != null) {
				txtVw_companyName.setText(_event.getEntityName());
			}

			if (_event.getTitle() != null) {
				txtVw_docTitle.setText(Html.fromHtml(_event.getTitle()));
			}
			try {
				if (_event.getDate() != null) {
					// The event date is a numeric timestamp string. If Long.valueOf cannot parse
					// it, the exception is swallowed and the date view keeps its previous text.
					txtVw_date.setText(Common.getDateFromTimeStamp(Long.valueOf(_event.getDate())));
				}
			} catch (Exception e) {
			}
		}
		imgBtn_shareArticle.setImageResource(R.drawable.ic_share);
	}

	/**
	 * Shows the spinner only when nothing is displayed yet, so a cached render isn't covered
	 * during refresh. The request carries the stored auth code and the event ID as ids, and its
	 * result arrives in onResponse or onErrorResponse.
	 */
	public void getStockAndEventDetails() {
		if (companyStock == null) {
			progBar_StockDetails.setVisibility(View.VISIBLE);
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("code", VelriViaApp.get().getCode("auth_code"));
		paramsMap.put("ids", _event.getEventId());
		mRequest = VelriViaApp.get().getApi().getFrDetails(paramsMap, this, this);
	}

	/**
	 * A failed request only hides the spinner; cached data already shown stays in place.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		progBar_StockDetails.setVisibility(View.GONE);
	}

	/**
	 * Web volume events get no stock sections here: a Document carrying the stock's event ID opens
	 * in a FirstReadDetailsFragment inside lnrLyt_stockDetail. Existing views in that container
	 * are removed before the replace. The transaction goes on the child back stack, so back
	 * returns to the previous content.
	 */
	void handleWebVolumeEvent(CompanyStock companyStock, JSONObject jsonObject) {
		try {
			Document doc = new Document();
			doc.setDocumentId(companyStock.getEventID());

			FirstReadDetailsFragment fragment = FirstReadDetailsFragment.newInstance(doc, _adapterType);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.addToBackStack(null);
			((ViewGroup) getView().findViewById(R.id.lnrLyt_stockDetail)).removeAllViews();
			ft.replace(R.id.lnrLyt_stockDetail, fragment);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dispatches on the status field: success parses and renders, error shows No Data Available,
	 * and any other status is checked for the authentication failure message. A missing status or
	 * message key throws JSONException, which is only logged.
	 */
	@Override
	public void onResponse(JSONObject response) {
		try {
			if (response.getString("status").equalsIgnoreCase("success")) {
				JsonParser jsonParser = new JsonParser();
				companyStock = jsonParser.parseStockAndFinacialEvents(response);
				if (companyStock != null) {
					if (companyStock.isWebVolumeEvent()) {
						handleWebVolumeEvent(companyStock, response);
					}
					else {
						// The result is cached only while the fragment is visible.
						if (isVisible()) {
							writeToInternalStorage();
						}
						// A server result writes its bookmark state even when cached data was shown first.
						isDataFromCache = false;
						loadDataIntoUI();
					}
				}
			}
			else if (response.getString("status").equalsIgnoreCase("error")) {
				progBar_StockDetails.setVisibility(View.GONE);
				Common.showAlertDialog("No Data Available", null, getActivity());
			}
			else if (response.getString("message").contains("User Validation Failed for encodedKey")) {
				Common.showAuthenticationFailureAlert(getActivity(), response.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes companyStock on a worker thread under the key getOrSetData reads, so the next resume
	 * can render before the network answers.
	 */
	private void writeToInternalStorage() {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					CacheData.writeToInternalStorage(companyStock,
							"stockAndFinancialEvent_id_" + _event.getEventId());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Fills the event from server data. Entity ID, name, title and bookmark ID are copied only
	 * when present, while the bookmark flag is always copied, even if null. The title passes
	 * through Common.getCompanyTitleWithoutName before it is stored.
	 */
	void copyStockDetailToEvent() {
		if (companyStock.getEntityID() != null) {
			_event.setEntityId(companyStock.getEntityID());
		}
		if (companyStock.getEntityName() != null) {
			_event.setEntityName(companyStock.getEntityName());
		}
		if (companyStock.getMainTitle() != null) {
			_event.setTitle(Common.getCompanyTitleWithoutName(companyStock.getMainTitle()));
		}
		if (companyStock.getBookmarkId() != null) {
			_event.setBookMarkID(companyStock.getBookmarkId());
		}
		_event.setISBookmarked(companyStock.getISBookMarked());
	}

	/**
	 * Shows the entity name as the host activity's action bar title; nothing changes while the
	 * name is null.
	 */
	void setActionBarTitle() {
		if (_event.getEntityName() != null) {
			getActivity().getActionBar().setTitle(_event.getEntityName());
		}
	}

	/**
	 * Renders companyStock into lnrLyt_data, which is cleared first so each render rebuilds the
	 * sections instead of appending. An event that arrived without an entity name is first filled
	 * from the stock and its header redrawn. Each section is added only when its key value exists
	 * and the fragment is visible. An exception stops the remaining sections, but the feedback
	 * prompt is still set up.
	 */
	private void loadDataIntoUI() {
		try {
			if (_event.getEntityName() == null) {
				copyStockDetailToEvent();
				setInitialData();
				setActionBarTitle();
			}
			// A date from the event wins; the stock timestamp fills the date only when the event
			// had none.
			if (_event.getDate() == null && companyStock.getTimestamp() != null) {
				txtVw_date.setText(Common.getSimpleDate(companyStock.getTimestamp()));
			}
			lnrLyt_data.removeAllViews();
			progBar_StockDetails.setVisibility(View.GONE);
			if (!isDataFromCache && companyStock != null) {
				isDataFromCache = true;
				saveBookMarkdataIntoCache(companyStock.getBookmarkId(), companyStock.getISBookMarked());
			}
			if (companyStock != null) {
				Boolean isBookMarked = companyStock.getISBookMarked();
			}
			if (companyStock.getPercentChange() != null && isVisible()) {
				addStockEventDetails();
			}
			if (companyStock.getAvg100Day() != null && isVisible()) {
				addMovingAverages();
			}
			if (companyStock.getRecentStockFilings() != null && isVisible()) {
				addKeyRecentFilings();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		showIsUsefulView();
	}

	/**
	 * Shows the prompt unless feedback was already given. Either answer thanks the user, hides the
	 * prompt, sends the tracking event and marks feedback as shared.
	 */
	void showIsUsefulView() {
		if (!feeadBackShared) {
			lnrLyt_isThisUseful.setVisibility(View.VISIBLE);
		}
		ImageButton imageButtonYes = (ImageButton) lnrLyt_isThisUseful.findViewById(R.id.btn_yes);
		ImageButton imageButtonNo = (ImageButton) lnrLyt_isThisUseful.findViewById(R.id.btn_no);

		imageButtonYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Thank you for your feedback", Toast.LENGTH_LONG).show();
				animateUpHide();
				sendIsUsefulUel("yes");
				feeadBackShared = true;
			}
		});
		imageButtonNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Thank you for your feedback", Toast.LENGTH_LONG).show();
				animateUpHide();
				sendIsUsefulUel("no");
				feeadBackShared = true;
			}
		});
	}

	void animateUpHide() {
		lnrLyt_isThisUseful.setVisibility(View.GONE);

	}

	/**
	 * Adds the header and one row with four averages, each prefixed with a dollar sign; a null
	 * average leaves that text view as laid out. Text size 16 is in scaled pixels, the TextView
	 * default unit.
	 */
	private void addMovingAverages() {
		addHeader("MOVING AVERAGES");
		View v = View.inflate(getActivity(), R.layout.row_moving_averages, null);
		TextView txtVw_50DayValue = (TextView) v.findViewById(R.id.txtVw_50DayValue);
		TextView txtVw_100DayValue = (TextView) v.findViewById(R.id.txtVw_100DayValue);
		TextView txtVw_200DayValue = (TextView) v.findViewById(R.id.txtVw_200DayValue);
		TextView txtVw_52WeekValue = (TextView) v.findViewById(R.id.txtVw_52WeekValue);
		txtVw_52WeekValue.setTextSize(16);
		txtVw_100DayValue.setTextSize(16);
		txtVw_50DayValue.setTextSize(16);
		txtVw_200DayValue.setTextSize(16);
		if (companyStock.getAvg50Day() != null) {
			txtVw_50DayValue.setText("$" + companyStock.getAvg50Day());
		}
		if (companyStock.getAvg100Day() != null) {
			txtVw_100DayValue.setText("$" + companyStock.getAvg100Day());
		}
		if (companyStock.getAvg200Day() != null) {
			txtVw_200DayValue.setText("$" + companyStock.getAvg200Day());
		}
		if (companyStock.getAvg52Week() != null) {
			txtVw_52WeekValue.setText("$" + companyStock.getAvg52Week());
		}
		lnrLyt_data.addView(v);
	}

	/**
	 * Builds the price row, showing previous close, volume and percent change when present. When
	 * both max and min prices exist, the change is closing minus previous closing price, rounded
	 * to cents. For example, 10.257 minus 10.0 gives about 0.257; times 100 that rounds to 26,
	 * shown as $0.26 with the up arrow. A change of zero or less gets the down arrow and the other
	 * color.
	 */
	private void addStockEventDetails() {
		addHeader("STOCK EVENT DETAILS");
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.row_stock_event_detail, lnrLyt_data, false);
		TextView txtVw_priceChangeValue = (TextView) v.findViewById(R.id.txtVw_priceChangeValue);
		txtVw_priceChangeValue.setTextSize(16);
		TextView txtVw_priceChangePercentage = (TextView) v.findViewById(R.id.txtVw_priceChangePercentage);
		txtVw_priceChangePercentage.setTextSize(16);
		TextView txtVw_PreviousClose = (TextView) v.findViewById(R.id.txtVw_PreviousClose);
		txtVw_PreviousClose.setTextSize(16);
		TextView txtVw_tradingVolume = (TextView) v.findViewById(R.id.txtVw_tradingVolume);
		txtVw_tradingVolume.setTextSize(16);
		ImageView imgVw_arrow = (ImageView) v.findViewById(R.id.imgVw_arrow);

		if (companyStock.getPreviousClosingPrice() != null) {
			txtVw_PreviousClose.setText("Previous Close : $" + companyStock.getPreviousClosingPrice());
		}
		if (companyStock.getTradingVolume() != null) {
			txtVw_tradingVolume.setText("Trading Volume : " + companyStock.getTradingVolume());
		}
		if (companyStock.getPercentChange() != null) {
			txtVw_priceChangePercentage.setText(" (" + companyStock.getPercentChange() + "%) ");
		}
		if (companyStock.getMaxPrice() != null && companyStock.getMinPrice() != null) {
			double priceDiff = (Double.parseDouble(companyStock.getClosingPrice()) - Double
					.parseDouble(companyStock.getPreviousClosingPrice()));
			priceDiff = Math.round(priceDiff * 100.0) / 100.0;
			txtVw_priceChangeValue.setText("$" + Double.toString(priceDiff));
			if (priceDiff > 0) {
				imgVw_arrow.setImageResource(R.drawable.stock_up);
				txtVw_priceChangePercentage.setTextColor(Color.parseColor("#008000"));
			}
			else {
				imgVw_arrow.setImageResource(R.drawable.stock_down);
				txtVw_priceChangePercentage.setTextColor(Color.parseColor("#800000"));
			}
		}

		lnrLyt_data.addView(v);
	}

	/**
	 * Lists each filing group as a title followed by one row per document, with titles stripped of
	 * HTML. The first document row gets a -12 pixel top margin so it sits closer under its group
	 * title; later rows get none. Every row gets 5 pixels of left and bottom margin.
	 */
	private void addKeyRecentFilings() {
		addHeader("KEY RECENT FILINGS");
		for (int i = 0; i < companyStock.getRecentStockFilings().size(); i++) {
			RecentStockFilings recentFiling = companyStock.getRecentStockFilings().get(i);
			addFilingTitle(recentFiling.getTitle());
			for (int j = 0; j < recentFiling.getDocList().size(); j++) {
				View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_key_fillingvalue, lnrLyt_data,
						false);
				TextView txtVw_filingTitle = (TextView) v.findViewById(R.id.keyFilingValueText);
				txtVw_filingTitle.setText(Html.fromHtml(recentFiling.getDocList().get(j).getTitle()).toString());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if (j > 0) {
					layoutParams.setMargins(5, 0, 0, 5);
				}
				else {

					layoutParams.setMargins(5, -12, 0, 5);
				}
				v.setLayoutParams(layoutParams);
				lnrLyt_data.addView(v);
			}
		}
	}

	/**
	 * Section headers and filing titles are inflated without a parent, so they take default
	 * LinearLayout params when added.
	 */
	private void addHeader(String headerText) {
		View v = View.inflate(getActivity(), R.layout.row_frdetail_header, null);
		TextView txtVw_header = (TextView) v.findViewById(R.id.txtVw_frDetails_header);
		txtVw_header.setText(headerText);
		lnrLyt_data.addView(v);
	}

	private void addFilingTitle(String title) {
		View v = View.inflate(getActivity(), R.layout.fragment_key_filings_header, null);
		TextView txtVw_filingTitle = (TextView) v.findViewById(R.id.keyFilingHeaderText);
		txtVw_filingTitle.setText(title);
		lnrLyt_data.addView(v);
	}

	/**
	 * Stores a bookmark ID and flag on both the stock and the event, then persists the stock and
	 * the bookmark entry on a worker thread. companyStock must already be loaded.
	 */
	public void setIDIntoSectionData(String bookMarkID, boolean isBookMarked) {
		companyStock.setISBookMarked(isBookMarked);
		companyStock.setBookmarkId(bookMarkID);
		_event.setBookMarkID(bookMarkID);
		_event.setISBookmarked(isBookMarked);
		saveDataIntoCache(bookMarkID, isBookMarked);

	}

	public void finishActivity() {
		if (isVisible()) {
		}
	}

	/**
	 * Both writes run on one worker thread, the stock first and the bookmark entry second.
	 */
	private void saveDataIntoCache(final String bookMarkID, final boolean isBookMarked) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					CacheData.writeToInternalStorage(companyStock, "stockAndFinancialEvent_id_" + _event.getEventId());
					saveBookMarkdataIntoCache(bookMarkID, isBookMarked);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();

	}

	/**
	 * Runs on every resume: starts the cache read and fetch, then sets the bookmark icon
	 * synchronously from the bookmark cache entry, which can finish before the stock render.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getOrSetData();
		getBookMarkImageFromCache();
	}

	/**
	 * Writes under bookMarkCache plus the event ID, a key separate from the stock cache. It is
	 * called from the UI thread and from saveDataIntoCache's worker.
	 */
	void saveBookMarkdataIntoCache(String bookMarkID, boolean isBookMarked) {
		BookMarkCache cache = new BookMarkCache();
		cache.setBookMarkID(bookMarkID);
		cache.setISBookMarked(isBookMarked);
		CacheData.writeToInternalStorage(cache,
				"bookMarkCache" + _event.getEventId());
	}

	/**
	 * The bookmark cache entry wins over the event's own fields. The purple icon needs the flag
	 * true and an ID that is neither null nor "0"; for example, flag true with ID "0" shows blue.
	 * From cache, both fields are copied onto the event unchanged. Without a cache entry, only the
	 * flag is normalised to match the icon.
	 */
	void getBookMarkImageFromCache() {
		BookMarkCache cache = (BookMarkCache) CacheData.readFromInternalStorage("bookMarkCache"
				+ _event.getEventId());
		if (cache != null) {
			Logger.d("ID: " + _event.getEventId() + "  Image loaded from Cache");
			if (cache.getISBookMarked() != null && cache.getISBookMarked() && cache.getBookMarkID() != null
					&& !cache.getBookMarkID().equals("0")) {
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
			}
			else {
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);
			}
			_event.setBookMarkID(cache.getBookMarkID());
			_event.setISBookmarked(cache.getISBookMarked());
		}
		else {
			Logger.d("ID: " + _event.getEventId() + "  Image not loaded from Cache");
			if (_event.getISBookmarked() != null && _event.getISBookmarked() && _event.getBookMarkID() != null
					&& !_event.getBookMarkID().equals("0")) {
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
				_event.setISBookmarked(true);
			}
			else {
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);
				_event.setISBookmarked(false);
			}
		}
	}

	/**
	 * Sends a DOCUMENT_IS_USEFUL tracking event. Any feedback other than yes, compared
	 * case-insensitively, counts as badarticle. The view is the page of a StockPriceIndexActivity
	 * host, Bookmark for a BookMarkDetailActivity host, and empty otherwise. The user ID is U:
	 * followed by the stored preference, which is empty if unset.
	 */
	public void sendIsUsefulUel(String feedback) {
		String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		String target = "event";
		String view = "";
		String activityType = "";
		String targetId = "";
		if ("yes".equalsIgnoreCase(feedback)) {
			activityType = "goodarticle";
		}
		else {
			activityType = "badarticle";
		}
		if (getActivity() != null && getActivity() instanceof StockPriceIndexActivity) {
			view = ((StockPriceIndexActivity) getActivity()).page;
		}
		else if (getActivity() != null && getActivity() instanceof BookMarkDetailActivity) {
			view = "Bookmark";
		}
		if (_event != null) {
			targetId = _event.getEventId();
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userID);
		paramsMap.put("activityType", activityType);
		paramsMap.put("target", target);
		paramsMap.put("targetId", targetId);
		paramsMap.put("view", view);

		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DOCUMENT_IS_USEFUL, paramsMap);

	}

}
