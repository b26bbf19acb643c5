/*
 * Builds Volley requests whose replies are parsed into a JSONObject. The request type given at
 * construction picks, in getUrl, a fixed endpoint whose query values come from the params map. The
 * same map is kept and read again later: for the share and post types getHeaders takes the access
 * token from it and getBody takes the posted text. Volley then calls getHeaders and getBody while
 * sending, parseNetworkResponse on the raw reply, and deliverResponse with the parsed object.
 */
package com.velrivia.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one call. The URL is fixed when the constructor runs, but the params map is
 * stored by reference and read again for headers and body, so later changes to the map reach those
 * and not the URL.
 */
public class VolleyRequest extends Request<JSONObject> {

  /**
   * Used for percent-encoding query values, for the charset in the body content type, and, through
   * getParamsEncoding, for Volley's own form-body encoding.
   */
  private static final String	DEFAULT_PARAMS_ENCODING = "UTF-8";
  /**
   * Selects the URL template in getUrl, the header scheme in getHeaders and the body source in
   * getBody.
   */
  Constants.VolleyRequestType	mRequestType;
  private Map<String, String>	params;
  private final Response.Listener<JSONObject> mListener;

  /**
   * Creates a GET request whose url is built from the given params
   * @param params key-value pairs of values to be appended
   * @param requestType determine the type of request under which the params will be mapped
   */
  public VolleyRequest(Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Constants.VolleyRequestType requestType) {
    // getUrl must run before the super call finishes, so it is static and takes the map and type
    // as arguments instead of reading the fields.
    super(Method.GET, getUrl(params, requestType), errorListener);
    this.mRequestType = requestType;
    this.mListener = listener;
    this.params = params;
  }

  /**
   * Creates a request whose url is built from the given params
   * @param params key-value pairs of values to be appended
   * @param requestType determine the type of request under which the params will be mapped Usable for any request type PUT, Post, Get
   */
  public VolleyRequest(int requestMethod, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Constants.VolleyRequestType requestType) {
    // The URL template depends only on requestType; the method only decides whether Volley sends a
    // body at all.
    super(requestMethod, getUrl(params, requestType), errorListener);
    this.mListener = listener;
    this.mRequestType = requestType;
    this.params = params;
  }

  @Override
  public com.android.volley.Request.Priority getPriority() {
    // The tag is passed to equals on the constant, so a request with no tag falls through to the
    // base priority. Widget loads jump ahead of other queued requests.
    if(Constants.VolleyTags.WIDGET_REQUEST.equals(getTag())||Constants.VolleyTags.WIDGET_IMAGE_LOAD.equals(getTag()))
      return com.android.volley.Request.Priority.HIGH;
    else
      return super.getPriority();
  }
  
  @Override
  protected void deliverResponse(JSONObject response) {
    // With no success listener the parsed reply is dropped; failures still reach the error
    // listener through the base class.
    if (null != mListener) {
      mListener.onResponse(response);
    }
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    // Volley's base getBody form-encodes this map for the types that getBody below does not
    // handle; an empty map gives no body.
    return params;
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    final Map<String, String> headers;
    // The four CHATTER_ types share the OAuth header scheme and all need an accessToken entry in
    // params; a missing entry becomes the literal text null after the scheme word.
    if(mRequestType == Constants.VolleyRequestType.CHATTER_GET_GROUPS || mRequestType == Constants.VolleyRequestType.CHATTER_MENTIONS 
        || mRequestType == Constants.VolleyRequestType.CHATTER_POST_GROUP || mRequestType == Constants.VolleyRequestType.CHATTER_POST_ME)
    {
      headers = new HashMap<String, String>();
      String accessTokenString = params.get("accessToken");
      headers.put("Authorization", "OAuth "+accessTokenString);
      headers.put("Content-Type", "application/json");
    }
    else if(mRequestType == Constants.VolleyRequestType.YAMMER_POST)
    {
      // YAMMER_POST uses the Bearer scheme with the same accessToken entry from params.
      headers = new HashMap<String, String>();
      String accessTokenString = params.get("accessToken");
      headers.put("Authorization", "Bearer "+accessTokenString);
      headers.put("Content-Type", "application/json");
    }
    else
    {
      // All other types keep Volley's default headers and send no Authorization header.
      headers = super.getHeaders();
    }
    return headers;
  }

