/*
 * Gathers the app's shared constants in one class that has no methods or state: endpoint URLs,
 * parameter names, storage and intent keys, user-facing messages, analytics event names and enums
 * for request kinds, screens and item types. Most endpoint URLs are built by appending an fn= pair
 * to URL_VELRIVIA_COMMON. A few others are full literals, and the graph URLs are String.format
 * templates built on URL_PORTAL. All fields are static final, so they are read without creating an
 * instance and cannot be reassigned.
 */
package com.velrivia.frandroid;

/**
 * Holds only static members; Java supplies a public no-argument constructor because none is
 * declared, though no field needs an instance.
 */
public class Constants {
	/**
	 * Base for the graph_mobile.jsp templates below. It has no trailing slash, so each path
	 * appended to it starts with '/'.
	 */
	public static final String URL_PORTAL = "https://mobile.newspilot.example/webapi";
	/**
	 * This URL adds channel=MOBILE to the shared query. The other full URLs here repeat the same
	 * version and current_version pair by hand, so a version change must be made in each of them
	 * as well as in URL_VELRIVIA_COMMON.
	 */
	public static final String URL_SIGNING = "https://mobile.newspilot.example/webapi/authentication.jsp?version=v2&current_version=android_305&fn=getAuthentication&channel=MOBILE";
	/**
	 * Unlike URL_SIGNING, this URL has no channel=MOBILE. Its text matches URL_VELRIVIA_COMMON +
	 * "fn=landingPage" character for character.
	 */
	public static final String URL_HOMESCREEN = "https://mobile.newspilot.example/webapi/authentication.jsp?version=v2&current_version=android_305&fn=landingPage";
	/**
	 * Equal to URL_VELRIVIA_COMMON + "fn=postFeedback", with no channel parameter.
	 */
	public static final String URL_POST_FEEDBACK = "https://mobile.newspilot.example/webapi/authentication.jsp?version=v2&current_version=android_305&fn=postFeedback";

	/**
	 * Ends with '&', so each derived URL appends only name=value pairs. Every field built from it
	 * is a compile-time constant, and Java copies such constants into the classes that use them,
	 * so those classes must be recompiled when this prefix changes.
	 */
	public static final String URL_VELRIVIA_COMMON = "https://mobile.newspilot.example/webapi/authentication.jsp?version=v2&current_version=android_305&";

	/**
	 * The same string as URL_MONITOR_BRIEF_LAZY_LOADING further down; the two names produce an
	 * identical query.
	 */
	public static final String URL_MONITOR_BRIEF = URL_VELRIVIA_COMMON + "fn=getMonitorResults";
	/**
	 * The three notification URLs add channel=MOBILE. API_CHANNEL_INFO and API_CHANNEL below form
	 * the same pair, but these strings do not refer to those fields.
	 */
	public static final String URL_NOTIFICATION_COUNT = URL_VELRIVIA_COMMON + "fn=getNotificationCount&channel=MOBILE";
	public static final String URL_NOTIFICATION_LIST = URL_VELRIVIA_COMMON + "fn=getNotifications&channel=MOBILE";
	public static final String URL_NOTIFICATION_VIEW = URL_VELRIVIA_COMMON + "fn=markNotificationViewed&channel=MOBILE";
	/**
	 * Identical to URL_STOCK_AND_FINANCIAL; both end in fn=getDetails on the shared prefix.
	 */
	public static final String URL_FR_DETAILS = URL_VELRIVIA_COMMON + "fn=getDetails";
	/**
	 * A key string, not an address. URL_START_HERE on the next line is a separate JSON file
	 * outside authentication.jsp and carries none of the shared query.
	 */
	public static final String START_HERE_URL = "startHereUrl";
	public static final String URL_START_HERE = "https://mobile.newspilot.example/webapi/starthereurl.json";
	/**
	 * Shares the prefix with URL_AUTOCOMPLETE_SEARCH; only the fn value differs, getSearchResults
	 * here and getAutoSuggest there.
	 */
	public static final String URL_COMPANY_BRIEF = URL_VELRIVIA_COMMON + "fn=getSearchResults";
	/**
	 * Fixes mode=PUSH and channel=MOBILE in the URL itself, so a caller adds only the remaining
	 * parameters.
	 */
	public static final String URL_UPDATE_NOTIFICATION_SETTING = URL_VELRIVIA_COMMON + "fn=updateNotification&mode=PUSH&channel=MOBILE";
	public static final String PUSH_IS_ENABLED = "pushIsEnabled";
	public static final String PUSH_APP_ID = "pushAppId";
	public static final String PUSH_STATUS_CHANGED = "pushStatusChanged";

	public static final String URL_RECENT_SEARCH = URL_VELRIVIA_COMMON + "fn=recentHistory";


