/*
 * Sends sessions, events and the user id to FlurryAgent unless the cached enterpriseId is "1".
 * Only onStartSession loads the id from shared preferences. Until it runs, enterpriseId is null,
 * which is not "1", so the other methods pass every call through to Flurry.
 */
package com.velrivia.frandroid;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryAnalyticsFR {
	public static String enterpriseId;
	
	public static void initaliseEnterpriseId() {
	    // The id is re-read while it is null or the "0" default, so an id saved after a "0" start
	    // is picked up at the next session start. Any other value is kept for the life of the
	    // process.
	    if (enterpriseId == null || "0".equals(enterpriseId)) {
	    	// Needs VelriViaApp.onCreate to have run, since get() and getPref() are both null
	    	// before it.
	    	enterpriseId = VelriViaApp.get().getPref().getString("enterpriseId", "0");
	    }
	}
	
	public static void onStartSession(Context context) {
	    initaliseEnterpriseId();
	    if (!"1".equals(enterpriseId)) {
	        Logger.d("Flurry - Start session. Enterprise Id: " + enterpriseId);
	        FlurryAgent.onStartSession(context, Constants.FLURRY_API_KEY);
	    }
	}
	
	public static void onEndSession(Context context) {
	    if (!"1".equals(enterpriseId)) {
	        Logger.d("Flurry - end session");
	        FlurryAgent.onEndSession(context);
	    }
	}
	
	public static void logEvent(String eventName) {
	    if (!"1".equals(enterpriseId)) {
	        Logger.d("Flurry - log event: " + eventName);
	        FlurryAgent.logEvent(eventName);
	    }
	}
	
	public static void logEvent(String eventName, Map<String,String> params) {
	    if (!"1".equals(enterpriseId)) {
	        Logger.d("Flurry - log event with params: " + eventName);
	        FlurryAgent.logEvent(eventName, params);
	    }
	}
	
	public static void setUserId(String id) {
	    if (!"1".equals(enterpriseId)) {
	        Logger.d("Flurry - set user id: " + id);
	        FlurryAgent.setUserId(id);
	    }
	}
}
