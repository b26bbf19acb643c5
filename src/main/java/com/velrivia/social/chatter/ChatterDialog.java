package com.velrivia.social.chatter;

import android.app.Activity;

import com.velrivia.social.yammer.YammerDialog;
import com.velrivia.social.yammer.YammerHandler;

/**
 * The Salesforce sign-in page in the same OAuth dialog as Yammer's, ending on the configured
 * redirect URL.
 */
public class ChatterDialog extends YammerDialog {

    public ChatterDialog(Activity context, String url, String redirectUrl, final ChatterHandler.ChatterDialogListener listener) {
        // The Yammer dialog accepts only Yammer listeners, so both results are forwarded to the
        // Chatter listener unchanged. listener must not be null.
        super(context, url, redirectUrl, new YammerHandler.YammerDialogListener() {
            @Override
            public void onComplete(String value) {
                listener.onComplete(value);
            }

            @Override
            public void onError(String value) {
                listener.onError(value);
            }
        });
    }
}
