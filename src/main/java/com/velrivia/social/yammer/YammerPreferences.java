/*
 * Keeps the Yammer access token string in a private SharedPreferences file opened from the
 * application context, so it outlives any handler. Each instance opens the same file and holds one
 * editor, and store and reset commit synchronously. getAccessToken wraps a stored string in a new
 * AccessToken, or returns null when none is stored.
 */
package com.velrivia.social.yammer;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.social.chatter.AccessToken;

public class YammerPreferences {
    private static final String YAMMER_ACCESS_TOKEN = "access_token";
    private static final String SHARED = "Yammer_Preferences";

    private final SharedPreferences sharedPref;
    private final SharedPreferences.Editor editor;

    public YammerPreferences() {
        sharedPref = VelriViaApp.get().getApplicationContext().getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    public void storeAccessToken(AccessToken accessToken) {
        editor.putString(YAMMER_ACCESS_TOKEN, accessToken.getToken());
        editor.commit();
    }

    public void resetAccessToken() {
        // Putting null removes the key, so getAccessToken then returns null.
        editor.putString(YAMMER_ACCESS_TOKEN, null);
        editor.commit();
    }

    public AccessToken getAccessToken() {
        String token = sharedPref.getString(YAMMER_ACCESS_TOKEN, null);
        return (token != null) ? new AccessToken(token) : null;
    }
}
