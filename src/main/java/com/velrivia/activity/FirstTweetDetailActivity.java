/*
 * Shows the tweets passed in the launching intent as swipeable pages and reports each viewed tweet
 * as a detail-screen tracking event. onCreate reads the start index, IDs, tweet list and adapter
 * type from the extras, sets page, section and _docCount from the launcher's class name, then
 * attaches a TweetDetailsPagerAdapter only when the list is non-empty. setActionBarTitle keeps the
 * tweetID field on the selected tweet and shows its text as the title. The page listener calls
 * setActionBarTitle and sendUelEvents on every page change. When no tinyurlDomain preference is
 * stored, a read-config request is sent after the pager is set up.
 */
package com.velrivia.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.TweetDetailsPagerAdapter;
import com.velrivia.entity.Tweet;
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

public class FirstTweetDetailActivity extends BaseDrawerActivity
{
    String _tweetId;
    public String _monitorID;
    /**
     * All three default to 0; when the list is non-empty, the index must lie inside _tweetList.
     */
    int currentFirstTweetIndex, _monitorIndex, _docCount;
    ArrayList<Tweet> _tweetList;
    /**
     * When this is COMPANY_BRIEF_ADAPTER, sendUelEvents overwrites page with Search.
     */
    Constants.BriefAdapterType _adapterType;
    TweetDetailsPagerAdapter frPagerAdapter;
    ViewPager viewPager;
    Request<?> mVolleyRequest;
    public String page = "";
    String section = "";
    String tweetID = "";

    /**
     * Set only for the CustomURLScheme launch; while it is true, no tracking events are sent.
     */
    boolean launchedFromDeepLinking = false;

    ViewPager.OnPageChangeListener viewPagerListner = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int index) {

            setActionBarTitle(index);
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
            currentFirstTweetIndex = bundle.getInt("viewPagerCurrentItemIndex");
            _monitorIndex = bundle.getInt("monitorIndex");
            _tweetId = bundle.getString("tweetID");
            _monitorID = bundle.getString("monitorID");

            // Read before any branch, so every launcher must pass the tweets under the monitor
            // extra; the MonitorBriefDocFragment branch calls size on it directly.
            _tweetList = (ArrayList<Tweet>) getIntent().getSerializableExtra("monitor");
            _adapterType = (Constants.BriefAdapterType) bundle.get("briefAdapterType");

            if (getIntent().getExtras().getString("className").equalsIgnoreCase("com.velrivia.fragment.MonitorBriefDocFragment")) {
                // A list of more than five tweets counts one fewer: 6 tweets give 5, while 5
                // tweets give 5 and 3 give 3.
                if (_tweetList.size() > 5) {
                    _docCount = _tweetList.size() - 1;
                } else {
                    _docCount = _tweetList.size();
                }
                page = "Monitor";
                section = "Tweets";
            } else if (getIntent().getExtras().getString("className").equalsIgnoreCase("com.velrivia.adapter.SectionListAdapter")) {
                _docCount = _tweetList.size();
                // These two launchers count every tweet and take _tweetId from the tweet at the
                // start index, replacing the tweetID extra.
                _tweetId = _tweetList.get(currentFirstTweetIndex).getTweetID();
                page = "Tweets";
            } else if (getIntent().getExtras().getString("className").equalsIgnoreCase("com.velrivia.frandroid.CustomURLScheme")) {
                _docCount = _tweetList.size();
                _tweetId = _tweetList.get(currentFirstTweetIndex).getTweetID();
                page = "";
                launchedFromDeepLinking = true;
            }

        }

        // Launchers that match no branch leave _docCount at 0 and keep the tweetID extra as
        // passed.
        frPagerAdapter = new TweetDetailsPagerAdapter(getSupportFragmentManager(), _tweetList, currentFirstTweetIndex, _tweetId, _docCount);

        if (_tweetList != null && _tweetList.size() > 0) {
            viewPager.setAdapter(frPagerAdapter);
            frPagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentFirstTweetIndex, true);

            setActionBarTitle(currentFirstTweetIndex);
            tweetID = _tweetList.get(currentFirstTweetIndex).getTweetID();
            // The start page is reported with swipe no before the listener is attached, so the
            // setCurrentItem call does not also report it as a swipe.
            sendUelEvents(currentFirstTweetIndex, "no");

            viewPager.setOnPageChangeListener(viewPagerListner);
        }

        // The request is sent only while no tinyurlDomain preference exists; getReadConfigDetails
        // reads the auth code itself at that moment.
        if (VelriViaApp.get().getPref().getString("tinyurlDomain", null) == null){  // read config not stored yet, load it
            getReadConfigDetails();
        }
    }

    void setActionBarTitle(int docIndex) {
        Tweet tweet = _tweetList.get(docIndex);
        // The tweetID field is updated even when the title is left unchanged.
        tweetID = _tweetList.get(docIndex).getTweetID();
        if (tweet != null && tweet.getTweetValue() != null) {
            // Html.fromHtml turns the stored markup into plain text for the action bar.
            getActionBar().setTitle(Html.fromHtml(tweet.getTweetValue()).toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Common.hasToFinishActivity(this)) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAnalyticsFR.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAnalyticsFR.onEndSession(this);
    }

    private void setConfigDetails() {
        VelriViaApp.get().getPref().getString("auth_code", "");
    }

    private void getReadConfigDetails() {

        String code = VelriViaApp.get().getPref().getString("auth_code", null);
        Map<String, String> readConfigParamsMap = new HashMap<>();
        readConfigParamsMap.put("code", code);
        FirstFirstReadDetailResponse FirstReadDetailResponse = new FirstFirstReadDetailResponse();
        // One object serves as both the success and the error listener.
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
     * Sends one DETAIL_SCREEN event for the tweet at tweetIndex with the fixed activity type
     * titleClick; viewId may be null here when no monitorID extra was given.
     */
    void sendUelEvents(int tweetIndex, String isSwiped) {

        if (!launchedFromDeepLinking) {
            String tweetID = _tweetList.get(tweetIndex).getTweetID();
            String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");

            Map<String, String> paramsMap = new HashMap<>();

            // This change to page persists, so later events from this screen also send view
            // Search.
            if (_adapterType != null && _adapterType.equals(Constants.BriefAdapterType.COMPANY_BRIEF_ADAPTER)) {
                page = "Search";

            }

            paramsMap.put("view", page);
            paramsMap.put("userID", userID);
            paramsMap.put("swipe", isSwiped);
            paramsMap.put("targetId", tweetID);
            paramsMap.put("viewId", _monitorID);
            paramsMap.put("section", section);
            paramsMap.put("activityType", "titleClick");

            FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DETAIL_SCREEN, paramsMap);
        }
    }

}