	/**
	 * This URL is written out in full and does not use URL_VELRIVIA_COMMON. It sends version=v2
	 * but no current_version.
	 */
	public static final String GET_READ_CONFIG_URL = "https://mobile.newspilot.example/webapi/authentication.jsp?fn=getConfigurations&version=v2";
	/**
	 * Uses channelType=MOBILE, not the channel=MOBILE pair that the notification and share URLs
	 * use.
	 */
	public static final String URL_GET_ACCESS_CODE = URL_VELRIVIA_COMMON + "fn=resetToken&channelType=MOBILE";
	public static final String URL_GET_BOOKMARK_DATA = URL_VELRIVIA_COMMON + "fn=getItemsByOwner";
	public static final String URL_SHARE_VELRIVIA = URL_VELRIVIA_COMMON + "fn=shareVelrivia&channel=MOBILE";
	public static final String URL_AUTOCOMPLETE_SEARCH = URL_VELRIVIA_COMMON + "fn=getAutoSuggest";
	/**
	 * URL_BOOKMARK and URL_UNBOOKMARK differ only in fn=clip versus fn=unclip.
	 * URL_MONITOR_MARK_FAV reuses fn=clip and adds type=Favorite, and URL_MONITOR_MARK_UNFAV is
	 * the same string as URL_UNBOOKMARK.
	 */
	public static final String URL_BOOKMARK = URL_VELRIVIA_COMMON + "fn=clip";
	public static final String URL_UNBOOKMARK = URL_VELRIVIA_COMMON + "fn=unclip";
	/**
	 * Template for String.format with two %s slots, filled in order: id, then cts. For example,
	 * format(this, "42", "9") ends in /graph_mobile.jsp?id=42&cts=9. String.format does no URL
	 * encoding, so arguments containing spaces or '&' must be encoded first.
	 */
	public static final String URL_TWITTER_VIZUALIZATION_NO_PARAMS = URL_PORTAL + "/graph_mobile.jsp?id=%s&cts=%s";
	/**
	 * Three slots, in the order id, cts, l. Passing only two arguments makes String.format throw
	 * MissingFormatArgumentException.
	 */
	public static final String URL_TWITTER_VIZUALIZATION = URL_PORTAL + "/graph_mobile.jsp?id=%s&cts=%s&l=%s";
	/**
	 * Four slots, in the order id, cts, h, w. String.format ignores any arguments beyond the
	 * slots, so an extra value is dropped silently.
	 */
	public static final String URL_MONITOR_VISUALIZATION = URL_PORTAL + "/graph_mobile.jsp?id=%s&cts=%s&h=%s&w=%s";
	/**
	 * A complete external address that does not depend on URL_PORTAL, unlike the relative Chatter
	 * paths below.
	 */
	public static final String URL_YAMMER_POST = "https://www.yammer.com/api/v1/messages.json";


    /**
     * The Chatter strings are relative paths with no scheme or host, so a request URL needs a host
     * prefix in front of them. URL_CHATTER_BASE_VERSION pins API version v30.0, and
     * URL_CHATTER_RESP_FORMAT is only a suffix.
     */
    public static final String URL_CHATTER_BASE_VERSION = "/services/data/v30.0";
    public static final String URL_CHATTER_RESP_FORMAT = ".json";
    public static final String URL_CHATTER_POST_ME = "/chatter/feeds/news/me/feed-items";
    /**
     * Has one %s for the record id and so goes through String.format. For example, the id "0F9"
     * gives /chatter/feeds/record/0F9/feed-items.
     */
    public static final String URL_CHATTER_POST_GROUP = "/chatter/feeds/record/%s/feed-items";
    public static final String URL_CHATTER_GET_GROUPS = "/chatter/users/me/groups";
    public static final String URL_CHATTER_MENTIONS = "/chatter/mentions/completions";


	public static final String URL_MONITOR_BRIEF_LAZY_LOADING = URL_VELRIVIA_COMMON + "fn=getMonitorResults";
	public static final String URL_STOCK_AND_FINANCIAL = URL_VELRIVIA_COMMON + "fn=getDetails";
	/**
	 * Full literal pointing at a different page, logActionUpdated.jsp, with channel=androidapp.
	 * That value equals UEL_CHANNEL, but the URL does not reference the field, so changing one
	 * leaves the other as it is.
	 */
	public static final String URL_USER_EVENT_TRACKING = "https://mobile.newspilot.example/webapi/logActionUpdated.jsp?channel=androidapp";
	/**
	 * URL_BOOKMARK plus &type=Favorite; the unfavourite counterpart below carries no type
	 * parameter.
	 */
	public static final String URL_MONITOR_MARK_FAV = URL_VELRIVIA_COMMON + "fn=clip&type=Favorite";
	public static final String URL_MONITOR_MARK_UNFAV = URL_VELRIVIA_COMMON + "fn=unclip";

	public static final String URL_MONITOR_TRAY = URL_VELRIVIA_COMMON + "fn=monitorDetails";
	/**
	 * Asks for results from offset 0 with five rows, and fixes subq to highlights and
	 * visualization. Appending another start or rows parameter would repeat the name in the query
	 * rather than replace these values.
	 */
	public static final String URL_INDIVIDUAL_MONITOR = URL_VELRIVIA_COMMON + "fn=getMonitorResults&subq=highlights,visualization&start=0&rows=5";


	public static final String BROADCAST_DRAWER_UPDATE = "broadcast-drawer-update";

