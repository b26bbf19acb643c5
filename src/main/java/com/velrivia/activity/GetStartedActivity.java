/*
 * Runs the account setup flow in an embedded browser. On creation it reads the OAuth client key,
 * login base URL and redirect URL from preferences, then, when online, requests the read-config
 * data; onResponse decodes the start page from it, appends the stored auth code and loads it in
 * the main WebView. Any link under the login base opens a second WebView on the authorize URL,
 * whose redirect is handed back to the main page through a JavaScript call. Once the main view
 * reaches a URL containing the app token marker, the activity returns RESULT_OK, sets the drawer's
 * configured flag, clears the tray cache and finishes.
 */
package com.velrivia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own Volley listener for the single read-config request, which is kept in
 * mVolleyRequest so onDestroy can cancel it.
 */
public class GetStartedActivity extends Activity implements Response.Listener<JSONObject>,Response.ErrorListener {
	
	WebView webView;
	WebView webView2;
	
	/**
	 * Read once in onCreate from preferences; an absent key yields an empty string.
	 */
	String chatterKey;
	String chatterLoginUrl;
	String chatterRedirectUrl;
	final String APP_TOKEN_STRING = "app_token";
	/**
	 * Appended to chatterLoginUrl; the first %s takes the client key and the second the
	 * URL-encoded redirect URI, so the argument order in openPopupWebview must match.
	 */
	final String URL_CHATTER_AUTHORZE = "/services/oauth2/authorize?response_type=token&client_id=%s&redirect_uri=%s&display=popup";
	ProgressBar progBar_webView;
	MenuItem backwardItem,forwardItem;
	List<String> tinyUrls = new ArrayList<String>();
	private Request<?> mVolleyRequest;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		getActionBar().setDisplayShowHomeEnabled(true);
		progBar_webView = (ProgressBar) findViewById(R.id.progBar_webView);
		webView = (WebView) findViewById(R.id.webView);
		
		SharedPreferences myprefs = VelriViaApp.get().getPref();
		chatterKey = myprefs.getString("chatterKey", "");
		chatterLoginUrl = myprefs.getString("salesforceLoginUrl", "");
		chatterRedirectUrl = myprefs.getString("salesforceOauthRedirectUri", "");
		
		webView = (WebView) findViewById(R.id.webView);
		// JavaScript must be on because the popup's result is delivered by running a script
		// function inside the page loaded here.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
		
