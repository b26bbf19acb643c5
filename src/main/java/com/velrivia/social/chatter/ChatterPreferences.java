/*
 * Keeps the Chatter token and its instance URL side by side in one private preference file and
 * rebuilds an AccessToken from them on demand. The stored token alone decides whether a sign-in is
 * held. Resetting writes null to both keys.
 */
package com.velrivia.social.chatter;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrivia.frandroid.VelriViaApp;

/**
 * Persists the Chatter access token and the instance URL it belongs to in private app
 * preferences.
 */
public class ChatterPreferences {
    private static final String CHATTER_ACCESS_TOKEN = "access_token";
    private static final String CHATTER_INSTANCE_URL = "instance_url";
    private static final String SHARED = "Chatter_Preferences";

    private final SharedPreferences sharedPref;
    /**
     * A single editor is made once and reused by every store and reset, each of which ends in a
     * synchronous commit.
     */
    private final SharedPreferences.Editor editor;

    public ChatterPreferences() {
        sharedPref = VelriViaApp.get().getApplicationContext().getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    public void storeAccessToken(AccessToken accessToken) {
        editor.putString(CHATTER_ACCESS_TOKEN, accessToken.getToken());
        editor.putString(CHATTER_INSTANCE_URL, accessToken.getInstanceUrl());
        editor.commit();
    }

    public void resetAccessToken() {
        editor.putString(CHATTER_ACCESS_TOKEN, null);
        editor.putString(CHATTER_INSTANCE_URL, null);
        editor.commit();
    }

    public AccessToken getAccessToken() {
        String token = sharedPref.getString(CHATTER_ACCESS_TOKEN, null);
        // Only a stored token yields an object; the instance URL is read as it is and may be null.
        return (token != null) ? new AccessToken(token, sharedPref.getString(CHATTER_INSTANCE_URL, null)) : null;
    }
}