	/**
	 * The product is computed in int arithmetic: 100 * 1024 * 1024 = 104857600, well below
	 * Integer.MAX_VALUE (2147483647), and only then widened to long. Factors large enough to pass
	 * that limit would overflow before widening unless one operand is written as a long, such as
	 * 100L.
	 */
	public static final long CACHE_MAX_SIZE = 100 * 1024 * 1024; //max cache size (100mb)
	/**
	 * A string "0", not an int. PARAM_ENTERPRISE_ID and USER_ENTERPRISE_ID are both
	 * "enterpriseId", so they name the same key.
	 */
	public static final String DEFAULT_ENTERPRISE_ID = "0";
	public static final String PARAM_ENTERPRISE_ID = "enterpriseId";

	/**
	 * The USER_MESSAGE_* texts are fixed English strings in code, not Android string resources, so
	 * the platform's resource lookup does not localise them.
	 */
	public static final String USER_MESSAGE_READ_ARTICLE = "Read Full Article";
	public static final String USER_MESSAGE_INTELLIGENCE_ARTICLE = "Intelligence found by NewsPilot";
	public static final String USER_MESSAGE_EMAIL_ARTICLE = "Share Article";
	public static final String USER_MESSAGE_SHARE_TWITTER = "Share via Twitter";
	public static final String USER_MESSAGE_SHARE_LINKEDIN = "Share via LinkedIn";
	public static final String USER_MESSAGE_SHARE_CHATTER = "Share via Chatter";
	public static final String USER_MESSAGE_SHARE_YAMMER = "Share via Yammer";
	public static final String USER_MESSAGE_SHARE_FR_SUCCESS = "Invitation Sent!";
	public static final String USER_MESSAGE_SHARE_FR_ERROR = "Invitation Failed!";
	public static final String USER_MESSAGE_CANCEL = "Cancel";
	public static final String USER_MESSAGE_WRONG_USERNAME = "The username or password you entered does not match our records.";
	public static final String USER_MESSAGE_WRONG_ACCESS_CODE = "The access code you entered does not match our records.";
	public static final String USER_MESSAGE_NO_DOMAIN = "There is no domain defined.";
	public static final String USER_MESSAGE_NO_INTERNET_CONNECTION = "The Internet connection appears to be offline.";
	public static final String USER_MESSAGE_EMPTY_FIELD = "Empty Field";
	public static final String USER_MESSAGE_EMPTY_USERNAME = "Please enter your username/password";
	public static final String USER_MESSAGE_EMPTY_ACCESS_CODE = "Please enter valid Access Code";
	public static final String USER_MESSAGE_ENTER_EMAIL = "Please enter your email-id";
	public static final String USER_MESSAGE_PLAESE_WAIT = "Please wait...";
	public static final String USER_MESSAGE_TRY_AGAIN = "Try Again";
	public static final String USER_MESSAGE_SUCCESS_FEEDBACK = "Thank you for your feedback";
	public static final String USER_MESSAGE_EMPTY_FEEDBACK = "Please enter feedback";
	public static final String USER_MESSAGE_EMPTY_SHARE = "Please enter text to share";
	public static final String USER_MESSAGE_INVALID_EMAIL = "Please enter a valid email-id";
	public static final String USER_MESSAGE_EMPTY_EMAIL = "Please enter your email-id";
	public static final String USER_MESSAGE_BLANK_EMAIL = "Please enter atleast one email-id";
	public static final String USER_MESSAGE_OK = "OK";
	public static final String USER_MESSAGE_ERROR = "Request timed out.";
	public static final String USER_MESSAGE_ERROR_FEEDBACK = "Error in posting feedback, please try again";
	public static final String USER_MESSAGE_UNABLE_TO_SHARE = "There was an error while sharing. Please try again later!";
    /**
     * The limit of 25 exists only in this message text; no field in this class holds it as a
     * number.
     */
    public static final String USER_MESSAGE_CHATTER_MENTIONS_LIMIT = "You can only mention up to 25 people or groups at a time";
	public static final String USER_MESSAGE_INVALID_CREDENTIALS = "Invalid Credentials";

	public static final String SEARCH_ITEM_ID = "searchId";
	public static final String SEARCH_ITEM_NAME = "searchName";

	public static final String INCLUDED_LINKS = "INCLUDED LINKS";

	public static final String TINY_URL_DOMAIN = "tinyurlDomain";
	/**
	 * These fields, and the Yammer and Chatter names below, are only key names. The credential
	 * values they name are not held in this class.
	 */
	public static final String LINKEDIN_SECRET_KEY = "mobileLinkedinSecretKey";
	public static final String LINKEDIN_CONSUMER_KEY = "mobileLinkedinKey";
	public static final String TWITTER_SECRET_KEY = "mobileTwitterSecretKey";
	public static final String TWITTER_KEY = "mobileTwitterKey";

	public static final String YAAMMER_KEY = "yammerKey";
	public static final String YAMMER_CLIENT_ID = "yammerOauthClientId";
	public static final String YAMMER_SECRET_ID = "yammerOauthSecretId";
	public static final String YAMMER_REDIRECT_URL = "yammerOauthRedirectUri";
	public static final String YAMMER_BASE_URL = "yammerBaseUrl";

