/*
 * Keeps one token pair under two fixed keys in a named preferences file. Storing writes both
 * values and commits; resetting writes null to both; reading rebuilds a twitter4j AccessToken only
 * when both values are present. The single editor is created once and reused by every write.
 */
package com.velrivia.social.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Persists the Twitter access token and its secret in private app preferences.
 */
public class TwitterSession {
    private static final String TWEET_AUTH_KEY = "auth_key";
    private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";
    private static final String SHARED = "Twitter_Preferences";

    private final SharedPreferences sharedPref;
    private final SharedPreferences.Editor editor;

    public TwitterSession(Context context) {
        sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    public void storeAccessToken(AccessToken accessToken) {
        editor.putString(TWEET_AUTH_KEY, accessToken.getToken());
        editor.putString(TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret());
        editor.commit();
    }

    public void resetAccessToken() {
        editor.putString(TWEET_AUTH_KEY, null);
        editor.putString(TWEET_AUTH_SECRET_KEY, null);
        editor.commit();
    }

    public AccessToken getAccessToken() {
        String token = sharedPref.getString(TWEET_AUTH_KEY, null);
        String tokenSecret = sharedPref.getString(TWEET_AUTH_SECRET_KEY, null);
        // A half-written pair, with only one key set, reads back as no token, so callers get the
        // same null as after a reset.
        return (token != null && tokenSecret != null) ? new AccessToken(token, tokenSecret) : null;
    }
}
