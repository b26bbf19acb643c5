/*
 * Fills a pull-to-refresh list with one row per monitor of the user; each row holds a title header
 * and a ViewPager of the monitor's pages with a circle indicator. Expand and collapse state lives
 * in the hosting HomeScreenActivity's slideExpandableListAdapter and is mirrored into each
 * Monitor's expanded flag, which getView reads back on every render. Tapping the header of a
 * monitor with no documents starts a Volley request; HomeScreenResponses hands the reply to
 * parseMonitorResultResponse, which stores the parsed monitor and redraws the visible row. The
 * visualization button toggles a per-monitor flag, and page changes save the active document
 * index; both log tracking events.
 */
package com.velrivia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.activity.HomeScreenActivity;
import com.velrivia.entity.Document;
import com.velrivia.entity.Monitor;
import com.velrivia.entity.User;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeScreenMonitorAdapter extends BaseAdapter {

    /**
     * Child views of one row, built fresh in every getView call, set as the row's tag and handed
     * to the click listeners and the network callback so they update that same row.
     */
    static class MonitorHolder {
        ViewPager mPager;
        PageIndicator mIndicator;
        CirclePageIndicator circlePageIndicator;
        ProgressBar progressBar_viewPager;
        TextView lblListHeader;
        ImageButton imgBtn_showVisualization;
        LinearLayout lnrLyt_rowHeader;
        FrameLayout lnrLyt_rowItem;
        RelativeLayout relLyt_documentTitle;
    }

    Context _context;
    /**
     * Taken once from the user at construction; positions used by getView, the click handlers and
     * the page listener all index into this list.
     */
    List<Monitor> _mList;
    User _user;
    FragmentManager _fm;
    /**
     * Replaced on every getView call, so it refers only to the pager adapter of the most recently
     * built row.
     */
    PagerAdapter mAdapter;
    LayoutInflater inflater;
    String _authCode;
    Request<?> mVolleyRequest;
    PullToRefreshListView _listView;
    /**
     * Only ever incremented, so each pager built here gets an id no earlier pager from this
     * adapter had, even when the same position is rendered again.
     */
    int viewPagerID = 0;
    /**
     * Must be a HomeScreenActivity, because getView and the header handler cast it to reach
     * slideExpandableListAdapter.
     */
    Activity _activity;

    public HomeScreenMonitorAdapter(Context context, Activity activity, PullToRefreshListView listVw_monitors, FragmentManager fm, User user, String authCode) {
        _context = context;
        _mList = user.getMonitorList();
        _fm = fm;
        _user = user;
        _authCode = authCode;
        _listView = listVw_monitors;
        _activity = activity;
    }

    public List<Monitor> getMonitorList() {
        return _mList;
    }

    @Override
    public int getCount() {
        return _mList.size();
    }

    @Override
    public Object getItem(int position) {
        return _mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the monitor, when the
        // list changes.
        return position;
    }

    /* ******************************************************************************************************
     * This is the view of a home screen monitor row.
     *
     ***************************************************************************************************** */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call and ignores convertView, so each call builds a new
        // pager, pager adapter and set of listeners.
        inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.row_home_screen_monitors, parent, false);
        MonitorHolder monitorHolder = new MonitorHolder();
        monitorHolder.mPager = (ViewPager) row.findViewById(R.id.viewPager);
        monitorHolder.mIndicator = (PageIndicator) row.findViewById(R.id.indicator);
        // Same view as mIndicator, cast to the concrete class to reach snapping, colors and
        // visibility.
        monitorHolder.circlePageIndicator = (CirclePageIndicator) row.findViewById(R.id.indicator);
        monitorHolder.circlePageIndicator.setSnap(true);

        monitorHolder.lblListHeader = (TextView) row.findViewById(R.id.txtVw_documentTitle);
        monitorHolder.imgBtn_showVisualization = (ImageButton) row.findViewById(R.id.btn_showVisualization);
        monitorHolder.lnrLyt_rowItem = (FrameLayout) row.findViewById(R.id.lnrLyt_rowItem);
        monitorHolder.lnrLyt_rowHeader = (LinearLayout) row.findViewById(R.id.lnrLyt_rowHeader);
        monitorHolder.progressBar_viewPager = (ProgressBar) row.findViewById(R.id.progressBar_viewPager);
        monitorHolder.relLyt_documentTitle = (RelativeLayout) row.findViewById(R.id.relLyt_documentTitle);

        // The fresh id is set on the pager before its adapter is attached.
        viewPagerID++;
        monitorHolder.mPager.setId(viewPagerID);
        row.setTag(monitorHolder);

        Monitor monitor = _mList.get(position);
        monitorHolder.lblListHeader.setText(monitor.getMonitorName());
        final Integer pos = position;
        final List<Document> docList = monitor.getDocumentList();
        /**         * Load dynamic data to different views for chart             */
        final List<String> chartList = monitor.getChartTypeList();
        // One pager adapter per render, given the fragment manager, the monitor, its position and
        // this adapter.
        mAdapter = new PagerAdapter(_fm, monitor, position, this);
        // Re-applies the stored expand state to the activity's expandable adapter, with no row
        // view passed; a monitor without documents is always rendered collapsed, even if its
        // expanded flag is set.
        if (!(docList == null || docList.size() <= 0)) {
            View v = null;
            if (monitor.getIsExpanded()) {
                ((HomeScreenActivity) _activity).slideExpandableListAdapter.setGroupExpanded(position, true, v);
            } else {
                ((HomeScreenActivity) _activity).slideExpandableListAdapter.setGroupExpanded(position, false, (v = null));
            }
        } else {
            ((HomeScreenActivity) _activity).slideExpandableListAdapter.setGroupExpanded(position, false, (View) null);
        }
        // Without chart types the pager keeps 1 page on each side of the current one; with n chart
        // types it keeps n − 1, so 3 give 2, and a single type gives 0, which ViewPager raises to
        // its default of 1.
        if (!(chartList != null && chartList.size() > 0))
            monitorHolder.mPager.setOffscreenPageLimit(1);
        else
            monitorHolder.mPager.setOffscreenPageLimit(monitor.getChartTypeList().size() - 1);

        monitorHolder.mPager.setAdapter(mAdapter);

        // The visualization button shows only for a row that is expanded in the activity's adapter
        // and whose monitor has chart types; in the on state the colors and icon match what
        // visualizationButtonTapped sets when turning it on.
        if (((HomeScreenActivity) _activity).slideExpandableListAdapter.isExpanded(position) && (monitor.getChartTypeList() != null && monitor.getChartTypeList().size() > 0)) {
            monitorHolder.imgBtn_showVisualization.setVisibility(View.VISIBLE);
            if (monitor.getHasBtnVisualizationTapped()) {
                monitorHolder.circlePageIndicator.setBackgroundColor(Color.TRANSPARENT);
                monitorHolder.circlePageIndicator.setPageColor(_context.getResources().getColor(R.color.black));
                monitorHolder.mPager.setBackgroundColor(_context.getResources().getColor(R.color.white));
                monitorHolder.imgBtn_showVisualization.setImageResource(R.drawable.ic_toggle_graph_selected);
                monitorHolder.circlePageIndicator.setVisibility(View.VISIBLE);
            } else {
                monitorHolder.imgBtn_showVisualization.setImageResource(R.drawable.ic_toggle_graph_normal);
                monitorHolder.mPager.setBackgroundColor(_context.getResources().getColor(R.color.monitor_row_background));
            }
        } else {
            monitorHolder.imgBtn_showVisualization.setVisibility(View.GONE);
        }

        // An empty or missing document list means the monitor's data has not arrived yet, so the
        // spinner shows in place of pages.
        if (docList == null || docList.size() == 0)
            monitorHolder.progressBar_viewPager.setVisibility(View.VISIBLE);
        else
            monitorHolder.progressBar_viewPager.setVisibility(View.GONE);

        monitorHolder.mIndicator.setViewPager(monitorHolder.mPager);
        // With fewer than two documents the dots are hidden and the pager stays on its first page;
        // otherwise the saved active document index is restored without animation, and a first
        // document marked NO_FEEDS gets a transparent indicator background.
        if (!(docList != null && docList.size() > 1)) {
            monitorHolder.circlePageIndicator.setVisibility(View.GONE);
        } else {
            monitorHolder.mPager.setCurrentItem(monitor.getActiveDocumentIndex(), false);
            if (docList.get(0).getDocFeedStatus() == Constants.NO_FEEDS)
                monitorHolder.circlePageIndicator.setBackgroundColor(Color.TRANSPARENT);
        }
        // Set after the saved page is restored, so the restore is not logged as a swipe.
        monitorHolder.mIndicator.setOnPageChangeListener(callStatePage(position));
        // The listeners capture this position, holder and monitor, so they act on the row as it is
        // rendered now.
        setClickListeners(pos, monitorHolder, monitor);
        return row;
    }

    /* ******************************************************************************************************
     * this method is to set on click listener on every item of the list.
     *
     ***************************************************************************************************** */
    private void setClickListeners(final int position, final MonitorHolder mh, final Monitor monitor) {

        mh.imgBtn_showVisualization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visualizationButtonTapped(position, mh);
            }
        });

        mh.relLyt_documentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monitorHeaderTapped(position, mh, monitor);
            }
        });
    }

    /* ******************************************************************************************************
     * This method will call whenever any monitor header will tap
     * and on that basis monitor will expand and collapse.
     *
     ***************************************************************************************************** */
    private void monitorHeaderTapped(int position, MonitorHolder mh, Monitor monitor) {
        // Chooses by the activity's expanded state for this position, not by the monitor's own
        // flag.
        Monitor tappedMonitor = _mList.get(position);
        if (((HomeScreenActivity) _activity).slideExpandableListAdapter.isExpanded(position)) {
            ((HomeScreenActivity) _activity).slideExpandableListAdapter.setGroupExpanded(position, false, mh.lnrLyt_rowItem);
            // Collapsing hides the visualization button, clears the monitor's flag and logs a
            // collapse event.
            mh.imgBtn_showVisualization.setVisibility(View.GONE);
            _mList.get(position).setIsExpanded(false);
            sendUelEvent(tappedMonitor.getMonitorId(), false);
        } else {
            // The expand event is logged before any check, so it is sent even when being offline
            // keeps the row collapsed.
            sendUelEvent(tappedMonitor.getMonitorId(), true);
            if (monitor.getChartTypeList() != null && monitor.getChartTypeList().size() > 0)
                mh.imgBtn_showVisualization.setVisibility(View.VISIBLE);
            // Without documents the row expands only when online, after starting the fetch and
            // showing the spinner; offline it shows an alert and stays collapsed.
            if (monitor.getDocumentList() == null || monitor.getDocumentList().size() == 0) {
                if (Common.isConnectedToInternet(_context)) {
                    // Call api to get chart and document data
                    getIndividualMonitorsData(monitor.getMonitorId(), position, mh);
                    mh.progressBar_viewPager.setVisibility(View.VISIBLE);
                    ((HomeScreenActivity) _activity).slideExpandableListAdapter.setGroupExpanded(position, true, mh.lnrLyt_rowItem);
                    _mList.get(position).setIsExpanded(true);
                } else
                    showErrorAlertDialog(_context, "The Internet connection appears to be offline.");
            } else {
                ((HomeScreenActivity) _activity).slideExpandableListAdapter.setGroupExpanded(position, true, mh.lnrLyt_rowItem);
                _mList.get(position).setIsExpanded(true);
            }
        }
        // Set on every tap, whether expanding or collapsing; within this adapter it is reset only
        // at the end of parseMonitorResultResponse.
        tappedMonitor.setISMonitorDataLoading(true);
        Logger.d("Position is -  " + String.valueOf(position));
    }

    /* ******************************************************************************************************
     *  Method to send even to flurry server when an event is logged
     *
     ***************************************************************************************************** */
    void sendFlurryEvent(String eventName, String monitorID) {
        // Logs eventName with a single monitorID parameter.
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("monitorID", monitorID);
        FlurryAnalyticsFR.logEvent(eventName, flurryParams);
    }

    /* ******************************************************************************************************
     * This method is called when visualization button is tapped
     * and toggles the visualization state of the monitor.
     *
     ***************************************************************************************************** */
    private void visualizationButtonTapped(int position, MonitorHolder mh) {

        // Flips the monitor's visualization flag and restyles the row in place, without redrawing
        // it through getView.
        Monitor finalMonitor = _mList.get(position);

        sendFlurryEvent("Visualisation icon clicked", finalMonitor.getMonitorId());
        if (finalMonitor.getHasBtnVisualizationTapped()) {
            // Turning off: the dots return only when there is more than one document, on a
            // translucent black background with white page dots.
            if (finalMonitor.getDocumentList() != null && finalMonitor.getDocumentList().size() > 1)
                mh.circlePageIndicator.setVisibility(View.VISIBLE);
            else
                mh.circlePageIndicator.setVisibility(View.GONE);

            finalMonitor.setHasBtnVisualizationTapped(false);
            mh.imgBtn_showVisualization.setImageResource(R.drawable.ic_toggle_graph_normal);
            mh.circlePageIndicator.setBackgroundColor(Color.parseColor("#66000000"));
            mh.circlePageIndicator.setPageColor(_context.getResources().getColor(R.color.white));

        } else {
            // Turning on: the dots always show, on a transparent background with black page dots,
            // and a visualization event is logged as not swiped.
            mh.circlePageIndicator.setVisibility(View.VISIBLE);
            finalMonitor.setHasBtnVisualizationTapped(true);
            sendVisualizationEvent(position, "no");
            mh.imgBtn_showVisualization.setImageResource(R.drawable.ic_toggle_graph_selected);
            mh.circlePageIndicator.setBackgroundColor(Color.TRANSPARENT);
            mh.circlePageIndicator.setPageColor(_context.getResources().getColor(R.color.black));
            mh.mPager.setBackgroundColor(_context.getResources().getColor(R.color.white));
        }
        _mList.set(position, finalMonitor);
        try {
            // Tells the pager's adapter its data changed and jumps to the first page without
            // animation; any exception here is printed while the flag change stays.
            mh.mPager.getAdapter().notifyDataSetChanged();
            mh.mPager.setCurrentItem(0, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/* ******************************************************************************************************
     *  Volley API call for "GET_MONITORS DATA"
	 *
	 ***************************************************************************************************** */

    private void getIndividualMonitorsData(String monitorID, int groupPosition, MonitorHolder mh) {
        // The request carries the stored auth code as code and the monitor id as id.
        Map<String, String> monitorParamsMap = new HashMap<String, String>();
        monitorParamsMap.put("code", _authCode);
        monitorParamsMap.put("id", monitorID);
        try {
            // One listener object serves as both the success and the error callback and carries
            // the group position and holder, so the reply updates the row that was tapped.
            HomeScreenResponses homeScreenResponses = new HomeScreenResponses(HomeScreenResponses.MONITOR_RESULTS_RESPONSE, groupPosition, mh);
            mVolleyRequest = VelriViaApp.get().getApi().getIndividualMonitors(monitorParamsMap, homeScreenResponses, homeScreenResponses);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

	/* ******************************************************************************************************
     *  This is a class to listens for the response from volley API
	 *
	 ***************************************************************************************************** */

    public class HomeScreenResponses implements Response.Listener<JSONObject>, Response.ErrorListener {

        /**
         * The only request code that onResponse acts on; any other code makes a response a no-op.
         */
        public final static int MONITOR_RESULTS_RESPONSE = 1;
        int requestCode;
        int position;
        MonitorHolder monitorHolder;

        public HomeScreenResponses(int code, int position, MonitorHolder mh) {
            requestCode = code;
            this.position = position;
            monitorHolder = mh;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure only the spinner is hidden; the row stays expanded and the monitor's
            // loading flag stays set.
            monitorHolder.progressBar_viewPager.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(JSONObject response) {
            Logger.d("response success --  " + response);
            switch (requestCode) {
                case MONITOR_RESULTS_RESPONSE:
                    parseMonitorResultResponse(response, position, monitorHolder);
                    break;
                default:
                    break;
            }
        }
    }

	/* ******************************************************************************************************
     *  This method shows an alert dialog with the given error message
	 *
	 ***************************************************************************************************** */

    void showErrorAlertDialog(Context mContext, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        // Only the two exact credential messages get an "Invalid Credentials" title; any other
        // message is shown without one.
        if (message.equals("Please enter valid Access Code") || message.equals("Please enter your username/password"))
            builder.setTitle("Invalid Credentials").setMessage(message).setCancelable(false);
        else
            builder.setMessage(message).setCancelable(false);

        // Since the dialog is not cancelable, the back key and outside taps do nothing, and only
        // this OK button dismisses it.
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /* ******************************************************************************************************
     *  To set monitor in adapter
     *
     ***************************************************************************************************** */
    private void setDataIntoIndividualMonitor(Monitor m, int position, MonitorHolder mh) {
        // A null parse result leaves the stored monitor in place.
        if (m != null)
            _mList.set(position, m);
    }

    /* ******************************************************************************************************
     * This method will be called when the response for an individual monitor
     * is received from the volley call
     *
     ***************************************************************************************************** */
    private void parseMonitorResultResponse(JSONObject response, int position, MonitorHolder mh) {
        try {
            // A non-success status, compared ignoring case, raises the authentication alert only
            // when the message mentions encodedKey validation; other failures show nothing.
            if (!response.getString("status").equalsIgnoreCase("success")) {
                if (response.getString("message").contains("User Validation Failed for encodedKey"))
                    Common.showAuthenticationFailureAlert(_context, response.getString("message"));
            } else {
                JsonParser jsonParser = new JsonParser();
                Monitor m = jsonParser.parseIndividualMonitor(response);

                ListView list = _listView.getRefreshableView();

                // Scans only the visible list positions and matches the stored monitor against
                // each list item by object identity.
                int start = list.getFirstVisiblePosition();
                for (int i = start, j = list.getLastVisiblePosition(); i <= j; i++)
                    if (_mList.get(position) == list.getItemAtPosition(i)) {
                        setDataIntoIndividualMonitor(m, position, mh);
                        mh.progressBar_viewPager.setVisibility(View.GONE);
                        View view = list.getChildAt(i - start);
                        View v = list.getAdapter().getView(i, view, list);
                        LinearLayout parent = (LinearLayout) mh.mPager.getParent().getParent();

                        if (parent != null) {
                            parent.removeAllViews();
                            parent.addView(v);
                        }
                        break;
                    } else
                        setDataIntoIndividualMonitor(m, position, mh);
            }
            // Clears the loading flag through the user's monitor list for both status outcomes; an
            // exception above skips it and is only printed.
            _user.getMonitorList().get(position).setISMonitorDataLoading(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ******************************************************************************************************
     * To set OnPageSelected  value in monitors
     *
     ***************************************************************************************************** */
    StateSavePagerListener callStatePage(int position) {
        // Returns a new listener for each rendered row, bound to that row's group position.
        return new StateSavePagerListener(position);
    }

    /* ******************************************************************************************************
     * Called when page selected in monitors
     *
     ***************************************************************************************************** */
    class StateSavePagerListener implements ViewPager.OnPageChangeListener {
        int groupPosition = 0;

        public StateSavePagerListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Saves the selected page as the monitor's active document, which getView restores on
            // the next render; while visualization mode is on, each selection is also logged as
            // swiped.
            _mList.get(groupPosition).setActiveDocumentIndex(index);
            if (_mList.get(groupPosition).getHasBtnVisualizationTapped())
                sendVisualizationEvent(groupPosition, "yes");
        }
    }

    /* *********************************************************************************************
     * UEL for Monitor Header tapped
     *
     *
     ***************************************************************************************************** */
    void sendUelEvent(String monitorId, boolean isExpanded) {

        // The user id comes from preferences, defaulting to empty, and is prefixed with "U:".
        String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("targetId", monitorId);
        paramsMap.put("userID", userID);
        paramsMap.put("view", "Landing");
        // activityType is the only field that tells an expand event from a collapse event.
        if (isExpanded)
            paramsMap.put("activityType", "monitorExpand");
        else
            paramsMap.put("activityType", "monitorCollapse");

        FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.MONITOR_HEADER_TAPPED, paramsMap);
    }

    /* *********************************************************************************************
     * UEL for visualization shown or swiped
     *
     * @parms position--(GroupPosition of MonitorArticles);
     ***************************************************************************************************** */
    void sendVisualizationEvent(int position, String isSwiped) {
        // Within this adapter isSwiped is "no" from a button tap and "yes" from a page selection.
        Monitor monitor = _mList.get(position);
        String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("view", "Landing");
        paramsMap.put("userID", userID);
        paramsMap.put("targetId", monitor.getMonitorId());
        paramsMap.put("swipe", isSwiped);
        paramsMap.put("activityType", "Visualization");
        FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.VISUALIZATION_BUTTON_TAPPED, paramsMap);
    }

}