	public static final String SFC_APP_KEY = "chatterKey";
	public static final String SFC_CLIENT_ID = "salesforceOauthClientId";
	public static final String SFC_REDIRECT_URL = "salesforceOauthRedirectUri";
	public static final String SFC_LOGIN_URL = "salesforceLoginUrl";
	public static final String FAV_MONITOR_OBJECT = "favMonitorObj";

	public static final int MAX_ACTIVITY_COUNT = 11;

	/**
	 * Four list kinds. Declaration order fixes ordinal() and the order of values(), so new
	 * constants belong at the end if any code stores or compares positions.
	 */
	public enum AdapterType {
		ONLY_TWEETS,
		SECTION_LIST,
		BOOKMARK_LIST,
		COMPANY_LIST;
	}

	/**
	 * Names each kind of server call as a type-safe value. HOME_SCREEN has ordinal 0 and
	 * USER_NAME_SIGNIN has ordinal 1, so inserting a constant mid-list shifts every later ordinal.
	 */
	public enum VolleyRequestType {
		HOME_SCREEN,
		USER_NAME_SIGNIN,
		TOKEN_SIGNIN,
		CODE_SIGNIN,
		INDIVIDUAL_MONITOR,
		MONITOR_TRAY_DATA,
		MARK_MONITOR_FAV,
		MARK_MONITOR_UNFAV,
		GET_ACCESS_CODE,
		GET_FR_DETAILS,
		GET_MONITOR_BRIEF,
		GET_FURTHER_MONITOR_BRIEF,
		GET_RECENT_SEARCH,
		GET_COMPANY_BRIEF,
		GET_AUTOCOMPLETE_SEARCH,
		GET_FURTHER_COMPANY_BRIEF,
		GET_SECTION_LIST_DATA,
		GET_SEARCH_FULL_LIST_DATA,
		GET_FEEDBACK_DATA,
		GET_STOCK_AND_FINANCIAL_EVENT,
		GET_TINY_URL,
		GET_ALL_BOOKMARKS,
		MARK_UNBOOKMARK,
		MARK_BOOKMARK,
		READ_CONFIG,
		SEND_UEL_EVENTS, GET_NOTIFICATION_COUNT, GET_NOTIFICATION_LIST, VIEW_NOTIFICATION, GET_START_HERE_URL,
		CHATTER_GET_GROUPS,
		CHATTER_MENTIONS,
		CHATTER_POST_ME,
		CHATTER_POST_GROUP, YAMMER_POST, SHARE_VELRIVIA

	}

	/**
	 * All four tag names begin with WIDGET_, so name() of any of them starts with that prefix.
	 */
	public enum VolleyTags {
		WIDGET_REQUEST,
		WIDGET_IMAGE_LOAD,
		WIDGET_BACKGROUND_DATA,
		WIDGET_BACKGROUND_IMAGE;
	}

	/**
	 * name() returns each constant's spelling, so renaming a constant changes that text wherever
	 * name() or toString() is used. SHARE_VELRIVIA also exists in VolleyRequestType, but the two
	 * belong to different types and never compare equal.
	 */
	public enum UserEventTrackingType {
		AUTOMATIC_LOGIN,
		USER_LOGGED_IN,
		NO_OF_SCREENS_OPENED, TIME_SPENT_IN_SESSION, AUTOLOGIN,
		MONITOR_DRAWER_ACCESSED, MONITOR_HEADER_TAPPED, MONITOR_BRIEF_ACCESSED,
		SECTION_LIST_ACCESSED, RELATED_COMPANIES_CLICKED, VISUALIZATION_BUTTON_TAPPED, SEARCH, PAGINATION, DETAIL_SCREEN, BOOKMARK_LIST,
		DEEP_LINKING_ALL, DEEP_LINKING_DETAILS, NOTIFICATION_PUSH_CLICK, NOTIFICATION_PULL_CLICK, NOTIFICATION_LIST_OPEN, NOTIFICATION_ENABLED, NOTIFICATION_DISABLED,
		SHARE_VELRIVIA, SEND_INVITATION, SHARE_CLICK, SHARE_SUCCESS, START_HERE, DOCUMENT_IS_USEFUL, SHARE_SHORT_URL, BOOKMARK, UN_BOOKMARK

	}

