/*
 * Shows a monitor's chart as a web page in a WebView and turns taps on chart links into
 * company-brief searches. The factory stores the monitor id and chart types. onCreateView inflates
 * or reuses the layout and looks up the WebView and spinner. onActivityCreated, which runs after
 * it, sizes the chart from screen width and density, builds the chart address, loads it when
 * online and installs the clients. The WebView never follows links itself: a link whose query
 * holds a q value becomes a search token, which is logged as an analytics event and passed to
 * CompanyBriefActivity.
 */
package com.velrivia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velrivia.activity.CompanyBriefActivity;
import com.velrivia.activity.MonitorBriefActivity;
import com.velrivia.entity.Document;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;

import java.util.HashMap;
import java.util.Map;

public class VisualizationWebFragment extends Fragment {

	View fragmentView;
	WebView webVw_visualization;
	LinearLayout lnrLyt_goToMonitors;
	ProgressBar progBar_webView;
	Document _doc;
	LinearLayout webViewLL ;
	int _fragmentHeight = 0, _fragmentWidth = 0;
	String _monitorID, _chartTypes;
	String visualizationURL = "";
	/**
	 * Width, in the units returned by Common.pxToDp, below which a gauge chart is requested in its
	 * reduced layout.
	 */
	final int GUAGE_CUT_OFF_WIDTH = 300;

