/*
 * Polls the server for the unread notification count, stores it and refreshes the drawer UI of the
 * foreground activity. The runnable only sends a request; the next run is scheduled from
 * onResponse or onErrorResponse. Polling therefore ends once no top activity is present, and the
 * service then stops itself. The delay after a reply comes from the "serverPollInterval"
 * preference in seconds. Each start command restarts the cycle at once, and onDestroy removes any
 * scheduled run.
 */
package com.velrivia.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.activity.BaseDrawerActivity;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCountService extends Service implements Response.Listener<JSONObject>, Response.ErrorListener {
    private Request<?> mVolleyRequest;

    Handler handler;
    /**
     * 10000 ms, used when the preference is absent or unparsable and after every error.
     */
    private static final int DEFAULT_UPDATE_INTERVAL = 1000 * 10;

    @Override
    public void onCreate() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(updateRunnable);
    }

    /**
     * Every start asks for the count at once; afterwards each response schedules the next run.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("onStartCommand called");
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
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
    }

    Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.d("NotificationCount Service called");
            getNotificationsCount();
        }
    };

    private void getNotificationsCount() {
        // A pending request is cancelled only while connected; the reference is cleared either way
        // before the new request is stored.
        if (Common.isConnectedToInternet(this)) {
            if (mVolleyRequest != null) {
                mVolleyRequest.cancel();
            }
        }
        mVolleyRequest = null;
        Map<String, String> notificationsListParams = new HashMap<String, String>();
        // Read on every poll, so a changed auth code is used on the next request.
        String _authCode = VelriViaApp.get().getCode("auth_code");
        notificationsListParams.put("code", _authCode);
        mVolleyRequest = VelriViaApp.get().getApi().getNotificationCount(notificationsListParams, this, this);

    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.d("response success --  " + response);
        int count = 0;
        try {
            String _status = response.getString("status");
            if (_status.equalsIgnoreCase("success")) {
                JSONObject _jData = response.getJSONObject("data");
                // A non-success status or parse error leaves the stored count as it was.
                count = _jData.getInt("count");
                Common.updateNotificationCountData(count);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // With no activity in front nothing is scheduled, so stopping here ends the polling loop.
        if (VelriViaApp.get().getTopActivity() == null) {
            stopSelf();
        } else {
            // A top activity that is not a BaseDrawerActivity throws ClassCastException here,
            // which is caught so scheduling still follows.
            try {
                ((BaseDrawerActivity) VelriViaApp.get().getTopActivity()).updateNotificationCountUI();
            } catch (Exception ex) {
            }

            // Poll interval from preferences is in seconds; falls back to the default
            int updateInterval = NotificationCountService.DEFAULT_UPDATE_INTERVAL;
            try {
                // "30" gives 30000 ms and "0" gives no delay; an empty value or non-numeric text
                // throws NumberFormatException and keeps 10000.
                String _interval = VelriViaApp.get().getPref().getString("serverPollInterval", "");
                int _pollInterval = Integer.parseInt(_interval);
                updateInterval = 1000 * _pollInterval;
            } catch (Exception e) {

            }
            // Scheduled even when the status was not success or parsing failed.
            handler.postDelayed(updateRunnable, updateInterval);
        }
    }


    /**
     * A failed request is followed by the next run after the default interval while an activity
     * is in front; otherwise the service stops, as after a reply.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (VelriViaApp.get().getTopActivity() == null)
            stopSelf();
        else
            handler.postDelayed(updateRunnable, DEFAULT_UPDATE_INTERVAL);
    }

}