	public static final String PARAM_SHARE_TEXT = "shareText";
	public static final String PARAM_INVITE_COLLEAGUE = "invitecolleague";
	public static final String PARAM_SEND_INVITATION = "sendinvitation";
	public static final String PARAM_SUBJECT = "Subject";
	public static final String PARAM_DESCRIPTION = "Description";
	public static final String PARAM_SHARE_FR = "sharefirstrain";
	public static final String PARAM_INSTANCE_URL = "instanceUrl";
	public static final String PARAM_USER_AGENT = "userAgent";
	public static final String PARAM_PORTAL_URL = "portalURL";
	public static final String PARAM_META_DATA = "metaData";
	public static final String PARAM_ACCESS_TOKEN = "accessToken";
	public static final String PARAM_ACTION = "activityType";
	public static final String PARAM_AUTH_CODE = "code";
	public static final String PARAM_CLICK = "click";
	/**
	 * The wire names do not follow the field names: PARAM_DOC_ID sends "ids", PARAM_ID sends
	 * "targetId" and PARAM_MONITOR_ID sends "id".
	 */
	public static final String PARAM_DOC_ID = "ids";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_ENABLE = "enable";
	public static final String PARAM_ID = "targetId";
	public static final String PARAM_LONG_URL = "longUrl";
	public static final String PARAM_MONITOR_ID = "id";
	public static final String PARAM_NEXT_START_ID = "nextStartId";
	/**
	 * PARAM_PAGE sends "view", the same string as PARAM_UEL_VIEW, and PARAM_PAGEID equals
	 * PARAM_UEL_VIEW_ID.
	 */
	public static final String PARAM_PAGE = "view";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_Q = "q";
	public static final String PARAM_REASON = "reason";
	public static final String PARAM_REFERS_TO = "refersTo";
	public static final String PARAM_ROWS = "rows";
	public static final String PARAM_SECTION = "section";
	public static final String PARAM_SUBQ = "subq";
	public static final String PARAM_SWIPE = "swipe";
	public static final String PARAM_TOKEN = "token";
	public static final String PARAM_TRAY_PAGE = "moreTray";
	public static final String PARAM_TWEETS = "tweets";
	public static final String PARAM_USERNAME = "username";
	public static final String HIGHLIGHTS = "highlights";
	public static final String STOCK_EVENT_DETAILS = "STOCK EVENT DETAILS";
	public static final String CONTACTS_CSV = "emailIdsCSV";
	public static final String PARAM_MESSAGE_CSV = "messageIdCSV";
	public static final String PARAM_RECORD_ID = "recordId";
	public static final String USER_ID = "userID";
	public static final String USER_CACHE_OBJECT = "userCacheObj";
	public static final String ERROR = "error";
	public static final String SUCCESS = "success";
	public static final String USER_AUTH_CODE = "auth_code";
	public static final String STATUS = "status";
	public static final String USER_ENTERPRISE_ID = "enterpriseId";
	public static final String USER_DOMAIN = "domain";
	/**
	 * Three feed states with the distinct values 0, 1 and 2, so they can serve as switch labels.
	 * Numerically HAS_FEEDS is 0, LAST_FEED is 1 and NO_FEEDS is 2, which is not their declaration
	 * order.
	 */
	public static final int LAST_FEED = 1;
	public static final int HAS_FEEDS = 0;
	public static final int NO_FEEDS = 2;
	public static final String MESSAGE_LAST_FEED = "Go To Monitor";
	public static final String MESSAGE_NO_FEED = "There are currently no FirstReads available for this monitor.";

	public static final int BOOKMARK_DETAIL_REQUEST_CODE = 1;

	public static final String SHARE_FROM_DOCUMENT = "document";
	public static final String SHARE_FROM_MT = "MT";
	public static final String SHARE_FROM_SEC = "SEC";
	public static final String SHARE_FROM_TWEET = "tweet";

	/**
	 * Share targets numbered 1 to 4. None of them is 0, so an int field left at its default value
	 * matches no target.
	 */
	public static final int SHARE_VIA_TWITTER = 1;
	public static final int SHARE_VIA_LINKEDIN = 2;
	public static final int SHARE_VIA_CHATTER = 3;
	public static final int SHARE_VIA_YAMMER = 4;
	public static final String PARAM_PAGEID = "viewId";
	public static final String PARAM_ITEM_ID = "itemId";
	public static final String PARAM_TYPE = "type";

	/**
	 * These UEL names repeat PARAM_PAGEID, PARAM_PAGE, PARAM_ID and PARAM_ACTION string for
	 * string. They are separate fields, so editing one set leaves the other unchanged.
	 */
	public static final String PARAM_UEL_EVENT_URL = "uel_event_url";
	public static final String PARAM_UEL_VIEW_ID = "viewId";
	public static final String PARAM_UEL_VIEW = "view";
	public static final String PARAM_UEL_TARGET_ID = "targetId";
	public static final String PARAM_UEL_TARGET = "target";
	public static final String PARAM_UEL_ACTIVITY_TYPE = "activityType";
	public static final String UEL_CHANNEL = "androidapp";
	/**
	 * API_CHANNEL_INFO + "=" + API_CHANNEL gives channel=MOBILE, the text written by hand into
	 * several URLs above.
	 */
	public static final String API_CHANNEL = "MOBILE";
	public static final String API_CHANNEL_INFO = "channel";
	public static final String APP_NAME = "NewsPilot";