  protected String getParamsEncoding() {
    return DEFAULT_PARAMS_ENCODING;
  }

  public String getBodyContentType() {
    // With the default encoding this gives application/x-www-form-urlencoded; charset=UTF-8.
    return "application/x-www-form-urlencoded; charset="+getParamsEncoding();
  }

  public byte[] getBody() throws AuthFailureError {
    byte data[];
    // The three posting types send the shareText entry as the raw body instead of form fields, so
    // that entry must be present. getBytes without an argument uses the platform default charset
    // rather than getParamsEncoding.
    if(mRequestType == Constants.VolleyRequestType.CHATTER_POST_GROUP || mRequestType == Constants.VolleyRequestType.CHATTER_POST_ME
        || mRequestType == Constants.VolleyRequestType.YAMMER_POST)
    {
      String paramsString = params.get("shareText");
      data = paramsString.getBytes();
    }
    else
    {
      // Other types fall back to Volley's form encoding of getParams.
      data = super.getBody();
    }

    return data;

  }

  @Override
  protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
    Response<JSONObject>	result;
    try {
      // The charset is read from the Content-Type header of the reply before the bytes are decoded
      // into text.
      String	jsonString =
          new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      // Cache metadata is derived from the reply headers so Volley can cache the result as those
      // headers allow.
      result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      // Both failure kinds become a ParseError, which Volley hands to the error listener instead
      // of deliverResponse.
      result = Response.error(new ParseError(e));
    } catch (JSONException je) {
      result = Response.error(new ParseError (je));
    }
    return result;
  }

  private static String encode(String value) {
    if (value == null)
      return null;
    try {
      // URLEncoder turns spaces into plus signs, which are swapped for %20 to match the space
      // handling in getUrl. Example: "a b&c" becomes "a%20b%26c".
      return URLEncoder.encode(value, DEFAULT_PARAMS_ENCODING).replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this fallback to the raw value is not reached
      // in practice.
      return value;
    }
  }

  private static String getUrl(Map<String, String> params, Constants.VolleyRequestType requestType) {
    String	URLString = "";
    // Most cases share one base endpoint and pick the server function with fn. Only some values go
    // through encode (email, portalURL, q, reason, Subject and similar free text); the rest are
    // appended raw with only spaces escaped at the end. A key missing from params is appended as
    // the text null.
    switch (requestType) {
    case HOME_SCREEN:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" + 
      "&fn=landingPage" +
      "&code=" + params.get("code");
      break;

    case USER_NAME_SIGNIN:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" + 
      "&fn=getAuthentication" +
      "&channel=MOBILE";
      break;

    case TOKEN_SIGNIN:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" + 
      "&fn=getAuthentication" +
      "&channel=MOBILE" +
      "&token=" + params.get("token");
      break;

    case CODE_SIGNIN:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" + 
      "&fn=getAuthentication" +
      "&channel=MOBILE";
      break;
      
    case GET_ACCESS_CODE:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" + 
      "&fn=resetToken" +
      "&channelType=MOBILE" +
      "&email=" + encode(params.get("email"))+
      "&portalURL="+encode(params.get("portalURL"));
      break;

    // First page of a monitor, fixed at start 0 and 5 rows; GET_FURTHER_MONITOR_BRIEF pages on
    // from there using rows and nextStartId.
    case INDIVIDUAL_MONITOR:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" + 
      "&fn=getMonitorResults" +
      "&subq=highlights,visualization" +
      "&start=0" +
      "&rows=5" +
      "&code=" + params.get("code") +
      "&id=" + params.get("id");
      break;

    case MONITOR_TRAY_DATA:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=monitorDetails" +
      "&code=" + params.get("code");
      break;

    case MARK_MONITOR_FAV:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=clip" +
      "&type=Favorite" +
      "&code=" + params.get("code") +
      "&refersTo=" + params.get("refersTo");
      break;
      
    case MARK_MONITOR_UNFAV:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=unclip" +
      "&itemId=" + params.get("itemId") +
      "&code=" + params.get("code");
      break;
      
    case GET_FR_DETAILS:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=getDetails" +
      "&code=" + params.get("code") +
      "&ids=" + params.get("ids");
      break;

    case GET_MONITOR_BRIEF:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=getMonitorResults" +
      "&code=" + params.get("code") +
      "&id=" + params.get("id");
      break;

    case GET_FURTHER_MONITOR_BRIEF:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=getMonitorResults" +
      "&code=" + params.get("code") +
      "&id=" + params.get("id") +
      "&rows=" + params.get("rows") +
      "&nextStartId=" + params.get("nextStartId");
      break;

    case GET_RECENT_SEARCH:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=recentHistory" +
      "&code=" + params.get("code");
      break;

    case GET_COMPANY_BRIEF:
      // Three URL forms chosen by which keys are present, checked in this order: an id lookup,
      // then a paged query when subq is given, else a plain query. Example: params with code and q
      // "acme corp" take the last branch and end in &q=acme%20corp.
      if (params.containsKey("id"))
        URLString =
        "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
        "&fn=getSearchResults" +
        "&code=" + params.get("code") +
        "&id=" + params.get("id");
      else if (params.containsKey("subq"))
        URLString =
        "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" + 
        "&fn=getSearchResults" +
        "&code=" + params.get("code") +
        "&q=" + encode(params.get("q")) +
        "&subq=" + params.get("subq") +
        "&start=" + params.get("start") +
        "&rows=" + params.get("rows");
      else
        URLString =
        "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
        "&fn=getSearchResults" +
        "&code=" + params.get("code") +
        "&q=" + encode(params.get("q"));
      break;
      
    case GET_AUTOCOMPLETE_SEARCH:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=getAutoSuggest" +
      "&code=" + params.get("code") +
      "&q=" + encode(params.get("q"));
      break;

    case GET_FURTHER_COMPANY_BRIEF:
      // When both id and q are present, id wins and q is not sent.
      if (params.containsKey("id"))
        URLString =
        "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
        "&fn=getSearchResults" +
        "&code=" + params.get("code") +
        "&rows=" + params.get("rows") +
        "&start=" + params.get("start") +
        "&subq=" + params.get("subq") +
        "&id=" + params.get("id");
      else
        URLString =
        "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
        "&fn=getSearchResults" +
        "&code=" + params.get("code") +
        "&rows=" + params.get("rows") +
        "&start=" + params.get("start") +
        "&subq=" + params.get("subq") +
        "&q=" + encode(params.get("q"));
      break;

    case GET_SECTION_LIST_DATA:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=getMonitorResults" +
      "&code=" + params.get("code") +
      "&id=" + params.get("id") +
      "&start=" + params.get("start") +
      "&subq=" + params.get("subq") +
      "&rows=" + params.get("rows");
      break;

    case GET_SEARCH_FULL_LIST_DATA:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=getSearchResults" +
      "&code=" + params.get("code") +
      "&id=" + params.get("id") +
      "&start=" + params.get("start") +
      "&subq=" + params.get("subq") +
      "&rows=" + params.get("rows");
      break;

    case GET_FEEDBACK_DATA:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=postFeedback" +
      "&code=" + params.get("code") +
      "&reason=" + encode(params.get("reason"))+
      "&Description="+encode(params.get("Description"))+
      "&Subject="+encode(params.get("Subject"))+
      "&userAgent="+encode(params.get("userAgent"));
      break;

    case GET_STOCK_AND_FINANCIAL_EVENT:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=getDetails" +
      "&code=" + params.get("code") +
      "&ids=" + params.get("ids");
      break;

    case GET_TINY_URL:

        String tinyURL =	VelriViaApp.get().getPref().getString("tinyurlDomain",null);
        try
        {
          if (!tinyURL.contains("http"))
            tinyURL =	"http" + "://" + tinyURL;
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        // toShortUrl.json is appended directly to the stored value, so that value must end with a
        // slash to form a valid path.
        URLString =
            tinyURL +	"toShortUrl.json?&" + "longUrl" + "="
            + encode(params.get("longUrl"));
      break;

    case GET_ALL_BOOKMARKS:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=getItemsByOwner" +
      "&code=" + params.get("code") +
      "&rows=" + params.get("rows") +
      "&start=" + params.get("start");
      break;

    case MARK_UNBOOKMARK:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=unclip" +
      "&code=" +	params.get("code") +
      "&type=" +	params.get("type") +
      "&refersTo=" +	params.get("refersTo") +
      "&itemId=" + params.get("itemId");
      break;

    case MARK_BOOKMARK:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" + 
      "&fn=clip" +
      "&code=" +	params.get("code") +
      "&type=" +	params.get("type") +
      "&refersTo=" + params.get("refersTo");
      break;

    case READ_CONFIG:
      // This endpoint omits current_version, unlike the other base-endpoint cases.
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?fn=getConfigurations&version=v2" +
      "&code=" + params.get("code");
      break;

    case SEND_UEL_EVENTS:
      // The whole URL is taken from params, so nothing is built or encoded here apart from the
      // space escaping at the end.
      URLString = params.get("uel_event_url");
      break;
    case GET_NOTIFICATION_COUNT:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=getNotificationCount" +
      "&channel=MOBILE" +
      "&code=" + params.get("code");
      break;
    case GET_NOTIFICATION_LIST:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=getNotifications" +
      "&channel=MOBILE" +
      "&code=" + params.get("code") +
      "&start=" + params.get("start") +
      "&rows=" + params.get("rows");
      break;
    case VIEW_NOTIFICATION:
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=markNotificationViewed" +
      "&channel=MOBILE" +
      "&code=" + params.get("code") +
      "&messageIdCSV=" + params.get("messageIdCSV");
      break;
    case GET_START_HERE_URL:
      // The only base-endpoint case that reads nothing from params.
      URLString = "https://api.briefing.example/webapi/" + "starthereurl.json";
      break;
    case CHATTER_GET_GROUPS: {
      // The host for all CHATTER_ types comes from the instanceUrl entry in params; the auth token
      // goes in the header, not the URL.
      URLString =
      params.get("instanceUrl") + "/services/data/v30.0" + "/chatter/users/me/groups" +
      ".json";
      break;
    }
    case CHATTER_MENTIONS: {
      URLString =
          params.get("instanceUrl") + "/services/data/v30.0" + "/chatter/mentions/completions"
          + ".json" +
          "?q=" + encode(params.get("q")) + "&type=User";
      break;
    }
    case CHATTER_POST_ME: {
      URLString =
          params.get("instanceUrl") + "/services/data/v30.0" + "/chatter/feeds/news/me/feed-items";
      break;
    }
    case CHATTER_POST_GROUP: {
      URLString =
          params.get("instanceUrl") + "/services/data/v30.0" + "/chatter/feeds/record/%s/feed-items";
      String profileId = params.get("recordId");
      // The %s placeholder is filled with recordId, so "0F9" gives
      // .../feeds/record/0F9/feed-items.
      URLString = String.format(URLString, profileId);
      break;
    }
    case YAMMER_POST: {
      // A fixed URL with no params; the token travels in the Bearer header and the message in the
      // body.
      URLString =
          "https://www.yammer.com/api/v1/messages.json";
      break;
    }
    case SHARE_VELRIVIA: {
      URLString =
      "https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305" +
      "&fn=shareVelrivia" +
      "&channel=MOBILE" +
      "&code=" + params.get("code") +
      "&emailIdsCSV=" +encode(params.get("emailIdsCSV"));
      break;
    }

    // Any type not listed leaves an empty URL string, which passes through the replace and the log
    // unchanged.
    default:

      break;
    }

    // Escapes spaces in values that were appended without encode, such as "&code=ab cd" becoming
    // "&code=ab%20cd"; other reserved characters in those values stay as they are.
    URLString = URLString.replace(" ", "%20");
    // query strings carry access codes and tokens, so they stay out of the log
    int queryStart = URLString.indexOf('?');
    // URLs without a query string, such as GET_START_HERE_URL or CHATTER_POST_ME, are logged
    // whole.
    Logger.d("URLString is -- m "+(queryStart < 0 ? URLString : URLString.substring(0, queryStart)));
    return URLString;
  }

}
