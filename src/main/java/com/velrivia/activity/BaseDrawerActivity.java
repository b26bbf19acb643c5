/*
 * Wraps each subclass screen in a shared frame that holds a drawer listing favourite monitors, a
 * common options menu and a logout flow. setContentView inflates the base layout and nests the
 * subclass layout inside it, and it must run before onResume because it assigns the drawer views
 * that loading the list needs. onResume shows the monitor list cached under "favMonitorObj" or,
 * when that cache is empty, requests it over the network; onResponse parses, caches and shows it,
 * and a local broadcast can reload it from the cache later. onPause schedules a delayed
 * session-end message on a static handler and onResume removes it, so the session-end tracking
 * calls go out only if no drawer activity resumes within the delay. Many behaviours branch on the
 * concrete subclass through instanceof checks.
 */
package com.velrivia.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.NavDrawerAdapter;
import com.velrivia.entity.FavMonitor;
import com.velrivia.entity.MonitorBucket;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.ShareArticle;
import com.velrivia.notifications.PushReceiver;
import com.velrivia.social.chatter.ChatterPreferences;
import com.velrivia.social.twitter.TwitterSession;
import com.velrivia.social.yammer.YammerPreferences;
import com.velrivia.widget.WidgetPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base activity from which all acitvities in the app will derive. Provides
 * functionality for navigation drawer
 */
public class BaseDrawerActivity extends FragmentActivity implements Response.ErrorListener, Response.Listener<JSONObject> {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    /**
     * Raw buckets from the last successful tray response; only used to build
     * extendedFavMonitorList.
     */
    private List<MonitorBucket> monitorBucketList;
    /**
     * Auth code read once in onCreate; sent as the "code" request parameter and handed to
     * NavDrawerAdapter, and not re-read if the preference changes while the activity lives.
     */
    private String code;
    /**
     * Replaced by a new adapter on every loadDataIntoDrawer call rather than updated in place.
     */
    NavDrawerAdapter mMenuAdapter;
    TextView emptyText;
    public static boolean isAccountConfigured;
    /**
     * Backs the drawer rows: click positions index straight into it, so it must be the same list
     * the current adapter shows. onResume, parseMonitorTrayResponse and the broadcast receiver
     * each replace it, and onResume can set it to null when nothing is cached.
     */
    List<FavMonitor> extendedFavMonitorList = new ArrayList<FavMonitor>();
    /**
     * Notified from loadDataIntoDrawer each time drawer data is loaded, before the adapter is set.
     */
    MonitorTrayCompleteListener mMonitorTrayCompleteListener;
    /**
     * The what code used both to schedule the session-end message in onPause and to remove it in
     * onResume; handleMessage acts only on this value.
     */
    private static int HANDLER_MSG = 1;
    /**
     * Ten minutes: 10 * 60 * 1000 = 600000 ms.
     */
    private static int HANDLER_DELAY_MILLIS = 10 * 60 * 1000;
    /**
     * Set in setContentView; visible only when the instance is a HomeScreenActivity and gone
     * otherwise.
     */
    public ProgressBar progressBar_homescreen;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateNotificationCountUI and onKeyUp
     * check it first.
     */
    Menu optionsMenu;

    /**
     * Callback a subclass registers through setMonitorTrayListener to hear when drawer data has
     * been loaded.
     */
    interface MonitorTrayCompleteListener {
        public void onComplete();
    }