	public static final String EVENTS = "Major Stock and Financial Events";
	public static final String STOCK_EVENTS = "Events";
	public static final String SEARCH = "SEARCH";
	public static final String SEARCH_TEXT = "Search";
	public static final String MANAGEMENT_TURNOVER = "Management Changes";
	public static final String FIRST_READS = "FirstReads";
	public static final String FIRST_TWEETS = "FirstTweets";
	public static final String DOCUMENT = "DOCUMENT";
	public static final String VISUALIZATION_CHART = "VISUALIZATION_CHART";
	public static final String monitors = "Monitors";
	public static final String FAV_MONITORS = "FAVORITE MONITORS";
	public static final String MOVING_AVERAGES = "MOVING AVERAGES";
	public static final String MONITOR_BRIEF_OBJECT = "monitorBriefData";
	public static final String COMPANY_BRIEF_OBJECT = "companyBriefData";
	public static final String STOCK_AND_FINACIAL_OBJECT = "stockAndFinancialEvent";
	public static final String SECTION_TYPE = "section_type";
	public static final String RELATED_COMPANIES = "RELATED COMPANIES";
	public static final String RELATED_TWEETS = "RELATED TWEETS";
	public static final String RELATED_DOCUMENTS = "RELATED DOCUMENTS";
	public static final String RELATED_TOPICS = "RELATED TOPICS";
	public static final String RELATED_QUOTES = "QUOTES";
	public static final String SECTION_LIST_OBJECT = "sectionFullListData";
	public static final String BOOKMARK_CACHE_OBJECT = "bookMarkCache";
	public static final String IS_BOOKMARKED = "isBookMarked";
	public static final String LOGOUT_MESSAGE = "Are you sure you want to Logout?";
	public static final String IS_SHARING_ON = "isSharingON";
	public static final String CLIPPED = "Clipped";
	public static final String UNCLIPPED = "start";
	public static final String START = "start";


    public static final String MANAGEMENT_CHANGES = "managmentChanges";
	public static final String KEY_RECENT_FILINGS = "KEY RECENT FILINGS";
	public static final String TWEETED_BY = "TWEETED BY";
	public static final String NODATA_TEXT = "No Data Available";
	public static final String NODATA_SEARCH_CONTACTS = "No Matching Contacts Found";
	public static final String SIGNING_FAILURE_MESSAGE = "message";
	public static final String SEARCHED_TEXT = "searchedText";
	public static final String IS_USER_LOGGING_FIRST_TIME = "isUserLoggingFirstTime";
	public static final String SEARCH_RESULTS = "Search Results";

	public static final String BOOKMARK_ID = "bookMarkID";
	public static final String BOOKMARK_TYPE = "bookMarkType";
	public static final String ITEM_ID = "itemID";
	public static final String ITEM_TYPE = "itemType";
	public static final String URL = "url";

	public static final int EMAIL_ARTICLE = 0;
	public static final int READ_FULL_ARTICLE = 5;

	// Layout extras
	public static final String IS_ONLY_TWEET = "isOnlyTweet";
	public static final String BOOKMARK_MODIFIED_LIST = "modifiedBookMarkList";
	public static final String BOOKMARKED_POSITION = "bookMarkPosition";

	// Intent extras
	public static final String INTENT_EXTRA_ACCESS_TOKEN = "accessToken";
	/**
	 * Intent extra keys are plain strings. INTENT_EXTRA_ACCESS_TOKEN and PARAM_ACCESS_TOKEN are
	 * both "accessToken".
	 */
	public static final String INTENT_EXTRA_SOURCE_NAME = "sourceName";
	public static final String INTENT_EXTRA_SOURCE_URL = "sourceURL";
	public static final String INTENT_EXTRA_DOC_TITLE = "docTitle";
	public static final String INTENT_EXTRA_FAVICON_BITMAP = "favIconImage";
	public static final String INTENT_EXTRA_DOCIMAGE_BITMAP = "docImage";
	public static final String INTENT_EXTRA_SHARE_MESSAGE = "shareMessage";
	public static final String INTENT_EXTRA_ADAPTER_TYPE = "adapterType";
	public static final String INTENT_EXTRA_CLASS_NAME = "className";
	public static final String INTENT_EXTRA_BRIEF_ADAPTER_TYPE = "briefAdapterType";
	public static final String INTENT_EXTRA_COMAPANYBRIEF_CALLER = "campanyBriefCaller";
	public static final String INTENT_EXTRA_SEARCH_TOKEN = "searchToken";
	public static final String INTENT_EXTRA_VIEWPAGER_PAGE_INDEX = "viewPagerCurrentItemIndex";
	public static final String INTENT_EXTRA_BOOKMARK_LIST_OBJ = "bookMarkList";
	public static final String INTENT_EXTRA_SECTION_HEADER_TEXT = "headertext";
	public static final String INTENT_EXTRA_DOCUMENT_ID = "docID";
	public static final String INTENT_EXTRA_TWEET_ID = "tweetID";
	public static final String INTENT_EXTRA_MONITOR_ID = "monitorID";
	public static final String INTENT_EXTRA_EVENT_ID = "eventID";
	public static final String INTENT_EXTRA_SECTION = "sectionTypeExtra";
	public static final String INTENT_EXTRA_MONITOR_OBJ = "monitor";
	public static final String INTENT_EXTRA_EVENT_OBJ = "monitor";
	public static final String INTENT_EXTRA_PAGINATION_PARENT = "paginationParent";
	public static final String INTENT_EXTRA_ACTIVITY_PARENT = "activityParent";
	public static final String INTENT_EXTRA_SEARCH_TYPE = "searchType";
	public static final String INTENT_EXTRA_NAME = "MonitorName";
	public static final String INTENT_EXTRA_MONITOR_INDEX = "monitorIndex";
	public static final String PARAMS_SECTION_TYPE = "sectionType";

