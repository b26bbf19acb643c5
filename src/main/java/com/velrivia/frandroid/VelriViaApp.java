/*
 * A process-wide singleton, set in onCreate, owns the one Volley queue, the VelriViaAPI and
 * ImageLoader built on that queue, and the "userPref" preferences. Static get() returns this
 * instance, so nothing may call it before onCreate. A lifecycle callback adds each created
 * activity to ActivityList and removes it when it is destroyed. Preference helpers each read or
 * write one key and commit synchronously.
 */
package com.velrivia.frandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.velrivia.volley.BitmapLruCache;

import java.util.ArrayList;
import java.util.List;

public class VelriViaApp extends Application {

    /**
     * Static, but assigned only in onCreate, so getPref returns null before then.
     */
    private static SharedPreferences preferences;
    private static VelriViaApp sInstance;
    /**
     * Ordered from oldest to newest created. Trimming in saveActivityIntoStack never drops index
     * 0.
     */
    public List<Activity> ActivityList = new ArrayList<Activity>();
    /**
     * Starts at 1 and is not changed by the lifecycle callbacks.
     */
    int noOfScreensOpened = 1;
    private VelriViaAPI mApi;
    private ImageLoader mImageLoader;

    public void setNoOfScreens(int count) {
        noOfScreensOpened = count;
    }

    public int getNoOfScreens() {
        return noOfScreensOpened;
    }

    public void saveActivityIntoStack(Activity activity) {
        if (ActivityList == null) {
            ActivityList = new ArrayList<Activity>();
        }
        ActivityList.add(activity);
        // With a limit of 5, the fifth add makes the size 5 and index 1 is removed, leaving 4 with
        // the first activity kept. The limit must be at least 2, because remove(1) needs a second
        // element.
        if (ActivityList.size() == Constants.MAX_ACTIVITY_COUNT) {
            ActivityList.remove(1);
        }
    }

    public Activity getTopActivity() {
        Activity activity = null;
        // Returns null for an empty list. Otherwise it returns the most recently created activity
        // that has not been destroyed.
        if (ActivityList != null && ActivityList.size() > 0) {
            activity = ActivityList.get(ActivityList.size() - 1);
        }
        return activity;
    }

    public final Context getApplicationContext() {
        return this;
    }

    public void removeCurrentActivityFromStack(Activity activity) {
        // remove(Object) matches with equals, so an activity already trimmed from the list leaves
        // it unchanged.
        ActivityList.remove(activity);
    }

    public List<Activity> getAcitvitiesFromStack() {
        return ActivityList;
    }

    public void closeAndRemoveAllActivities() {
        if (ActivityList != null && ActivityList.size() > 0) {
            // Walks backwards so that remove(i) does not shift the indices still to visit. An
            // activity that is already finishing is only dropped from the list, not finished
            // again.
            for (int i = ActivityList.size() - 1; i >= 0; i--) {
                if (!ActivityList.get(i).isFinishing()) {
                    ActivityList.get(i).finish();
                }
                ActivityList.remove(i);
            }
        }
    }

    public static VelriViaApp get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that code running later, including the callbacks, can reach
        // get().
        sInstance = this;
        RequestQueue q = Volley.newRequestQueue(this);
        mApi = new VelriViaAPI(q);
        preferences = getSharedPreferences("userPref", MODE_PRIVATE);
        mImageLoader = new ImageLoader(q, new BitmapLruCache());
        // Only activities created after registration are recorded, which is why this runs in
        // onCreate.
        this.registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    public void setCode(String code) {
        SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();
        editor.putString("auth_code", code);
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // not used here.
        editor.commit();
    }

    public String getCode(String code) {
        // Reads whatever key is passed in, so the caller must pass "auth_code" to read what
        // setCode stored; a missing key gives null.
        return VelriViaApp.get().getPref().getString(code, null);
    }

    public void setSessionStartTime(int seconds) {
        SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();
        editor.putInt("start_time", seconds);
        editor.commit();
    }

    public int getSessionStartTime() {
        // Returns 0 when no start time has been saved.
        return VelriViaApp.get().getPref().getInt("start_time", 0);
    }

    /**
     * Nothing in this class writes "userID", so this returns null until other code stores it.
     */
    public String getUserID() {
        return VelriViaApp.get().getPref().getString("userID", null);
    }

    public void setPushEnabled(boolean isEnabled) {
        SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();
        editor.putBoolean("pushIsEnabled", isEnabled);
        editor.commit();
    }

    public boolean isPushEnabled() {
        return VelriViaApp.get().getPref().getBoolean("pushIsEnabled",false);
    }
    
    public void setPushStatusChanged(boolean isEnabled) {
        SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();
        editor.putBoolean("pushStatusChanged", isEnabled);
        editor.commit();
    }

    public boolean isPushStatusChanged() {
        return VelriViaApp.get().getPref().getBoolean("pushStatusChanged",false);
    }
    
    public void setPushAppId(String id) {
        SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();
        editor.putString("pushAppId", id);
        editor.commit();
    }
    
    public String getPushAppId(){
        return VelriViaApp.get().getPref().getString("pushAppId", null);
    }

    public VelriViaAPI getApi() {
        return mApi;
    }

    public SharedPreferences getPref() {
        return preferences;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    private final static class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // get() is non-null here because the callbacks are registered in onCreate after
            // sInstance is set.
            VelriViaApp.get().saveActivityIntoStack(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            VelriViaApp.get().removeCurrentActivityFromStack(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
