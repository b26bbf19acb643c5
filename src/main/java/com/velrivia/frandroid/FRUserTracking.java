/*
 * Builds query-string tracking URLs for user events and hands each one to the app's API object for
 * sending. A caller either fills a parameter map and calls sendUELEvents with an event type, or
 * uses one of the static helpers, which read the user ID and session data from the application and
 * build the map themselves. sendUELEvents runs getTrackURL, which percent-encodes the values,
 * picks the parameter layout for the event type and then appends the enterprise ID and app version
 * through addFixedParamsToUel. The two static fields are shared by every call and are replaced on
 * each send.
 */
package com.velrivia.frandroid;

import android.content.pm.PackageInfo;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Instances serve only as the success and error listeners handed to the API with each event; all
 * URL building is static.
 */
public class FRUserTracking implements Response.Listener<JSONObject>, Response.ErrorListener{
	// Base address of the user event log endpoint
	private static final String USER_EVENT_URL = "https://mobile.tracking.example/webapi/logActionUpdated.jsp?";
	/**
	 * Sent as the channel parameter, first in every case's query string, right after the "?" that
	 * ends the base address.
	 */
	private static final String CHANNEL = "androidapp";

	/**
	 * Holds the request returned for the most recent send; each call to sendUELEvents overwrites
	 * it.
	 */
	static Request<?> mVolleyRequest;
	/**
	 * Listener instance of the most recent send, replaced by a new one on every call.
	 */
	static FRUserTracking fRUserTracking;

	public FRUserTracking() {
	}
	
	/**
	 * Builds the full URL for the event, then sends it as the single "uel_event_url" entry of a
	 * new map, so the API receives a finished URL rather than the separate parameters.
	 */
	public static void sendUELEvents(Constants.UserEventTrackingType trackingType,Map<String, String>paramsMap){
		String url=getTrackURL(trackingType,paramsMap);	
		Map<String, String> monitorParamsMap=new HashMap<String,String>();
		monitorParamsMap.put("uel_event_url", url);
		// A fresh instance per call serves as both the response listener and the error listener
		// for that request.
		fRUserTracking=new FRUserTracking();
		mVolleyRequest=VelriViaApp.get().getApi().sendUELEvents(monitorParamsMap,fRUserTracking,fRUserTracking);		
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
	}

	@Override
	public void onResponse(JSONObject arg0) {
	}
	