	/**
	 * Both project ids are declared side by side, and no field here chooses between them the way
	 * FLURRY_API_KEY does.
	 */
	public static final String UASHIP_PROJECT_ID_DEBUG = "YOUR_PUSH_PROJECT_ID_DEBUG";
	public static final String UASHIP_PROJECT_ID_LIVE = "YOUR_PUSH_PROJECT_ID_LIVE";

	public static final String FLURRY_API_KEY_LIVE = "YOUR_FLURRY_API_KEY_LIVE";
	public static final String FLURRY_API_KEY_DEBUG = "YOUR_FLURRY_API_KEY_DEBUG";
	/**
	 * Declared as a boxed Boolean, so it is not a compile-time constant. FLURRY_API_KEY is
	 * therefore assigned when the class initialises rather than copied into other classes. With
	 * the value true, FLURRY_API_KEY equals FLURRY_API_KEY_DEBUG; false selects
	 * FLURRY_API_KEY_LIVE.
	 */
	public static final Boolean isDebugModeOn = true;
	public static final String FLURRY_API_KEY = isDebugModeOn ? FLURRY_API_KEY_DEBUG : FLURRY_API_KEY_LIVE;// will automatically switch between LIVE and DEBUG

	/**
	 * Readable event names for analytics. All FLURRY_* strings in this class differ from one
	 * another, so no two events share a name.
	 */
	public static final String FLURRY_SEARCH_SCREEN_OPENED = "Search screen opened";
	public static final String FLURRY_SEARCH_LIST_OPENED = "Search list opened";
	public static final String FLURRY_MONITOR_BRIEF_OPENED = "Monitor Brief opened";
	public static final String FLURRY_LOGIN_SCREEN_OPENED = "Login screen opened";
	public static final String FLURRY_HOME_SCREEN_OPENED = "Home screen opened";
	public static final String FLURRY_COMPANY_BRIEF_OPENED = "Company Brief opened";
	public static final String FLURRY_SHARED_ON_LINKEDIN = "Shared on LinkedIn";
	public static final String FLURRY_SHARED_ON_TWITTER = "Shared on Twitter";
	public static final String FLURRY_STOCK_LIST_OPENED = "Stocks list opened";
	public static final String FLURRY_STOCK_DETAIL_OPENED = "Stocks detail opened";
	public static final String FLURRY_MANAGEMENT_LIST_OPENED = "Managment list opened";
	public static final String FLURRY_MANAGEMENT_DETAIL_OPENED = "Management detail opened";
	public static final String FLURRY_FIRSTREADS_LIST_OPENED = "FirstReads list opened";
	public static final String FLURRY_FIRST_READ_DETAIL_OPENED = "FirstRead detail opened";
	public static final String FLURRY_FIRST_TWEET_DETAIL_OPENED = "Tweet detail opened";
	public static final String FLURRY_TWEET_LIST_OPENED = "Tweet list opened";
	public static final String FLURRY_BOOKMARK_LIST_OPENED = "Bookmarks list opened";
	public static final String FLURRY_MONITOR_UNFAVORITE = "Monitor marked unfavourite";
	public static final String FLURRY_MONITOR_FAVORITE = "Monitor marked favourite";
	public static final String FLURRY_VISUALIZATION_CHART_TAPPED = "Visualisation chart clicked";
	public static final String FLURRY_VISUALIZATION_ICON_TAPPED = "Visualisation icon clicked";
	public static final String FLURRY_RELATED_TWEET_TAPPED = "Related tweet tapped";
	public static final String FLURRY_RELATED_DOCUMENT_TAPPED = "Related document tapped";
	public static final String FLURRY_RELATED_TOPIC_TAPPED = "Related topic tapped";
	public static final String FLURRY_RELATED_COMPANY_TAPPED = "Related company tapped";
	public static final String FLURRY_SEARCH_TEXT_DONE = "Search text done";
	public static final String FLURRY_SEARCH_AUTOCOMPLETE_CLICK = "Search autocomplete click";
	public static final String FLURRY_READ_FULL_ARTICLE = "Read full Article";
	public static final String FLURRY_BOOKMARK_ARTICLE = "Bookmarked article";
	public static final String FLURRY_UNBOOKMARK_ARTICLE = "Unbookmarked article";
	public static final String FLURRY_EMAIL_ARTICLE = "Email Article";
	// Flurry events for user login/logout
    public static final String FLURRY_USER_SIGNED_IN = "User signed in";
    public static final String FLURRY_AUTOLOGIN = "Login automatically";
	public static final String FLURRY_USER_LOGEEDIN_USERNAME = "Login by username";
	public static final String FLURRY_USER_LOGEEDIN_ACCESS_CODE = "Login by access code";
	public static final String FLURRY_USER_LOGGED_OUT = "User logged out";
	public static final String FLURRY_MONITOR_TRAY_OPENED = "Monitor tray opened";
	public static final String FLURRY_MONITOR_TRAY_CLOSED = "Monitor tray closed";

