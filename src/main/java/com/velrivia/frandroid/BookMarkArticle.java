/*
 * Sends bookmark and unbookmark requests for items shown in a list. It updates the shared bookmark
 * cache through Common before each request and corrects it when the reply arrives. A tap method
 * records the assumed state, logs an analytics event and hands a BookMarkResponses object to the
 * app's API as both its success and error listener. That listener keeps the request code, row
 * position and item id, and routes the reply to the matching parse method or to its own rollback.
 * On success the parse methods also pass the row position and bookmark id to the adapter, cast
 * according to _adapterType.
 */
package com.velrivia.frandroid;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.BookmarkListAdapter;
import com.velrivia.adapter.CompanyBriefAdapter;
import com.velrivia.adapter.SectionListAdapter;
import com.velrivia.adapter.TweetListAdapter;
import com.velrivia.entity.Section;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookMarkArticle {

    /**
     * Must be an instance of the adapter class that _adapterType names, since the parse methods
     * cast it by that type.
     */
    BaseAdapter _adapter;
    Context _context;
    Constants.AdapterType _adapterType;
    String _sectionType;
    /**
     * Holds only the most recent request; each tap overwrites it.
     */
    Request<?> mVolleyRequest;
    String cacheID;


    public BookMarkArticle(Context mContext, BaseAdapter adapter,Constants.AdapterType adapterType) {
        super();
        this._context = mContext;
        this._adapter = adapter;
        this._adapterType = adapterType;
    }

    /**
     * position is the adapter row to update once the server replies. If creating or sending the
     * request throws, the exception is only printed and the cache keeps the bookmarked state with
     * id "0".
     */
    public void bookMarkButtonTapped(String id,int position) {
        /** Assume book mark success without checking condition because if it will fail
         * we will update app according to that **/
        Common.updateBookMarkCache(id, true, "0");
        sendShareFlurryEvent("Bookmarked article", id);
        // The request carries the stored "auth_code", the fixed "type" value and the item id as
        // "refersTo".
        Map<String, String> bookMarkParamsMap = new HashMap<String, String>();
        bookMarkParamsMap.put("code", VelriViaApp.get().getCode("auth_code"));
        bookMarkParamsMap.put("type", "Clipped");
        bookMarkParamsMap.put("refersTo", id);

        try {
            BookMarkResponses bookMarkResponses = new BookMarkResponses(BookMarkResponses.BOOKMARK, position, id);
            // One object serves as both listeners, so success and failure share the same request
            // code, position and id.
            mVolleyRequest = VelriViaApp.get().getApi().bookMark(bookMarkParamsMap, bookMarkResponses, bookMarkResponses);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * itemID is the server's bookmark id; it is sent as "itemId" and kept on the listener so a
     * failed request can restore it in the cache.
     */
    public void unBookMarkButtonTapped(String id,int position,String itemID) {
        /** Assume unBook mark success without checking condition **/
        Common.updateBookMarkCache(id, false, "0");
        sendShareFlurryEvent("Unbookmarked article", id);

        Map<String, String> bookMarkParamsMap = new HashMap<String, String>();
        bookMarkParamsMap.put("code", VelriViaApp.get().getCode("auth_code"));
        bookMarkParamsMap.put("type", "Clipped");
        bookMarkParamsMap.put("refersTo", id);
        bookMarkParamsMap.put("itemId", itemID);

        try {
            BookMarkResponses bookMarkResponses = new BookMarkResponses(BookMarkResponses.UNBOOKMARK, position, id);
            bookMarkResponses._itemID = itemID;
            mVolleyRequest = VelriViaApp.get().getApi().unBookMark(bookMarkParamsMap, bookMarkResponses, bookMarkResponses);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseBookMarkResponse(JSONObject jresponse, int position, String id) {
        try {
            // A status other than success rolls the optimistic cache entry (id bookmarked with id
            // "0") back. A missing "status" key throws JSONException, which is only logged.
            if (jresponse.getString("status").equalsIgnoreCase("success") && jresponse.has("data")) {
                JSONArray dataArray = jresponse.getJSONArray("data");
                // Only the first element of "data" is read. An empty array, or a first element
                // without "id", leaves the optimistic entry with id "0" untouched.
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject jsonObject = dataArray.getJSONObject(0);
                    if (jsonObject.has("id")) {
                        String bookMarkID = jsonObject.getString("id");
                        if (_adapterType != null) {
                            // The real bookmark id from the server replaces the placeholder "0"
                            // written by the tap.
                            Common.updateBookMarkCache(id, true, bookMarkID);
                            // The cast follows _adapterType, and each branch passes the row
                            // position and the new id with true. A type with no branch gets only
                            // the cache update.
                            if (_adapterType.equals(Constants.AdapterType.SECTION_LIST)) {

                                ((SectionListAdapter) _adapter).toggleCurrentListData(position,bookMarkID,true);

                            } else if (_adapterType.equals(Constants.AdapterType.ONLY_TWEETS)) {

                                ((TweetListAdapter) _adapter).toggleCurrentListData(position,bookMarkID,true);

                            } else if (_adapterType.equals(Constants.AdapterType.BOOKMARK_LIST)) {

                                  ((BookmarkListAdapter) _adapter).toggleCurrentListData(position,bookMarkID,true);

                            }else if(_adapterType.equals(Constants.AdapterType.COMPANY_LIST)){

                                  ((CompanyBriefAdapter) _adapter).toggleCurrentListData(position,bookMarkID,true);
                            }
                        }
                    }
                }
            } else {
                Common.updateBookMarkCache(id, false, "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void parseUnBookMarkResponse(JSONObject jresponse,int position,String id) {
        try {
            // A non-success status changes nothing here; onResponse then rolls the unbookmark
            // back.
            if (jresponse.getString("status").equalsIgnoreCase("success")) {
                // update the app with UNBOOK-MARK state
                Common.updateBookMarkCache(id, false, "0");

                if (_adapterType.equals(Constants.AdapterType.SECTION_LIST)) {

                    ((SectionListAdapter) _adapter).toggleCurrentListData(position,"0",false);

                } else if (_adapterType.equals(Constants.AdapterType.ONLY_TWEETS)) {

                    ((TweetListAdapter) _adapter).toggleCurrentListData(position,"0",false);

                } else if (_adapterType.equals(Constants.AdapterType.BOOKMARK_LIST)) {

                    // The bookmarks list removed the row when it was tapped; its position now
                    // belongs to the next row.

                }else if(_adapterType.equals(Constants.AdapterType.COMPANY_LIST)){

                    ((CompanyBriefAdapter) _adapter).toggleCurrentListData(position,"0",false);
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from a missing "status", is swallowed
            // without being logged.
            e.getMessage();
        }
    }


    /**
     * Carries per-request state from a tap to its reply; requestCode picks which parse method or
     * rollback runs.
     */
    public class BookMarkResponses implements Response.Listener<JSONObject>, Response.ErrorListener {

        Section _section;
        String _sectionType;
        String _id;
        /** The server's bookmark id of an unbookmarked item, restored if the request fails. */
        String _itemID;
        int requestCode;
        int position;

        /**
         * Request codes compared in both callbacks; any other value makes both callbacks do
         * nothing.
         */
        public final static int BOOKMARK = 1;
        public final static int UNBOOKMARK = 2;

        public BookMarkResponses(int requestCode,int position,String id) {
            this.requestCode = requestCode;
            this.position = position;
            this._id=id;
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {

            switch (requestCode) {
                case BOOKMARK:
                    // The cache rollback runs only when an adapter type was given.
                    if (_adapterType != null) {
                        /** Update app with UNBOOK-MARK state **/
                        Common.updateBookMarkCache(_id, false, "0");
                        if (_adapterType.equals(Constants.AdapterType.SECTION_LIST)) {



                        } else if (_adapterType.equals(Constants.AdapterType.ONLY_TWEETS)) {


                        }else if(_adapterType.equals(Constants.AdapterType.COMPANY_LIST)){


                        }
                    }
                    break;
                case UNBOOKMARK:
                    // A failed unbookmark keeps the bookmark and its id in the cache.
                    Common.updateBookMarkCache(_id, true, _itemID);
                    break;
            }


        }

        @Override
        public void onResponse(JSONObject jresponse) {
            Logger.d("response success --  " + jresponse);

            switch (requestCode) {
                case BOOKMARK:
                    parseBookMarkResponse(jresponse, position, _id);
                    break;
                case UNBOOKMARK:
                    // Trace: for {"status":"error"}, parseUnBookMarkResponse changes nothing,
                    // optString returns "error", and onErrorResponse restores the cache as
                    // bookmarked with _itemID. A reply without "status" makes optString return "",
                    // so it is rolled back the same way.
                    parseUnBookMarkResponse(jresponse, position, _id);
                    // A refused unbookmark is rolled back as a failed one.
                    if (!jresponse.optString("status").equalsIgnoreCase("success"))
                        onErrorResponse(null);
                    break;

            }

        }

    }

    void sendShareFlurryEvent(String eventName, String itemID) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("itemID", itemID);
        // _adapterType must be non-null here, since its toString() is sent as the screen name.
        articleParams.put("screenName", _adapterType.toString());
        FlurryAnalyticsFR.logEvent(eventName, articleParams);
    }
}
