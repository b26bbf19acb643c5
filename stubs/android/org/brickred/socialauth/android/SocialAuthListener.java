/*
 * Stand-in for socialauth-android's SocialAuthListener (not served by any registry): told the
 * result of a call the stand-in SocialAuthAdapter ran for the app.
 */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
    void onExecute(String provider, T result);

    void onError(SocialAuthError error);
}