	// Flurry events for widget
	public static final String FLURRY_WIDGET_APP_LAUNCHED = "Widget logo app launch";
	public static final String FLURRY_WIDGET_CONFIGURED = "Widget configured by user";
	public static final String FLURRY_WIDGET_FIRSTREAD_VIEWED = "Widget firstread viewed";
	public static final String FLURRY_WIDGET_RIGHT_TAPPED = "Widget right tapped";
	public static final String FLURRY_WIDGET_LEFT_TAPPED = "Widget left tapped";
	public static final String FLURRY_WIDGET_DOCUMENT_TAPPED = "Widget document tapped";
	public static final String FLURRY_WIDGET_ENABLED = "Widget enabled by user";
	public static final String FLURRY_WIDGET_DISABLED = "Widget disabled by user";

	// Widget constants
	public static final String NO_MONITORS_TEXT = "No monitors added";
	public static final String WIDGET_SIGNIN_TEXT = "Sign in to NewsPilot";
	public static final String WIDGET_CONFIGURE_TEXT = "Open app to configure";
	public static final String ADD_WIDGET_SHOWN = "addWidgetShown";
	public static final String SCREEN_NAME = "screenName";
	public static final String SESSION_START_TIME = "start_time";
	public static final String IS_LAUNCHED_FIRST_TIME = "IS First Time";
	public static final String NOTIFICATION_CACHE_OBJECT = "notificationCache";
	public static final String NOTIFICATION_COUNT = "notificationCount";
	/**
	 * Key names only. No poll interval value or unit is defined in this class.
	 */
	public static final String SERVER_POLL_INTERVAL = "serverPollInterval";
	public static final String SERVER_POLL = "serverPoll";
	public static final String SERVER_PUSH = "serverPush";
	public static final String IS_SHARE_VELRIVIA_ON = "shareVelrivia";
	/**
	 * 7 * 24 * 60 = 10080, which is seven days when counted in minutes. The product is computed as
	 * an int and widened to long, and no unit is stated here.
	 */
	public static final long CACHE_DELETE_TIME = 7 * 24 * 60;

	// Deep linking
	public static final String CUSTOM_URL_ROOT = "velrivia://";
	public static final String CUSTOM_URL_MONITOR_BRIEF = "monitor";
	public static final String CUSTOM_URL_FIRSTREADS_LIST = "docs";
	public static final String CUSTOM_URL_MT_LIST = "managementchanges";
	public static final String CUSTOM_URL_FIRSTWEETS_LIST = "tweets";
	public static final String CUSTOM_URL_HOME = "home";
	public static final String CUSTOM_URL_SHARING = "sharing";
	public static final String CUSTOM_URL_ARTICLE_DETAIL = "article";
	public static final String CUSTOM_URL_SEARCH = "search";
	public static final String CUSTOM_URL_BOOKMARKS = "bookmarks";
	public static final String CUSTOM_URL_EVENTS_LIST = "events";

	/**
	 * A primitive boolean, so unlike isDebugModeOn it is a compile-time constant and its value is
	 * copied into the classes that read it.
	 */
	public static final boolean DEFAULT_SHARING_OPTION = true;

	/**
	 * LoginHelpCode.GET_ACCESS_CODE is a different type from VolleyRequestType.GET_ACCESS_CODE.
	 * The two never compare equal and need qualified names where both are in scope.
	 */
	public enum LoginHelpCode {
		FORGOT_PASSWORD,
		GET_ACCESS_CODE
	}

	/**
	 * helper enum holds which section bookmark request came from
	 */
	public enum BookmarkModelType {
		/**
		 * Declaration order fixes the ordinals, from 0 for TWEET_TYPE to 3 for MANAGEMENT_TYPE.
		 */
		TWEET_TYPE, DOC_TYPE, EVENT_TYPE, MANAGEMENT_TYPE

	}

	/**
	 * Helper enum holds briefType
	 */
	public enum BriefAdapterType {
		MONITOR_BRIEF_ADAPTER,
		COMPANY_BRIEF_ADAPTER
	}

	/**
	 * Holds the screen that opened the company brief
	 */
	public enum ComapanyBriefCaller {
		RELATED_COMAPNY,
		RELATED_TOPICS,
		MONITOR,
		RECENT_SEARCH,
		SEARCH
	}

	/**
	 * Four parent screens as enum values. CUSTOM_URL_SCHEME here is unrelated to the CUSTOM_URL_*
	 * strings, which are of a different type.
	 */
	public enum StockParent {
		COMPANY_BRIEF,
		MONITOR_BRIEF,
		SECTION_LIST,
		CUSTOM_URL_SCHEME
	}

	/**
	 * Type of stock and financial event
	 */
	public enum StockAndFinanialType {
		SEC,
		EC
	}

	/*
	 * Sub Search screen types
	 */

	public enum SearchType {
		RECENT_SEARCH,
		AUTOCOMPLETE_SEARCH,
		ONLYTWEET_SEARCH
	}


}
