/*
 * Runs the Yammer OAuth sign-in that returns the token in the redirect and keeps that token in
 * memory and in YammerPreferences. The constructor loads any saved token, so hasAccessToken can
 * skip sign-in. authorize builds the authorize URL from the consumer key and the encoded callback
 * and opens a YammerDialog. When the dialog completes, processToken parses access_token from the
 * callback URL and then stores or clears it. The caller's listener then gets onComplete or
 * onError, so setListener must be called before authorize.
 */
package com.velrivia.social.yammer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.velrivia.frandroid.Logger;
import com.velrivia.social.chatter.AccessToken;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class YammerHandler {
    public static final String CALLBACK_URL = "http://www.sharecallback.example";
    public static final String CALLBACK_SCHEME = "http";

    /**
     * The two placeholders take the client id and the encoded redirect; response_type=token asks
     * for the token in the redirect URL's fragment.
     */
    private static final String YAMMER_AUTHORZE_URL = "https://www.yammer.com/dialog/oauth?client_id=%s"
            + "&redirect_uri=%s" + "&response_type=token";

    private final Activity context;

    private final YammerPreferences mYammerPrefs;
    private final ProgressDialog mProgressDlg;
    private final String mConsumerKey;
    private YammerDialogListener mListener;
    /**
     * In-memory token; null means not signed in, and hasAccessToken checks only for null.
     */
    private AccessToken mAccessToken;

    public interface YammerDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    public YammerHandler(Activity context, String consumerKey) {
        this.context = context;
        mYammerPrefs = new YammerPreferences();
        mProgressDlg = new ProgressDialog(context);
        mProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mConsumerKey = consumerKey;
        // A token saved by an earlier sign-in is picked up here.
        mAccessToken = mYammerPrefs.getAccessToken();
    }

    public void setListener(YammerDialogListener listener) {
        mListener = listener;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public boolean hasAccessToken() {
        return (null == mAccessToken) ? false : true;
    }

    public void resetAccessToken() {
        // Does nothing when no token is held in memory.
        if (mAccessToken != null) {
            mYammerPrefs.resetAccessToken();
            mAccessToken = null;
        }
    }

    public void authorize() {
        try {
            // Example: key K gives
            // ...client_id=K&redirect_uri=http%3A%2F%2Fwww.sharecallback.example&response_type=token,
            // since URLEncoder turns ':' into %3A and '/' into %2F.
            String authUrl = String.format(YAMMER_AUTHORZE_URL, mConsumerKey, URLEncoder.encode(CALLBACK_URL, "UTF-8"));
            Logger.d("Authorize yammer url: " + authUrl);
            showLoginDialog(authUrl);
        } catch (Exception e) {
            // Any failure is printed and swallowed, and the listener is not called.
            e.printStackTrace();
        }
    }

    public void processToken(String callbackUrl) {
        // The dialog covers parsing and storing and is cancelled once the token is stored or
        // cleared.
        mProgressDlg.setMessage("Finalizing ...");
        mProgressDlg.show();
        // parseAccessToken returns null on a malformed URL. A result without a token is neither
        // stored nor kept.
        mAccessToken = parseAccessToken(callbackUrl);
        if (mAccessToken != null && mAccessToken.getToken() != null)
            mYammerPrefs.storeAccessToken(mAccessToken);
        else
            mAccessToken = null;
        mProgressDlg.cancel();
    }

    private AccessToken parseAccessToken(String callbackUrl) {
        AccessToken accessToken = null;
        Logger.d("Callback yammer url: " + callbackUrl);
        try {
            accessToken = new AccessToken();
            // The token comes back in the URL fragment; read it as a query string
            String modifiedUrl = callbackUrl.replace("#", "?");
            URL url = new URL(modifiedUrl);
            // A URL with neither '#' nor '?' has a null query, so split throws and the method
            // returns null.
            String[] params = url.getQuery().split("&");
            for (String param : params) {
                String[] v = param.split("=");
                // The name is matched ignoring case; if it repeats, the last value wins. A bare
                // "access_token=" splits to one element, so v[1] throws and the result is null.
                if ("access_token".equalsIgnoreCase(v[0])) {
                    accessToken.setToken(URLDecoder.decode(v[1], "UTF-8"));
                }
            }
            Logger.d("Yammer Access Token : " + accessToken.getToken());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        // With no access_token parameter this is a non-null object whose token is null, which
        // processToken treats as a failed sign-in.
        return accessToken;
    }

    private void showLoginDialog(String url) {
        // Sits between the dialog and the caller's listener, so the token is processed before the
        // caller hears anything.
        final YammerDialogListener listener = new YammerDialogListener() {
            @Override
            public void onComplete(String value) {
                processToken(value);
                // The token is stored before the caller is notified, so the caller can read it in
                // onComplete. A sign-in that gave no token is reported as failed.
                if (hasAccessToken())
                    mListener.onComplete(value);
                else
                    mListener.onError(value);
            }

            @Override
            public void onError(String value) {
                // The dialog's own value is replaced by a fixed message.
                mListener.onError("Failed opening authorization page");
            }
        };
        new YammerDialog(context, url, listener).show();
    }
}
