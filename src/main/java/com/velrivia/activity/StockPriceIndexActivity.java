/*
 * Pages through the events passed in the "monitor" extra, starting at viewPagerCurrentItemIndex,
 * and reports each page viewed to user tracking. onCreate reads the extras and derives the page
 * label from the launcher's class name. It then builds the adapter, shows the first page and only
 * then attaches the page listener. From then on, each page change updates eventID and sends an
 * event marked as a swipe. No tracking is sent when the launcher was the link handler. When no
 * tinyurlDomain preference is stored, the read config is fetched in the background and errors are
 * ignored.
 */
package com.velrivia.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.StockPriceIndexPagerAdapter;
import com.velrivia.entity.MBEvent;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pager screen over a list of stock and financial events or management changes; section_type
 * tells the two apart and "className" names the launcher.
 */
public class StockPriceIndexActivity extends BaseDrawerActivity {

    /**
     * getInt returns 0 when the extra is missing, so the pager starts at the first event by
     * default.
     */
    Integer currentEventIndex = 0;
    String _monitorID;
    String _sectionType;
    ArrayList<MBEvent> _eventList;
    Constants.AdapterType _adapterType;
    Constants.BriefAdapterType _briefAdapterType;
    StockPriceIndexPagerAdapter eventPagerAdapter;
    ViewPager viewPager;
    private Request<?> mVolleyRequest;
    /**
     * Stays empty when the launcher's class name matches none of the known callers.
     */
    public String page = "";
    public String eventID = "";
    /**
     * Set only for a link launch; sendUelEvents then sends nothing.
     */
    boolean launchedFromDeepLinking = false;

    ViewPager.OnPageChangeListener viewPagerListner = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Kept in step with the selected page so eventID always names the event on screen.
            eventID = _eventList.get(index).getEventId();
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
        if (bundle != null) {
            currentEventIndex = bundle.getInt("viewPagerCurrentItemIndex");
            _monitorID = bundle.getString("monitorID");
            _sectionType = bundle.getString("section_type");
            _eventList = (ArrayList<MBEvent>) getIntent().getSerializableExtra("monitor");
            _adapterType = (Constants.AdapterType) bundle.get("adapterType");
            _briefAdapterType = (Constants.BriefAdapterType) bundle.get("briefAdapterType");

            String className = bundle.getString("className");
            if ("com.velrivia.fragment.MonitorBriefDocFragment".equalsIgnoreCase(className)) {
                // Opened from a brief: the label is "Search" when the brief adapter is the company
                // brief, otherwise "Monitor".
                page = Constants.BriefAdapterType.COMPANY_BRIEF_ADAPTER.equals(_briefAdapterType) ? "Search" : "Monitor";
            } else if ("com.velrivia.adapter.SectionListAdapter".equalsIgnoreCase(className)) {
                // Opened from a section list: "Management Changes" gives "MT", and any other
                // section type gives "Events".
                page = "Management Changes".equals(_sectionType) ? "MT" : "Events";
            } else if ("com.velrivia.frandroid.CustomURLScheme".equalsIgnoreCase(className)) {
                launchedFromDeepLinking = true;
            }
        }

        if (_eventList != null && _eventList.size() > 0) {
            // A trailing "has more" row is not an event, so it gets no page.
            int eventCount = _eventList.size();
            if (_eventList.get(eventCount - 1).isHasMoreEvents()) {
                // For example, 5 rows whose last one is the "has more" row give the adapter 4
                // pages.
                eventCount--;
            }
            eventPagerAdapter = new StockPriceIndexPagerAdapter(getSupportFragmentManager(), _eventList, eventCount, _sectionType, _adapterType);
            viewPager.setAdapter(eventPagerAdapter);
            // false jumps straight to the starting page without animation.
            viewPager.setCurrentItem(currentEventIndex, false);
            eventID = _eventList.get(currentEventIndex).getEventId();
            sendUelEvents(currentEventIndex, "no");
            // Attached after the first page is set, so the opening page is not reported as a swipe.
            viewPager.setOnPageChangeListener(viewPagerListner);
        }

        // Sharing needs the read config; it is fetched only while tinyurlDomain is unset.
        if (VelriViaApp.get().getPref().getString("tinyurlDomain", null) == null) {
            getReadConfigDetails();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only the first, so coming back to this screen can also
        // close it.
        if (Common.hasToFinishActivity(this)) {
            finish();
        }
    }


    private void getReadConfigDetails() {
        Map<String, String> readConfigParamsMap = new HashMap<String, String>();
        readConfigParamsMap.put("code", VelriViaApp.get().getCode("auth_code"));
        ReadConfigResponse readConfigResponse = new ReadConfigResponse();
        mVolleyRequest = VelriViaApp.get().getApi().getReadConfigData(readConfigParamsMap, readConfigResponse, readConfigResponse);
    }

    public class ReadConfigResponse implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(JSONObject response) {
            new JsonParser().parseReadConfigData(response);
        }
    }

    void sendUelEvents(int eventIndex, String isSwiped) {
        if (!launchedFromDeepLinking) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("view", page);
            paramsMap.put("userID", "U:" + VelriViaApp.get().getPref().getString("userID", ""));
            paramsMap.put("swipe", isSwiped);
            paramsMap.put("targetId", _eventList.get(eventIndex).getEventId());
            // _monitorID comes straight from the extras and is sent as null when the launcher gave
            // none.
            paramsMap.put("viewId", _monitorID);
            // Same rule as the page label: "MT" for management changes, "Events" for anything
            // else.
            paramsMap.put("section", "Management Changes".equals(_sectionType) ? "MT" : "Events");
            paramsMap.put("activityType", "titleClick");
            FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DETAIL_SCREEN, paramsMap);
        }
    }
}
