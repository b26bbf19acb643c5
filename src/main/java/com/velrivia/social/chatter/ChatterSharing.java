/*
 * shareToChatter stores the message and then either signs in or goes straight to chooseFeed.
 * chooseFeed fetches the groups and shows a picker, whose choice sets recordId and starts
 * findMentions. findMentions collects the @names, and completeMention resolves them one request at
 * a time before postMessage builds the segments and posts. All of these steps share shareMessage,
 * recordId, the mention collections and pDialog. Each request's handle overwrites mVolleyRequest.
 */
package com.velrivia.social.chatter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.ShareArticle;
import com.velrivia.frandroid.VelriViaApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares one message to Chatter, signing in first when no token is held. The user picks the own
 * feed or one of the groups; every "@name" in the text that a Chatter user completes becomes a
 * mention of that user.
 */
public class ChatterSharing {

    /**
     * Above this many distinct names, the share stops with an alert before any lookup is made.
     */
    private static final int MENTIONS_LIMIT = 25;
    private static final Pattern MENTION = Pattern.compile("@(\\w+)");

    private final Activity activity;
    private final ChatterHandler mChatterHandler;
    private ShareArticle shareArticleObj;
    String shareMessage;
    String recordId;
    List<String> mentionNames = new ArrayList<String>();
    Map<String, String> mentionIds = new HashMap<String, String>();
    ProgressDialog pDialog;
    Request<?> mVolleyRequest;

    /**
     * A failed sign-in drops any stored token, while a successful one continues straight to the
     * feed picker.
     */
    private final ChatterHandler.ChatterDialogListener mLoginDialogListener = new ChatterHandler.ChatterDialogListener() {
        @Override
        public void onError(String value) {
            Logger.d("Chatter Login Failed");
            mChatterHandler.resetAccessToken();
        }

        @Override
        public void onComplete(String value) {
            chooseFeed();
        }
    };

    public ChatterSharing(Activity act, String consumerKey, String loginUrl, String redirectUrl, ShareArticle shareArticleObj) {
        activity = act;
        mChatterHandler = new ChatterHandler(activity, consumerKey, loginUrl, redirectUrl);
        this.shareArticleObj = shareArticleObj;
    }

    public void shareToChatter(String msg) {
        shareMessage = msg;
        // Set on every share before authorize, so that the sign-in result of this share reaches
        // chooseFeed.
        mChatterHandler.setListener(mLoginDialogListener);

        if (mChatterHandler.hasAccessToken()) {
            chooseFeed();
        } else {
            mChatterHandler.authorize();
        }
    }

    /**
     * Reads the token's fields directly, so it needs a token to be held, which shareToChatter
     * ensures first.
     */
    private Map<String, String> getChatterParams() {
        AccessToken accessToken = mChatterHandler.getAccessToken();
        Map<String, String> chatterParamsMap = new HashMap<String, String>();
        chatterParamsMap.put("accessToken", accessToken.getToken());
        chatterParamsMap.put("instanceUrl", accessToken.getInstanceUrl());
        return chatterParamsMap;
    }