    /**
     * Opens MonitorBriefActivity for the tapped row, passing the monitor id and name; the position
     * is used as an index into extendedFavMonitorList, so rows must map one to one onto that list.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                                long id) {
            Intent intent = new Intent(BaseDrawerActivity.this, MonitorBriefActivity.class);
            intent.putExtra("monitorID",
                    extendedFavMonitorList.get(position).getMonitorId());
            intent.putExtra("MonitorName",
                    extendedFavMonitorList.get(position).getMonitorName());
            startActivity(intent);
        }
    }

    /**
     * Counts one more opened screen on every create and records the session start only while it is
     * still 0, so later screens keep the first value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = VelriViaApp.get().getPref().getString("auth_code", null);
        VelriViaApp.get().setNoOfScreens((VelriViaApp.get().getNoOfScreens()) + 1);
        Logger.d("noOfScreensOpened == " + VelriViaApp.get().getNoOfScreens());
        if (VelriViaApp.get().getSessionStartTime() == 0) {
            // Seconds since the epoch cast to int; for example 1,700,000,000,000 ms becomes
            // 1,700,000,000 s, which fits under the int maximum of 2,147,483,647.
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            VelriViaApp.get().setSessionStartTime(currentTime);
        }
        Logger.d("onCreate called");
    }

    /**
     * Always installs activity_base and nests the requested layout inside activity_holder;
     * inflating with attachToRoot false and then adding it lets the holder supply layout params.
     * Subclasses must call this for the drawer, toggle and progress bar fields to be set.
     */
    @Override
    public void setContentView(int layoutResID) {
        //create base layout
        super.setContentView(R.layout.activity_base);

        FrameLayout actitvityHolder = (FrameLayout) findViewById(R.id.activity_holder);//Get ready to add activity specific items here
        View actvityLayout = getLayoutInflater().inflate(layoutResID, actitvityHolder, false);
        actitvityHolder.addView(actvityLayout);

        progressBar_homescreen = (ProgressBar) findViewById(R.id.progressBar_homescreen);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.right_drawer);
        emptyText = (TextView) mDrawerLayout.findViewById(R.id.emptyTextTV);
        emptyText.setText("No monitors added");
        mDrawerList.setEmptyView(emptyText);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // On open the current action bar title is saved and replaced with "Monitors", and a
        // tracking event is sent; on close the saved title is restored.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                FlurryAnalyticsFR.logEvent("Monitor tray closed");
                getActionBar().setTitle(mTitle);
            }

            public void onDrawerOpened(View drawerView) {
                FlurryAnalyticsFR.logEvent("Monitor tray opened");
                sendUelEvent();
                mTitle = getActionBar().getTitle();
                getActionBar().setTitle("Monitors");
            }
        };

        if (this instanceof HomeScreenActivity) {
            progressBar_homescreen.setVisibility(View.VISIBLE);
        } else {
            progressBar_homescreen.setVisibility(View.GONE);
        }
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // syncState is posted so it runs after the drawer has laid out and restored its open or
        // closed state, keeping the indicator icon in step.
        mDrawerLayout.post(new Runnable() {
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Enabling the home button lets the toggle receive home clicks, which
        // onOptionsItemSelected passes to it first.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);

        getActionBar().setTitle("VelriVia");

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The toggle must see configuration changes to keep its indicator correct after rotation.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Last monitor tray request, kept so a later fetch can cancel it.
     */
    private Request<?> mVolleyRequest;

    /**
     * When a connection is reported any earlier request is cancelled; a new request is then issued
     * with the stored auth code, and its result comes back to this activity's onResponse or
     * onErrorResponse.
     */
    private void getNavDrawerData() {
        if (Common.isConnectedToInternet(this)) {
            if (mVolleyRequest != null)
                mVolleyRequest.cancel();
        }
        mVolleyRequest = null;

        Map<String, String> monitorTrayParamsMap = new HashMap<String, String>();
        monitorTrayParamsMap.put("code", code);
        // This activity is passed twice, once as the success listener and once as the error
        // listener.
        mVolleyRequest = VelriViaApp.get().getApi().getMonitorTrayData(monitorTrayParamsMap, this, this);
    }

    /**
     * Helps to remove all push notifications on logout/Session end
     */
    public void clearPushNotifications() {
        // Cancels every notification this app has posted; called during logout.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();// cancel all notification
    }

    /**
     * Helps to Update the notification count to show on UI
     */
    public void updateNotificationCountUI() {
        // Posted to the UI thread so it can be called from any thread; it does nothing until the
        // options menu exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (optionsMenu == null)
                    return;
                int count = VelriViaApp.get().getPref().getInt(Constants.NOTIFICATION_COUNT, 0);
                // A stored count of 3 gives the title "Notifications (3)"; 0 or a missing value
                // gives "Notifications".
                optionsMenu.findItem(R.id.action_notifications)
                        .setTitle(count > 0 ? "Notifications (" + count + ")" : "Notifications");
            }
        });
    }

    /**
     * Stores the menu, hides the share item when disabled, and disables the item that leads to the
     * screen already showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.basedrawer, menu);
        optionsMenu = menu;
        MenuItem item = menu.findItem(R.id.action_home);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem feedbackItem = menu.findItem(R.id.action_feedback);
        MenuItem bookmarkItem = menu.findItem(R.id.action_bookmark);
        MenuItem shareFR = menu.findItem(R.id.action_shareall);
        // The default of true means a missing "shareVelrivia" key keeps the share item visible.
        boolean isSharingOn = VelriViaApp.get().getPref().getBoolean("shareVelrivia", true);
        if (!isSharingOn) {
            shareFR.setVisible(false);
        }
        // Runs after optionsMenu is assigned, so the null check inside passes and the count is
        // shown at once.
        updateNotificationCountUI();
        if (this instanceof HomeScreenActivity) {
            item.setEnabled(false);
        }
        if (this instanceof SearchActivity) {
            searchItem.setEnabled(false);
        }
        if (this instanceof FeedbackActivity) {
            feedbackItem.setEnabled(false);
        }
        if (this instanceof BookmarkActivity) {
            bookmarkItem.setEnabled(false);
        }
        if (this instanceof NotificationsListActivity) {
            menu.findItem(R.id.action_notifications).setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.d("item id is :" + item.getItemId());
        // The toggle consumes the home icon click to open or close the drawer; all other items
        // close the drawer before navigating.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        mDrawerLayout.closeDrawer(Gravity.LEFT);
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent homeIntent = new Intent(this, HomeScreenActivity.class);
                homeIntent.putExtra("auth_code", VelriViaApp.get().getCode("auth_code"));
                // Clearing the task leaves the new home screen as the only activity, and this one
                // is finished too.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                finish();
                break;
            case R.id.action_search:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                // Brings an existing search screen in the task to the front instead of stacking
                // another one.
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                searchIntent.putExtra("auth_code", VelriViaApp.get().getCode("auth_code"));
                startActivity(searchIntent);
                break;
            case R.id.action_configure_account:
                // The start-here tracking event is sent before the screen opens.
                sendStartHereUel();
                Intent startHere = new Intent(this, GetStartedActivity.class);
                startActivity(startHere);
                break;
            case R.id.action_notifications:
                Intent notifications = new Intent(this, NotificationsListActivity.class);
                startActivity(notifications);
                break;
            case R.id.action_bookmark:
                Intent bookmark = new Intent(this, BookmarkActivity.class);
                startActivity(bookmark);
                break;
            case R.id.action_shareall:
                Intent shareall = new Intent(this, ShareVelriViaActivity.class);
                startActivity(shareall);
                break;
            case R.id.action_feedback:
                Intent feedback = new Intent(this, FeedbackActivity.class);
                startActivity(feedback);
                break;
            case R.id.action_logOut:
                // Logout asks for confirmation first; only OK starts LougoutAsyncTask, and Cancel
                // just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setNeutralButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                new LougoutAsyncTask().execute();
                            }
                        });
                builder.setMessage("Are you sure you want to Logout?");
                AlertDialog alert = builder.create();
                alert.show();
                break;
        }
        // Returns false for every item that reaches the switch, including the ones it handles.
        return false;
    }

    /**
     * Helps to Show the Add widget dialog for VelriVia_Widget
     */
    void showWidgetDialog() {
        // Shows the add-widget dialog at most once: the "addWidgetShown" flag is committed before
        // showing, and the dialog is skipped when a widget is already active.
        // clearSharedPreferences does not reset that flag, so logout does not bring the dialog
        // back.
        WidgetPreferences widgetPreferences = new WidgetPreferences();
        boolean isWidgetActive = widgetPreferences.isWidgetActive();
        boolean isAddWidgetShown = VelriViaApp.get().getPref().getBoolean("addWidgetShown", false);
        if (!isAddWidgetShown && !isWidgetActive) {
            SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();
            editor.putBoolean("addWidgetShown", true);
            editor.commit();
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            LayoutInflater factory = LayoutInflater.from(this);
            View view = factory.inflate(R.layout.widget_add_dialog, null);
            alert.setView(view);
            alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.show();
        }
    }

    /**
     * Helps to Clear Shared Preferences
     */
    void clearSharedPreferences() {
        // Resets the account and session keys, the widget, Chatter and Yammer tokens, cookies, the
        // analytics enterprise id and the push alias. Called from the logout task after the
        // tracking calls that still read userID.
        SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();
        editor.putString("auth_code", null);
        editor.putString("userID", null);
        editor.putString("mobileTwitterKey", null);
        editor.putString("mobileTwitterSecretKey", null);
        editor.putString("mobileLinkedinKey", null);
        editor.putString("mobileLinkedinSecretKey", null);
        editor.putString("tinyurlDomain", null);
        editor.putString("enterpriseId", null);
        // Unlike the keys cleared to null, "isSharingON" goes back to true and the notification
        // count to 0.
        editor.putBoolean("isSharingON", true);
        editor.putInt("notificationCount", 0);
        editor.putString("pushAppId", null);
        editor.putBoolean("pushIsEnabled", false);
        editor.putBoolean("pushStatusChanged", false);
        editor.putString("domain", null);
        // "shareVelrivia" is written as a null string here, while onCreateOptionsMenu reads it as
        // a boolean with a default of true.
        editor.putString("shareVelrivia", null);
        // commit writes synchronously, which is acceptable here because logout calls this off the
        // UI thread.
        editor.commit();
        WidgetPreferences widgetPreferences = new WidgetPreferences();
        widgetPreferences.clear();
        ChatterPreferences chatterPreferences = new ChatterPreferences();
        chatterPreferences.resetAccessToken();

        YammerPreferences yammerPreferences = new YammerPreferences();
        yammerPreferences.resetAccessToken();

        Common.clearCookies(VelriViaApp.get());
        FlurryAnalyticsFR.enterpriseId = null;
        PushReceiver.setAlias(null);
    }

    /**
     * Helps to Logout user Linkedin Account
     */
    void logoutFromLinkedIn() {
        // Signs out only when the static share adapter exists; any exception is printed and
        // swallowed so the rest of logout still runs.
        try {
            if (ShareArticle.linkedInShareAdapter != null)
                ShareArticle.linkedInShareAdapter.signOut(getApplicationContext(), "linkedin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Helps to Send Session End Time UELs to Server
     */
    void sendSessionEndUELs() {
        // Sends the same two session-end calls as the delayed handler message, but at once.
        FRUserTracking.sendNoOfScreensUEL();
        FRUserTracking.sendTimeSpentInSession();
    }

    /**
     * Helps to Send  User Event Tracking Calls
     */
    void sendUelEvent() {

        // A missing userID preference yields just "U:"; a stored "42" gives "U:42".
        String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
        Map<String, String> paramsMap = null;
        String uelID = "";
        paramsMap = new HashMap<String, String>();
        paramsMap.put("userID", userID);
        // Picks the "view" label and target id by the concrete subclass: home, feedback and
        // bookmark screens use the user id, detail screens use their own id field, and
        // SearchActivity or any other subclass sends an empty target id.
        if (this instanceof HomeScreenActivity) {
            paramsMap.put("view", "Landing");
            uelID = userID;
        } else if (this instanceof FeedbackActivity) {
            paramsMap.put("view", "feedback");
            uelID = userID;
        } else if (this instanceof BookmarkActivity) {
            paramsMap.put("view", "Bookmark");
            uelID = userID;
        } else if (this instanceof MonitorBriefActivity) {
            paramsMap.put("view", "Monitor");
            uelID = ((MonitorBriefActivity) this).monitorID;
        } else if (this instanceof CompanyBriefActivity) {
            paramsMap.put("view", "Search");
            uelID = ((CompanyBriefActivity) this).searchId;
        } else if (this instanceof FirstReadDetailActivity) {
            paramsMap.put("view", "Details");
            uelID = ((FirstReadDetailActivity) this).documentID;
        } else if (this instanceof FirstTweetDetailActivity) {
            paramsMap.put("view", "Details");
            uelID = ((FirstTweetDetailActivity) this).tweetID;
        } else if (this instanceof StockPriceIndexActivity) {
            paramsMap.put("view", "Details");
            uelID = ((StockPriceIndexActivity) this).eventID;
        } else if (this instanceof SectionFullListActivity) {
            // A section type matching none of the five strings adds no "view" key, yet the cache
            // id is still sent as the target.
            String sectionType = ((SectionFullListActivity) this)._sectionType;
            if (sectionType.equals("FirstReads"))
                paramsMap.put("view", "FirstReads");
            else if (sectionType.equals("SEARCH"))
                paramsMap.put("view", "Search");
            else if (sectionType.equals("FirstTweets"))
                paramsMap.put("view", "Tweets");
            else if (sectionType.equals("Management Changes"))
                paramsMap.put("view", "MT");
            else if (sectionType.equals("Major Stock and Financial Events"))
                paramsMap.put("view", "Events");
            uelID = ((SectionFullListActivity) this).cacheID;
        } else if (this instanceof SearchActivity) {
            paramsMap.put("view", "recentSearches");
        } else {
            paramsMap.put("view", "");
        }

        paramsMap.put("targetId", uelID);
        FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.MONITOR_DRAWER_ACCESSED, paramsMap);
    }

    /**
     * Helps to Parse Monitor Tray Response
     *
     * @param response
     */
    private void parseMonitorTrayResponse(JSONObject response) {
        try {
            // Only a "success" status updates the list; any exception is caught, so a malformed
            // response ends the method without reaching the later steps.
            if (response.getString("status").equalsIgnoreCase("success")) {
                JsonParser jsonParser = new JsonParser();
                monitorBucketList = jsonParser.parseMonitorTrayData(response);
                // Flattens the parsed buckets into the single monitor list the drawer shows.
                extendedFavMonitorList = Common.getExtendedMonitorTrayData(monitorBucketList);
                // Saving before loading means the broadcast receiver and the next onResume read
                // the same list that is about to be shown.
                SaveIntoInternalStorage();
                loadDataIntoDrawer();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Helps to write Data into Internal Storage
     */
    private void SaveIntoInternalStorage() {
        // Writes under "favMonitorObj", the key onResume and the broadcast receiver read and
        // clearTrayCache removes.
        CacheData.writeToInternalStorage(extendedFavMonitorList, "favMonitorObj");
    }

    /**
     * Helps to clear monitor tray cache
     */
    public static void clearTrayCache() {
        // Removing the cached tray makes the next onResume fall through to a network fetch.
        CacheData.removeFromInternalStorage("favMonitorObj");
    }

    /**
     * Helps to Load the monitor list into the Drawer
     */
    private void loadDataIntoDrawer() {
        // Recomputes the default widget monitor and notifies the listener before the new adapter
        // is attached.
        Common.setDefaultWidgetMonitor(extendedFavMonitorList);
        if (mMonitorTrayCompleteListener != null)
            mMonitorTrayCompleteListener.onComplete();
        // A fresh adapter is built from the current list each time, so the drawer always mirrors
        // extendedFavMonitorList.
        mMenuAdapter = new NavDrawerAdapter(this, extendedFavMonitorList, code, mDrawerLayout);
        mDrawerList.setAdapter(mMenuAdapter);
        mDrawerList.setItemsCanFocus(true);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        mMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(JSONObject response) {
        // Volley delivers responses on the main thread, so drawer views can be updated directly
        // from here.
        parseMonitorTrayResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Use the cached monitor tray if present, otherwise fetch it from the server
        extendedFavMonitorList = (List<FavMonitor>) CacheData.readFromInternalStorage("favMonitorObj");
        if (extendedFavMonitorList != null && extendedFavMonitorList.size() > 0) {
            loadDataIntoDrawer();
        } else {
            getNavDrawerData();
        }
        // The handler is static and shared, so a drawer activity resuming within the delay removes
        // the message scheduled when the previous one paused, and the session-end calls are not
        // sent.
        handler.removeMessages(HANDLER_MSG);
        updateNotificationCountUI();
        // Registered here and unregistered in onPause, so only the resumed activity reloads its
        // drawer on "broadcast-drawer-update".
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(navDrawerUpdateReceiver, new IntentFilter("broadcast-drawer-update"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Helps to update UI whenever BroadCast is received
     */
    private BroadcastReceiver navDrawerUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra is only logged; any broadcast on this action triggers the cache
            // check below.
            String message = intent.getStringExtra("message");
            Logger.d("Got message: " + message);
            // Only reloads when the cache holds at least one monitor. An empty or missing cache
            // leaves the current drawer contents, and the list its clicks index, as they are.
            List<FavMonitor> cachedMonitors = (List<FavMonitor>) CacheData.readFromInternalStorage("favMonitorObj");
            if (cachedMonitors != null && cachedMonitors.size() > 0) {
                extendedFavMonitorList = cachedMonitors;
                loadDataIntoDrawer();
            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("onPause called");
        // Scheduled on every pause; if nothing removes it within the delay, the handler sends the
        // session-end tracking calls.
        handler.sendEmptyMessageDelayed(HANDLER_MSG, HANDLER_DELAY_MILLIS);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(navDrawerUpdateReceiver);
    }

    /**
     * Helps to send user event tracking UELs if anytime app session is expired
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG) {
                FRUserTracking.sendNoOfScreensUEL();
                FRUserTracking.sendTimeSpentInSession();
            }
        }
    };
    Runnable runnable;

    // Opens the overflow menu when the hardware menu key is released.
    @Override
    public boolean onKeyUp(int keycode, KeyEvent event) {
        // The menu key is reported as handled even when the menu does not exist yet, so the
        // default key handling never runs for it.
        switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                if (optionsMenu != null)
                    optionsMenu.performIdentifierAction(R.id.menu_overflow, 0);
                return true;
        }
        return super.onKeyUp(keycode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible period of the activity is one
        // analytics session.
        FlurryAnalyticsFR.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAnalyticsFR.onEndSession(this);
    }

    /**
     * Helps to send Flurry Analytics Call
     *
     * @param eventName
     */
    void sendFlurryEvent(String eventName) {
        // Reads userID at call time; logout calls this before clearSharedPreferences clears it.
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("userID", VelriViaApp.get().getCode("userID"));
        FlurryAnalyticsFR.logEvent(eventName, flurryParams);
    }

    /**
     * Background Async Task to do Logout
     */
    class LougoutAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(BaseDrawerActivity.this);
            pd.setMessage("Please wait...");
            // Not cancellable, so the back key cannot dismiss it while state is being cleared.
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread, so nothing here may touch views. Order matters: session-end UELs
         * and the Flurry event are sent before clearSharedPreferences wipes userID and auth_code.
         */
        @Override
        protected Void doInBackground(Void... params) {
            sendSessionEndUELs();
            sendFlurryEvent("User logged out");
            clearSharedPreferences();
            clearPushNotifications();
            logoutFromLinkedIn();
            Common.refreshAppWidget();
            Common.clearApplicationData(BaseDrawerActivity.this);
            // The Twitter token is reset last, after the other stored state has been cleared.
            TwitterSession twit = new TwitterSession(BaseDrawerActivity.this);
            twit.resetAccessToken();
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null)
                pd.dismiss();
            Intent intent = new Intent(BaseDrawerActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Holds a single listener, replacing any earlier one; passing null stops the notifications.
     */
    void setMonitorTrayListener(MonitorTrayCompleteListener mMonitorTrayCompleteListener) {
        this.mMonitorTrayCompleteListener = mMonitorTrayCompleteListener;
    }

    /**
     * Helps to Send  User Event Tracking Calls
     */
    public void sendStartHereUel() {

        // Sends fixed click, "starthere" and "moretray" values with the user id; called when the
        // configure account menu item is chosen.
        String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
        String activityType = "click";
        String target = "starthere";
        String view = "moretray";

        Map<String, String> paramsMap = null;
        paramsMap = new HashMap<String, String>();
        paramsMap.put("userID", userID);
        paramsMap.put("activityType", activityType);
        paramsMap.put("target", target);
        paramsMap.put("view", view);

        FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.START_HERE, paramsMap);
    }
}
