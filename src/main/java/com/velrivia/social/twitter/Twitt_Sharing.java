/*
 * Posts a plain-text status to Twitter for an article share and reports the outcome to the user
 * and to ShareArticle. shareToTwitter saves the message and registers a login listener on the
 * Twitter_Handler. If the handler already has an access token it posts at once; otherwise it
 * starts authorization, and the listener either posts on completion or resets the token on error.
 * Posting runs in an AsyncTask that shows a progress dialog, sends the status through twitter4j in
 * the background, and maps the outcome to a result string for the UI thread.
 */
package com.velrivia.social.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.ShareArticle;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class Twitt_Sharing {
    private final Activity activity;
    private final Twitter_Handler mTwitter;
    /**
     * Holds the message between shareToTwitter and the background task, which reads this field
     * rather than its execute arguments; a later share overwrites it.
     */
    private String twitt_msg;
    private ShareArticle shareArticleObj;


    public Twitt_Sharing(Activity act, String consumer_key, String consumer_secret, ShareArticle shareArticleObj) {
        activity = act;
        mTwitter = new Twitter_Handler(activity, consumer_key, consumer_secret);
        this.shareArticleObj = shareArticleObj;

    }

    public void shareToTwitter(String msg) {
        twitt_msg = msg;
        // The listener is set before authorize so the sign-in result comes back to this object.
        mTwitter.setListener(mTwLoginDialogListener);
        if (mTwitter.hasAccessToken()) {
            showTwittDialog();
        } else {
            mTwitter.authorize();
        }
    }

    private void showTwittDialog() {
        new PostTwittTask().execute(twitt_msg);
    }


    void showToast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    private final Twitter_Handler.TwDialogListener mTwLoginDialogListener = new Twitter_Handler.TwDialogListener() {
        public void onError(String value) {
            // A failed sign-in only resets the handler's token; nothing is posted.
            mTwitter.resetAccessToken();
        }

        @Override
        public void onComplete(String value) {

            // After sign-in the post goes ahead with the message saved in twitt_msg.
            showTwittDialog();

        }
    };

    /**
     * Returns "success" or a failure text that onPostExecute shows unchanged.
     */
    class PostTwittTask extends AsyncTask<String, Void, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Posting Tweet...");
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String st;
            try {
                // The Twitter client comes from the static twitterObj field on Twitter_Handler,
                // not from this object.
                shareTextOnTwitter(twitt_msg, Twitter_Handler.twitterObj);
                st = "success";
            } catch (Exception e) {
                // An exception message containing "duplicate" gets its own text; any other failure
                // gets the generic one.
                if (e.getMessage().toString().contains("duplicate")) {
                    st = "Posting Failed because of Duplicate message...";
                } else {
                    e.printStackTrace();
                    st = "Posting Failed!!!";
                }
            }
            return st;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // Only the exact string "success" counts as posted; any other result is used as the
            // alert text.
            if (result != null && result.equals("success")) {
                Common.showAlertDialog("Posted Successfully", null, activity);
                // The share is reported with the Twitter constant only on success.
                shareArticleObj.sendShareSuccessUel(Constants.SHARE_VIA_TWITTER);
            } else {
                Common.showAlertDialog(result, null, activity);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Wraps the text in a StatusUpdate and sends it; a TwitterException is logged and rethrown so
     * doInBackground can turn it into a failure text.
     */
    public void shareTextOnTwitter(String text, Twitter twitter)
            throws Exception {
        try {
            // The text is sent as a plain status.
            StatusUpdate st = new StatusUpdate(text);
            twitter.updateStatus(st);
        } catch (TwitterException e) {
            Log.d("TAG", "Pic Upload error" + e.getErrorMessage());
            throw e;
        }
    }

    public void Authorize_UserDetail() {

    }
}
