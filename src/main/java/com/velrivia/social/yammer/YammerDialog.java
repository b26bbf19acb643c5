/*
 * Loads a page in a full-size, titleless WebView dialog and watches each URL it moves to. The
 * override hook and the page-start hook both go through handleRedirect. That method fires
 * onComplete with the full URL once, while the dialog is still showing and the URL begins with the
 * redirect prefix. A load error dismisses the dialog and passes the error text to onError.
 */
package com.velrivia.social.yammer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a provider's OAuth page in a WebView. The first navigation to the redirect URL hands the
 * whole URL, which carries the token, to the listener and closes the dialog; a page that fails to
 * load is reported as an error.
 */
public class YammerDialog extends Dialog {

    private final String mUrl;
    private final String mRedirectUrl;
    private final YammerHandler.YammerDialogListener mListener;

    public YammerDialog(Activity context, String url, YammerHandler.YammerDialogListener listener) {
        // The shorter constructor takes YammerHandler.CALLBACK_URL as the redirect prefix;
        // Twitter_Handler uses the longer one to pass its own.
        this(context, url, YammerHandler.CALLBACK_URL, listener);
    }

    public YammerDialog(Activity context, String url, String redirectUrl, YammerHandler.YammerDialogListener listener) {
        super(context);
        mUrl = url;
        mRedirectUrl = redirectUrl;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Redirects that never reach shouldOverrideUrlLoading are still caught here, and
                // stopLoading keeps the WebView from going on to load the callback address.
                if (handleRedirect(url)) {
                    view.stopLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismiss();
                mListener.onError(description);
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(mUrl);
    }

    private boolean handleRedirect(String url) {
        // The isShowing check limits the report to one: after dismiss(), a second hook that sees
        // the same URL returns false.
        if (!isShowing() || !url.startsWith(mRedirectUrl)) {
            return false;
        }
        dismiss();
        mListener.onComplete(url);
        return true;
    }
}
