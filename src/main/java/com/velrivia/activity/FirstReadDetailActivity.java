/*
 * Shows the documents handed over in the launching intent as swipeable pages, one per Document,
 * and reports each page view as a detail-screen tracking event. onCreate reads the start index,
 * monitor data and the launcher's class name from the extras, then picks the page label and the
 * document list from that name. It builds a DetailsViewPagerAdapter and attaches it only when the
 * list is non-empty. The page listener keeps viewPagerFragmentIndex, the action bar title and
 * documentID in step with the selected page, and sends a swiped event. A read-config request is
 * sent whenever no tinyurlDomain preference is stored yet, and its response is handed to
 * JsonParser.
 */
package com.velrivia.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.DetailsViewPagerAdapter;
import com.velrivia.entity.Document;
import com.velrivia.entity.Monitor;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FirstReadDetailActivity extends BaseDrawerActivity

{
    /**
     * Set only in the SectionListAdapter branch, from the document at the start index; every other
     * launch passes null to the adapter.
     */
    String _docId;

    /**
     * Both default to 0, which is also what Bundle.getInt returns when the extra is absent.
     */
    Integer currentFirstReadIndex = 0, _monitorIndex = 0;
    public String _monitorId;
    /**
     * Page count given to the adapter; it stays 0 for a null or empty list and for launchers that
     * match no branch.
     */
    private int _docCount = 0;
    ArrayList<Document> _doclist = new ArrayList<Document>();
    DetailsViewPagerAdapter frPagerAdapter;
    ViewPager viewPager;
    private Request<?> mVolleyRequest;
    String code;
    Integer viewPagerFragmentIndex = 0;
    /**
     * Sent as the event's view: Landing, Monitor, Search, FirstReads, androidwidget or empty,
     * chosen from the launcher's class name.
     */
    public String page = "";
    public String section = "";
    public String documentID = "";
    /**
     * True only for the CustomURLScheme launch, and while true sendUelEvents sends nothing.
     */
    boolean avoidUelEvent = false;

    /**
     * When true, onBackPressed also calls Common.closeAllOpenActivities.
     */
    boolean actvitiyStartedFromWidget = false;

    ViewPager.OnPageChangeListener viewPagerListner = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int index) {
            // The selection is recorded first so that getViewPagerFragmentIndex reflects it; every
            // later page change is reported with swipe yes.
            viewPagerFragmentIndex = index;
            setActionBarTitle(index);

            documentID = _doclist.get(index).getDocumentId();
            sendUelEvents(index, "yes");

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firstread_details);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setTitle("VelriVia");
        viewPager = (ViewPager) findViewById(R.id.pager_firstReadDetails);

        Bundle bundle = getIntent().getExtras();

        // Read before getReadConfigDetails, which puts this value into the request's code
        // parameter.
        code = VelriViaApp.get().getPref().getString("auth_code", null);
        if (VelriViaApp.get().getPref().getString("tinyurlDomain", null) == null){  // read config not stored yet, load it
            getReadConfigDetails();
        }
        
        if (bundle != null) {
            currentFirstReadIndex = bundle.getInt("viewPagerCurrentItemIndex");
            _monitorIndex = bundle.getInt("monitorIndex");
            _monitorId = bundle.getString("monitorID");
            section = bundle.getString("sectionTypeExtra");

            // The className extra must be present whenever extras exist, because it is
            // dereferenced here; names are compared case-insensitively.
            if (getIntent().getExtras().getString("className").equalsIgnoreCase("com.velrivia.fragment.FirstReadsDocFragment")) {
                page = "Landing";
                Monitor monitor = (Monitor) getIntent().getSerializableExtra("monitor");
                // Only the Landing branch takes its list from a serialized Monitor rather than
                // directly from the list extra.
                _doclist = (ArrayList<Document>) monitor.getDocumentList();

                if (_doclist != null && _doclist.size() > 0) {
                    // A trailing LAST_FEED document is left out of the count, e.g. 11
                    // items ending in such a document give a count of 10.
                    Document tempDoc = _doclist.get(_doclist.size() - 1);
                    if (tempDoc.getDocFeedStatus() == Constants.LAST_FEED) {
                        _docCount = _doclist.size() - 1;
                    } else {
                        _docCount = _doclist.size();
                    }
                }
            } else if (getIntent().getExtras().getString("className").equalsIgnoreCase("com.velrivia.fragment.MonitorBriefDocFragment")) {
                page = "Monitor";
                _doclist = getDocListFromIntent();
            } else if (getIntent().getExtras().getString("className").equalsIgnoreCase("com.velrivia.adapter.CompanyBriefAdapter")) {
                page = "Search";
                _doclist = getDocListFromIntent();
            } else if (getIntent().getExtras().getString("className").equalsIgnoreCase("com.velrivia.frandroid.CustomURLScheme")) {
                page = "";
                avoidUelEvent = true;
                _doclist = getDocListFromIntent();
            }
            else if (getIntent().getExtras().getString("className").equalsIgnoreCase("com.velrivia.widget.WidgetProvider")) {
                actvitiyStartedFromWidget = true;
                page = "androidwidget";
                _doclist = getDocListFromIntent();
                FlurryAnalyticsFR.logEvent("Widget document tapped");
            }
             else if (getIntent().getExtras().getString("className").equalsIgnoreCase("com.velrivia.adapter.SectionListAdapter")) {
                page = "FirstReads";
                    // Unlike the other branches, every item is counted with no LAST_FEED check,
                    // and the start index must lie inside the list because its document ID is read
                    // here.
                    _doclist = (ArrayList<Document>) getIntent().getSerializableExtra("monitor");
                    _docCount = _doclist.size();
                    _docId = _doclist.get(currentFirstReadIndex).getDocumentId();
            }
        }

        // The adapter is built even for a null or empty list, but it is attached below only when
        // there is at least one document.
        frPagerAdapter = new DetailsViewPagerAdapter(getSupportFragmentManager(), _doclist, _monitorIndex, currentFirstReadIndex, _docId, _docCount);

        if (_doclist != null && _doclist.size() > 0) {


            viewPager.setAdapter(frPagerAdapter);
            frPagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentFirstReadIndex, true);
            // ViewPager raises any limit below 1 to 1, so one page on each side is still kept.
            viewPager.setOffscreenPageLimit(0);
            // The start page is reported here with swipe no; the listener is attached only
            // afterwards, so the setCurrentItem call above sends no swiped event.
            sendUelEvents(currentFirstReadIndex, "no");

            setActionBarTitle(currentFirstReadIndex);
            documentID = _doclist.get(currentFirstReadIndex).getDocumentId();

            viewPager.setOnPageChangeListener(viewPagerListner);

        }

    }

    /**
     * Applies the same trailing LAST_FEED rule as the Landing branch, setting _doclist and
     * _docCount as side effects and also returning the list.
     */
    ArrayList<Document> getDocListFromIntent() {
        _doclist = (ArrayList<Document>) getIntent().getSerializableExtra("monitor");

        if (_doclist != null && _doclist.size() > 0) {
            Document tempDoc = _doclist.get(_doclist.size() - 1);
            if (tempDoc.getDocFeedStatus() == Constants.LAST_FEED) {
                _docCount = _doclist.size() - 1;
            } else {
                _docCount = _doclist.size();
            }
        }
        return _doclist;
    }

    /**
     * The current title, initially VelriVia, is kept when the document or its title is null.
     */
    void setActionBarTitle(int docIndex) {
        Document doc = _doclist.get(docIndex);
        if (doc != null && doc.getTitle() != null) {
            getActionBar().setTitle(doc.getTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ends the screen on each resume where Common.hasToFinishActivity returns true.
        if (Common.hasToFinishActivity(this)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (actvitiyStartedFromWidget) {
            Common.closeAllOpenActivities();
        }
    }


    /**
     * Only onPageSelected updates this index, so before the first page change it is 0, whatever
     * page the screen opened on.
     */
    public int getViewPagerFragmentIndex() {
        return viewPagerFragmentIndex;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible period forms one analytics session.
        FlurryAnalyticsFR.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAnalyticsFR.onEndSession(this);
    }

    private void getReadConfigDetails()
    {
        Map<String, String> readConfigParamsMap = new HashMap<String, String>();
        readConfigParamsMap.put("code", code);
        FirstFirstReadDetailResponse FirstReadDetailResponse = new FirstFirstReadDetailResponse();
        // One object serves as both the success and the error listener; the request is kept in
        // mVolleyRequest.
        mVolleyRequest = VelriViaApp.get().getApi().getReadConfigData(readConfigParamsMap, FirstReadDetailResponse, FirstReadDetailResponse);
    }

    public class FirstFirstReadDetailResponse implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(JSONObject response) {
            JsonParser parse = new JsonParser();
            parse.parseReadConfigData(response);
        }
    }

    /**
     * Sends a DETAIL_SCREEN event for the document at docIndex; isSwiped is yes from the page
     * listener and no for the start page.
     */
    void sendUelEvents(int docIndex, String isSwiped) {


        if (!avoidUelEvent) {
            String activity = "titleClick";
            String docID = _doclist.get(docIndex).getDocumentId();
            String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");

            // A null monitor ID is stored back as an empty string, so viewId is never null.
            if (_monitorId == null) {
                _monitorId = "";
            }

            Map<String, String> paramsMap = new HashMap<>();

            paramsMap.put("view", page);
            paramsMap.put("userID", userID);
            paramsMap.put("swipe", isSwiped);
            paramsMap.put("targetId", docID);

            paramsMap.put("viewId", _monitorId);

            try {
                Constants.ComapanyBriefCaller comapanyBriefCaller = (Constants.ComapanyBriefCaller) getIntent().getExtras().get("campanyBriefCaller");
                // A sectionTypeExtra value wins; otherwise a CompanyBriefAdapter launch whose
                // caller is RELATED_COMAPNY or RELATED_TOPICS becomes sourceClick with section
                // Search; otherwise Search pages send an empty section and all others send
                // FirstReads. For example, a search launch with no section extra and no caller
                // sends an empty section with activityType titleClick.
                if (section != null) {
                    paramsMap.put("section", section);
                } else if (getIntent().getExtras().getString("className").equalsIgnoreCase("com.velrivia.adapter.CompanyBriefAdapter") && comapanyBriefCaller != null && (comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.RELATED_COMAPNY) || comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.RELATED_TOPICS))) {
                    activity = "sourceClick";
                    paramsMap.put("section", "Search");
                } else if (page.equalsIgnoreCase("Search")) {
                    paramsMap.put("section", "");
                } else {
                    paramsMap.put("section", "FirstReads");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            paramsMap.put("activityType", activity);
            FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DETAIL_SCREEN, paramsMap);
        }
    }

}
