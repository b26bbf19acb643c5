/*
 * Stand-in for socialauth-android's SocialAuthAdapter (not served by any registry), the LinkedIn
 * sign-in and posting service. Nothing reaches LinkedIn: authorize signs in at once when the
 * provider has been configured with a key, and updateStatus writes the status to the log under
 * the tag "SocialAuthAdapter" and reports HTTP 201, as a created post would.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

public class SocialAuthAdapter {
    private static final String TAG = "SocialAuthAdapter";

    public enum Provider {
        LINKEDIN
    }

    private final DialogListener dialogListener;
    private final Map<Provider, String> configuredKeys = new HashMap<Provider, String>();
    private Provider signedIn;

    public SocialAuthAdapter(DialogListener listener) {
        dialogListener = listener;
    }

    public void addConfig(Provider provider, String key, String secret, String permissions) {
        configuredKeys.put(provider, key);
    }

    public void authorize(Context context, final Provider provider) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (configuredKeys.get(provider) == null) {
                    dialogListener.onError(new SocialAuthError("No key configured for " + provider, null));
                    return;
                }
                signedIn = provider;
                dialogListener.onComplete(new Bundle());
            }
        });
    }

    public void enable(Button button) {
    }

    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
        if (signedIn == null) {
            listener.onError(new SocialAuthError("Not signed in", null));
            return;
        }
        Log.i(TAG, "updateStatus " + signedIn + ": " + message);
        listener.onExecute(signedIn.name().toLowerCase(), 201);
    }

    public void signOut(Context context, String providerName) {
        signedIn = null;
    }
}
