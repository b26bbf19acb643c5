/*
 * Polls the monitor tray data every five minutes while the service lives, caches the expanded
 * favourite monitor list to internal storage and tells in-app listeners through a local broadcast.
 * onCreate reads the stored auth code and posts the update runnable, which sends the request and
 * reschedules itself. Volley then calls onResponse, which parses the reply, saves the list when it
 * is non-empty and broadcasts. onDestroy removes the pending runnable and cancels the in-flight
 * request so no callback outlives the service. Binding throws, and start commands only log.
 */
package com.velrivia.frandroid;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.entity.FavMonitor;
import com.velrivia.entity.MonitorBucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NavDrawerUpdaterService extends Service implements Response.Listener<JSONObject>, Response.ErrorListener {
    private Request<?> mVolleyRequest;
    String code = "";
    private List<MonitorBucket> monitorBucketList;
    List<FavMonitor> extendedFavMonitorList = new ArrayList<FavMonitor>();
    /**
     * 300000 ms, from 1000 ms × 60 × 5.
     */
    private static final int FIVE_MINUTES = 1000 * 60 * 5;
    Handler handler;

    @Override
    public void onCreate() {
        // Read once at creation, so a code changed later in preferences is not seen by this
        // instance.
        code = VelriViaApp.get().getPref().getString("auth_code", null);
        handler = new Handler();
        // The first run is posted at once rather than after the interval.
        handler.post(updateRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("onStartCommand called");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("onBind called");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Logger.d("onDestroy called");
        handler.removeCallbacks(updateRunnable);
        if (mVolleyRequest != null)
            mVolleyRequest.cancel();
    }

    // Refreshes the drawer data and reschedules itself every five minutes
    Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.d("Service update called");
            getNavDrawerData();
            handler.postDelayed(this, FIVE_MINUTES);
        }
    };

    private void getNavDrawerData() {

        // A pending request is cancelled before a new one replaces it, but only while connected;
        // the reference is dropped either way.
        if (Common.isConnectedToInternet(this)) {
            if (mVolleyRequest != null) {
                mVolleyRequest.cancel();
            }
        }
        mVolleyRequest = null;

        Map<String, String> monitorTrayParamsMap = new HashMap<String, String>();
        monitorTrayParamsMap.put("code", code);
        mVolleyRequest = VelriViaApp
                .get()
                .getApi()
                .getMonitorTrayData(monitorTrayParamsMap, NavDrawerUpdaterService.this,
                        NavDrawerUpdaterService.this);
    }

    /**
     * Only a status of "success", in any letter case, is parsed; any exception, including a
     * missing status key, is swallowed and leaves the cached file as it was.
     */
    private void parseMonitorTrayResponse(JSONObject response) {
        try {
            if (response.getString("status").equalsIgnoreCase("success")) {
                JsonParser jsonParser = new JsonParser();
                monitorBucketList = jsonParser.parseMonitorTrayData(response);
                extendedFavMonitorList = Common.getExtendedMonitorTrayData(monitorBucketList);
                // An empty or null list is not written, so the previous cache stays in place.
                if (extendedFavMonitorList != null && extendedFavMonitorList.size() > 0) {
                    SaveIntoInternalStorage();
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * The extra carries fixed text and no data, so receivers must reload the cache themselves.
     */
    private void sendUpdateBroadcast() {
        Logger.d("Broadcasting message");
        Intent intent = new Intent("broadcast-drawer-update");
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void SaveIntoInternalStorage() {
        CacheData.writeToInternalStorage(extendedFavMonitorList, "favMonitorObj");
    }

    /**
     * Failures are ignored; the runnable's own rescheduling still triggers the next attempt.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(JSONObject response) {
        parseMonitorTrayResponse(response);
        // The broadcast goes out after every reply, whether or not parsing or saving succeeded.
        sendUpdateBroadcast();
    }
}
