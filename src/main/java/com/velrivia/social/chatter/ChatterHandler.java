/*
 * Runs an OAuth implicit-grant login for Chatter. authorize builds the authorize URL from the
 * consumer key and the encoded redirect URL, then opens a ChatterDialog on it. When the dialog
 * reports the redirect, processToken reads access_token and instance_url from the URL fragment. It
 * stores a token that has a value and clears the field otherwise, and the caller's listener then
 * gets onComplete or onError. A token saved earlier is loaded in the constructor, so
 * hasAccessToken can be true before any login. setListener must be called before the dialog
 * finishes.
 */
package com.velrivia.social.chatter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.velrivia.frandroid.Logger;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ChatterHandler {

    /**
     * Appended to the login URL; the two %s take the consumer key and the URL-encoded redirect
     * URL, in that order.
     */
    private final String URL_CHATTER_AUTHORZE = "/services/oauth2/authorize?response_type=token&client_id=%s&redirect_uri=%s&display=touch&state=chatter";

    private final String mConsumerKey;
    private final String mAuthorizeUrl;
    private final String mRedirectUrl;
    private AccessToken mAccessToken;
    private ChatterDialogListener mListener;

    private final Activity context;
    private final ChatterPreferences mChatterPrefs;
    private final ProgressDialog mProgressDlg;

    public interface ChatterDialogListener {
        public void onComplete(String callbackUrl);

        public void onError(String callbackUrl);
    }

    public ChatterHandler(Activity context, String consumerKey, String loginUrl, String redirectUrl) {
        this.context = context;
        mChatterPrefs = new ChatterPreferences();
        mProgressDlg = new ProgressDialog(context);
        mProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mConsumerKey = consumerKey;
        mRedirectUrl = redirectUrl;
        mAccessToken = mChatterPrefs.getAccessToken();
        mAuthorizeUrl = loginUrl + URL_CHATTER_AUTHORZE;
    }

    public void setListener(ChatterDialogListener listener) {
        mListener = listener;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public boolean hasAccessToken() {
        return mAccessToken != null;
    }

    /**
     * Clears both the stored and the in-memory token; does nothing when no token is held.
     */
    public void resetAccessToken() {
        if (mAccessToken != null) {
            mChatterPrefs.resetAccessToken();
            mAccessToken = null;
        }
    }

    public void authorize() {
        try {
            String url = String.format(mAuthorizeUrl, mConsumerKey, URLEncoder.encode(mRedirectUrl, "UTF-8"));
            Logger.d("Authorize chatter url: " + url);
            showLoginDialog(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void processToken(String callbackUrl) {
        mProgressDlg.setMessage("Finalizing ...");
        mProgressDlg.show();

        // Parse access token
        mAccessToken = parseAccessToken(callbackUrl);
        // A result without a token is neither stored nor kept, so no token is held after it.
        if (mAccessToken != null && mAccessToken.getToken() != null)
            mChatterPrefs.storeAccessToken(mAccessToken);
        else
            mAccessToken = null;

        mProgressDlg.cancel();
    }

    /**
     * Returns null only when parsing throws; a URL without access_token still returns an object
     * whose token is null.
     */
    private AccessToken parseAccessToken(String callbackUrl) {
        Logger.d("Callback chatter url received");
        AccessToken at = new AccessToken();
        try {
            // The token arrives in the URL fragment; treat it as a query to parse it
            String replacedUrl = callbackUrl.replace("#", "?");
            URL url = new URL(replacedUrl);
            // A callback with neither '#' nor '?' has no query, and the resulting exception makes
            // the method return null.
            String pairs[] = url.getQuery().split("&");
            for (String str : pairs) {
                // A pair without '=' makes pair[1] throw, which returns null for the whole URL. A
                // value containing '=' keeps only the text before its first '='.
                String pair[] = str.split("=");
                if ("access_token".equalsIgnoreCase(pair[0])) {
                    at.setToken(URLDecoder.decode(pair[1], "UTF-8"));
                } else if ("instance_url".equalsIgnoreCase(pair[0])) {
                    at.setInstanceUrl(URLDecoder.decode(pair[1], "UTF-8"));
                }
            }
            Logger.d("Chatter instance url : " + at.getInstanceUrl());
            return at;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void showLoginDialog(String url) {
        final ChatterDialogListener listener = new ChatterDialogListener() {

            @Override
            public void onComplete(String callbackUrl) {
                processToken(callbackUrl);
                // Success is judged on the field processToken left, so only a token with a value
                // reaches onComplete.
                if (mAccessToken != null && mAccessToken.getToken() != null) {
                    mListener.onComplete(callbackUrl);
                } else {
                    mListener.onError("Failed to get access token");
                }
            }

            @Override
            public void onError(String callbackUrl) {
                // The dialog's own argument is dropped and a fixed message passed on instead.
                mListener.onError("Failed opening authorization page");
            }
        };
        new ChatterDialog(context, url, mRedirectUrl, listener).show();
    }
}
