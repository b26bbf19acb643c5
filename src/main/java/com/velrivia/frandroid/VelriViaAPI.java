/*
 * Turns each server call into a VolleyRequest marked with a Constants.VolleyRequestType, gives it
 * a retry policy and adds it to the one RequestQueue given at construction. No URLs are built
 * here; each helper only passes its type and the caller's map to VolleyRequest. Results come back
 * only through the Success listener as a JSONObject or through the Error listener, never as a
 * return value. Every typed helper allows 15000 ms with one retry, except sendUELEvents, which
 * allows 8000 ms.
 */
package com.velrivia.frandroid;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.velrivia.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class VelriViaAPI {

    /**
     * This is the same queue that VelriViaApp also gives to its ImageLoader, so API calls and
     * image fetches share network dispatchers and the disk cache.
     */
    private final RequestQueue mQueue;

    /**
     * The queue is not started here; Volley.newRequestQueue, as used in VelriViaApp, returns a
     * queue that is already started.
     */
    public VelriViaAPI(RequestQueue newQueue) {
        mQueue = newQueue;
    }

    /**
     * Queues a prebuilt request as it is, without the retry policy the typed helpers set, so
     * whatever policy the caller gave it applies.
     */
    public Request<?> addRequestToQueue(Request<?> request) {
        return mQueue.add(request);
    }

    // cancel requests
    public void cancelVolleyRequests(final ArrayList<Constants.VolleyTags> cancelTags) {
        // Cancels every queued or in-flight request whose tag equals an entry of cancelTags.
        // contains uses equals, so a request with a null tag survives unless the list holds null,
        // and an empty list cancels nothing. cancelTags must not be null while requests are
        // queued, because apply dereferences it.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return (cancelTags.contains(request.getTag()));
            }
        });
    }

    /**
     * Passes Request.Method.POST explicitly. Helpers that omit the method argument use
     * VolleyRequest's other constructor and its default method, so moving a call between the two
     * forms can change the HTTP method.
     */
    public Request<?> signingUserName(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        VolleyRequest requestObject = new VolleyRequest(Request.Method.POST, requestParams, Success, Error, Constants.VolleyRequestType.USER_NAME_SIGNIN);
        // With DEFAULT_BACKOFF_MULT of 1, the first attempt times out at 15000 ms. The single
        // retry gets 15000 + 15000 × 1 = 30000 ms, so on repeated timeouts Error fires after about
        // 45 s.
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley's add returns the same request it was given, so a caller can keep it and cancel
        // only this call.
        return mQueue.add(requestObject);
    }

    public Request<?> signingToken(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type TOKEN_SIGNIN in the four-argument form, unlike signingUserName and signingCode,
        // which both pass POST explicitly.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.TOKEN_SIGNIN);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> signingCode(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Uses the same POST form and 15000 ms policy as signingUserName; only the CODE_SIGNIN
        // type differs.
        VolleyRequest requestObject = new VolleyRequest(Request.Method.POST, requestParams, Success, Error, Constants.VolleyRequestType.CODE_SIGNIN);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getHomeMonitors(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Most helpers from here on use the four-argument form. requestParams goes to
        // VolleyRequest as given, so the caller must already include every field the HOME_SCREEN
        // type needs.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.HOME_SCREEN);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getIndividualMonitors(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Each call adds its own request and nothing here removes duplicates, so two calls with
        // equal params give two listener callbacks.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.INDIVIDUAL_MONITOR);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getMonitorTrayData(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type MONITOR_TRAY_DATA. A new DefaultRetryPolicy is built for each request because the
        // policy keeps its own retry count and current timeout.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.MONITOR_TRAY_DATA);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> markMonitorAsFav(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Volley runs requests on several network threads. A call here and a markMonitorAsUnFav
        // call sent close together may therefore finish in either order.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.MARK_MONITOR_FAV);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> markMonitorAsUnFav(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type MARK_MONITOR_UNFAV; otherwise identical to markMonitorAsFav.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.MARK_MONITOR_UNFAV);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getAccessCode(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_ACCESS_CODE. Failures reach Error as a VolleyError, whose networkResponse is
        // null for timeouts or when there is no connection.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_ACCESS_CODE);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getFrDetails(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_FR_DETAILS. Listeners run on the main thread, because a queue from
        // Volley.newRequestQueue delivers on the main looper.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_FR_DETAILS);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getMonitorBrief(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_MONITOR_BRIEF, with getFutrherMonitorBrief as a separate type. Neither method
        // adds fields of its own, so requestParams alone carries what each request sends.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_MONITOR_BRIEF);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getFutrherMonitorBrief(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_FURTHER_MONITOR_BRIEF. Under the shared policy, a slow call can hold a
        // dispatcher for about 45 s before Error is called.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_FURTHER_MONITOR_BRIEF);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> recentSearchToken(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_RECENT_SEARCH. The returned request can be cancelled by itself with cancel(),
        // without touching other requests that share its tag.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_RECENT_SEARCH);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> autocompleteSearch(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Nothing here cancels an earlier GET_AUTOCOMPLETE_SEARCH request, so overlapping calls
        // all deliver. A caller that wants only the latest result must cancel older ones through
        // the returned request or cancelVolleyRequests.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_AUTOCOMPLETE_SEARCH);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getCompanyBrief(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_COMPANY_BRIEF; it follows the same pattern as getMonitorBrief, with
        // getFutrherCompanyBrief under its own type.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_COMPANY_BRIEF);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getFutrherCompanyBrief(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_FURTHER_COMPANY_BRIEF. Like every helper it returns before any network work
        // happens, so the return value says nothing about success.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_FURTHER_COMPANY_BRIEF);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getSectionListData(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_SECTION_LIST_DATA; getSectionSearchListData below differs only in using
        // GET_SEARCH_FULL_LIST_DATA.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_SECTION_LIST_DATA);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    public Request<?> getSectionSearchListData(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_SEARCH_FULL_LIST_DATA. A cancelled request calls neither listener, so a caller
        // that cancels must not wait for a callback.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_SEARCH_FULL_LIST_DATA);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }
    // Customized Request
    public Request<?> sendFeedback(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_FEEDBACK_DATA in the four-argument form, so unlike the post helpers below it
        // does not pass POST explicitly.
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.GET_FEEDBACK_DATA);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getStockAndFinancialEvents(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_STOCK_AND_FINANCIAL_EVENT. Every field travels in the one String-to-String map,
        // so the caller must convert any non-string value first.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_STOCK_AND_FINANCIAL_EVENT);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getAllBookmarks(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_ALL_BOOKMARKS. bookMark and unBookMark are separate requests, so a list fetched
        // while one of them is in flight may not reflect it.
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.GET_ALL_BOOKMARKS);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> bookMark(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type MARK_BOOKMARK, queued with the same policy as unBookMark; the two differ only in
        // type.
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.MARK_BOOKMARK);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> unBookMark(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type MARK_UNBOOKMARK. No tag is set here, so cancelVolleyRequests can match this request
        // only if VolleyRequest or the caller sets one.
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.MARK_UNBOOKMARK);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getTinyURL(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type GET_TINY_URL. The call returns as soon as the request is queued, and the JSONObject
        // arrives later on Success.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.GET_TINY_URL);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> getReadConfigData(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type READ_CONFIG. This call does not block, so work that needs the result must continue
        // from the Success or Error listener.
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.READ_CONFIG);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    // Customized Request
    public Request<?> sendUELEvents(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.SEND_UEL_EVENTS);
        // A shorter budget than the other helpers: 8000 ms, then one retry at 8000 + 8000 × 1 =
        // 16000 ms. Repeated timeouts are therefore reported after about 24 s instead of 45 s.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(8000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        requestObject.setRetryPolicy(retryPolicy);
        return mQueue.add(requestObject);
    }

    /**
     * Type GET_NOTIFICATION_COUNT. It is fetched separately from getNotifications, and the two
     * responses may arrive in either order.
     */
    public Request<?> getNotificationCount(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.GET_NOTIFICATION_COUNT);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    /**
     * Type GET_NOTIFICATION_LIST; viewNotification below is its own request with type
     * VIEW_NOTIFICATION.
     */
    public Request<?> getNotifications(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.GET_NOTIFICATION_LIST);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    /**
     * Type VIEW_NOTIFICATION, using the four-argument form and the 15000 ms, one-retry policy.
     */
    public Request<?> viewNotification(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.VIEW_NOTIFICATION);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    /**
     * Type GET_START_HERE_URL; the result reaches only the listeners passed in, and nothing is
     * stored here.
     */
    public Request<?> getStartHereUrl(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.GET_START_HERE_URL);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    /**
     * Type CHATTER_GET_GROUPS; getChatterMentions below differs only in using CHATTER_MENTIONS.
     */
    public Request<?> getChatterGroups(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.CHATTER_GET_GROUPS);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    public Request<?> getChatterMentions(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        VolleyRequest requestObject = new VolleyRequest(credentialsParamsMap, Success, Error, Constants.VolleyRequestType.CHATTER_MENTIONS);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    public Request<?> postChatterGroupFeed(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Apart from signingUserName and signingCode, the three post helpers are the only calls
        // that pass POST explicitly; this one uses CHATTER_POST_GROUP.
        VolleyRequest requestObject = new VolleyRequest(Request.Method.POST, credentialsParamsMap, Success, Error, Constants.VolleyRequestType.CHATTER_POST_GROUP);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    public Request<?> postChatterMeFeed(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type CHATTER_POST_ME. If the first attempt reaches the server but times out on the
        // client, the one retry sends the same POST again.
        VolleyRequest requestObject = new VolleyRequest(Request.Method.POST, credentialsParamsMap, Success, Error, Constants.VolleyRequestType.CHATTER_POST_ME);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    public Request<?> postYammerFeed(Map<String, String> credentialsParamsMap, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type YAMMER_POST, sent as an explicit POST with the same 15000 ms, one-retry policy.
        VolleyRequest requestObject = new VolleyRequest(Request.Method.POST, credentialsParamsMap, Success, Error, Constants.VolleyRequestType.YAMMER_POST);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(requestObject);
    }

    public Request<?> shareFrRequest(Map<String, String> requestParams, Response.Listener<JSONObject> Success, Response.ErrorListener Error) {
        // Type SHARE_VELRIVIA in the four-argument form, so its HTTP method is VolleyRequest's
        // default rather than an explicit POST.
        VolleyRequest requestObject = new VolleyRequest(requestParams, Success, Error, Constants.VolleyRequestType.SHARE_VELRIVIA);
        requestObject.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        return mQueue.add(requestObject);
    }
}
