/*
 * Sends bookmark and unbookmark requests for the single item shown in a detail fragment, and keeps
 * the shared bookmark cache and that fragment in step with the outcome. A tap method writes the
 * assumed state into the cache through Common, logs an analytics event and passes a
 * BookMarkDetailResponses object to the app's API as both its success and error listener. That
 * listener routes a reply by request code to parseBookMarkResponse or parseUnBookMarkResponse. On
 * failure it reverses the tap in both the cache and the fragment. _modelType chooses which
 * fragment class _fragmentContext is cast to whenever a bookmark id and state are pushed into it.
 */
package com.velrivia.frandroid;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.entity.Section;
import com.velrivia.fragment.FirstReadDetailsFragment;
import com.velrivia.fragment.FirstTweetDetailsFragment;
import com.velrivia.fragment.ManagementDocFragment;
import com.velrivia.fragment.StockAndFinanialEventFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookMarkDetail {

    /**
     * Must be an instance of the fragment class that _modelType selects:
     * FirstTweetDetailsFragment, FirstReadDetailsFragment, StockAndFinanialEventFragment or
     * ManagementDocFragment.
     */
    Fragment _fragmentContext;
    Context _context;
    /**
     * Holds only the most recent request; each tap overwrites it.
     */
    Request<?> mVolleyRequest;
    Constants.BookmarkModelType _modelType;

    public BookMarkDetail(Fragment mContext, Context context, Constants.BookmarkModelType modelType) {
        super();
        this._fragmentContext = mContext;
        this._context = context;
        this._modelType = modelType;
    }

    /**
     * Only the cache is updated before the request; the fragment receives the bookmark id once the
     * reply is parsed. If creating or sending the request throws, the exception is only printed
     * and the cache keeps the bookmarked state with id "0".
     */
    public void bookMarkButtonTapped(String id) {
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
            BookMarkDetailResponses bookMarkResponses = new BookMarkDetailResponses(BookMarkDetailResponses.BOOKMARK, id);
            // Passing one object as both listeners lets success and failure share the request code
            // and item id.
            mVolleyRequest = VelriViaApp.get().getApi().bookMark(bookMarkParamsMap, bookMarkResponses, bookMarkResponses);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * itemID is the server's bookmark id; it goes out as "itemId" and is kept on the listener so a
     * failed request can restore it in the cache and the fragment.
     */
    public void unBookMarkButtonTapped(String id, String itemID) {
        /** Assume unBook mark success without checking condition **/
        Common.updateBookMarkCache(id, false, "0");
        sendShareFlurryEvent("Unbookmarked article", id);

        Map<String, String> bookMarkParamsMap = new HashMap<String, String>();
        bookMarkParamsMap.put("code", VelriViaApp.get().getCode("auth_code"));
        bookMarkParamsMap.put("type", "Clipped");
        bookMarkParamsMap.put("refersTo", id);
        bookMarkParamsMap.put("itemId", itemID);

        try {
            BookMarkDetailResponses bookMarkResponses = new BookMarkDetailResponses(BookMarkDetailResponses.UNBOOKMARK,id);
            bookMarkResponses._itemID = itemID;
            mVolleyRequest = VelriViaApp.get().getApi().unBookMark(bookMarkParamsMap, bookMarkResponses, bookMarkResponses);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, the first "data" element's "id" becomes the bookmark id in the cache and in the
     * fragment's section data. On a non-success status, the cache and the fragment are reset to
     * unbookmarked.
     */
    public void parseBookMarkResponse(JSONObject jresponse, String id) {
        try {
            if (jresponse.getString("status").equalsIgnoreCase("success")) {
                if (jresponse.has("data")) {
                    JSONArray dataArray = jresponse.getJSONArray("data");
                    // A success reply with an empty "data" array, or with a first element lacking
                    // "id", leaves the cache at the placeholder id "0" and the fragment unchanged.
                    // The same holds when a success reply has no "data" at all.
                    if (dataArray != null && dataArray.length() > 0) {
                        JSONObject jsonObject = dataArray.getJSONObject(0);
                        if (jsonObject.has("id")) {
                            String bookMarkID = jsonObject.getString("id");
                            // update the app with BOOK-MARK state
                            Common.updateBookMarkCache(id, true, bookMarkID);
                            // Each model type pushes the new id with true into its fragment; a
                            // type with no branch gets only the cache update.
                            if (_modelType.equals(Constants.BookmarkModelType.TWEET_TYPE)) {

                                ((FirstTweetDetailsFragment) _fragmentContext).setIDIntoSectionData(bookMarkID, true);


                            } else if (_modelType.equals(Constants.BookmarkModelType.DOC_TYPE)) {

                                ((FirstReadDetailsFragment) _fragmentContext).setIDIntoSectionData(bookMarkID, true);

                            } else if (_modelType.equals(Constants.BookmarkModelType.EVENT_TYPE)) {

                                ((StockAndFinanialEventFragment) _fragmentContext).setIDIntoSectionData(bookMarkID, true);

                            } else if(_modelType.equals(Constants.BookmarkModelType.MANAGEMENT_TYPE)){

                                  ((ManagementDocFragment) _fragmentContext).setIDIntoSectionData(bookMarkID, true);
                            }
                        }
                    }
                }
            } else {

                // A non-success status undoes the optimistic tap in both the cache and the
                // fragment, but only when a model type was given.
                if (_modelType != null) {
                    /** Update app with UNBOOK-MARK state **/
                    Common.updateBookMarkCache(id, false, "0");
                    if (_modelType.equals(Constants.BookmarkModelType.TWEET_TYPE)) {

                        ((FirstTweetDetailsFragment) _fragmentContext).setIDIntoSectionData("0", false);

                    } else if (_modelType.equals(Constants.BookmarkModelType.DOC_TYPE)) {

                        ((FirstReadDetailsFragment) _fragmentContext).setIDIntoSectionData("0", false);

                    } else if (_modelType.equals(Constants.BookmarkModelType.EVENT_TYPE)) {

                        ((StockAndFinanialEventFragment) _fragmentContext).setIDIntoSectionData("0", false);

                    } else if(_modelType.equals(Constants.BookmarkModelType.MANAGEMENT_TYPE)){

                        ((ManagementDocFragment) _fragmentContext).setIDIntoSectionData("0", false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseUnBookMarkResponse(JSONObject jresponse,String id) {
        try {
            // A non-success status changes nothing here; onResponse then treats it as a failure.
            if (jresponse.getString("status").equalsIgnoreCase("success")) {
                // update the app with UNBOOK-MARK state
                if (_modelType != null) {
                    Common.updateBookMarkCache(id, false, "0");

                    if (_modelType.equals(Constants.BookmarkModelType.TWEET_TYPE)) {

                        ((FirstTweetDetailsFragment) _fragmentContext).setIDIntoSectionData("0", false);

                    } else if (_modelType.equals(Constants.BookmarkModelType.DOC_TYPE)) {

                        ((FirstReadDetailsFragment) _fragmentContext).setIDIntoSectionData("0", false);

                    } else if (_modelType.equals(Constants.BookmarkModelType.EVENT_TYPE)) {

                        ((StockAndFinanialEventFragment) _fragmentContext).setIDIntoSectionData("0", false);

                    } else if(_modelType.equals(Constants.BookmarkModelType.MANAGEMENT_TYPE)){

                        ((ManagementDocFragment) _fragmentContext).setIDIntoSectionData("0", false);
                    }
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
    public class BookMarkDetailResponses implements Response.Listener<JSONObject>, Response.ErrorListener {

        Section _section;
        String _sectionType;
        int requestCode;
        String _id;
        /** The server's bookmark id of an unbookmarked item, restored if the request fails. */
        String _itemID;

        /**
         * Request codes compared in both callbacks; any other value makes both callbacks do
         * nothing.
         */
        public final static int BOOKMARK = 1;
        public final static int UNBOOKMARK = 2;

        public BookMarkDetailResponses(int requestCode,String id) {
            this.requestCode = requestCode;
            this._id=id;
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {

            // A failed request is rolled back, in both the cache and the fragment.
            switch (requestCode) {
                case BOOKMARK:
                    if (_modelType != null) {
                        /** Update app with UNBOOK-MARK state **/
                        Common.updateBookMarkCache(_id, false, "0");

                        if (_modelType.equals(Constants.BookmarkModelType.TWEET_TYPE)) {

                            ((FirstTweetDetailsFragment) _fragmentContext).setIDIntoSectionData("0", false);

                        } else if (_modelType.equals(Constants.BookmarkModelType.DOC_TYPE)) {

                            ((FirstReadDetailsFragment) _fragmentContext).setIDIntoSectionData("0", false);

                        } else if (_modelType.equals(Constants.BookmarkModelType.EVENT_TYPE)) {

                            ((StockAndFinanialEventFragment) _fragmentContext).setIDIntoSectionData("0", false);

                        } else if(_modelType.equals(Constants.BookmarkModelType.MANAGEMENT_TYPE)){

                            ((ManagementDocFragment) _fragmentContext).setIDIntoSectionData("0", false);
                        }
                    }
                    break;
                case UNBOOKMARK:
                    // Both the cache and the fragment get back _itemID, the bookmark id sent with
                    // the request, so the item shows as bookmarked again with that id.
                    if (_modelType != null) {
                        /** Update app with BOOK-MARK state **/
                        Common.updateBookMarkCache(_id, true, _itemID);

                        if (_modelType.equals(Constants.BookmarkModelType.TWEET_TYPE)) {

                            ((FirstTweetDetailsFragment) _fragmentContext).setIDIntoSectionData(_itemID, true);

                        } else if (_modelType.equals(Constants.BookmarkModelType.DOC_TYPE)) {

                            ((FirstReadDetailsFragment) _fragmentContext).setIDIntoSectionData(_itemID, true);

                        } else if (_modelType.equals(Constants.BookmarkModelType.EVENT_TYPE)) {

                            ((StockAndFinanialEventFragment) _fragmentContext).setIDIntoSectionData(_itemID, true);

                        } else if(_modelType.equals(Constants.BookmarkModelType.MANAGEMENT_TYPE)){

                            ((ManagementDocFragment) _fragmentContext).setIDIntoSectionData(_itemID, true);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onResponse(JSONObject jresponse) {
            Logger.d("response success --  " + jresponse);

            switch (requestCode) {
                case BOOKMARK:
                    parseBookMarkResponse(jresponse,_id);
                    break;
                case UNBOOKMARK:
                    // Trace: for {"status":"error"}, parseUnBookMarkResponse changes nothing,
                    // optString returns "error", and onErrorResponse restores _itemID in the cache
                    // and the fragment. A reply without "status" makes optString return "", so it
                    // is rolled back the same way.
                    parseUnBookMarkResponse(jresponse,_id);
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
        // The screen name is fixed, so every detail fragment reports its bookmark events under the
        // same name.
        articleParams.put("screenName", "BookMark Detail");
        FlurryAnalyticsFR.logEvent(eventName, articleParams);
    }

}