    /**
     * Each call replaces pDialog with a new dialog, and the responses dismiss whichever one is
     * current.
     */
    private void showProgress() {
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Offers the user's own feed first, then each of the user's groups.
     */
    private void chooseFeed() {
        showProgress();
        ChatterResponses groupsResponses = new ChatterResponses() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                JSONArray groups = response.optJSONArray("groups");
                int count = (groups == null) ? 0 : groups.length();
                // The arrays hold one slot more than there are groups, because slot 0 is the
                // user's own feed; with 2 groups there are 3 entries. ids[0] stays null, which
                // postMessage reads as the own feed.
                final String[] names = new String[count + 1];
                final String[] ids = new String[count + 1];
                names[0] = "My Chatter feed";
                for (int i = 0; i < count; i++) {
                    names[i + 1] = groups.optJSONObject(i).optString("name");
                    ids[i + 1] = groups.optJSONObject(i).optString("id");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Share to");
                builder.setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, and ids shares the same layout, so a group pick
                        // gives that group's id.
                        recordId = ids[which];
                        findMentions();
                    }
                });
                builder.show();
            }
        };
        mVolleyRequest = VelriViaApp.get().getApi().getChatterGroups(getChatterParams(), groupsResponses, groupsResponses);
    }

    private void findMentions() {
        // Cleared so that names and ids from an earlier share on this object do not leak into this
        // one.
        mentionNames.clear();
        mentionIds.clear();
        Matcher matcher = MENTION.matcher(shareMessage);
        while (matcher.find()) {
            // Each name is kept once, in the order first seen: "@a @b @a" gives [a, b].
            if (!mentionNames.contains(matcher.group(1))) {
                mentionNames.add(matcher.group(1));
            }
        }
        if (mentionNames.size() > MENTIONS_LIMIT) {
            Common.showAlertDialog(Constants.USER_MESSAGE_CHATTER_MENTIONS_LIMIT, null, activity);
            return;
        }
        // The spinner stays up through every lookup and the post, and is dismissed only by the
        // post's response or by an error.
        showProgress();
        completeMention(0);
    }

    /**
     * Looks the names up one after the other, then posts.
     */
    private void completeMention(final int index) {
        // This is the end of the chain. With no @names at all it posts at once.
        if (index == mentionNames.size()) {
            postMessage();
            return;
        }
        Map<String, String> mentionParamsMap = getChatterParams();
        mentionParamsMap.put("q", mentionNames.get(index));
        ChatterResponses mentionResponses = new ChatterResponses() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray completions = response.optJSONArray("mentionCompletions");
                // Only the first completion is used. A name with none is left out of mentionIds,
                // so it stays plain text.
                if (completions != null && completions.length() > 0) {
                    mentionIds.put(mentionNames.get(index), completions.optJSONObject(0).optString("recordId"));
                }
                // The next lookup starts only from this response, so lookups run one at a time. An
                // error ends the chain in onErrorResponse.
                completeMention(index + 1);
            }
        };
        mVolleyRequest = VelriViaApp.get().getApi().getChatterMentions(mentionParamsMap, mentionResponses, mentionResponses);
    }

    private void postMessage() {
        try {
            JSONArray segments = new JSONArray();
            Matcher matcher = MENTION.matcher(shareMessage);
            int textStart = 0;
            // The message is walked again with the same pattern. For "Hi @ann see" with ann
            // resolved, this gives Text "Hi ", then Mention, then Text " see". An unresolved
            // "@bob" leaves textStart in place, so it stays inside the next text segment.
            while (matcher.find()) {
                String mentionId = mentionIds.get(matcher.group(1));
                if (mentionId != null) {
                    segments.put(new JSONObject().put("type", "Text").put("text", shareMessage.substring(textStart, matcher.start())));
                    segments.put(new JSONObject().put("type", "Mention").put("id", mentionId));
                    textStart = matcher.end();
                }
            }
            // Text after the last resolved mention, which is empty when the message ends with one.
            segments.put(new JSONObject().put("type", "Text").put("text", shareMessage.substring(textStart)));
            JSONObject body = new JSONObject().put("body", new JSONObject().put("messageSegments", segments));

            Map<String, String> chatterPostParamsMap = getChatterParams();
            // The whole segment body is handed to the API layer as a single string parameter.
            chatterPostParamsMap.put("shareText", body.toString());
            ChatterResponses postResponses = new ChatterResponses() {
                @Override
                public void onResponse(JSONObject response) {
                    pDialog.dismiss();
                    Toast.makeText(activity, "Shared successfully", Toast.LENGTH_SHORT).show();
                    shareArticleObj.sendShareSuccessUel(Constants.SHARE_VIA_CHATTER);
                }
            };
            // A null recordId means the user picked "My Chatter feed" at index 0.
            if (recordId == null) {
                mVolleyRequest = VelriViaApp.get().getApi().postChatterMeFeed(chatterPostParamsMap, postResponses, postResponses);
            } else {
                chatterPostParamsMap.put("recordId", recordId);
                mVolleyRequest = VelriViaApp.get().getApi().postChatterGroupFeed(chatterPostParamsMap, postResponses, postResponses);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A refused token is dropped, so the next share signs in again.
     */
    abstract class ChatterResponses implements Response.Listener<JSONObject>, Response.ErrorListener {

        /**
         * Every request in this class uses a subclass, so this handles errors for the group fetch,
         * the lookups and the post alike.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            // An HTTP 401 means Chatter refused the token.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                mChatterHandler.resetAccessToken();
            }
            Common.showAlertDialog("There was an error while sharing. Please try again later!", null, activity);
        }
    }
}