	public static VisualizationWebFragment newInstance(String monitorID, String chartTypes) {

		VisualizationWebFragment fragment = new VisualizationWebFragment();
		fragment._monitorID = monitorID;
		fragment._chartTypes = chartTypes;

		return fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Each density bucket subtracts its own pixel margin from the screen width and uses a
		// fixed pixel height before conversion. For example, an xx-high screen 1080 px wide passes
		// 810 to pxToDp for the width and 200 for the height. Densities not listed use the last
		// branch.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidthInDP = 0, screenHeightInDP = 0;
		int screenWidthInPX = size.x;

		int screenDensity = Common.getScreenDensity(getActivity());
		if (screenDensity == DisplayMetrics.DENSITY_HIGH) {
			screenWidthInDP = Common.pxToDp(screenWidthInPX - 220);
			screenHeightInDP = Common.pxToDp(100);
		} else if (screenDensity == DisplayMetrics.DENSITY_XXHIGH) {
			screenWidthInDP = Common.pxToDp(screenWidthInPX - 270);
			screenHeightInDP = Common.pxToDp(200);
		} else if (screenDensity == DisplayMetrics.DENSITY_MEDIUM
				|| screenDensity == DisplayMetrics.DENSITY_LOW) {
			screenWidthInDP = Common.pxToDp(screenWidthInPX - 95);
			screenHeightInDP = Common.pxToDp(70);
		} else if (screenDensity == DisplayMetrics.DENSITY_XHIGH) {
			screenWidthInDP = Common.pxToDp(screenWidthInPX - 240);
			screenHeightInDP = Common.pxToDp(140);
		} else {
			screenWidthInDP = Common.pxToDp(screenWidthInPX - 200);
			screenHeightInDP = Common.pxToDp(80);

		}
		// JavaScript and DOM storage are on for the chart page. The cache mode serves a cached
		// copy when one exists and uses the network otherwise.
		webVw_visualization.getSettings().setDomStorageEnabled(true);
		webVw_visualization.setScrollbarFadingEnabled(true);
		webVw_visualization.getSettings().setJavaScriptEnabled(true);
		webVw_visualization.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

		String appCachePath = "/data/data/com.velrivia.app/cache";

		webVw_visualization.getSettings().setAppCachePath(appCachePath);
		webVw_visualization.getSettings().setAllowFileAccess(true);
		webVw_visualization.getSettings().setAppCacheEnabled(true);
		webVw_visualization.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// Loading and the progress client depend on a positive width. If the margin leaves zero or
		// less, nothing loads, though the link handler below is still installed.
		if (screenWidthInDP > 0) {
			visualizationURL = String.format("https://charts.example/webapi/graph_mobile.jsp?id=%s&cts=%s&h=%s&w=%s", _monitorID, _chartTypes,
					screenHeightInDP, screenWidthInDP);
			Logger.d("visualizationURL is " + visualizationURL);
			if (_chartTypes != null && _chartTypes.equalsIgnoreCase("ACC_METER")){ // gauge chart gets a reduced layout on narrow screens
				// Gauge charts drop the size parameters. Ninety percent of the screen width, for
				// example 648 px on a 720 px screen, is converted and compared with the cut-off to
				// choose the reduced layout.
				if (Common.pxToDp((int) (screenWidthInPX * .90f)) < GUAGE_CUT_OFF_WIDTH)
					visualizationURL = String.format("https://charts.example/webapi/graph_mobile.jsp?id=%s&cts=%s&l=%s", _monitorID, _chartTypes, 2);
				else
					visualizationURL = String.format("https://charts.example/webapi/graph_mobile.jsp?id=%s&cts=%s", _monitorID, _chartTypes);
			}
				
			Logger.d("visualizationURL-  " + visualizationURL);

			// When offline, only the spinner is hidden and the page stays blank.
			if (Common.isConnectedToInternet(getActivity())) {
				webVw_visualization.loadUrl(visualizationURL);
			} else {
				progBar_webView.setVisibility(View.GONE);
			}

			webVw_visualization.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// The spinner shows while progress is under 100 and hides at exactly 100.
					if (progress < 100) {
						progBar_webView.setVisibility(View.VISIBLE);
					}
					if (progress == 100) {
						progBar_webView.setVisibility(View.GONE);
					}
				}
			});
		}

		webVw_visualization.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The search token is taken from the first "q" after the "?", so any parameter
				// whose name comes earlier and contains a q will match first. Flurry and the intent
				// get the value cut at "&". A query without a q opens nothing.
				if (url.contains("?") && url.substring(url.indexOf("?")).contains("q")) {
					// For a link ending in ?q=abc&x=1, substr is q=abc&x=1, queryValue is abc&x=1
					// and queryString is abc.
					String substr = url.substring(url.indexOf("?") + 1);
					String Queryparams = substr.substring(substr.indexOf("q"));
					String queryValue = Queryparams.substring(Queryparams.indexOf("=") + 1);
					String queryString = queryValue;
					if (queryValue.contains("&")) {
						String tempStringArray[] = queryValue.split("&");
						queryString = tempStringArray[0];
					}
					sendToFlurry(queryString);
					Intent intent = new Intent(getActivity(), CompanyBriefActivity.class);
					intent.putExtra("searchName", "");
					intent.putExtra("searchToken", queryString);
					intent.putExtra("monitorID", _monitorID);
					Logger.d("queryValue is -  " + queryValue);

					// adding isOnlyTweet and searchType depending on the chart type

					if (visualizationURL.contains("ACC_METER")) {
						// Chosen from the built chart address, which contains ACC_METER only when
						// the chart types did.
						intent.putExtra("searchType", Constants.SearchType.ONLYTWEET_SEARCH);// for Gauge chart
						intent.putExtra("isOnlyTweet", true); // for Gauge chart
					} else {
						intent.putExtra("searchType", Constants.SearchType.AUTOCOMPLETE_SEARCH);// for Multicolor Pie and Bar
																						// chart
						intent.putExtra("isOnlyTweet", false);// for Multicolor Pie and Bar chart
					}
					intent.putExtra("campanyBriefCaller", Constants.ComapanyBriefCaller.MONITOR);
					startActivity(intent);
				}

				// Returning true for every link keeps the WebView on the chart page, so links
				// without a q value do nothing.
				return true;
			}

		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view is detached from its previous parent before being returned again, because
		// a view can have only one parent.
		if (fragmentView != null) {
			ViewParent parent = fragmentView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(fragmentView);
			}
		} else {

			fragmentView = inflater.inflate(R.layout.fragment_visualization_webview, container, false);
		}

		// Views are looked up on every call, so the fields match the returned layout even when the
		// cached view is reused.
		webVw_visualization = (WebView) fragmentView.findViewById(R.id.webVw_visualization);
		progBar_webView = (ProgressBar) fragmentView.findViewById(R.id.progBar_webView);

		// Consuming the long click stops the WebView from showing its own long-press handling on
		// the chart.
		webVw_visualization.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webVw_visualization.setLongClickable(false);
		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	View.OnClickListener goToMonitorBriefListner = new View.OnClickListener() {

		@Override
        public void onClick(View v) {
			Intent intent = new Intent(getActivity(), MonitorBriefActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Logs the tapped token under one fixed event name, with the token as its only parameter.
	 */
	void sendToFlurry(String searchToken) {
		Map<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put("searchToken", searchToken);
		FlurryAnalyticsFR.logEvent("Visualisation chart clicked", flurryParams);
	}
}
