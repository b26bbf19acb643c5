/*
 * Posts a message to the user's Yammer feed. shareToYammer saves the message and registers a login
 * listener on the YammerHandler. It posts at once if a token is held and otherwise starts
 * authorization; a completed sign-in posts, and a failed one resets the token. postMessage shows a
 * blocking progress dialog, and postToOwnFeed sends the token and a JSON body through the app's
 * API. One YammerResponses object acts as both success and error listener: it dismisses the dialog
 * and reports the outcome.
 */
package com.velrivia.social.yammer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.ShareArticle;
import com.velrivia.social.chatter.AccessToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YammerSharing {

    private final Activity activity;
    private final YammerHandler mYammerHandler;
    private ShareArticle shareArticleObj;
    /**
     * Kept so the post that follows a sign-in can still read the message.
     */
    String shareMessage;
    /**
     * Shared with YammerResponses, which dismisses it when the request ends.
     */
    ProgressDialog pDialog;
    Request<?> mVolleyRequest;

    private final YammerHandler.YammerDialogListener mLoginDialogListener = new YammerHandler.YammerDialogListener() {
        @Override
        public void onError(String value) {
            Logger.d("Yammer Login Failed");
            // A failed sign-in shows no dialog, so there is nothing to dismiss; the share simply
            // stops.
            mYammerHandler.resetAccessToken();
        }

        @Override
        public void onComplete(String value) {
            postMessage();
        }
    };

    public YammerSharing(Activity act, String consumer_key, ShareArticle shareArticleObj) {
        activity = act;
        mYammerHandler = new YammerHandler(activity, consumer_key);
        this.shareArticleObj = shareArticleObj;
    }

    public void shareToYammer(String msg) {
        shareMessage = msg;
        mYammerHandler.setListener(mLoginDialogListener);

        if (mYammerHandler.hasAccessToken()) {
            postMessage();
        } else {
            mYammerHandler.authorize();
        }
    }

    private void postMessage() {
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so it stays up until a response callback dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
        postToOwnFeed();
    }

    private void postToOwnFeed() {
        try {
            JSONObject requestJson = new JSONObject();
            // Example: "Hello" becomes {"body":"Hello"}, which is sent as a string under
            // shareText.
            requestJson.put("body", shareMessage);

            // Only reached after hasAccessToken was true or a sign-in succeeded, both of which
            // mean the handler holds a token.
            AccessToken accessToken = mYammerHandler.getAccessToken();

            Map<String, String> yammerPostParamsMap = new HashMap();
            yammerPostParamsMap.put("accessToken", accessToken.getToken());
            yammerPostParamsMap.put("shareText", requestJson.toString());

            YammerResponses yammerResponses = new YammerResponses();
            // The same object is passed as both the success and the error listener.
            mVolleyRequest = VelriViaApp.get().getApi().postYammerFeed(yammerPostParamsMap, yammerResponses, yammerResponses);

        } catch (Exception e) {
            // A failure while building the request is printed, and no request is sent.
            e.printStackTrace();
        }
    }

    class YammerResponses implements Response.Listener<JSONObject>,Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            pDialog.dismiss();
            // A refused token is dropped, so the next share signs in again.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401)
                mYammerHandler.resetAccessToken();
            Common.showAlertDialog(Constants.USER_MESSAGE_UNABLE_TO_SHARE, null, activity);
        }

        @Override
        public void onResponse(JSONObject response) {
            Toast.makeText(activity, "Shared successfully", Toast.LENGTH_SHORT).show();
            // The share is reported with the Yammer constant before the dialog is dismissed.
            shareArticleObj.sendShareSuccessUel(Constants.SHARE_VIA_YAMMER);
            pDialog.dismiss();
        }
    }
}