		// Offline, no request is sent and the user only gets the alert.
		if (Common.isConnectedToInternet(this)) {
			getStartHereUrl();
			progBar_webView.setVisibility(View.VISIBLE);
		} else {
			Common.showAlertDialog("The Internet connection appears to be offline.","",this);
		}

	}
	
	/**
	 * A plain substring test, so the marker matches anywhere in the URL, path or query; a URL
	 * ending in "?app_token=x" ends the flow.
	 */
	boolean hasReachedLastPage(String url){
		boolean reachedEnd = false;
		if(url.contains(APP_TOKEN_STRING)){
			reachedEnd = true;
		}
		return reachedEnd;
	}

	void loadUrlInWebView(String url) {
		// The client is installed before loadUrl so the start page's first redirects already pass
		// through it.
		webView.setWebViewClient(new WebViewClient(){
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        			// The end check runs first, so a token URL under the login base still finishes
        			// the activity instead of opening the popup; after finish() the method falls
        			// through to return false and the WebView loads that URL itself.
        			if(hasReachedLastPage(url)) {
        				setResult(RESULT_OK);
        				BaseDrawerActivity.isAccountConfigured = true;
        			    BaseDrawerActivity.clearTrayCache();
        				finish();
        			}else if(url.startsWith(chatterLoginUrl)){
        				openPopupWebview(url);
        				return true;
        			} else {
        				// The URL is loaded by hand, so the WebView is told not to load it again.
        				view.loadUrl(url);
        				return true;
        			}
        		return false;
        	}

        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        	}

        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        	}
        });
		
		webView.loadUrl(url);
		
		webView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int progress) {
        		// At 50 the bar shows; at 80 and above it hides, so it disappears before the page
        		// has fully loaded.
        		if (progress < 80) { // Show progress Bar till 80 only
        			progBar_webView.setVisibility(View.VISIBLE);
        		}else{
        			progBar_webView.setVisibility(View.GONE);
        		}
        	}
        });	
	}
	
	/**
	 * Reuses the layout's second WebView on each call, reapplying its settings and clients; the
	 * URL that triggered it is not loaded, only the built authorize URL.
	 */
	private void openPopupWebview(String url){
		webView2 = (WebView) findViewById(R.id.webView2);
		webView2.getSettings().setJavaScriptEnabled(true);
		webView2.getSettings().setBuiltInZoomControls(true);
		webView2.getSettings().setDomStorageEnabled(true);
		webView2.getSettings().setLoadWithOverviewMode(true);
		webView2.getSettings().setUseWideViewPort(true);
		
		webView2.setVisibility(View.VISIBLE);
		
		webView2.setWebViewClient(new WebViewClient(){
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// Only the redirect URL leaves the popup: it is handed to the main page and the
        		// popup is hidden, and returning false lets the hidden popup still load it.
        		if(url.startsWith(chatterRedirectUrl)){
        			// escape the URL so it stays inside the JavaScript string literal
        			String escapedUrl = url.replace("\\", "\\\\").replace("'", "\\'");
        			// Backslashes are doubled before quotes are escaped, because the reverse order
        			// would also double the backslash added for each quote; a'b becomes a\'b.
        			webView.loadUrl("javascript:sfPostAuthCallbackApp('"+escapedUrl+"')");        			
        			webView2.setVisibility(View.GONE);
        		}else{
        			view.loadUrl(url);
        			return true;
        		}
        		return false;
        	}

        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        	}

        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        	}
        });
		
		webView2.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int progress) {
        		if (progress < 80) { // Show progress Bar till 80 only
        			progBar_webView.setVisibility(View.VISIBLE);
        		}else{
        			progBar_webView.setVisibility(View.GONE);
        		}
        	}
        });	
		
		try {
			// Colons and slashes in the redirect URI are sent as %3A and %2F, while the login base
			// is used as stored.
			String mAuthorizeUrl = chatterLoginUrl + URL_CHATTER_AUTHORZE;
			String authUrl = String.format(mAuthorizeUrl, chatterKey,
					URLEncoder.encode(chatterRedirectUrl, "UTF-8")) ;
			webView2.loadUrl(authUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getStartHereUrl(){
		String code = VelriViaApp.get().getCode("auth_code");
		Map<String, String> readConfigParamsMap = new HashMap<String, String>();
		readConfigParamsMap.put("code", code);
		mVolleyRequest = VelriViaApp.get().getApi().getReadConfigData(readConfigParamsMap, this, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so this screen can close itself when it is shown again.
		if (Common.hasToFinishActivity(this)) {
			finish();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A config reply after the screen has gone is not delivered.
		if (mVolleyRequest != null)
			mVolleyRequest.cancel();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Every Volley error gets the same timeout message, whatever its cause.
		Common.showAlertDialog("Request timed out.","",this);
		progBar_webView.setVisibility(View.GONE);
	}

	@Override
	public void onResponse(JSONObject response) {
		try{
		    if (response.getString("status").equalsIgnoreCase("success")) {
		    	JSONObject dataObj = response.getJSONObject("data");
		    	if(dataObj.has("startHere")){
                    // The value arrives encoded and is decoded before the auth code is appended
                    // raw, so a decoded value ending in "code=" with code ABC becomes
                    // "...code=ABC".
                    String startHereUrl = URLDecoder.decode(dataObj.getString("startHere"), "UTF-8");
		    		startHereUrl = startHereUrl + VelriViaApp.get().getCode("auth_code");
		    		loadUrlInWebView(startHereUrl);
		    		// Returning here skips the shared failure path below.
		    		return;
		    	}
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
		// A refused or incomplete reply, or one without a start page, ends the spinner with a message.
		progBar_webView.setVisibility(View.GONE);
		Common.showAlertDialog("No Data Available","",this);
	}	

	
}
