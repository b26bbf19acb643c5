package com.velrivia.frandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrivia.activity.BookmarkActivity;
import com.velrivia.activity.CompanyBriefActivity;
import com.velrivia.activity.FirstReadDetailActivity;
import com.velrivia.activity.FirstTweetDetailActivity;
import com.velrivia.activity.HomeScreenActivity;
import com.velrivia.activity.MonitorBriefActivity;
import com.velrivia.activity.SearchActivity;
import com.velrivia.activity.SectionFullListActivity;
import com.velrivia.activity.StockPriceIndexActivity;
import com.velrivia.entity.Document;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.Tweet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomURLScheme {

	/**
	 * Used only to build and start intents. The activity below is finished once routing is done.
	 */
	Context context;
	/**
	 * The raw link as received. It is assumed to begin with the scheme, because parseCustomURl
	 * cuts a fixed-length prefix without checking it.
	 */
	String urlScheme;
	Activity activity;
	/**
	 * Sent as the className extra in every intent built here, so each destination screen receives
	 * this class as its caller.
	 */
	public static final String CLASS_NAME = "com.velrivia.frandroid.CustomURLScheme";
	private static String customUrlTag = "CustomURL is -  ";

	public CustomURLScheme(Context context, String urlScheme, Activity activity) {
		this.context = context;
		this.urlScheme = urlScheme;
		this.activity = activity;
	}

	/**
	 * Launches at most one matched screen, or the default home screen, and then finishes the
	 * hosting activity. Any exception is caught and turns into the default-page fallback.
	 */
	public void parseCustomURl() {

		Logger.d(customUrlTag + urlScheme);

		boolean urlHandled = false;

		try {
			String[] restParamsArray = urlScheme.substring("velrivia://".length()).split("/");

			if ("velrivia://".equals(urlScheme.trim())) {
				sendtoHomePage();
				urlHandled = true;
			}
			// send to home page
			else if ("home".equals(restParamsArray[0])) {
				sendtoHomePage();
				urlHandled = true;
			}
			// assuming it is in format(sharing/bookmarks)
			else if ("sharing".equals(restParamsArray[0])) {
				urlHandled = parseSharingReqest(restParamsArray);
			}
			// format monitor/id or monitor/id/section, section being
			// docs, tweets, events or managementchanges
			else if ("monitor".equals(restParamsArray[0])) {
				urlHandled = parseMonitorReqest(restParamsArray);
			}
			// format search, search/q=text or search/S:id with an optional section
			else if ("search".equals(restParamsArray[0])) {
				urlHandled = parseSearchReqest(restParamsArray);
			}
			// format article/id, id starting with TW:, MT:, E:, SEC: or D:
			else if ("article".equals(restParamsArray[0])) {
				urlHandled = parseArticleDetailReqest(restParamsArray);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The fallback runs whenever no branch reported success. That covers an unknown first
			// segment, a parse method returning false, or an exception thrown before urlHandled
			// was set.
			if (!urlHandled)
				sendtoDefaultPage();
		}
		activity.finish();
	}

	/**
	 * Only the exact two-segment form sharing/bookmarks matches. Any extra or missing segment
	 * returns false.
	 */
	boolean parseSharingReqest(String[] restParamsArray) {
		boolean urlHandled = false;
		if (restParamsArray.length == 2) {
			String sharingType = restParamsArray[1];
			if ("bookmarks".equals(sharingType)) {
				sendtoBookmarksList();
				urlHandled = true;
			}
		}
		return urlHandled;
	}

	/**
	 * Needs exactly two segments. The whole id, prefix included, goes to the detail screen, so
	 * "article/TW:123" opens the tweet detail with id "TW:123". Any other prefix returns false.
	 */
	boolean parseArticleDetailReqest(String[] restParamsArray) {
		boolean urlHandled = false;
		if (restParamsArray.length == 2) {
			String articleId = restParamsArray[1];

			if (articleId.startsWith("TW:")) {
				sendtoTweetDetail(articleId);
				urlHandled = true;
			} else if (articleId.startsWith("MT:")) {
				sendtoManagementDetail(articleId);
				urlHandled = true;
			} else if (articleId.startsWith("E:") || articleId.startsWith("SEC:")) {				
				sendtoEventsDetail(articleId);
				urlHandled = true;
			} else if (articleId.startsWith("D:")) {
				sendtoDocDetail(articleId);
				urlHandled = true;
			}
		}

		return urlHandled;
	}

	/**
	 * With two segments, "monitor/42" opens the monitor brief for "42". With three, the last
	 * segment picks a section list, and the same string is passed as both section type and header
	 * caption. Any other count or section name returns false.
	 */
	boolean parseMonitorReqest(String[] restParamsArray) {
		boolean urlHandled = false;

		if (restParamsArray.length == 2) {
			String monitorId = restParamsArray[1];
			sendToMonitorBriefPage(monitorId);
			urlHandled = true;
		} else if (restParamsArray.length == 3) {
			String monitorId = restParamsArray[1];
			if ("docs".equals(restParamsArray[2])) {
				sendToSectionList_sourceMonitor("FirstReads", monitorId, "FirstReads");
				urlHandled = true;
			} else if ("tweets".equals(restParamsArray[2])) {
				sendToSectionList_sourceMonitor("FirstTweets", monitorId, "FirstTweets");
				urlHandled = true;
			} else if ("events".equals(restParamsArray[2])) {
				sendToSectionList_sourceMonitor("Major Stock and Financial Events", monitorId, "Major Stock and Financial Events");
				urlHandled = true;
			} else if ("managementchanges".equals(restParamsArray[2])) {
				sendToSectionList_sourceMonitor("Management Changes", monitorId, "Management Changes");
				urlHandled = true;
			}
		}

		return urlHandled;
	}

	/**
	 * Checks run in order: bare "search", then a "q=" segment, then an "S:" id. Only segment 1 is
	 * inspected for the q= form, so "search/q=a/b" searches for "a". The text is passed on without
	 * any decoding.
	 */
	boolean parseSearchReqest(String[] restParamsArray) {
		boolean urlHandled = false;
		if (restParamsArray.length == 1) {
			sendtoSearchPage();
			urlHandled = true;
		} else if (restParamsArray.length >= 2 && restParamsArray[1].startsWith("q=")) {
			String query = restParamsArray[1].substring("q=".length());
			sendToCompanyrBriefTextSearch(query);
			urlHandled = true;
		} else if (restParamsArray.length >= 2 && restParamsArray[1].startsWith("S:")) {
			String searchId = restParamsArray[1];

			// An S: id with more than three segments, or an unknown section name, leaves
			// urlHandled false.
			if (restParamsArray.length == 2) {
				sendToCompanyrBriefSearchId(searchId);
				urlHandled = true;
			} else if (restParamsArray.length == 3) {
				if ("docs".equals(restParamsArray[2])) {
					// The docs section from a search gets an empty header caption. For this type,
					// sendToSectionList_sourceSearch sends no tracking event.
					sendToSectionList_sourceSearch("FirstReads", searchId, "");
					urlHandled = true;
				} else if ("tweets".equals(restParamsArray[2])) {
					sendToSectionList_sourceSearch("FirstTweets", searchId, "FirstTweets");
					urlHandled = true;
				} else if ("events".equals(restParamsArray[2])) {
					sendToSectionList_sourceSearch("Major Stock and Financial Events", searchId, "Major Stock and Financial Events");
					urlHandled = true;
				} else if ("managementchanges".equals(restParamsArray[2])) {
					sendToSectionList_sourceSearch("Management Changes", searchId, "Management Changes");
					urlHandled = true;
				}
			}
		}
		return urlHandled;
	}

	/**
	 * Same intent as sendtoHomePage but with no tracking event. This is the route for unmatched or
	 * failed links.
	 */
	void sendtoDefaultPage() {
		Intent intent = new Intent(context, HomeScreenActivity.class);
		intent.putExtra("auth_code", VelriViaApp.get().getCode("auth_code"));
		intent.putExtra("className", CLASS_NAME);
		// NEW_TASK with CLEAR_TASK clears the current task and makes the home screen its only
		// activity. Any screens the link was opened over are removed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);

	}

	void sendtoHomePage() {
		Intent intent = new Intent(context, HomeScreenActivity.class);
		intent.putExtra("auth_code", VelriViaApp.get().getCode("auth_code"));
		intent.putExtra("className", CLASS_NAME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);

		sendUelHome();
	}

	void sendtoSearchPage() {
		Intent intent = new Intent(context, SearchActivity.class);
		// setFlags replaces any earlier flags. REORDER_TO_FRONT brings an existing SearchActivity
		// instance forward instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("auth_code", VelriViaApp.get().getCode("auth_code"));
		intent.putExtra("className", CLASS_NAME);
		context.startActivity(intent);
	}

	void sendtoBookmarksList() {
		// Unlike the home and search intents, this one carries no auth_code extra.
		Intent intent = new Intent(context, BookmarkActivity.class);
		intent.putExtra("className", CLASS_NAME);
		context.startActivity(intent);
		sendUelBookmark();
	}

	// send to monitor brief
	void sendToMonitorBriefPage(String monitorID) {

		Logger.d(customUrlTag + monitorID);

		Intent intent = new Intent(context, MonitorBriefActivity.class);
		intent.putExtra("monitorID", monitorID);
		intent.putExtra("MonitorName", "");
		intent.putExtra("className", CLASS_NAME);
		context.startActivity(intent);

		sendUelMonitor(monitorID);

	}

	/**
	 * Opens the company brief as an autocomplete search on the raw text, with an empty search
	 * name. This route sends no tracking event.
	 */
	void sendToCompanyrBriefTextSearch(String searchText) {
		Intent intentBrief = new Intent(context, CompanyBriefActivity.class);
		intentBrief.putExtra("searchType", Constants.SearchType.AUTOCOMPLETE_SEARCH);
		intentBrief.putExtra("campanyBriefCaller", Constants.ComapanyBriefCaller.SEARCH);
		intentBrief.putExtra("searchName", "");
		intentBrief.putExtra("searchToken", searchText);
		intentBrief.putExtra("isOnlyTweet", false);
		intentBrief.putExtra("className", CLASS_NAME);
		context.startActivity(intentBrief);

	}

	/**
	 * Treats the S: id as a recent search and opens its company brief. It then logs a Search view
	 * that targets the id.
	 */
	void sendToCompanyrBriefSearchId(String searchId) {
		Intent intentBrief = new Intent(context, CompanyBriefActivity.class);
		intentBrief.putExtra("searchType", Constants.SearchType.RECENT_SEARCH);
		intentBrief.putExtra("searchId", searchId);
		intentBrief.putExtra("searchName", "");
		intentBrief.putExtra("isOnlyTweet", false);
		intentBrief.putExtra("campanyBriefCaller", Constants.ComapanyBriefCaller.RECENT_SEARCH);
		intentBrief.putExtra("className", CLASS_NAME);
		context.startActivity(intentBrief);

		sendUelSearch(searchId);
	}

	/**
	 * headertext becomes the sectionType extra and headerCaption the displayed header. The two can
	 * differ, as in the docs case.
	 */
	void sendToSectionList_sourceSearch(String headertext, String searchId, String headerCaption) {
		Intent intentMore = new Intent(context, SectionFullListActivity.class);
		intentMore.putExtra("sectionType", headertext);
		intentMore.putExtra("searchId", searchId);
		intentMore.putExtra("headertext", headerCaption);
		intentMore.putExtra("className", CLASS_NAME);
		context.startActivity(intentMore);		

		if (!"FirstReads".equals(headertext))
			sendUelLists(headertext, searchId);

	}

	/**
	 * Always sends a list tracking event, including for FirstReads. The search variant above skips
	 * that type.
	 */
	void sendToSectionList_sourceMonitor(String headertext, String monitorId, String headerCaption) {
		Intent intentMore = new Intent(context, SectionFullListActivity.class);
		intentMore.putExtra("sectionType", headertext);
		intentMore.putExtra("monitorID", monitorId);
		intentMore.putExtra("headertext", headerCaption);
		intentMore.putExtra("className", CLASS_NAME);
		context.startActivity(intentMore);
		sendUelLists(headertext, monitorId);
	}

	/**
	 * The detail screen takes a list and a pager index. A one-element list holding a Tweet with
	 * only its ID set, at index 0, gives a single page for the linked item.
	 */
	void sendtoTweetDetail(String tweetId) {
		Tweet tweet = new Tweet();
		tweet.setTweetID(tweetId);
		ArrayList<Tweet> monitorList = new ArrayList<Tweet>();
		monitorList.add(tweet);

		Intent intent = new Intent(context, FirstTweetDetailActivity.class);
		intent.putExtra("tweetID", tweetId);
		intent.putExtra("viewPagerCurrentItemIndex", 0);
		intent.putExtra("monitorID", "");
		// An ArrayList goes through the Serializable overload of putExtra.
		intent.putExtra("monitor", monitorList);
		intent.putExtra("className", CLASS_NAME);
		context.startActivity(intent);
		sendUelDetails(tweetId);
	}

	/**
	 * Uses the same screen and extras as sendtoEventsDetail. Only section_type tells the two
	 * apart.
	 */
	void sendtoManagementDetail(String mgmtId) {
		MBEvent mbEvent = new MBEvent();
		mbEvent.setEventId(mgmtId);
		ArrayList<MBEvent> mbEventList = new ArrayList<MBEvent>();
		mbEventList.add(mbEvent);

		Intent intent = new Intent(context, StockPriceIndexActivity.class);
		intent.putExtra("monitor", mbEventList);
		intent.putExtra("viewPagerCurrentItemIndex", 0);
		intent.putExtra("eventID", mgmtId);
		intent.putExtra("monitorID", "");
		intent.putExtra("className", CLASS_NAME);
		intent.putExtra("activityParent", Constants.StockParent.CUSTOM_URL_SCHEME);
		intent.putExtra("section_type", "Management Changes");
		context.startActivity(intent);
		sendUelDetails(mgmtId);
	}

	void sendtoEventsDetail(String eventId) {
		MBEvent mbEvent = new MBEvent();
		mbEvent.setEventId(eventId);
		ArrayList<MBEvent> mbEventList = new ArrayList<MBEvent>();
		mbEventList.add(mbEvent);

		Intent intent = new Intent(context, StockPriceIndexActivity.class);
		intent.putExtra("monitor", mbEventList);
		intent.putExtra("viewPagerCurrentItemIndex", 0);
		intent.putExtra("eventID", eventId);
		intent.putExtra("monitorID", "");
		intent.putExtra("className", CLASS_NAME);
		intent.putExtra("activityParent", Constants.StockParent.CUSTOM_URL_SCHEME);
		intent.putExtra("section_type", "Major Stock and Financial Events");
		context.startActivity(intent);
		sendUelDetails(eventId);
	}

	/**
	 * Same single-item list pattern, here with both the pager index and monitorIndex set to 0.
	 */
	void sendtoDocDetail(String docId) {
		Document doc = new Document();
		doc.setDocumentId(docId);
		ArrayList<Document> docList = new ArrayList<Document>();
		docList.add(doc);

		Intent intent = new Intent(context, FirstReadDetailActivity.class);
		intent.putExtra("monitor", docList);
		intent.putExtra("viewPagerCurrentItemIndex", 0);
		intent.putExtra("monitorIndex", 0);
		intent.putExtra("docID", docId);
		intent.putExtra("monitorID", "");
		intent.putExtra("className", CLASS_NAME);
		context.startActivity(intent);
		sendUelDetails(docId);
	}

	/**
	 * When no userID is stored, the default "" makes the ID just "U:". Home and bookmark events
	 * use the user ID as both userID and targetId.
	 */
	void sendUelHome() {
		String targetId;

		targetId = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("view", "Landing");
		paramsMap.put("userID", targetId);
		paramsMap.put("targetId", targetId);
		paramsMap.put("activityType", "deeplinkclick");

		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DEEP_LINKING_ALL, paramsMap);

	}

	void sendUelBookmark() {
		String targetId;

		targetId = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("view", "BookMark");
		paramsMap.put("userID", targetId);
		paramsMap.put("targetId", targetId);
		paramsMap.put("activityType", "deeplinkclick");

		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DEEP_LINKING_ALL, paramsMap);

	}

	/**
	 * From here on, targetId is the linked object's ID rather than the user's.
	 */
	void sendUelMonitor(String monitorId) {

		String targetId = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("view", "Monitor");
		paramsMap.put("userID", targetId);
		paramsMap.put("targetId", monitorId);
		paramsMap.put("activityType", "deeplinkclick");

		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DEEP_LINKING_ALL, paramsMap);
	}

	void sendUelSearch(String searchId) {

		String targetId = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("view", "Search");
		paramsMap.put("userID", targetId);
		paramsMap.put("targetId", searchId);
		paramsMap.put("activityType", "deeplinkclick");

		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DEEP_LINKING_ALL, paramsMap);
	}

	/**
	 * Maps a section type to a short view name: "FirstReads" stays "FirstReads", "FirstTweets"
	 * becomes "Tweets", events becomes "Events" and management changes becomes "MT". An unmatched
	 * type sends an empty view.
	 */
	void sendUelLists(String listType, String srcId) {

		String view = "";

		if ("FirstReads".equals(listType))
			view = "FirstReads";
		else if ("FirstTweets".equals(listType))
			view = "Tweets";
		else if ("Major Stock and Financial Events".equals(listType))
			view = "Events";
		else if ("Management Changes".equals(listType))
			view = "MT";

		String targetId = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("view", view);
		paramsMap.put("userID", targetId);
		paramsMap.put("targetId", srcId);
		paramsMap.put("activityType", "deeplinkclick");

		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DEEP_LINKING_ALL, paramsMap);
	}

	/**
	 * Uses the details tracking type rather than the all-deep-links type. It adds swipe "no",
	 * since the link opens a single item.
	 */
	void sendUelDetails(String detailsId) {

		String targetId = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("view", "Details");
		paramsMap.put("userID", targetId);
		paramsMap.put("swipe", "no");
		paramsMap.put("targetId", detailsId);
		paramsMap.put("activityType", "deeplinkclick");

		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DEEP_LINKING_DETAILS, paramsMap);
	}

}
