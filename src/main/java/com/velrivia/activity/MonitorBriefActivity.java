/*
 * Shows a monitor's brief as a paged list of sections, first from a per-monitor cache file and
 * then from the server. onCreate reads the monitor id and title from the intent extras and wires
 * the views. It then starts a thread that reads the cache and, back on the UI thread, shows any
 * cached sections and sends the first-page request if the device is online. MonitorBriefResponses
 * routes each reply by request code: a first page replaces the list and is cached, and a later
 * page requested by the list's load-more callback is appended. The next-start id taken from the
 * sections is shared by these steps, and paging stops while it is null.
 */
package com.velrivia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.MonitorBriefAdapter;
import com.velrivia.adapter.expandanim.LoadMoreListView;
import com.velrivia.entity.MonitorBriefSection;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorBriefActivity extends BaseDrawerActivity {

    /**
     * Keys the cache file name, the "id" request parameter and the analytics events; it stays null
     * when the intent has no extras.
     */
    public String monitorID;
    String selectedMonitorName;
    List<MonitorBriefSection> _briefSectionList;
    private String _authCode;
    MonitorBriefAdapter monitorBriefAdapter;
    private Request<?> mVolleyRequest;
    /**
     * True until sections are on screen; it decides whether a first-page reply builds the adapter
     * or only notifies it, and whether onResume resends the first request.
     */
    boolean isFirstTimeLoad;
    /**
     * Server cursor for the next page; load-more does nothing while it is null.
     */
    private String _nextStartID;

    private ProgressBar progBar_monitorBrief;
    TextView noResultsFoundTV;
    private LoadMoreListView _listView;
    boolean istrue = true;
    /**
     * Set when the launching extras name the widget provider class; a back press then also closes
     * all open activities.
     */
    boolean actvitiyStartedFromWidget = false;

    /**
     * Creates the list on demand so callers get an empty list instead of null.
     */
    public List<MonitorBriefSection> getBriefList() {
        if (_briefSectionList == null)
            _briefSectionList = new ArrayList<MonitorBriefSection>();

        return _briefSectionList;
    }

    /**
     * The cache read in onCreate later replaces this list with whatever it returns, which is
     * checked for null before use.
     */
    public MonitorBriefActivity() {
        _briefSectionList = new ArrayList<MonitorBriefSection>();
        isFirstTimeLoad = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitorbrief);
        getActionBar().setDisplayShowHomeEnabled(true);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            monitorID = bundle.getString("monitorID");
            selectedMonitorName = bundle.getString("MonitorName");
            getActionBar().setTitle(selectedMonitorName);
            String className = bundle.getString("className");
            // Compared case-insensitively with the fully qualified widget provider name.
            if (className != null && className.equalsIgnoreCase("com.velrivia.widget.WidgetProvider"))
                actvitiyStartedFromWidget = true;

        }
        // Sent even without extras, in which case the monitor id value is null.
        sendFlurryEvent("Monitor Brief opened", monitorID);
        _listView = (LoadMoreListView) findViewById(R.id.lstVw_monitorBrief);
        noResultsFoundTV = (TextView) findViewById(R.id.noResultsFoundTV);
        progBar_monitorBrief = (ProgressBar) findViewById(R.id.progBar_monitorBrief);
        getOrSetMonitorBriefData();

        // A next page is fetched only when a cursor exists and the device is online; otherwise
        // onLoadMoreComplete clears the list's loading state at once.
        _listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Do the work to load more items at the end of list

                if (_nextStartID != null && Common.isConnectedToInternet(MonitorBriefActivity.this)) {
                    getFurtherMonitorBriefData();
                    sendLoadMoreEvents();
                } else
                    _listView.onLoadMoreComplete();
            }
        });
    }

    /**
     * The value is always stored under "monitorID", whatever the event key.
     */
    void sendFlurryEvent(String key, String value) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("monitorID", value);
        FlurryAnalyticsFR.logEvent(key, paramsMap);
    }

    private void getOrSetMonitorBriefData() {
        // The file read runs off the UI thread, and every view change is posted back through
        // runOnUiThread.
        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    // Same key that saveDataIntoCache writes, so each monitor has its own cached
                    // brief.
                    _briefSectionList = (List<MonitorBriefSection>) CacheData
                            .readFromInternalStorage("monitorBriefData" + monitorID);
                    // A non-empty cache marks the first load done, so the first server reply
                    // refreshes the existing adapter instead of building a new one.
                    if (_briefSectionList != null && _briefSectionList.size() > 0)
                        isFirstTimeLoad = false;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (_briefSectionList != null && _briefSectionList.size() > 0) {
                                loadDataIntoUI();
                                MonitorBriefSection obj = _briefSectionList.get(0);
                                // The paging cursor is read from the first section.
                                _nextStartID = obj.getNextStartID();
                            }
                            // When online, the first page is fetched even after cached sections
                            // were shown.
                            if (Common.isConnectedToInternet(MonitorBriefActivity.this)) {
                                getMonitorBriefData();
                            } else if (_briefSectionList == null) {
                                // Shown only when the cache read returned null; an empty cached
                                // list leaves the spinner as it is.
                                Common.showAlertDialog("The Internet connection appears to be offline.", null,
                                        MonitorBriefActivity.this);
                                progBar_monitorBrief.setVisibility(View.GONE);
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
     * The first page sends only the auth code and monitor id, with no row count or cursor; the
     * request is kept so onPause can cancel it and onResume can see it was cancelled.
     */
    private void getMonitorBriefData() {
        Map<String, String> monitorParamsMap = new HashMap<String, String>();
        _authCode = VelriViaApp.get().getCode("auth_code");
        monitorParamsMap.put("code", _authCode);
        monitorParamsMap.put("id", monitorID);
        MonitorBriefResponses homeScreenResponses = new MonitorBriefResponses(
                MonitorBriefResponses.MONITOR_BRIEF);
        mVolleyRequest = VelriViaApp.get().getApi()
                .getMonitorBrief(monitorParamsMap, homeScreenResponses, homeScreenResponses);
    }

    /**
     * Asks for 4 sections starting at the current cursor; the auth code is read again on each
     * call.
     */
    private void getFurtherMonitorBriefData() {
        Map<String, String> monitorBriefParamsMap = new HashMap<String, String>();
        _authCode = VelriViaApp.get().getCode("auth_code");
        monitorBriefParamsMap.put("code", _authCode);
        monitorBriefParamsMap.put("id", monitorID);
        monitorBriefParamsMap.put("rows", "4");
        monitorBriefParamsMap.put("nextStartId", _nextStartID);
        MonitorBriefResponses homeScreenResponses = new MonitorBriefResponses(
                MonitorBriefResponses.MONITOR_BRIEF_LAZY);
        mVolleyRequest = VelriViaApp
                .get()
                .getApi()
                .getFutrherMonitorBrief(monitorBriefParamsMap, homeScreenResponses, homeScreenResponses);
    }

    /**
     * One object serves as both success and error listener, and the request code fixed at
     * construction picks the parser.
     */
    public class MonitorBriefResponses implements Response.Listener<JSONObject>, Response.ErrorListener {

        public static final int MONITOR_BRIEF = 1;
        public static final int MONITOR_BRIEF_LAZY = 2;
        int requestCode;

        public MonitorBriefResponses(int reqCode) {
            requestCode = reqCode;
        }

        /**
         * Any error, first page or later, hides the list and shows "No Data Available", even when
         * sections are already on screen.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

            progBar_monitorBrief.setVisibility(View.GONE);
            _listView.setVisibility(View.GONE);
            noResultsFoundTV.setVisibility(View.VISIBLE);
            noResultsFoundTV.setText("No Data Available");
        }

        @Override
        public void onResponse(JSONObject response) {

            Logger.d("response success --  " + response);
            // A reply with any other request code is ignored.
            switch (requestCode) {
                case MONITOR_BRIEF:
                    parseMonitorBriefResponse(response);
                    break;
                case MONITOR_BRIEF_LAZY:
                    parseNxtMonitorBriefResponse(response);
                    break;
            }
        }
    }

    /**
     * Builds a new adapter over the current list object each time it is called.
     */
    private void loadDataIntoUI() {
        monitorBriefAdapter = new MonitorBriefAdapter(this, R.layout.row_home_screen_monitors,
                _briefSectionList, getSupportFragmentManager(), monitorID);
        _listView.setVisibility(View.VISIBLE);
        _listView.setAdapter(monitorBriefAdapter);
        noResultsFoundTV.setVisibility(View.GONE);
        progBar_monitorBrief.setVisibility(View.GONE);
    }

    private void parseMonitorBriefResponse(JSONObject response) {

        JsonParser jsonParser = new JsonParser();

        try {
            // The status test is case-insensitive; a missing status or data field throws
            // JSONException, which is caught below and leaves the screen unchanged.
            if (response.getString("status").equalsIgnoreCase("success")) {
                JSONObject dataObj = response.getJSONObject("data");
                // A title in the data replaces the one from the intent extras.
                if (dataObj.has("title"))
                    getActionBar().setTitle(dataObj.getString("title"));
                // Assigns a new list object. The adapter reads the list through getBriefList, so
                // when isFirstTimeLoad is false, notifyDataSetChanged shows these sections.
                _briefSectionList = jsonParser.parseMonitorBriefResponse(response);

                // An empty parsed page keeps the old screen, cache and cursor.
                if (_briefSectionList != null && _briefSectionList.size() > 0) {
                    if (isFirstTimeLoad) {

                        loadDataIntoUI();
                        isFirstTimeLoad = false;
                    } else {
                        monitorBriefAdapter.notifyDataSetChanged();
                    }
                    // The cache is rewritten after each non-empty first page.
                    saveDataIntoCache();
                    // A first section without a cursor keeps the previous one.
                    if (_briefSectionList.get(0).getNextStartID() != null)
                        _nextStartID = _briefSectionList.get(0).getNextStartID();
                }
            } else if (response.getString("message").contains("User Validation Failed for encodedKey")) {
                // Authentication failures are detected by this message text.
                Common.showAuthenticationFailureAlert(this, response.getString("message"));
            } else if (_briefSectionList == null || _briefSectionList.size() == 0) {
                // "No Data Available" is shown only when nothing is loaded; a failed status with
                // sections already shown changes nothing.
                _listView.setVisibility(View.GONE);
                noResultsFoundTV.setVisibility(View.VISIBLE);
                progBar_monitorBrief.setVisibility(View.GONE);
                noResultsFoundTV.setText("No Data Available");
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Written on a new thread under the same key read at startup.
     */
    private void saveDataIntoCache() {
        // Copied here, so pages appended while the thread writes are not part of the write.
        final List<MonitorBriefSection> sections = new ArrayList<MonitorBriefSection>(_briefSectionList);
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    CacheData.writeToInternalStorage(sections, "monitorBriefData" + monitorID);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        t.start();

    }

    /**
     * Appends a later page and moves the cursor to the last section's value; with 10 sections and
     * a page of 4, lastIndex is 13 and the cursor comes from section 13.
     */
    private void parseNxtMonitorBriefResponse(JSONObject response) {
        try {
            if (response.getString("status").equalsIgnoreCase("success")) {
                JsonParser jsonParser = new JsonParser();
                List<MonitorBriefSection> tempSections = jsonParser.parseFurtherMBResponse(response);
                // A null or empty page leaves the list as it was, and the cursor is read again
                // from the current last section.
                if (tempSections != null && tempSections.size() > 0)
                    _briefSectionList.addAll(tempSections);
                int lastIndex = _briefSectionList.size() - 1;
                // An empty page on an empty list makes lastIndex -1, which ends paging.
                _nextStartID = lastIndex < 0 ? null : _briefSectionList.get(lastIndex).getNextStartID();
                // Appended pages are not cached, so the cache holds only the latest first page.
                monitorBriefAdapter.notifyDataSetChanged();
                _listView.onLoadMoreComplete();
            } else {
                // A failed status still ends the load-more state so the list can ask again.
                _listView.onLoadMoreComplete();
                if (response.getString("message").contains("User Validation Failed for encodedKey"))
                    Common.showAuthenticationFailureAlert(this, response.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            _listView.onLoadMoreComplete();
        }

    }

    /**
     * Cancels whichever request was sent last, first page or later page, and clears the load-more
     * state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mVolleyRequest != null) {
            mVolleyRequest.cancel();
        }
        _listView.onLoadMoreComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A first fetch that onPause cancelled before anything showed is sent again.
        if (isFirstTimeLoad && mVolleyRequest != null && mVolleyRequest.isCanceled())
            getMonitorBriefData();
        // Closes this screen when the shared check says activities must finish.
        if (Common.hasToFinishActivity(this))
            finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then widget launches also close the other open
        // activities.
        if (actvitiyStartedFromWidget) {
            Common.closeAllOpenActivities();
        }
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

    void sendLoadMoreEvents() {
        // The stored user id gets a "U:" prefix; an unset id sends just "U:".
        String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("view", "Monitor");
        paramsMap.put("userID", userID);
        paramsMap.put("activityType", "scoll");
        paramsMap.put("targetId", monitorID);
        FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.PAGINATION, paramsMap);
    }
}
