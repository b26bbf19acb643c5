/*
 * Signs a user in to Twitter with a two-step OAuth exchange and reports the outcome through a
 * listener. The constructor builds a new twitter4j client in the static twitterObj and applies the
 * token TwitterSession holds, if there is one. authorize() fetches a request token in the
 * background and opens YammerDialog on the page it names. When the dialog reaches CALLBACK_URL,
 * processVerifier exchanges the verifier for an access token, saves it and passes the screen name
 * to onComplete. setListener must be called before authorize(), because both successes and
 * failures are delivered to mListener.
 */
package com.velrivia.social.twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.velrivia.frandroid.Logger;
import com.velrivia.social.yammer.YammerDialog;
import com.velrivia.social.yammer.YammerHandler;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Runs Twitter's OAuth 1.0a sign-in in a WebView dialog and keeps the access token through
 * TwitterSession. twitterObj is the signed-in client the sharing task posts with.
 */
public class Twitter_Handler {
    public static final String CALLBACK_URL = "http://www.sharecallback.example/twitter";

    /**
     * Static, so constructing another handler replaces the client seen by every reader of this
     * field.
     */
    public static Twitter twitterObj;

    private final Activity context;
    private final TwitterSession mSession;
    private TwDialogListener mListener;
    /**
     * Set by authorize() and read by processVerifier, because the verifier exchange needs the same
     * request token the sign-in page was opened with.
     */
    private RequestToken mRequestToken;

    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    public Twitter_Handler(Activity context, String consumerKey, String consumerSecret) {
        this.context = context;
        mSession = new TwitterSession(context);
        twitterObj = new TwitterFactory().getInstance();
        twitterObj.setOAuthConsumer(consumerKey, consumerSecret);
        // A token saved by an earlier session signs the client in at once.
        AccessToken accessToken = mSession.getAccessToken();
        if (accessToken != null) {
            twitterObj.setOAuthAccessToken(accessToken);
        }
    }

    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    public boolean hasAccessToken() {
        return mSession.getAccessToken() != null;
    }

    public void resetAccessToken() {
        mSession.resetAccessToken();
        twitterObj.setOAuthAccessToken(null);
    }

    /**
     * Asks for a request token off the UI thread, then shows Twitter's sign-in page.
     */
    public void authorize() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // This is a network call, so it runs in doInBackground. Any failure becomes a
                    // null URL, which onPostExecute reports as an error.
                    mRequestToken = twitterObj.getOAuthRequestToken(CALLBACK_URL);
                    return mRequestToken.getAuthenticationURL();
                } catch (Exception e) {
                    Logger.e("Twitter request token failed: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String authUrl) {
                if (authUrl == null) {
                    mListener.onError("Failed opening authorization page");
                } else {
                    // The dialog watches for CALLBACK_URL, the same URL sent with the request
                    // token, and hands the full redirect URL to mDialogListener.
                    new YammerDialog(context, authUrl, CALLBACK_URL, mDialogListener).show();
                }
            }
        }.execute();
    }

    private final YammerHandler.YammerDialogListener mDialogListener = new YammerHandler.YammerDialogListener() {
        @Override
        public void onComplete(String callbackUrl) {
            // Twitter's redirect carries the verifier as the oauth_verifier query parameter. If
            // that parameter is absent, null is passed on.
            processVerifier(Uri.parse(callbackUrl).getQueryParameter("oauth_verifier"));
        }

        @Override
        public void onError(String value) {
            mListener.onError("Failed opening authorization page");
        }
    };

    /**
     * Trades the verifier the callback carries for the access token, off the UI thread.
     */
    private void processVerifier(final String verifier) {
        new AsyncTask<Void, Void, AccessToken>() {
            @Override
            protected AccessToken doInBackground(Void... params) {
                try {
                    // Any exception, whether a network error or a rejected verifier, is logged and
                    // turned into null for onPostExecute.
                    return twitterObj.getOAuthAccessToken(mRequestToken, verifier);
                } catch (Exception e) {
                    Logger.e("Twitter access token failed: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AccessToken accessToken) {
                if (accessToken == null) {
                    mListener.onError("Failed to get access token");
                } else {
                    // The token is stored before onComplete runs, so a listener that calls
                    // hasAccessToken() already sees true.
                    mSession.storeAccessToken(accessToken);
                    mListener.onComplete(accessToken.getScreenName());
                }
            }
        }.execute();
    }
}
