/*
 * Lists the user's notifications page by page, showing a cached first page while a fresh one is
 * fetched. onCreate wires the views, then a thread reads "notificationCache" and, on the UI
 * thread, shows it and, when online, requests rows from offset 0. First and later pages both pass
 * through parseNotificationsListResponse, and getNotificationsList parses the rows and advances
 * the shared paging state, nextStratId and hasMore, that load-more consults. A first page resets
 * that state, replaces the list and is cached; later pages are appended. onResume fetches the
 * first page again once an earlier request has delivered a response.
 */
package com.velrivia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.NotificationsListAdapter;
import com.velrivia.adapter.expandanim.LoadMoreListView;
import com.velrivia.entity.NotificationModel;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsListActivity extends BaseDrawerActivity {

    NotificationsListAdapter adapter;
    ProgressBar progBar_List;
    TextView noResultsFoundTV;
    private String _authCode;
    LoadMoreListView _listView;
    ArrayList<NotificationModel> _notificationsList;
    Request<?> mVolleyRequest;
    boolean isFirstTimeLoad = true;
    /**
     * Rows asked for per request, first page and later pages alike.
     */
    final String RESULTS_LOAD_COUNT = "30";
    /**
     * Offset sent as "start" by load-more; the first-page fetch resets it to 0 and each page with
     * hasMore true adds its row count.
     */
    int nextStratId;
    /**
     * Row count of the last parsed page that carried a hasMore field.
     */
    int indexToGetNextData;
    /**
     * Whether the server reported more rows; load-more fetches only while it is true.
     */
    boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationslist);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setTitle("Notifications");

        setUIElementsAndListeners();
        getOrSetNotificationsListData();

        clearPushNotifications();
        // Sends a tray-open tracking event on every creation of this screen.
        sendNotificationListOpenedUel();

    }

    void setUIElementsAndListeners() {
        _listView = (LoadMoreListView) findViewById(R.id.listview);
        progBar_List = (ProgressBar) findViewById(R.id.progBar_list);
        noResultsFoundTV = (TextView) findViewById(R.id.noResultsFoundTV);

        _listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without more rows or a connection, the loading footer is cleared at once.
                if (hasMore && Common.isConnectedToInternet(NotificationsListActivity.this))
                    getFurtherNotificationsListData();
                else
                    _listView.onLoadMoreComplete();
            }
        });
    }

    void getOrSetNotificationsListData() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    _notificationsList = (ArrayList<NotificationModel>) CacheData
                            .readFromInternalStorage("notificationCache");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cached rows appear before the network reply arrives.
                            if (_notificationsList != null)
                                loadDataIntoUI();
                            if (Common.isConnectedToInternet(NotificationsListActivity.this)) {
                                // Replaced before fetching; the first page's reply fills it. Cached
                                // rows stay with the adapter until then.
                                _notificationsList = new ArrayList<NotificationModel>();
                                getNotificationsListData();
                            } else if (_notificationsList == null) {
                                // The offline alert appears only when no cache could be read.
                                Common.showAlertDialog("The Internet connection appears to be offline.", null,
                                        NotificationsListActivity.this);
                                progBar_List.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        t.start();

    }

    /**
     * Uses the running offset without resetting it, so pages follow on from the rows already
     * loaded.
     */
    void getFurtherNotificationsListData() {
        NotificationsListResponses notificationResponses = new NotificationsListResponses(
                NotificationsListResponses.LIST_RESPONSE_LAZY);
        Map<String, String> notificationsListParams = new HashMap<String, String>();
        _authCode = VelriViaApp.get().getCode("auth_code");
        notificationsListParams.put("code", _authCode);
        notificationsListParams.put("start", String.valueOf(nextStratId));
        notificationsListParams.put("rows", RESULTS_LOAD_COUNT);

        mVolleyRequest = VelriViaApp
                .get()
                .getApi()
                .getNotifications(notificationsListParams, notificationResponses, notificationResponses);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is refetched while no request exists or the latest one is still pending; once
        // any response has arrived, each resume reloads from offset 0.
        if (mVolleyRequest != null && mVolleyRequest.hasHadResponseDelivered())
            getNotificationsListData();
    }

    private void getNotificationsListData() {

        // Reset before sending, so the reply rebuilds the adapter and paging restarts; with 30-row
        // pages and hasMore true, the offset becomes 30 after the first page and 60 after the
        // next.
        isFirstTimeLoad = true;
        nextStratId = 0;

        NotificationsListResponses notificationResponses = new NotificationsListResponses(
                NotificationsListResponses.LIST_RESPONSE);

        Map<String, String> notificationsListParams = new HashMap<String, String>();

        _authCode = VelriViaApp.get().getCode("auth_code");
        notificationsListParams.put("code", _authCode);
        notificationsListParams.put("start", "0");
        notificationsListParams.put("rows", RESULTS_LOAD_COUNT);

        mVolleyRequest = VelriViaApp
                .get()
                .getApi()
                .getNotifications(notificationsListParams, notificationResponses, notificationResponses);
    }

    /**
     * A first-page reply replaces the list and a lazy reply appends to it.
     */
    private void parseNotificationsListResponse(JSONObject response, int responseType) {

        try {
            if (response.getString("status").equalsIgnoreCase("success")) {

                ArrayList<NotificationModel> tempList = new ArrayList<>();
                // Paging state is updated here before the rows are merged; a parse failure yields
                // the rows read so far, possibly none.
                ArrayList<NotificationModel> notificationsList = getNotificationsList(response);
                if (responseType == NotificationsListResponses.LIST_RESPONSE_LAZY)
                    _notificationsList.addAll(notificationsList);
                else
                    _notificationsList = notificationsList;

                if (_notificationsList != null && _notificationsList.size() > 0) {
                    // isFirstTimeLoad is true only after a first-page request, so only a first
                    // page builds the adapter and is cached.
                    if (isFirstTimeLoad) {
                        loadDataIntoUI();
                        isFirstTimeLoad = false;
                        saveDataIntoCache();
                    } else {
                        adapter.notifyDataSetChanged();
                        _listView.onLoadMoreComplete();
                    }
                } else if (isFirstTimeLoad) {
                    _listView.setVisibility(View.GONE);
                    noResultsFoundTV.setVisibility(View.VISIBLE);
                    progBar_List.setVisibility(View.GONE);
                    noResultsFoundTV.setText("No Data Available");
                } else
                    _listView.onLoadMoreComplete();

            } else {
                // A failed status ends any load-more before the message is checked.
                _listView.onLoadMoreComplete();
                // The has check keeps a reply without a message from throwing here.
                if (response.has("message") && response.getString("message").contains("User Validation Failed for encodedKey")) {
                    Common.showAuthenticationFailureAlert(this, response.getString("message"));
                } else if (adapter == null) {
                    _listView.setVisibility(View.GONE);
                    noResultsFoundTV.setVisibility(View.VISIBLE);
                    progBar_List.setVisibility(View.GONE);
                    noResultsFoundTV.setText("No Data Available");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Parses the "results" array of the response into notification models
     * and updates the paging state (hasMore, nextStratId).
     */

    public ArrayList<NotificationModel> getNotificationsList(JSONObject response) {
        ArrayList<NotificationModel> notificationsList = new ArrayList<NotificationModel>();
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONArray sectionArray = dataObj.getJSONArray("results");
            for (int i = 0; i < sectionArray.length(); i++) {
                JSONObject secObj = sectionArray.getJSONObject(i);

                // Each result object is mapped by Gson onto NotificationModel fields.
                NotificationModel notification = new Gson().fromJson(secObj.toString(), NotificationModel.class);
                notificationsList.add(notification);
            }

            // A reply without hasMore is treated as the last page.
            if (dataObj.has("hasMore")) {
                hasMore = dataObj.getBoolean("hasMore");
                indexToGetNextData = notificationsList.size();
            } else
                hasMore = false;
            // The offset moves only while more rows exist; for example 0 plus a 30-row page gives
            // 30.
            if (hasMore)
                nextStratId += indexToGetNextData;
        } catch (Exception e) {
            // An error before hasMore is read leaves the previous paging state in place.
            e.printStackTrace();
        }
        return notificationsList;
    }

    /**
     * A new adapter is bound over the current list; the spinner and empty text are hidden even
     * when the list is null.
     */
    private void loadDataIntoUI() {
        if (_notificationsList != null) {
            adapter = new NotificationsListAdapter(this, _notificationsList);
            _listView.setVisibility(View.VISIBLE);
            _listView.setAdapter(adapter);
        }

        noResultsFoundTV.setVisibility(View.GONE);
        progBar_List.setVisibility(View.GONE);

    }

    /**
     * One object serves as both success and error listener; its request code tells the parser
     * whether to replace or append.
     */
    public class NotificationsListResponses implements Response.Listener<JSONObject>, Response.ErrorListener {

        public static final int LIST_RESPONSE = 1;
        public static final int LIST_RESPONSE_LAZY = 2;
        int requestCode;

        public NotificationsListResponses(int reqCode) {
            requestCode = reqCode;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            // A network error ends any load-more, and changes the screen only when no list is
            // shown, so cached or loaded rows stay visible.
            _listView.onLoadMoreComplete();
            if (adapter == null) {
                progBar_List.setVisibility(View.GONE);
                _listView.setVisibility(View.GONE);
                noResultsFoundTV.setVisibility(View.VISIBLE);
                noResultsFoundTV.setText("No Data Available");
            }
        }

        @Override
        public void onResponse(JSONObject response) {

            Logger.d("response success --  " + response);
            // Any other request code leaves the reply unhandled.
            switch (requestCode) {
                case LIST_RESPONSE:
                    parseNotificationsListResponse(response, LIST_RESPONSE);
                    break;
                case LIST_RESPONSE_LAZY:
                    parseNotificationsListResponse(response, LIST_RESPONSE_LAZY);
                    break;
            }
        }
    }

    /**
     * Called only for a non-empty first page and written on its own thread, so the cache holds at
     * most one page.
     */
    private void saveDataIntoCache() {
        // A copy of the first page, so pages appended while the thread writes are not part of it.
        final ArrayList<NotificationModel> firstPage = new ArrayList<NotificationModel>(_notificationsList);
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    CacheData.writeToInternalStorage(firstPage,
                            "notificationCache");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        t.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics sessions are opened and closed in step with onStart and onStop.
        FlurryAnalyticsFR.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAnalyticsFR.onEndSession(this);
    }

    void sendNotificationListOpenedUel() {
        // The same "U:"-prefixed id is sent as both target and user.
        String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("targetId", userID);
        paramsMap.put("view", "Default");
        paramsMap.put("userID", userID);
        paramsMap.put("activityType", "NotificationTrayOpen");
        FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.NOTIFICATION_LIST_OPEN, paramsMap);
    }
}
