/*
 * Stand-in for socialauth-android's DialogListener (not served by any registry): told how the
 * stand-in SocialAuthAdapter's sign-in ended.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}
