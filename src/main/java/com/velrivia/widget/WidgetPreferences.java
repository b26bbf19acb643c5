package com.velrivia.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrivia.frandroid.VelriViaApp;

/**
 * Persists the home-screen widget's state in private app preferences: whether a widget is
 * active and the monitor it shows by default.
 */
public class WidgetPreferences {
    private static final String WIDGET_ACTIVE = "widget_active";
    private static final String DEFAULT_MONITOR_ID = "default_monitor_id";
    private static final String SHARED = "Widget_Preferences";

    private final SharedPreferences sharedPref;
    private final SharedPreferences.Editor editor;

    public WidgetPreferences() {
        // Built from the application context, so it needs no Activity. VelriViaApp.get() must
        // already be set.
        sharedPref = VelriViaApp.get().getApplicationContext().getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    public boolean isWidgetActive() {
        // False until the key is written.
        return sharedPref.getBoolean(WIDGET_ACTIVE, false);
    }

    public String getDefaultMonitorId() {
        // Null while no default monitor has been chosen.
        return sharedPref.getString(DEFAULT_MONITOR_ID, null);
    }

    public void setDefaultMonitorId(String monitorId) {
        editor.putString(DEFAULT_MONITOR_ID, monitorId);
        editor.commit();
    }

    /**
     * Called at logout, so the next user's tray picks its own default monitor.
     */
    public void clear() {
        // Removes every key in this file, widget_active included.
        editor.clear();
        editor.commit();
    }
}
