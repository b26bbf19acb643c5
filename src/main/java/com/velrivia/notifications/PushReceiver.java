/*
 * Broadcast receiver whose onReceive and setAlias have empty bodies, so receiving an intent or
 * setting an alias changes nothing.
 */
package com.velrivia.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;

public class PushReceiver extends BroadcastReceiver {

    private static final String logTag = "PushReceiver";

    public static String APID_UPDATED_ACTION_SUFFIX = ".apid.updated";

    Request<?> mVolleyRequest;

    @Override
    public void onReceive(Context context, Intent intent) {

    }


    public static void setAlias(String apid) {

    }
}