	/**
	 * Returns the base address plus a query string whose keys and order depend on the event type,
	 * with the fixed enterprise and version parameters appended last. The caller's map is read but
	 * not modified, because the encoded values go into a new map.
	 */
	public static String getTrackURL(Constants.UserEventTrackingType userEventType,Map<String, String>paramsMap){
		String trackingURL="";
		// Each value is percent-encoded, so an "&", "=", "#" or "+" in it stays inside that value.
		Map<String, String> encodedParamsMap=new HashMap<String,String>();
		// Uri.encode leaves letters, digits and "-_.!~*'()" as they are and escapes the rest, so a
		// user ID "U:42" becomes "U%3A42".
		for(Map.Entry<String, String> param : paramsMap.entrySet())
			encodedParamsMap.put(param.getKey(), Uri.encode(param.getValue()));
		// From here on, every lookup reads the encoded copy.
		paramsMap=encodedParamsMap;
		switch(userEventType){
		case AUTOMATIC_LOGIN:
			// Here the userID entry fills both userId and targetId, and the activity type is
			// fixed, so the map needs only userID. In any case, a key that is read but absent from
			// the map is concatenated as the text "null".
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL +
						  "&activityType=" +"autologin"+
						  "&userId="+paramsMap.get("userID")+
						  "&targetId="+paramsMap.get("userID");
			break;
		
		case USER_LOGGED_IN:
			// Most cases below read activityType, targetId and userID from the map under those
			// exact keys; the map key is "userID" while the URL parameter is "userId".
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
						  "&targetId="+paramsMap.get("targetId")+
						  "&activityType=" +paramsMap.get("activityType")+
						  "&userId="+paramsMap.get("userID");
			break;
			
		case NO_OF_SCREENS_OPENED:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
						  "&targetId="+paramsMap.get("targetId")+
						  "&activityType="+paramsMap.get("activityType")+
						  "&userId="+paramsMap.get("userID")+
						  "&metaData="+paramsMap.get("metaData");
			break;
			
		case TIME_SPENT_IN_SESSION:
			 trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
            "&targetId="+paramsMap.get("targetId")+
            "&activityType="+paramsMap.get("activityType")+
            "&userId="+paramsMap.get("userID")+
            "&metaData="+paramsMap.get("metaData");
			 break;
			
		case MONITOR_DRAWER_ACCESSED:
			// This layout sends a fixed act parameter in place of activityType.
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL +
            "&act=monitorList"+
            "&targetId="+paramsMap.get("targetId")+
            "&view="+paramsMap.get("view")+
            "&userId="+paramsMap.get("userID");
			
			break;
		
			
		case MONITOR_HEADER_TAPPED:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
					  "&activityType="+paramsMap.get("activityType")+
					  "&view="+paramsMap.get("view")+
					  "&userId="+paramsMap.get("userID")+
					  "&targetId="+paramsMap.get("targetId");
		break;
		case MONITOR_BRIEF_ACCESSED:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
				  "&activityType="+paramsMap.get("activityType")+
				  "&view="+paramsMap.get("view")+
				  "&userId="+paramsMap.get("userID")+
				  "&targetId="+paramsMap.get("targetId");
		break;
		case SECTION_LIST_ACCESSED:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
				  "&section="+paramsMap.get("section")+
				  "&view="+paramsMap.get("view")+
				  "&userId="+paramsMap.get("userID")+
				  "&targetId="+paramsMap.get("targetId")+
				  "&activityType="+paramsMap.get("activityType");
		break;
		case RELATED_COMPANIES_CLICKED:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId");
		break;
		case VISUALIZATION_BUTTON_TAPPED:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId")+
			  "&swipe="+paramsMap.get("swipe");
		break;
		
		case SEARCH:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId");
			// Only this case and PAGINATION check for an optional key; a null value or a missing
			// key leaves the parameter out entirely.
			if(paramsMap.get("viewId")!=null)
			   trackingURL += "&"+"viewId"+"="+paramsMap.get("viewId");
			break;
			
		case PAGINATION:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId");
			if(paramsMap.get("section")!=null)
			   trackingURL += "&"+"section"+"="+paramsMap.get("section");
			break;
			
		case DETAIL_SCREEN:
			// Unlike in SEARCH, viewId is always appended here, so a missing entry shows up as
			// "viewId=null".
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId")+
			  "&swipe="+paramsMap.get("swipe")+
			  "&section="+paramsMap.get("section")+
			  "&viewId="+paramsMap.get("viewId");
			break;
		case BOOKMARK_LIST:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId");
			break;
		case DEEP_LINKING_ALL:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId");
			break;
		case DEEP_LINKING_DETAILS:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId")+
			  "&swipe="+paramsMap.get("swipe");
			break;
		case NOTIFICATION_PUSH_CLICK:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId");
			break;
		case NOTIFICATION_PULL_CLICK:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId");
			break;
		case NOTIFICATION_LIST_OPEN:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID")+
			  "&targetId="+paramsMap.get("targetId");
			break;
		case NOTIFICATION_ENABLED:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
					  "&activityType="+paramsMap.get("activityType")+
					  "&view="+paramsMap.get("view")+
					  "&userId="+paramsMap.get("userID")+
					  "&targetId="+paramsMap.get("targetId");
					break;
		case NOTIFICATION_DISABLED:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
				  "&activityType="+paramsMap.get("activityType")+
				  "&view="+paramsMap.get("view")+
				  "&userId="+paramsMap.get("userID")+
				  "&targetId="+paramsMap.get("targetId");
				break;
		case SHARE_VELRIVIA:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
					  "&activityType="+paramsMap.get("activityType")+
					  "&view="+paramsMap.get("view")+
					  "&target="+paramsMap.get("target")+
					  "&targetId="+paramsMap.get("targetId")+
					  "&userId="+paramsMap.get("userID");
			break;
		case SEND_INVITATION:
			// The invitation layout carries target and metaData but no targetId.
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
					  "&activityType="+paramsMap.get("activityType")+
					  "&view="+paramsMap.get("view")+
					  "&userId="+paramsMap.get("userID")+
					  "&target="+paramsMap.get("target")+
					  "&metaData="+paramsMap.get("metaData");
		break;
		case SHARE_CLICK:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&target="+paramsMap.get("target")+
			  "&targetId="+paramsMap.get("targetId")+
			  "&userId="+paramsMap.get("userID");
			break;
			
		case SHARE_SUCCESS:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&target="+paramsMap.get("target")+
			  "&targetId="+paramsMap.get("targetId")+
			  "&userId="+paramsMap.get("userID");
		break;
	
		case START_HERE:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&target="+paramsMap.get("target")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID");
		break;
			
		case DOCUMENT_IS_USEFUL:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&target="+paramsMap.get("target")+
			  "&targetId="+paramsMap.get("targetId")+
			  "&view="+paramsMap.get("view")+
			  "&userId="+paramsMap.get("userID");
		break;
			
		case SHARE_SHORT_URL:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&target="+paramsMap.get("target")+
			  "&targetId="+paramsMap.get("targetId")+
			  "&userId="+paramsMap.get("userID");
		break;
		case BOOKMARK:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&target="+paramsMap.get("target")+
			  "&targetId="+paramsMap.get("targetId")+
			  "&userId="+paramsMap.get("userID");
		break;
		
		case UN_BOOKMARK:
			trackingURL = USER_EVENT_URL+"channel="+CHANNEL+
			  "&activityType="+paramsMap.get("activityType")+
			  "&target="+paramsMap.get("target")+
			  "&targetId="+paramsMap.get("targetId")+
			  "&userId="+paramsMap.get("userID");
		break;
			
		 // An event type with no case leaves the URL empty, so the result is only the fixed
		 // parameters, starting with "&enterpriseId=".
		 default:
		    break;	
		}
		// The map values were encoded above, so no space is left in them for this to replace.
		trackingURL=trackingURL.replace(" ","%20");
		// Runs after the replace, so the fixed parameters are added once, at the end of every URL.
		trackingURL=addFixedParamsToUel(trackingURL);
		Logger.d("trackingURL is  "+trackingURL);
		return trackingURL;
	}
	
	/**
	 * Appends the enterprise ID from preferences, defaulting to "0", then attaches the app's
	 * versionName to metaData. When a metaData parameter exists, the version is prefixed inside
	 * its value, so "metaData=300" becomes "metaData=v:" + versionName + ";300"; otherwise a new
	 * "&metaData=v:" + versionName is added. Neither value passes through Uri.encode.
	 */
	public static String addFixedParamsToUel(String trackingURL){
		String enterpriseId=VelriViaApp.get().getPref().getString("enterpriseId","0");
		// Added before the try block, so the enterprise ID is present even when the package lookup
		// fails.
		trackingURL+="&enterpriseId="+enterpriseId;
		String appVersion="";
		try {
			PackageInfo pInfo=VelriViaApp.get().getPackageManager().getPackageInfo(VelriViaApp.get().getPackageName(), 0);
			appVersion=pInfo.versionName;
			if(trackingURL.contains("metaData"))
				trackingURL=trackingURL.replace("metaData=", "metaData=v:"+appVersion+";");
				else
				trackingURL+="&metaData=v:"+appVersion;
		} catch (Exception e) {
		    e.printStackTrace();	
		}
		
		return trackingURL;
	}
	
	/**
	 * Reports the app's screen count as metaData, with the "U:"-prefixed user ID as both target
	 * and user; with no stored user ID, both become "U:".
	 */
	public static void sendNoOfScreensUEL(){
		String userID="U:"+VelriViaApp.get().getPref().getString("userID","");
		Map<String,String> paramsMap=new HashMap<String,String>();
		paramsMap.put("targetId", userID);
		paramsMap.put("activityType", "screensVisited");
		paramsMap.put("userID",userID);
		paramsMap.put("metaData",String.valueOf(VelriViaApp.get().getNoOfScreens()));
		sendUELEvents(Constants.UserEventTrackingType.NO_OF_SCREENS_OPENED, paramsMap);
	}
	/**
	 * Reports the seconds since the stored session start, then resets that start to now, so the
	 * next report covers only the time after this one. For a start of 1000 and a current time of
	 * 1300, the metaData sent is 300.
	 */
	public static void sendTimeSpentInSession(){
		// Milliseconds divided by 1000 give whole seconds, cast to int to match the stored start
		// time.
		int currentTimeInSeconds = (int) (System.currentTimeMillis() / 1000);
		int sessionStartTimeInSeconds=VelriViaApp.get().getSessionStartTime();
		int sessionTimeDiff=currentTimeInSeconds-sessionStartTimeInSeconds;
		//Time in session is calculated in seconds
		String userID="U:"+VelriViaApp.get().getPref().getString("userID","");
		Map<String,String> paramsMap=new HashMap<String,String>();
		paramsMap.put("activityType", "autologin");
		paramsMap.put("targetId", userID);
		paramsMap.put("userID",userID);
		paramsMap.put("metaData",String.valueOf(sessionTimeDiff));
		sendUELEvents(Constants.UserEventTrackingType.TIME_SPENT_IN_SESSION, paramsMap);
		// Read again after sending, so the new start is taken after this report has been built and
		// handed off.
		int currentTime = (int) (System.currentTimeMillis() / 1000);
		VelriViaApp.get().setSessionStartTime(currentTime);
	}
		
	/**
	 * Sends the notification-on event from the Landing view, but only when a user ID is stored; an
	 * empty ID sends nothing.
	 */
	public static void sendPushEnabledUel(){
		String userID=VelriViaApp.get().getPref().getString("userID","");
		if(!"".equals(userID)){
		userID="U:"+userID;
		Map<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("targetId", userID);
		paramsMap.put("view", "Landing");
		paramsMap.put("userID",userID);
		paramsMap.put("activityType","notificationOn");
		sendUELEvents(Constants.UserEventTrackingType.NOTIFICATION_ENABLED, paramsMap);
		}
	}
	/**
	 * Mirrors sendPushEnabledUel, with activity type notificationOff and the same empty-ID guard.
	 */
	public static void sendPushDisabledUel(){
		String userID=VelriViaApp.get().getPref().getString("userID","");
		if(!"".equals(userID)){
			userID="U:"+userID;
			Map<String, String> paramsMap=new HashMap<String, String>();
			paramsMap.put("targetId", userID);
			paramsMap.put("view", "Landing");
			paramsMap.put("userID",userID);
			paramsMap.put("activityType","notificationOff");
			sendUELEvents(Constants.UserEventTrackingType.NOTIFICATION_DISABLED, paramsMap);
		}
	}
		/**
		 * Unlike the push helpers, this sends even with no stored user ID, in which case userId is
		 * "U:" before encoding.
		 */
		public static void sendBookmarkedUel(String target,String targetID){
			String userID=VelriViaApp.get().getPref().getString("userID","");
			userID="U:"+userID;
				Map<String, String> paramsMap=new HashMap<String, String>();
				paramsMap.put("activityType","bookmark");
				paramsMap.put("target",target);
				paramsMap.put("targetId", targetID);
				paramsMap.put("userID",userID);
				sendUELEvents(Constants.UserEventTrackingType.BOOKMARK, paramsMap);
			
		}
	
		/**
		 * Builds the same map as sendBookmarkedUel, with activity type unbookmark and the
		 * UN_BOOKMARK layout.
		 */
		public static void sendUnbookmarkedUel(String target,String targetID){
			String userID=VelriViaApp.get().getPref().getString("userID","");
			userID="U:"+userID;
				Map<String, String> paramsMap=new HashMap<String, String>();
				paramsMap.put("activityType","unbookmark");
				paramsMap.put("target",target);
				paramsMap.put("targetId", targetID);
				paramsMap.put("userID",userID);
				sendUELEvents(Constants.UserEventTrackingType.UN_BOOKMARK, paramsMap);
		}
}
