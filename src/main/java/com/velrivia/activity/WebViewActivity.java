/*
 * Loads the page in the "url" extra into a WebView with JavaScript, DOM storage and zoom turned
 * on. A chrome client hides the progress bar once loading passes 80 percent. Back steps through
 * the page history before it leaves the screen.
 */
package com.velrivia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.R;

/**
 * In-app browser for the page in the "url" extra, with links followed inside it.
 */
public class WebViewActivity extends Activity {

	WebView webView;
	ProgressBar progBar_webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		getActionBar().setDisplayShowHomeEnabled(true);
		progBar_webView = (ProgressBar) findViewById(R.id.progBar_webView);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// A plain WebViewClient keeps tapped links inside this view instead of handing them to
		// another browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progBar_webView.setVisibility(progress < 80 ? View.VISIBLE : View.GONE);
			}
		});

		if (Common.isConnectedToInternet(this)) {
			webView.loadUrl(getIntent().getStringExtra("url"));
		} else {
			// Offline, nothing is loaded, so no progress callback would hide the bar; it is hidden
			// here instead.
			progBar_webView.setVisibility(View.GONE);
			Common.showAlertDialog("The Internet connection appears to be offline.", "", this);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the pages visited in this view first, and only closes the screen at
		// the first page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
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
}
