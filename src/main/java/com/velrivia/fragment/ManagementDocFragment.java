/*
 * Shows one management-change event in detail, together with its related document, related
 * companies, share and bookmark buttons, and a "was this useful" feedback panel. On each resume a
 * background thread reads a cached ManagementDetail for the event id and renders it on the UI
 * thread. If the device is online, it then requests fresh details through Volley, and onResponse
 * parses, caches and renders them again. The MBEvent in _event and the ManagementDetail in
 * _docDetail are the shared state. Both are read and written by the UI thread, the cache threads
 * and the click listeners. Bookmark state is restored separately from its own cache entry keyed by
 * event id.
 */
package com.velrivia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velrivia.activity.BookMarkDetailActivity;
import com.velrivia.activity.CompanyBriefActivity;
import com.velrivia.activity.StockPriceIndexActivity;
import com.velrivia.activity.WebViewActivity;
import com.velrivia.entity.BookMarkCache;
import com.velrivia.entity.Document;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.ManagementDetail;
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
 * The fragment is its own Volley listener and error listener: getManagmentChangeDetails passes
 * this for both, so the detail request ends in onResponse or onErrorResponse.
 */
public class ManagementDocFragment extends Fragment implements
                                              Response.Listener<JSONObject>, Response.ErrorListener {

	/**
	 * Kept across onCreateView calls so the same inflated hierarchy is reused when the fragment's
	 * view is re-created; it is detached from its old parent first.
	 */
	View fragmentView;

	/**
	 * Container for the dynamic rows (headers, related document, related companies);
	 * loadDataIntoUI empties it before refilling so repeated renders do not stack rows.
	 */
	LinearLayout lnrLyt_data;

	LinearLayout lnrLyt_isThisUseful;

	Request<?> mRequest;

	/**
	 * Null until the cache read or a successful response fills it; assigned on a background thread
	 * in getOrSetData and read on the UI thread afterwards.
	 */
	ManagementDetail _docDetail;

	TextView txtVw_companyName, txtVw_date;

	TextView txtVw_docTitle;

	ImageButton imgBtn_shareArticle, imgBtn_bookMarkArticle;

	/**
	 * Prefix for the tags of related-company rows, giving tags such as "relativeCompany0",
	 * "relativeCompany1" in list order.
	 */
	private static String RELATIVE_COMPANY = "relativeCompany";
	/**
	 * Set by newInstance and restored from the arguments in onCreate; loadDataIntoUI fills its
	 * missing fields from _docDetail, and bookmark taps flip its flag.
	 */
	MBEvent _event;

	ProgressBar progBar_StockDetails;

	ViewPager viewPager;

	/**
	 * Boolean type set true when data loading from cache
	 */
	private Boolean isDataFromCache = false;

	boolean isBookmarkImageLoaded;

	/**
	 * Static, so it is shared by every instance: onCreate resets it to false and the first offline
	 * alert sets it to true, which keeps later loads from repeating that alert until another
	 * instance is created.
	 */
	public static boolean alertShown = true;

	/**
	 * When this equals BOOKMARK_LIST, bookmark taps also notify the host, which is then cast to
	 * BookMarkDetailActivity.
	 */
	Constants.AdapterType _adapterType;

	ProgressBar progBar_imageView;

	/**
	 * The fields are assigned directly for immediate use; onCreate reads the same values back from
	 * the arguments Bundle.
	 */
	public static ManagementDocFragment newInstance(MBEvent _event,
			Constants.AdapterType _adapterType) {
		ManagementDocFragment fragment = new ManagementDocFragment();
		fragment._event = _event;
		fragment._adapterType = _adapterType;
		// Kept in a Bundle as well, so onCreate restores them when the system re-creates the
		// fragment from saved state.
		Bundle args = new Bundle();
		args.putSerializable("event", _event);
		args.putSerializable("adapterType", _adapterType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Wraps the value in a one-entry map under the key "eventID"; for example ("Management detail
	 * opened", "42") logs that event with {eventID=42}.
	 */
	void sendFlurryEvent(String event, String value) {
		Map<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put("eventID", value);
		FlurryAnalyticsFR.logEvent(event, flurryParams);
	}

	/**
	 * Runs after onCreate, so _event has already been restored from the arguments when its id is
	 * logged.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sendFlurryEvent("Management detail opened", _event.getEventId());
	}

	/************************************************************
	 * Read ManagementDetail cache, then fetch fresh details when online.
	 * Handle null data if cache is not available
	 * 
	 **********************************************************/

	private void getOrSetData() {

		// The cache read is done off the main thread because it reads internal storage; only the
		// result handling is posted back to the UI thread, where views may be touched.
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					Logger.d("READ: Management Changes_id_" + _event.getEventId());
					// Cache key is "Management Changes_id_" plus the event id, the same key used
					// by writeToInternalStorage and saveDataIntoCache; for event id 42 it is
					// "Management Changes_id_42". A miss yields null and a wrong stored type
					// throws, which the catch below absorbs.
					ManagementDetail tempStock = (ManagementDetail) CacheData
							.readFromInternalStorage("Management Changes_id_"
									+ _event.getEventId());
					_docDetail = tempStock;
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// Cached data is rendered at once, so an online refresh first shows
							// the stale copy and then replaces it when the response arrives.
							if (_docDetail != null) {
								loadDataIntoUI();
								isDataFromCache = true;
							} else {
								isDataFromCache = false;
							}

							// The request is made even after a cache hit;
							// getManagmentChangeDetails shows the spinner only when nothing was
							// cached.
							if (Common.isConnectedToInternet(getActivity())) {
								getManagmentChangeDetails();
							} else {
								// Offline, an alert appears only if the fragment is visible, no
								// alert has been shown yet and there is no cached detail; with
								// cached data the stale copy is shown silently.
								if (isVisible() && !alertShown) {
									if (_docDetail == null) {
										Common.showAlertDialog(
												"The Internet connection appears to be offline.",
												null, getActivity());
										alertShown = true;
										progBar_StockDetails
												.setVisibility(View.GONE);
									}
								}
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are required here: getArguments() is dereferenced directly, so the fragment
		// must be created through newInstance.
		_event = (MBEvent) getArguments().getSerializable("event");
		_adapterType = (Constants.AdapterType) getArguments().getSerializable("adapterType");

		// Resetting the shared static lets this instance show the offline alert once.
		alertShown = false;

	}

	/************************************************************
	 * Copy Management details to MBEvent object and Handle null values
	 * 
	 **********************************************************/

	void copyManagementDetailToEvent() {

		// Each field is copied only when non-null, so values already on the event are never
		// replaced by nulls; _docDetail must be non-null before calling.
		if (_docDetail.getEventID() != null) {
			_event.setEntityId(_docDetail.getEventID());
		}

		if (_docDetail.getEntityName() != null) {
			_event.setEntityName(_docDetail.getEntityName());
		}
		if (_docDetail.getMainTitle() != null) {
			// The title is stored with the company name removed by
			// Common.getCompanyTitleWithoutName, while the company name itself goes to the
			// entity-name field above.
			_event.setTitle(Common.getCompanyTitleWithoutName(_docDetail
					.getMainTitle()));
		}
		if (_docDetail.getBookMarkID() != null) {
			_event.setBookMarkID(_docDetail.getBookMarkID());
		}
	}

	/************************************************************
	 * Set Action Bar Title 
	 * 
	 **********************************************************/

	void setActionBarTitle() {

		// The title changes only when an entity name is known; otherwise the action bar keeps its
		// previous title.
		if (_event.getEntityName() != null)
			getActivity().getActionBar().setTitle(_event.getEntityName());

	}

	/************************************************************
	 * Load data into User Interface
	 * 
	 **********************************************************/

	private void loadDataIntoUI() {

		// if the MBEvent has no entity name, copy the
		// Management Detail into the MBEvent variable _event

		if (_event.getEntityName() == null) {
			// This branch runs when the fragment was opened with a sparse event that has no entity
			// name: the detail fills the event, then setInitialData refreshes the header views and
			// rebinds the share and bookmark listeners with the new values.
			copyManagementDetailToEvent();
			setInitialData();
			// Set Action Bar title
			setActionBarTitle();
		}

		// The date from the detail is used only when the event had none, and it is formatted with
		// getSimpleDate instead of the timestamp conversion used in setInitialData.
		if ((_event.getDate() == null) && (_docDetail.getDate() != null)) {
			txtVw_date.setText(Common.getSimpleDate(_docDetail.getDate()));
		}
		// Remove all the views from the Linear layout
		lnrLyt_data.removeAllViews();
		// The spinner is hidden as soon as any detail has been rendered, whether from cache or
		// network.
		progBar_StockDetails.setVisibility(View.GONE);

		if (isDataFromCache == false) {
			isDataFromCache = true;
			if ((_docDetail != null) && (_docDetail.getIsBookMarked() != null)) {
			}
		}

		// Add related documents into the linear layout

		if ((_docDetail.get_doc() != null) && isVisible()) {
			// Rows are added only while the fragment is visible, so a render that happens while it
			// is hidden leaves lnrLyt_data empty until the next render.
			addRelatedDocs();
		}

		// Add related companies into the linear
		// layout

		if (_docDetail.getMatchedCompanyList() != null
				&& _docDetail.getMatchedCompanyList().size() > 0 && isVisible()) {
			// The section and its header appear only when at least one matched company exists.
			addRelatedCompanies();
		}
		
    	// Called on every render, so the yes and no listeners are rebound each time; the panel
    	// stays hidden once feedback was given in this view.
    	showIsUsefulView();
	
		 
	}

	 /**
	  * Set after either feedback button is tapped and reset in onCreateView, so the panel can
	  * reappear once the view is re-created.
	  */
	 boolean feeadBackShared = false;
	
	 /**
	  * Each button shows the same toast, hides the panel and sends "yes" or "no" through
	  * sendIsUsefulUel.
	  */
	 void showIsUsefulView() {
	 	 
        if(!feeadBackShared){
    	lnrLyt_isThisUseful.setVisibility(View.VISIBLE);
        }
    	  
    	ImageButton imageButtonYes = (ImageButton)lnrLyt_isThisUseful.findViewById(R.id.btn_yes);
    	ImageButton imageButtonNo = (ImageButton)lnrLyt_isThisUseful.findViewById(R.id.btn_no);
    	
    	imageButtonYes.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			
    			Toast.makeText(getActivity(), "Thank you for your feedback", Toast.LENGTH_LONG).show();
    			
    			// The panel is hidden before the tracking call, so the UI responds even if sending
    			// the event takes time.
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
	
	/**
	 * Hides the feedback panel by setting it GONE.
	 */
	void animateUpHide() {
    	lnrLyt_isThisUseful.setVisibility(View.GONE);
        
	}
	
	/************************************************************
	 * 
	 * @method Add related companies into the lnrLyt_data 
	 *  
	 **********************************************************/

	private void addRelatedCompanies() {

		// One header followed by one inflated row per matched company, in list order.
		addHeader("RELATED COMPANIES");
		for (int i = 0; i < _docDetail.getMatchedCompanyList().size(); i++) {

			View v = View.inflate(getActivity(),
					R.layout.row_frdetails_company, null);
			// Holds the company's URL, not its title; it is final so each click listener captures
			// the value of its own row.
			final String companyName;
			v.setTag(RELATIVE_COMPANY + i);

			TextView txtVw = (TextView) v
					.findViewById(R.id.txtVw_frDetails_companyName);
			txtVw.setText(_docDetail.getMatchedCompanyList().get(i).getTitle());
			lnrLyt_data.addView(v);
			companyName = _docDetail.getMatchedCompanyList().get(i).getURL();
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							CompanyBriefActivity.class);
					intent.putExtra("searchName", "");
					// The company URL is passed as the search token, with an empty search name,
					// and the search type is set to autocomplete.
					intent.putExtra("searchToken", companyName);
					intent.putExtra("searchType",
							Constants.SearchType.AUTOCOMPLETE_SEARCH);
					intent.putExtra("isOnlyTweet", false);
					startActivity(intent);
				}
			});

		}
	}

	/************************************************************
	 * 
	 * @method Add related documents into the lnrLyt_data 
	 *  
	 **********************************************************/

 	 private void addRelatedDocs() {

		addHeader("RELATED DOCUMENTS");

		// Read once and captured as final for the image callbacks and the click listener below.
		final Document doc = _docDetail.get_doc();

		if (doc != null) {

			View v = View.inflate(getActivity(), R.layout.row_related_docs,
					null);
			// Show Related Article and add into the
			// Linear layout

			TextView txtVw_docTitle = (TextView) v
					.findViewById(R.id.txtVw_documentTitle);
			// Text sizes are set in code, overriding whatever the row layout defines.
			txtVw_docTitle.setTextSize(19.0f);
			TextView txtVw_documentSource = (TextView) v
					.findViewById(R.id.txtVw_documentSource);
			TextView txtVw_documentSummary = (TextView) v
					.findViewById(R.id.txtVw_documentSummary);
			final ImageView imgVw_faviIcon = (ImageView) v
					.findViewById(R.id.imgVw_faviIcon);

			final ImageView imgVw_documentImg = (ImageView) v
					.findViewById(R.id.imgVw_documentImg);
			final ProgressBar progBar_imageView = (ProgressBar) v
					.findViewById(R.id.bar_imageLoader);
			FrameLayout frmLyt_imageLoader = (FrameLayout) v
					.findViewById(R.id.frmLyt_imageLoader);

			// Set data into related document view

			txtVw_docTitle.setVisibility(View.VISIBLE);
			if (doc.getTitle() != null) {
				txtVw_docTitle.setText(doc.getTitle());
			}
			if (doc.getDocSource() != null) {
				txtVw_documentSource.setText(doc.getDocSource());
			}

			if (doc.getSummary() != null) {
				// The summary gets a trailing marker; for example "Board approves merger" becomes
				// "Board approves merger ...".
				txtVw_documentSummary.setText(doc.getSummary() + " ...");
			}
			txtVw_documentSummary.setTextSize(16.0f);

			// Load favicon into related doc view

			if (doc.getFaviIcon() == null) {
				// Without a favicon URL the icon is hidden and no image request is made.
				imgVw_faviIcon.setVisibility(View.GONE);
			} else {
				imgVw_faviIcon.setVisibility(View.VISIBLE);

				ImageLoader faviIconLoader = VelriViaApp.get()
						.getImageLoader();
				// Volley's ImageLoader can call onResponse immediately with a null bitmap before
				// the download finishes, which is why only a non-null bitmap is applied.
				faviIconLoader.get(doc.getFaviIcon(), new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A failed favicon hides both the page-level spinner and the favicon view.
						progBar_StockDetails.setVisibility(View.GONE);
						imgVw_faviIcon.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean arg1) {
						Bitmap favIconImage = null;

						if (response.getBitmap() != null) {
							favIconImage = response.getBitmap();
							imgVw_faviIcon.setImageBitmap(favIconImage);

						}
					}
				});
			}

			// Load doc icon into related doc view
			if (doc.getImageURL() == null) {
				// Without an image URL the whole frame, image and loader included, is hidden.
				frmLyt_imageLoader.setVisibility(View.GONE);
			} else {

				imgVw_documentImg.setVisibility(View.VISIBLE);

				ImageLoader docIconLoader = VelriViaApp.get()
						.getImageLoader();

				docIconLoader.get(doc.getImageURL(), new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// This is the local progBar_imageView found in the row, which shadows the
						// field of the same name.
						progBar_imageView.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean arg1) {
						Bitmap favIconImage = null;

						if (response.getBitmap() != null) {
							favIconImage = response.getBitmap();
							imgVw_documentImg.setImageBitmap(favIconImage);
							progBar_imageView.setVisibility(View.GONE);
						}
					}
				});
			}

			// The row is added and made clickable only when the document has a URL; otherwise the
			// header stays with no row beneath it.
			if (doc.getURL() != null) {

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						intent.putExtra("url", doc.getURL());
						getActivity().startActivity(intent);
					}
				});
				lnrLyt_data.addView(v);
			}

		}
	}

	/************************************************************
	 * 
	 * @method Add section header title into the lnrLyt_data 
	 *  
	 **********************************************************/

	private void addHeader(String headerTitle) {

		// Inflated with a null parent, so the header row is not attached until addView below.
		View v = View.inflate(getActivity(), R.layout.row_frdetail_header, null);

		TextView txtVw_header = (TextView) v
				.findViewById(R.id.txtVw_frDetails_header);

		txtVw_header.setText(headerTitle);
		lnrLyt_data.addView(v);

	}

	/************************************************************
	 * Get Management Details From Volley API
	 * 
	 **********************************************************/

	private void getManagmentChangeDetails() {

		Map<String, String> paramsMap;

		// The spinner is shown only when there is no cached detail; with a cache hit the cached
		// content stays visible during the refresh.
		if (_docDetail == null) {

			progBar_StockDetails.setVisibility(View.VISIBLE);
		}

		paramsMap = new HashMap<String, String>();
		// The request carries the stored auth code and the event id under "ids"; Volley delivers
		// the result to onResponse or onErrorResponse on the main thread.
		paramsMap.put("code", VelriViaApp.get().getCode("auth_code"));
		paramsMap.put("ids", _event.getEventId());

		mRequest = VelriViaApp.get().getApi().getFrDetails(paramsMap, this,
				this);

	}

	/************************************************************
	 * Create (or reuse) the fragment view and initialize User Interface Elements
	 * 
	 **********************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A reused view may still belong to the previous container, and Android refuses to add a
		// view that already has a parent, so it is removed from that parent first.
		if (fragmentView != null) {
			ViewParent parent = fragmentView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) parent;
				vg.removeView(fragmentView);
			}
		} else {
			fragmentView = inflater.inflate(
					R.layout.fragment_stock_and_financial_events, container,
					false);
		}

		// View references and listeners are rebound on every call, whether the view was just
		// inflated or reused.
		initializeUIElemets();
        
		// A new view shows the feedback panel again, even if feedback was given in an earlier
		// view.
		feeadBackShared  = false;
		
		return fragmentView;

	}

	/************************************************************
	 * Initialize User Interface Elements
	 * 
	 **********************************************************/

	private void initializeUIElemets() {

		txtVw_companyName = (TextView) fragmentView
				.findViewById(R.id.txtVw_companyName);
		txtVw_date = (TextView) fragmentView.findViewById(R.id.txtVw_date);
		txtVw_docTitle = (TextView) fragmentView
				.findViewById(R.id.txtVw_docTitle);
		lnrLyt_data = (LinearLayout) fragmentView
				.findViewById(R.id.lnrLyt_data);

		imgBtn_shareArticle = (ImageButton) fragmentView
				.findViewById(R.id.imgBtn_shareArticle);
		imgBtn_bookMarkArticle = (ImageButton) fragmentView
				.findViewById(R.id.imgBtn_bookMarkArticle);

		lnrLyt_isThisUseful = (LinearLayout) fragmentView.findViewById(R.id.lnrLyt_isThisUseful);

	    
		progBar_StockDetails = (ProgressBar) fragmentView
				.findViewById(R.id.progBar_stockDetails);

		setInitialData();

	}

	/************************************************************
	 * Set Initial Data into the UI elements, and set the share and
	 * bookmark button listeners
	 * 
	 **********************************************************/

	void setInitialData() {

		// Sharing needs a connection and loaded detail; a tap before any detail has arrived does
		// nothing.
		imgBtn_shareArticle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Common.isConnectedToInternet(getActivity())) {

					if (_docDetail != null) {

						// Converting the HTML title through fromHtml and string concatenation
						// drops its markup, giving plain text for sharing.
						String titleText = "" + Html.fromHtml(_event.getTitle());
						String summary = "";
						String docSource = "";
						String docId = "";
						// Summary, source and document id default to empty strings when the
						// related document or any of its fields is missing.
						if (_docDetail.get_doc() != null) {
							if ((_docDetail.get_doc().getSummary() != null)) {
								summary = _docDetail.get_doc().getSummary();
							}
							if ((_docDetail.get_doc().getDocSource() != null)) {
								docSource = _docDetail.get_doc().getDocSource();
							}
							if ((_docDetail.get_doc().getDocumentId() != null)) {
								docId = _docDetail.get_doc().getDocumentId();
							}
						}
						ShareArticle shareArticle = new ShareArticle(
								getActivity(), _event.getURL(), titleText,
								summary, _event.getURL(), getActivity(),
								docSource, "MT", null, null,
								_event.getEntityName(), docId);
						shareArticle.showShareOptions();
					}
				} else {
					Common.showAlertDialog(
							"The Internet connection appears to be offline.",
							null, getActivity());
				}
			}
		});

		imgBtn_bookMarkArticle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Common.isConnectedToInternet(getActivity())) {

					if (_docDetail != null) {
						BookMarkDetail bookMarkDetail = new BookMarkDetail(
								ManagementDocFragment.this, getActivity(),
								Constants.BookmarkModelType.MANAGEMENT_TYPE);
						// The toggle runs only once the event's bookmark flag is non-null;
						// getBookMarkImageFromCache, called in onResume, sets it to true or false.
						if (_event.getISBookmarked() != null) {
							

							if (_event.getISBookmarked()) {
								// Inside the bookmark list, the host activity is told the current
								// pager index and the new status (false here, true in the other
								// branch) before the local state changes.
								if ((_adapterType != null)
										&& _adapterType
												.equals(Constants.AdapterType.BOOKMARK_LIST)) {

									int currentViewPagerIndex = ((BookMarkDetailActivity) getActivity())
											.getViewPagerFragmentIndex();
									((BookMarkDetailActivity) getActivity())
											.setUnBookMarkStatus(
													currentViewPagerIndex,
													false);

								}
								// The event flag and icon are flipped immediately, before
								// BookMarkDetail performs the unbookmark with the stored bookmark
								// id.
								_event.setISBookmarked(false);
								imgBtn_bookMarkArticle
										.setImageResource(R.drawable.bookmarkblue);
								bookMarkDetail.unBookMarkButtonTapped(
										_event.getEventId(),
										_event.getBookMarkID());

								FRUserTracking
										.sendUnbookmarkedUel(
												"managementchanges",
												_event.getEventId());

							} else {
								if ((_adapterType != null)
										&& _adapterType
												.equals(Constants.AdapterType.BOOKMARK_LIST)) {

									int currentViewPagerIndex = ((BookMarkDetailActivity) getActivity())
											.getViewPagerFragmentIndex();
									((BookMarkDetailActivity) getActivity())
											.setUnBookMarkStatus(
													currentViewPagerIndex, true);

								}
								// Bookmarking sends only the event id; the bookmark id is not
								// known yet at this point.
								_event.setISBookmarked(true);
								imgBtn_bookMarkArticle
										.setImageResource(R.drawable.bookmarkpurple);
								bookMarkDetail.bookMarkButtonTapped(_event
										.getEventId());
								FRUserTracking
										.sendBookmarkedUel(
												"managementchanges",
												_event.getEventId());
							}
						}
					}
				} else {
					Common.showAlertDialog(
							"The Internet connection appears to be offline.",
							null, getActivity());
				}
			}
		});

		// Header views are filled only from non-null event fields, so missing values leave the
		// layout's defaults.
		if (_event != null) {
			if (_event.getEntityName() != null) {
				txtVw_companyName.setText(_event.getEntityName());
			}
			if (_event.getTitle() != null) {
				txtVw_docTitle.setText(Html.fromHtml(_event.getTitle()));
			}
			if (_event.getDate() != null) {
				// The event date must be a numeric timestamp string, because Long.valueOf throws
				// NumberFormatException for anything else.
				txtVw_date
						.setText(Common.getDateFromTimeStamp(Long.valueOf(
								_event.getDate()).longValue()));
			}
		}

		imgBtn_shareArticle.setImageResource(R.drawable.ic_share);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {

		// On a network error only the spinner is hidden; any cached content already rendered stays
		// on screen.
		progBar_StockDetails.setVisibility(View.GONE);
	}

	@Override
	public void onResponse(JSONObject response) {

		try {
			// A "success" status is parsed and rendered, an "error" status shows a no-data alert,
			// and any other status is checked for an authentication failure message. A missing key
			// throws JSONException, which is caught below.
			if (response.getString("status").equalsIgnoreCase(
					"success")) {

				JsonParser jsonParser = new JsonParser();
				_docDetail = jsonParser.parseManagmentChanges(response);

				// The fresh detail is cached only while the fragment is visible, but it is
				// rendered in either case.
				if (_docDetail != null) {
					if (isVisible()) {
						writeToInternalStorage();
					}

					loadDataIntoUI();
				}

			} else if (response.getString("status")
					.equalsIgnoreCase("error")) {

				progBar_StockDetails.setVisibility(View.GONE);
				Common.showAlertDialog("No Data Available", null,
						getActivity());

			} else if (response
					.getString("message")
					.contains("User Validation Failed for encodedKey")) {

				Common.showAuthenticationFailureAlert(getActivity(),
						response.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/************************************************************
	 * Write ManagementDetail into cache
	 * 
	 **********************************************************/

	private void writeToInternalStorage() {

		// Writes under the same key that getOrSetData reads, on a background thread so the storage
		// write does not block the UI.
		Thread t = new Thread() {

			@Override
			public void run() {
				try {

					CacheData.writeToInternalStorage(_docDetail,
							"Management Changes_id_" + _event.getEventId());
					Logger.d("WRITE: Management Changes_id_" + _event.getEventId());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Detail loading starts asynchronously, while the bookmark icon is restored synchronously
		// right after on the main thread.
		getOrSetData();
		getBookMarkImageFromCache();
	}

	/************************************************************
	 * Set Database ID into ManagementDetail and MBEvent when article is bookmarked
	 * Set isBookmarked flag into ManagementDetail and MBEvent when article is
	 * Bookmarked
	 * 
	 **********************************************************/
	public void setIDIntoSectionData(String id, boolean isBookmarked) {

		// _docDetail must already be loaded; the id and flag are mirrored into both the detail and
		// the event so later renders and toggles agree.
		_docDetail.setIsBookMarked(isBookmarked);
		_docDetail.setBookMarkID(id);

		_event.setBookMarkID(id);
		_event.setISBookmarked(isBookmarked);

		saveDataIntoCache(id, isBookmarked);
	}

	/************************************************************
	 * Save Data into cache
	 * 
	 **********************************************************/

	private void saveDataIntoCache(final String dbID, boolean isBookMarked) {

		// Writes the whole current _docDetail, including the bookmark fields set just before,
		// under the detail cache key.
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					CacheData.writeToInternalStorage(_docDetail,
							"Management Changes_id_" + _event.getEventId());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();

	}

	/****************************************************************************************
	 * Bookmark status image loading from Cache
	 **************************************************************************************/
	
	void getBookMarkImageFromCache(){
	    	
		// The key is "bookMarkCache" plus the event id, for example "bookMarkCache42", and the
		// read runs on the main thread.
		BookMarkCache bookMarkCache = (BookMarkCache) CacheData.readFromInternalStorage("bookMarkCache"+ _event.getEventId());
		Logger.d("Management Doc: Reading cachebookMarkCache"+ _event.getEventId());
		isBookmarkImageLoaded = true;
		
		if(bookMarkCache!=null)
		{
			// The purple icon needs a true flag and a non-null bookmark id other than "0"; for
			// example a flag of true with id "0" still shows blue.
			if(bookMarkCache.getISBookMarked()!=null && bookMarkCache.getISBookMarked() && (bookMarkCache.getBookMarkID()!=null && !bookMarkCache.getBookMarkID().equals("0")))
			imgBtn_bookMarkArticle
			.setImageResource(R.drawable.bookmarkpurple);
			else
			imgBtn_bookMarkArticle
			.setImageResource(R.drawable.bookmarkblue);
			
			// The event takes the cached id and flag even when the icon shows blue.
			_event.setBookMarkID(bookMarkCache.getBookMarkID());
			_event.setISBookmarked(bookMarkCache.getISBookMarked());
		}
		else {
			Logger.d("Management Doc: ID: "+ _event.getEventId()+"Event Name is: "+ _event.getEntityName()+"  Image not loaded from Cache");	
			// With no cache entry the event's own fields decide, and the flag is normalised to
			// true or false, so the bookmark button's non-null check passes afterwards.
			if(_event.getISBookmarked()!=null && _event.getISBookmarked() && (_event.getBookMarkID()!=null && !_event.getBookMarkID().equals("0")))
			{
				imgBtn_bookMarkArticle
				.setImageResource(R.drawable.bookmarkpurple);
				_event.setISBookmarked(true);
			}
			else
			{
				imgBtn_bookMarkArticle
				.setImageResource(R.drawable.bookmarkblue);
				_event.setISBookmarked(false);
			}
		}
	}
	
	 public void sendIsUsefulUel(String feedback){
	    	
	    	// The stored user id gets the prefix "U:", so "abc" becomes "U:abc", and a missing id
	    	// gives just "U:".
	    	String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
	    	String target = "managementchanges";
	    	String view = "";
	    	String targetId = "";
	    	String activityType;
	    	
	    	// Only "yes", in any letter case, counts as a good article; every other value is
	    	// reported as bad.
	    	if ("yes".equalsIgnoreCase(feedback)) {
	    		activityType = "goodarticle";
	    	} else {
	    		activityType = "badarticle";
	    	}
	    	
	    	// The view name comes from the host: the page field of StockPriceIndexActivity,
	    	// "Bookmark" inside BookMarkDetailActivity, and an empty string otherwise.
	    	if (this.getActivity() != null && this.getActivity() instanceof StockPriceIndexActivity) {
	    		view = ((StockPriceIndexActivity) this.getActivity()).page;
	    	} else if (this.getActivity() != null && this.getActivity() instanceof BookMarkDetailActivity) {
	    		view = "Bookmark";
	    	}
	    	
	    	// Without an event, the target id stays empty but the event is still sent.
	    	if (_event != null) {
	    		targetId = _event.getEventId();
	    	}
	    	
	    	Map<String, String> paramsMap = new HashMap<String, String>();
	    	paramsMap.put("userID", userID);
	    	paramsMap.put("activityType", activityType);
	    	paramsMap.put("target", target);
	    	paramsMap.put("targetId", targetId);
	    	paramsMap.put("view", view);
	    	
	    	// All five parameters are sent together as a DOCUMENT_IS_USEFUL tracking event.
	    	FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DOCUMENT_IS_USEFUL, paramsMap);
	    }
	
}
