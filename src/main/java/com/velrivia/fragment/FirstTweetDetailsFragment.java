/*
 * Shows the detail screen for one tweet: a header built from the Tweet passed in, then sections
 * built from a fetched TweetDetail. newInstance stores the tweet and adapter type, onCreateView
 * inflates the view once and binds the header, and onResume reads any cached detail on a worker
 * thread before requesting fresh detail when online. onResponse parses the reply, caches it under
 * the same "userCacheObj_id_" key and renders it again through loadDataIntoUI. The fields
 * _tweetModel and docDetail are shared by the header, the share and bookmark buttons and every
 * section builder. Bookmark state also comes from a separate "bookMarkCache" entry read in
 * onResume.
 */
package com.velrivia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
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
import com.velrivia.activity.FirstTweetDetailActivity;
import com.velrivia.activity.WebViewActivity;
import com.velrivia.entity.BookMarkCache;
import com.velrivia.entity.Document;
import com.velrivia.entity.Tweet;
import com.velrivia.entity.TweetDetail;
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
 * Acts as its own Volley success and error listener, because getDocDetails passes this for both
 * callbacks of the detail request.
 */
public class FirstTweetDetailsFragment extends Fragment implements Response.Listener<JSONObject>,Response.ErrorListener {
	Tweet _tweetModel;//(required)-first tweet module object
	TweetDetail docDetail;//(optional)-second tweets detail object
	int _tweetIndex;
	LinearLayout ftTopFragmentlayout;
	/**
	 * Counts the headers added by addHeader; only addHeader changes it, so clearing lnrLyt_data in
	 * loadDataIntoUI does not reset it.
	 */
	int headerTag;
	/**
	 * Container that loadDataIntoUI clears and refills with the sections built from docDetail.
	 */
	LinearLayout lnrLyt_data;
	TextView txtVw_TweetTitle, txtVw_TweetText, txtVw_TweetDate;
	ImageView imgVw_frDetail_userImg, imgBtn_shareArticle;
	ProgressBar bar_frDetail_imageLoader, progBar_frDetails;
	/**
	 * Holds the request returned by getFrDetails for the latest detail fetch.
	 */
	Request<?> mRequest;
	/**
	 * Section tag strings set on the views each builder adds; QUOTES is suffixed with the index,
	 * so the second quote row is tagged "quotes1".
	 */
	static String TWEETED_BY = "tweeted_by";
	private static final String QUOTES = "quotes";
	private static String INCLUDED_LINKS = "included_links";
	private static String DOCUMENTS = "documents";
	private static String SUMMARY = "summary";
	
	Constants.AdapterType _adapterType;
	
	static String RELATED_DOCS = "related_docs";
	/**
	 * Static, so every instance of this fragment shares it; onCreateView clears it, and the
	 * offline branch of getOrSetData sets it after showing its alert.
	 */
	public static boolean alertShown = true;
	String tweetValue = "";
	/**
	 * True once docDetail holds data from the cache or from a first render; while false,
	 * loadDataIntoUI takes the bookmark icon from docDetail and then sets it.
	 */
	Boolean isDataFromCache = false;
	ImageButton imgBtn_bookMarkArticle;
	LinearLayout lnrLyt_isThisUseful;
	/**
	 * Set by either feedback button so showIsUsefulView does not show the row again; onCreateView
	 * resets it.
	 */
	boolean feeadBackShared = false;
	FrameLayout frmLyt_frDetail_imageLoader;
	/**
	 * Kept across onCreateView calls so the layout is inflated only once and reused afterwards.
	 */
	View fragmentView;
	LinearLayout lnrLyt_ftDetail;

	/**
	 * Sets the fields directly and also stores them as arguments, since onCreate reads them back
	 * from the Bundle.
	 */
	public static FirstTweetDetailsFragment newInstance(Tweet tweet,Constants.AdapterType adapterType) {
		FirstTweetDetailsFragment fragment = new FirstTweetDetailsFragment();

		fragment._tweetModel = tweet;;//set first tweet model object
		fragment._adapterType=adapterType;
		// Kept in a Bundle as well, so onCreate restores them when the system re-creates the
		// fragment from saved state.
		Bundle args = new Bundle();
		args.putSerializable("tweet", tweet);
		args.putSerializable("adapterType", adapterType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments set by newInstance; a fragment built any other way has no
		// arguments to read here.
		_tweetModel = (Tweet) getArguments().getSerializable("tweet");
		_adapterType = (Constants.AdapterType) getArguments().getSerializable("adapterType");
	}

	/**
	 * Attached only to the "TWEETED BY" text, which is built after docDetail is set, so docDetail
	 * is non-null when this runs; empty or null profile URLs do nothing.
	 */
	View.OnClickListener profileUrlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (docDetail.getProfileUrl() != null && !docDetail.getProfileUrl().equals("")) {

				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", docDetail.getProfileUrl());
				startActivity(intent);

			}

		}
	};
	/**
	 * The view tag is the Integer index set in addRelatedDocsToUI, so a row tagged 2 opens the
	 * third related document's URL.
	 */
	View.OnClickListener relatedDocClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Document doc = docDetail.getRelatedDocsList().get((Integer) v.getTag());
			if (doc.getURL() != null && !doc.getURL().equals("")) {

				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", doc.getURL());
				startActivity(intent);

			}

		}
	};
	
	/**
	 * Opens the detail's main URL in WebViewActivity; bound only to the "INCLUDED LINKS" text,
	 * which exists only when that URL is non-null.
	 */
	View.OnClickListener includedLinkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (docDetail.getUrl() != null && !docDetail.getUrl().equals("")) {

				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", docDetail.getUrl());
				startActivity(intent);

			}

		}
	};

	/**
	 * Reads the cached detail off the UI thread, then applies it and starts the network fetch on
	 * the UI thread. If the cache read throws, the catch skips the posted block, so neither
	 * rendering nor fetching happens on that resume.
	 */
	private void getOrSetData() {
		Thread t = new Thread() {
			public void run() {
				try {
					// Same key that writeToInternalStorage and saveDataIntoCache write, so a
					// detail saved earlier for this tweet ID is found here.
					final TweetDetail doc = (TweetDetail) CacheData.readFromInternalStorage("userCacheObj_id_" + _tweetModel.getTweetID());
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Set on the UI thread, and only from a cache hit, so a detail already
							// loaded stays when nothing was cached.
							if (doc != null)
								docDetail = doc;
							// docDetail can already be set from an earlier load even on a cache
							// miss; it is then rendered again and treated as cached data.
							if (docDetail != null) {
								isDataFromCache = true;
								loadDataIntoUI();
							} else {
								isDataFromCache = false;
							}
							// Fetches whenever online, even after showing cached data, so
							// onResponse replaces the cached content with the server's version.
							if (Common.isConnectedToInternet(getActivity())) {
								getDocDetails();

							} else {
								// The offline alert appears only for a visible fragment with
								// nothing to show, and only once until onCreateView clears
								// alertShown.
								if (isVisible() && !alertShown && docDetail == null) {
									Common.showAlertDialog("The Internet connection appears to be offline.", null, getActivity());
									alertShown = true;
									progBar_frDetails.setVisibility(View.GONE);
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

	/**
	 * Logs an analytics event whose only parameter is the tweet ID under "tweetID".
	 */
	void sendFlurryEvent(String action,String value){
		 Map<String,String> flurryParams=new HashMap<String, String>(); 
		 flurryParams.put("tweetID", value);
		 FlurryAnalyticsFR.logEvent(action,flurryParams);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Reuse the already inflated view, detaching it from its previous parent
		if (fragmentView != null) {

			ViewParent parent = fragmentView.getParent();

			if (parent != null && parent instanceof ViewGroup) {

				((ViewGroup) parent).removeView(fragmentView);

			}

		} else {

			fragmentView = inflater.inflate(R.layout.fragment_firsttweets_details, container, false);

		}
		// Runs on every call, so view lookups and click listeners are bound again for the reused
		// view.
		initializeUIElemets();
		sendFlurryEvent("Tweet detail opened", _tweetModel.getTweetID());
		// Clears the shared alert flag and the feedback flag, so the offline alert and the
		// feedback row can appear again for this view.
		alertShown = false;
		feeadBackShared = false;
		return fragmentView;

	}

	/**
	 * Must run before any code that touches these view fields; it finishes by filling the header
	 * through setInitialData.
	 */
	private void initializeUIElemets() {
		ftTopFragmentlayout = (LinearLayout) fragmentView.findViewById(R.id.ftTopFragmentlayout);
		lnrLyt_data = (LinearLayout) fragmentView.findViewById(R.id.lnrLyt_data);
		txtVw_TweetTitle = (TextView) fragmentView.findViewById(R.id.txtVw_TweetTitle);

		txtVw_TweetText = (TextView) fragmentView.findViewById(R.id.txtVw_TweetText);
		imgVw_frDetail_userImg = (ImageView) fragmentView.findViewById(R.id.imgVw_frDetail_userImg);
		frmLyt_frDetail_imageLoader = (FrameLayout) fragmentView.findViewById(R.id.frmLyt_frDetail_imageLoader);
		bar_frDetail_imageLoader = (ProgressBar) fragmentView.findViewById(R.id.bar_frDetail_imageLoader);

		txtVw_TweetDate = (TextView) fragmentView.findViewById(R.id.txtVw_TweetDate);
		txtVw_TweetDate.setVisibility(View.VISIBLE);
		progBar_frDetails = (ProgressBar) fragmentView.findViewById(R.id.progBar_frDetails);
		lnrLyt_ftDetail = (LinearLayout) fragmentView.findViewById(R.id.lnrLyt_ftDetail);
		lnrLyt_isThisUseful=(LinearLayout) fragmentView.findViewById(R.id.lnrLyt_isThisUseful);

		imgBtn_shareArticle = (ImageButton) fragmentView.findViewById(R.id.imgBtn_shareArticle);
		imgBtn_bookMarkArticle = (ImageButton) fragmentView.findViewById(R.id.imgBtn_bookMarkArticle);
		setInitialData();
	}

	/**
	 * Fills the header from _tweetModel and binds the share and bookmark buttons. loadDataIntoUI
	 * calls it again after copying detail fields into the model.
	 */
	void setInitialData() {
		if (_tweetModel != null) {

			if (_tweetModel.getTimeLabel() != null) {
				// Relative labels get a suffix, so "5 min" shows as "5 min ago"; any label without
				// "min" or "hour" is shown unchanged.
				if (_tweetModel.getTimeLabel().contains("min") || _tweetModel.getTimeLabel().contains("hour")) {
					txtVw_TweetDate.setText((_tweetModel.getTimeLabel())+" ago");
				} else {
					txtVw_TweetDate.setText(_tweetModel.getTimeLabel());
				}

			}
			if (_tweetModel.getUserName() != null) {
				txtVw_TweetTitle.setText(_tweetModel.getUserName());

			}
			if (_tweetModel.getTweetText() != null) {
				txtVw_TweetText.setText(Html.fromHtml(_tweetModel.getTweetText()));
				txtVw_TweetText.setTextSize(16);
			}
			// Runs after the tweet text, so when both are present the tweet value is the one
			// shown.
			if (_tweetModel.getTweetValue() != null) {
				txtVw_TweetText.setText(Html.fromHtml(_tweetModel.getTweetValue()));
				txtVw_TweetText.setTextSize(16);
			}

			if (_tweetModel.getUserImageURL() == null) {
				frmLyt_frDetail_imageLoader.setVisibility(View.GONE);
				bar_frDetail_imageLoader.setVisibility(View.GONE);
			} else {
				frmLyt_frDetail_imageLoader.setVisibility(View.VISIBLE);
				bar_frDetail_imageLoader.setVisibility(View.VISIBLE);
				ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
				// Volley can call onResponse at once with a null bitmap before the image arrives;
				// the null check keeps the spinner showing until a real bitmap comes.
				imageLoader.get(_tweetModel.getUserImageURL(), new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						bar_frDetail_imageLoader.setVisibility(View.GONE);
						imgVw_frDetail_userImg.setImageResource(R.drawable.fr_defaultimage);
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							bar_frDetail_imageLoader.setVisibility(View.GONE);
							Bitmap bitMap = response.getBitmap();
							imgVw_frDetail_userImg.setImageBitmap(bitMap);

						}

					}
				});
			}
		}
		// Sharing needs a connection and a loaded docDetail. The text prefers the tweet value over
		// the tweet text, and the link prefers the detail URL over the tweet URL.
		imgBtn_shareArticle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Common.isConnectedToInternet(getActivity())) {
					String tweetText = "";
					if (_tweetModel.getTweetValue() != null) {
						tweetText = _tweetModel.getTweetValue();
					} else if (_tweetModel.getTweetText() != null) {
						tweetText = _tweetModel.getTweetText();
					}
					String tinyLinkURL = "";
					if (docDetail != null && docDetail.getUrl() != null) {
						tinyLinkURL = docDetail.getUrl();
						Logger.d("tinyLinkURL is docDetail.getUrl()");
					} else if (docDetail != null && docDetail.getTweetUrl() != null) {
						tinyLinkURL = docDetail.getTweetUrl();
						Logger.d("tinyLinkURL is docDetail.getTweetUrl()");
					}
					// tweetText is never null at this point, so sharing depends only on docDetail
					// being loaded.
					if (docDetail != null && tweetText != null) {
						String textTitle = "" + Html.fromHtml(tweetText);
						ShareArticle shareArticle = new ShareArticle(getActivity(), docDetail.getTweetUrl(), textTitle, "", tinyLinkURL, getActivity(), null,
								"tweet", txtVw_TweetText.getText().toString(),
								_tweetModel.getUserImageURL(),_tweetModel.getUserName(),_tweetModel.getTweetID());
						shareArticle.showShareOptions();
					}

				} else {
					Common.showAlertDialog("The Internet connection appears to be offline.", null, getActivity());
				}
			}
		});

		// Toggles the bookmark only when docDetail is loaded and the model's bookmark state is
		// known; a null state makes a tap do nothing.
		imgBtn_bookMarkArticle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Common.isConnectedToInternet(getActivity())) {
					if (docDetail != null) {
						BookMarkDetail bookMarkDetail = new BookMarkDetail(FirstTweetDetailsFragment.this, getActivity(),
								Constants.BookmarkModelType.TWEET_TYPE);
						if (_tweetModel.getIsBookmarked() != null) {
							if (_tweetModel.getIsBookmarked()) {
								// Inside the bookmark list, the host activity is told the new
								// state for the current pager page; elsewhere the activity is not
								// cast.
								if(_adapterType!=null && _adapterType.equals(Constants.AdapterType.BOOKMARK_LIST)){
									int currentViewPagerIndex = ((BookMarkDetailActivity) getActivity()).getViewPagerFragmentIndex();
									((BookMarkDetailActivity) getActivity()).setUnBookMarkStatus(currentViewPagerIndex,false);
								}
								// The model and icon change before the bookmark call is made, so
								// the button reflects the tap at once.
								_tweetModel.setIsBookmarked(false);
								imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);
								bookMarkDetail.unBookMarkButtonTapped(_tweetModel.getTweetID(), _tweetModel.getBookMarkID());
								FRUserTracking.sendUnbookmarkedUel("tweet", _tweetModel.getTweetID());
							} else {
								if(_adapterType!=null && _adapterType.equals(Constants.AdapterType.BOOKMARK_LIST)){
									int currentViewPagerIndex = ((BookMarkDetailActivity) getActivity()).getViewPagerFragmentIndex();
									((BookMarkDetailActivity) getActivity()).setUnBookMarkStatus(currentViewPagerIndex,true);
								}
									_tweetModel.setIsBookmarked(true);
									imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
									bookMarkDetail.bookMarkButtonTapped(_tweetModel.getTweetID());
									FRUserTracking.sendBookmarkedUel("tweet", _tweetModel.getTweetID());
							}
						}
					}
				} else {
					Common.showAlertDialog("The Internet connection appears to be offline.", null, getActivity());
				}
			}
		});
	}

	/**
	 * Each resume reads the cache and fetches again. The bookmark cache is read synchronously
	 * here, so its icon is set before the asynchronous detail load finishes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getOrSetData();
		getBookMarkImageFromCache();
	}

	/**
	 * Adds a header row to the sections container and bumps headerTag.
	 */
	private void addHeader(String headerText) {
		View v = View.inflate(getActivity(), R.layout.row_frdetail_header, null);
		TextView txtVw_header = (TextView) v.findViewById(R.id.txtVw_frDetails_header);
		txtVw_header.setText(headerText);
		lnrLyt_data.addView(v);
		headerTag++;
	}

	/**
	 * Loads an image into the given view and hides the given spinner once a real bitmap arrives;
	 * on error the spinner is hidden only while the fragment is visible.
	 */
	void setImageForUrl(String imageUrl, final ImageView imageView, final ProgressBar bar_frDetail_imageLoader2) {

		ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
		imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isVisible()) {
					bar_frDetail_imageLoader2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					bar_frDetail_imageLoader2.setVisibility(View.GONE);
					Bitmap docImage = response.getBitmap();
					imageView.setImageBitmap(docImage);
				}

			}
		});
	}

	/**
	 * Copies only non-null detail fields, so a field missing from the detail keeps the model's
	 * existing value.
	 */
	void copyDocDetailToDocument() {

		if (docDetail.getTweetID() != null) {
			_tweetModel.setTweetID(docDetail.getTweetID());
		}

		if (docDetail.getTimeStamp() != null) {
			_tweetModel.setTimeStamp(docDetail.getTimeStamp());
		}

		if (docDetail.getName() != null) {
			_tweetModel.setUserName(docDetail.getName());
		}
		
		if (docDetail.getTweetValue() != null) {
			_tweetModel.setTweetValue(docDetail.getTweetValue());
		}
		
		if (docDetail.getUserImage() != null) {
			_tweetModel.setUserImageURL(docDetail.getUserImage());
		}
		
		if (docDetail.getBookMarkID() != null) {
			_tweetModel.setBookMarkID(docDetail.getBookMarkID());
		}
	}

	/**
	 * Shows the tweet value with its HTML stripped as the activity title; any exception, such as a
	 * missing action bar, is printed and ignored.
	 */
	void setActionBarTitle() {
		try {
			if (_tweetModel.getTweetValue() != null) {
				getActivity().getActionBar().setTitle(Html.fromHtml(_tweetModel.getTweetValue()).toString());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires a non-null docDetail, as both callers ensure. It can run twice per resume, once for
	 * cached and once for fetched data.
	 */
	private void loadDataIntoUI() {

		// A model without a tweet value, such as one holding only an ID, is filled from the detail
		// and its header is bound again.
		if (_tweetModel.getTweetValue() == null) {
			copyDocDetailToDocument();
			setInitialData();
			setActionBarTitle();
		}
		// Falls back to a formatted timestamp only when the model has no time label of its own.
		if (_tweetModel.getTimeLabel() == null && docDetail.getTimeStamp() != null ) {
			txtVw_TweetDate.setText(Common.getSimpleDate(docDetail.getTimeStamp()));
		}

		// Clearing first means a second render, such as fetched data after cached data, replaces
		// the sections instead of repeating them.
		lnrLyt_data.removeAllViews();
		progBar_frDetails.setVisibility(View.GONE);
		// The detail's bookmark state sets the icon only on a render that did not start from
		// cached data; later renders leave the icon to the bookmark toggle and
		// getBookMarkImageFromCache.
		if (!isDataFromCache) {
			isDataFromCache = true;
			if (docDetail != null && docDetail.getIsBookMarked()!=null) {
				if (docDetail.getIsBookMarked()) {
					imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
				} else {
					imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);
				}
			}
			
		}

		// Sections are added in this order: included links, tweeted by, document, summary, quotes
		// and related documents. None are built while the fragment is not visible, though the
		// container is still cleared above.
		if (docDetail.getUrl() != null && isVisible()) {
			addIncludedLinksUI();
		}
		if (docDetail.getTweetedBy() != null && isVisible()) {
			addTweetedByUI();
		}
		if (docDetail.get_doc() != null && isVisible()) {
			addDocumentsToUI();
		}
		if (docDetail.getSummary() != null && isVisible()) {
			addFRSummaryIntoUI();

		}
		if (docDetail.getQuoteList() != null && isVisible() && docDetail.getQuoteList().size() > 0) {
			addQuotesToUI();
		}

		if (docDetail.getRelatedDocsList() != null && docDetail.getRelatedDocsList().size() > 0 && isVisible()) {
			addRelatedDocsToUI();
		}
		showIsUsefulView();

	}
	/**
	 * Shows the feedback row unless feedback was given and binds both buttons again on each
	 * render; each button thanks the user, hides the row, records the answer and sets
	 * feeadBackShared.
	 */
	void showIsUsefulView(){
		if(!feeadBackShared){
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
				feeadBackShared=true;
			}
		});
		imageButtonNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Thank you for your feedback", Toast.LENGTH_LONG).show();
				animateUpHide();
				sendIsUsefulUel("no");
				feeadBackShared=true;
			}
		});
	}
	/**
	 * Hides the feedback row at once, with no animation.
	 */
	void animateUpHide(){
		lnrLyt_isThisUseful.setVisibility(View.GONE);
	}

	/**
	 * Adds a "DOCUMENT" header and one card tagged "documents0" that opens the document's URL when
	 * tapped and the URL is non-empty.
	 */
	private void addDocumentsToUI() {

		addHeader("DOCUMENT");
		View v = View.inflate(getActivity(), R.layout.fragment_viewpager_document, null);
		v.setTag(DOCUMENTS + 0);

		if (docDetail.get_doc() != null) {
			initializeDocumentUIElements(v, docDetail.get_doc());
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (docDetail.get_doc().getURL() != null && !docDetail.get_doc().getURL().equals("")) {

						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", docDetail.get_doc().getURL());
						startActivity(intent);

					}

				}
			});
		}
		lnrLyt_data.addView(v);
	}

	/**
	 * Adds one row per quote with its HTML rendered, tagged by index, for example "quotes0" and
	 * "quotes1".
	 */
	private void addQuotesToUI() {

		addHeader("QUOTES");
		for (int i = 0; i < docDetail.getQuoteList().size(); i++) {
			View v = View.inflate(getActivity(), R.layout.row_frdetails_quote, null);
			v.setTag(QUOTES + i);
			TextView txtVw = (TextView) v.findViewById(R.id.txtVw_quoteText);
			txtVw.setText(Html.fromHtml(docDetail.getQuoteList().get(i).getText()));
			lnrLyt_data.addView(v);
		}
	}

	/**
	 * Adds the summary with " ..." appended and no header, padded 12dp at the sides, 8dp on top
	 * and 16dp below.
	 */
	private void addFRSummaryIntoUI() {

		TextView txtVw_summary = new TextView(getActivity());
		txtVw_summary.setTag(SUMMARY);
		int px = Common.dpToPx(12);
		int topPadding = Common.dpToPx(8);
		int bottomPadding = Common.dpToPx(16);
		txtVw_summary.setText(docDetail.getSummary() + " ...");
		txtVw_summary.setPadding(px, topPadding, px, bottomPadding);
		txtVw_summary.setTextSize(16);
		lnrLyt_data.addView(txtVw_summary);
	}
	/**
	 * Adds the "TWEETED BY" header and the HTML-rendered text; tapping it opens the profile URL
	 * through profileUrlClickListener.
	 */
	private void addTweetedByUI(){
		
		addHeader("TWEETED BY");
		TextView txtVw_summary = new TextView(getActivity());
		txtVw_summary.setTag(TWEETED_BY);
		int px = Common.dpToPx(12);
		int topPadding = Common.dpToPx(8);
		int bottomPadding = Common.dpToPx(16);
		txtVw_summary.setText(Html.fromHtml(docDetail.getTweetedBy()));
		txtVw_summary.setPadding(px, topPadding, px, bottomPadding);
		txtVw_summary.setTextSize(16);
		txtVw_summary.setOnClickListener(profileUrlClickListener);
		lnrLyt_data.addView(txtVw_summary);
	}
	/**
	 * Adds the detail URL as a single header-blue line cut off with an ellipsis at the end;
	 * tapping it opens the URL.
	 */
	private void addIncludedLinksUI(){
		addHeader("INCLUDED LINKS");
		TextView txtVw_summary = new TextView(getActivity());
		txtVw_summary.setTag(INCLUDED_LINKS);
		int px = Common.dpToPx(12);
		int topPadding = Common.dpToPx(8);
		int bottomPadding = Common.dpToPx(16);
		txtVw_summary.setText(docDetail.getUrl());
		txtVw_summary.setPadding(px, topPadding, px, bottomPadding);
		txtVw_summary.setTextSize(16);
		txtVw_summary.setSingleLine(true);
		txtVw_summary.setEllipsize(TextUtils.TruncateAt.END);
		txtVw_summary.setTextColor(getResources().getColor(R.color.headerblue));
		txtVw_summary.setOnClickListener(includedLinkClickListener);;
		lnrLyt_data.addView(txtVw_summary);
	}
	/**
	 * Each card's tag is its Integer index, which relatedDocClickListener uses to look up the
	 * document that was tapped.
	 */
	private void addRelatedDocsToUI() {

		addHeader("RELATED DOCUMENTS");
		for (int i = 0; i < docDetail.getRelatedDocsList().size(); i++) {
			View v = View.inflate(getActivity(), R.layout.fragment_viewpager_document, null);
			v.setTag(i);
			if (docDetail.getRelatedDocsList().size() > 0) {
				Document _doc = docDetail.getRelatedDocsList().get(i);
				initializeDocumentUIElements(v, _doc);
				v.setOnClickListener(relatedDocClickListener);
			}

			lnrLyt_data.addView(v);
		}
	}

	/**
	 * Binds a document card: white background, hidden separator, source and title text, and the
	 * document image and favicon, each hidden when its URL is null.
	 */
	private void initializeDocumentUIElements(View v, Document _doc) {

		LinearLayout lnrLyt_viewPagerDoc = (LinearLayout) v.findViewById(R.id.lnrLyt_viewPagerDoc);
		lnrLyt_viewPagerDoc.setBackgroundColor(Color.parseColor("#ffffff"));
		TextView txtVw_documentSource = (TextView) v.findViewById(R.id.txtVw_documentSource);
		txtVw_documentSource.setTextColor(getResources().getColor(R.color.headerblue));
		TextView txtVw_documentText = (TextView) v.findViewById(R.id.txtVw_documentText);
		txtVw_documentText.setTextColor(getResources().getColor(R.color.black));
		final ImageView imgVw_faviIcon = (ImageView) v.findViewById(R.id.imgVw_faviIcon);
		ImageView imgVw_documentImg = (ImageView) v.findViewById(R.id.imgVw_documentImg);
		FrameLayout frmLyt_imageLoader = (FrameLayout) v.findViewById(R.id.frmLyt_imageLoader);
		ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.bar_imageLoader);
		View seperatorView=v.findViewById(R.id.seperatorView);
		seperatorView.setVisibility(View.GONE);
		if (_doc.getDocSource() != null) {
			txtVw_documentSource.setText(_doc.getDocSource());
		}

		txtVw_documentText.setText(_doc.getTitle());

		if (_doc.getImageURL() == null) {
			frmLyt_imageLoader.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else {
			frmLyt_imageLoader.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// The document image uses setImageForUrl, so its spinner hides when a real bitmap
			// arrives or on error while visible.
			setImageForUrl(_doc.getImageURL(), imgVw_documentImg, progressBar);

		}

		if (_doc.getFaviIcon() == null) {
			imgVw_faviIcon.setVisibility(View.GONE);

		} else {
			imgVw_faviIcon.setVisibility(View.VISIBLE);
			ImageLoader faviIconLoader = VelriViaApp.get().getImageLoader();
			// Favicon errors are ignored, so the icon stays visible with whatever the layout shows
			// by default.
			faviIconLoader.get(_doc.getFaviIcon(), new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (response.getBitmap() != null) {
						Bitmap favIconImage = response.getBitmap();
						imgVw_faviIcon.setImageBitmap(favIconImage);
					}

				}
			});
		}

		txtVw_documentText.setMinLines(0);
	}

	/**
	 * Shows the main spinner only when nothing is displayed yet, then requests details for this
	 * tweet ID with the stored auth code; results arrive in onResponse or onErrorResponse.
	 */
	public void getDocDetails() {
		if (docDetail == null) {
			progBar_frDetails.setVisibility(View.VISIBLE);
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("code", VelriViaApp.get().getCode("auth_code"));
		paramsMap.put("ids", _tweetModel.getTweetID());
		mRequest = VelriViaApp.get().getApi().getFrDetails(paramsMap, this, this);
	}

	/**
	 * A failed request only hides the spinner; any cached content already shown stays.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {

		progBar_frDetails.setVisibility(View.GONE);
	}

	/**
	 * A "success" status parses, caches and renders the detail; "error" shows a no-data alert; any
	 * other status shows the authentication alert only when the message reports a failed user
	 * validation. A reply missing "status" throws and is only printed.
	 */
	@Override
	public void onResponse(JSONObject response) {
		try {
			if (response.getString("status").equalsIgnoreCase("success")) {

				JsonParser jsonParser = new JsonParser();

				docDetail = jsonParser.parseFirstTweetDetails(response);

				if (docDetail != null) {
					if (isVisible()) {
						// The cache write needs a visible fragment, but rendering happens either
						// way.
						writeToInternalStorage();
					}
					loadDataIntoUI();
				}

			} else if (response.getString("status").equalsIgnoreCase("error")) {
				progBar_frDetails.setVisibility(View.GONE);
				Common.showAlertDialog("No Data Available", null, getActivity());
			} else {
				if (response.has("message") && response.getString("message").contains("User Validation Failed for encodedKey"))
					Common.showAuthenticationFailureAlert(getActivity(), response.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes docDetail on a worker thread under the key that getOrSetData reads, so the next
	 * resume can show it before the network replies.
	 */
	private void writeToInternalStorage() {

		Thread t = new Thread() {

			public void run() {
				try {

					CacheData.writeToInternalStorage(docDetail, "userCacheObj_id_" + _tweetModel.getTweetID());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		};
		t.start();
	}

	/**
	 * Stores the bookmark ID and state on both the model and the detail, then persists the detail;
	 * docDetail must be non-null here.
	 */
	public void setIDIntoSectionData(String bookMarkID, boolean isBookMarked) {
		_tweetModel.setBookMarkID(bookMarkID);
		_tweetModel.setIsBookmarked(isBookMarked);
		docDetail.setBookMarkID(bookMarkID);
		docDetail.setIsBookMarked(isBookMarked);
		saveDataIntoCache(bookMarkID, isBookMarked);
	}

	public void finishActivity() {
	}
	/**
	 * Writes the current docDetail, which already holds the new bookmark values, on a worker
	 * thread under the same key as writeToInternalStorage.
	 */
	private void saveDataIntoCache(final String bookMarkID,final boolean isBookMarked){
		Thread t = new Thread() {

			public void run() {
				try {

					CacheData.writeToInternalStorage(docDetail, "userCacheObj_id_" + _tweetModel.getTweetID());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		};
		t.start();
	}

	/**
	 * Reads the bookmark cache synchronously under "bookMarkCache" plus the tweet ID. A tweet
	 * counts as bookmarked only with a true flag and an ID that is non-null and not "0"; when a
	 * cache entry exists, its values replace the model's.
	 */
	void getBookMarkImageFromCache() {
		BookMarkCache cache = (BookMarkCache) CacheData.readFromInternalStorage("bookMarkCache" + _tweetModel.getTweetID());
		Logger.d("bookMarkCache" + _tweetModel.getTweetID());
		if (cache != null) {
			Logger.d("ID: " + _tweetModel.getTweetID() + "  Image loaded from Cache");

			if (cache.getISBookMarked() != null && cache.getISBookMarked() && cache.getBookMarkID() != null && !cache.getBookMarkID().equals("0")) {
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
			} else {
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);
			}

			_tweetModel.setBookMarkID(cache.getBookMarkID());
			_tweetModel.setIsBookmarked(cache.getISBookMarked());

		} else {
			Logger.d("ID: " + _tweetModel.getTweetID() + "  Image not loaded from Cache");
			// Without a cache entry the model alone decides; a model marked bookmarked but holding
			// ID "0" gets the blue icon and has its flag reset to false.
			if (_tweetModel.getIsBookmarked() != null && _tweetModel.getIsBookmarked() && _tweetModel.getBookMarkID() != null && !_tweetModel.getBookMarkID().equals("0")) {
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
				_tweetModel.setIsBookmarked(true);
			} else {
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);
				_tweetModel.setIsBookmarked(false);
			}

		}

	}	
	/**
	 * Sends a feedback event: "yes" maps to "goodarticle" and anything else to "badarticle". The
	 * view is the host activity's page name, "Bookmark" in the bookmark activity, or empty
	 * otherwise, and the target ID is empty when there is no model.
	 */
	public void sendIsUsefulUel(String feedback) {
		// The user ID is the stored "userID" preference with "U:" in front, or just "U:" when that
		// preference is not set.
		String userId="U:"+VelriViaApp.get().getPref().getString("userID", "");
		String view="";
		String activityType="";
		String target="tweet";	
		String targetId="";
		if ("yes".equalsIgnoreCase(feedback)) {
			activityType="goodarticle";
		} else {
			activityType="badarticle";
		}
		if (getActivity() != null && getActivity() instanceof FirstTweetDetailActivity)
			view = ((FirstTweetDetailActivity) getActivity()).page;
		else if (getActivity() != null && getActivity() instanceof BookMarkDetailActivity)
			view = "Bookmark";
		
		if (_tweetModel != null)
			targetId = _tweetModel.getTweetID();

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userId);
		paramsMap.put("activityType", activityType);
		paramsMap.put("target", target);
		paramsMap.put("targetId", targetId);
		paramsMap.put("view", view);
		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DOCUMENT_IS_USEFUL, paramsMap);
	}
}
