/*
 * Shows a brief for one company or search term: a list of mixed sections or, in tweet mode, a list
 * of tweets, with more rows fetched as the user scrolls to the end. onCreate reads the launch
 * extras and calls getOrSetCompanyBriefData. That method first shows any cached list from internal
 * storage, then, when online, asks the API for a fresh one through getCompanyBriefData. Each reply
 * reaches a CompanyBriefResponse whose request code picks the parser, and the parsers update the
 * shared lists, the paging fields hasMore and nextStratId, and the adapters. Load-more requests go
 * through getFurtherCompanyBriefData with the offset those parsers keep, and tracking events go to
 * Flurry and FRUserTracking along the way.
 */
package com.velrivia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.CompanyBriefAdapter;
import com.velrivia.adapter.TweetListAdapter;
import com.velrivia.adapter.expandanim.LoadMoreListView;
import com.velrivia.entity.Document;
import com.velrivia.entity.MonitorBriefSection;
import com.velrivia.entity.Tweet;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyBriefActivity extends BaseDrawerActivity {
	private CompanyBriefAdapter monitorBriefAdapter;
    private ArrayList<MonitorBriefSection> briefSectionList;
    private ArrayList<Document> searchList;
    /**
     * Read from the "searchType" extra. It selects the cache use, the request parameters and which
     * adapter loadDataIntoUI builds.
     */
    private Constants.SearchType _searchType;
    private String _searchToken;
    private String selectedSearchName;
    private LoadMoreListView _listView;
    private ProgressBar progBar_monitorBrief;
    private String _authCode;
    /**
     * Both counts are rebuilt by getResultListCount and read through the public getters.
     */
    int otherSectionsCount = 0;
    int totalRowCount = 0;
    /**
     * Server id of the search. It starts from the "searchId" extra and is replaced by the id in a
     * tweet reply or an autocomplete brief reply. It is the id parameter for recent searches and
     * the targetId of tracking events.
     */
    public String searchId = "";
    /**
     * Number of rows in the most recent page, added to nextStratId only when that page reports
     * more rows.
     */
    private int indexToGetNextData = 0;
    /**
     * Offset sent as the start parameter of the next load-more request. Example: a first page of
     * 15 rows with hasMore true gives 15, and the next full page gives 30.
     */
    private int nextStratId = 0;
    /**
     * Set from the last SEARCH section or from the tweet section of a reply, and checked before
     * any load-more request starts.
     */
    private boolean hasMore;
    private TextView noResultsFoundTV;
    List<Tweet> tweetList = new ArrayList<Tweet>();
    boolean hasMoreTweets;
    /**
     * True while the rows on screen came from the cache. The tweet parser then clears the cached
     * tweets before adding the first fresh page, and autocomplete cache writes are skipped.
     */
    boolean dataLoadedFromCache = false;
    /**
     * True until a list has been shown. Parsers use it to choose between building the adapter and
     * saving to the cache, or only refreshing.
     */
    private boolean isFirstTimeLoad = true;
    /**
     * Taken from the "isOnlyTweet" extra. It selects the tweet paging parameters and the 150-row
     * limit, and it is part of the cache key.
     */
    private boolean isOnlyTweetMode;
    public Constants.ComapanyBriefCaller _comapanyBriefCaller;
    String _monitorID = "";
    /**
     * Set when the className extra names the custom URL scheme class; it suppresses search
     * tracking events.
     */
    boolean launchedFromDeepLinking = false;
    /**
     * Holds only the latest request, because each fetch overwrites it.
     */
    Request<?> mVolleyRequest;

    public String getSearchId() {
		return searchId;
	}

    public int gettotalRowCount() {
        return totalRowCount;
    }

    public int getotherSectionsCount() {
        return otherSectionsCount;
    }

    public ArrayList<Document> getSearchList() {
        // Returns null rather than an empty list when no SEARCH section held documents or the
        // counts were never computed.
        return searchList != null && searchList.size() > 0 ? searchList : null;
    }

    /**
     * Logs a Flurry event whose only parameter is the given token or id, under the key
     * "searchToken".
     */
    void sendFlurryEvent(String eventName, String searchToken) {
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("searchToken", searchToken);
        FlurryAnalyticsFR.logEvent(eventName, flurryParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitorbrief);
        // Bundle.getString returns null for a missing key, so the empty-string defaults of
        // searchId and _monitorID become null when those extras are absent.
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
        	_monitorID = bundle.getString("monitorID");
            searchId = bundle.getString("searchId");
            selectedSearchName = bundle.getString("searchName");
            _searchToken = bundle.getString("searchToken");
            _searchType = (Constants.SearchType) bundle.getSerializable("searchType");
            isOnlyTweetMode = bundle.getBoolean("isOnlyTweet");
            _comapanyBriefCaller = (Constants.ComapanyBriefCaller) bundle.get("campanyBriefCaller");
            // The launch name is only a first title; a successful reply replaces it with the
            // server's title.
            getActionBar().setTitle(selectedSearchName);
            // Comparing from the constant lets a missing className extra simply give false.
            if ("com.velrivia.frandroid.CustomURLScheme".equalsIgnoreCase(bundle.getString("className"))) {
            	launchedFromDeepLinking = true;
            }
        }
        // The token is preferred; the id is sent only when there is no token.
        if (_searchToken != null) {
            sendFlurryEvent("Company Brief opened", _searchToken);
        } else if (searchId != null) {
            sendFlurryEvent("Company Brief opened", searchId);
        }

        // Starts empty so a recent search, which reads no cache, still has a list for the later
        // checks.
        briefSectionList = new ArrayList<MonitorBriefSection>();
        _listView = (LoadMoreListView) findViewById(R.id.lstVw_monitorBrief);
        noResultsFoundTV = (TextView) findViewById(R.id.noResultsFoundTV);
        progBar_monitorBrief = (ProgressBar) findViewById(R.id.progBar_monitorBrief);
        // The spinner stays until loadDataIntoUI, a no-data path or the offline path hides it.
        progBar_monitorBrief.setVisibility(View.VISIBLE);

        // Every branch either starts a further request or calls onLoadMoreComplete, so the list
        // footer never waits on a request that was not sent.
        _listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isOnlyTweetMode) {
                    // In tweet mode, paging also stops once 150 tweets are held; with full 15-row
                    // pages that is after ten pages.
                    if (hasMore && tweetList != null && tweetList.size() < 150 && Common.isConnectedToInternet(CompanyBriefActivity.this)) {
                        getFurtherCompanyBriefData();
                        sendLoadMoreEvents();
                    } else {
                        _listView.onLoadMoreComplete();
                    }
                } else {
                    if (hasMore && Common.isConnectedToInternet(CompanyBriefActivity.this)) {
                        getFurtherCompanyBriefData();
                        sendLoadMoreEvents();
                    } else {
                        // Stop the loading view
                        _listView.onLoadMoreComplete();
                    }
                }
            }
        });
        // Called last because its UI step needs the views and the listener set up above.
        getOrSetCompanyBriefData();
    }

    /**
     * Reads the cached list on a worker thread. It then, on the UI thread, shows the list if
     * non-empty, and either starts the network fetch when online or warns when offline.
     */
    void getOrSetCompanyBriefData() {
        Thread t = new Thread() {

            public void run() {

                try {
                    // Only autocomplete and tweet searches read a cache; recent searches go
                    // straight to the network. The key joins token and mode, so token "acme" in
                    // tweet mode gives "companyBriefDataacmetrue".
                    if (_searchType.equals(Constants.SearchType.AUTOCOMPLETE_SEARCH)) {
                        briefSectionList = (ArrayList<MonitorBriefSection>) CacheData.readFromInternalStorage("companyBriefData" + _searchToken + isOnlyTweetMode);
                    } else if (_searchType.equals(Constants.SearchType.ONLYTWEET_SEARCH)) {
                        tweetList = (List<Tweet>) CacheData.readFromInternalStorage("companyBriefData" + _searchToken + isOnlyTweetMode);

                    }
                    // Views may only be touched on the UI thread, so showing the cached list and
                    // starting the request happen here.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if ((briefSectionList != null && briefSectionList.size() > 0) || (tweetList != null && tweetList.size() > 0)) {
                                dataLoadedFromCache = true;
                                // Clearing the first-load flag makes the first network reply
                                // rebuild the adapter instead of building it and saving to the
                                // cache.
                                isFirstTimeLoad = false;
                                if(!isOnlyTweetMode) {
                                    // Counts are computed before the adapter is built on the list.
                                    getResultListCount();
                                }
                                loadDataIntoUI();
                                Logger.d("cache has data true");

                            } else {
                                Logger.d("cache has data false");
                                dataLoadedFromCache = false;
                            }
                            // The fetch runs even when cached rows are shown, so the cache only
                            // serves as a first view until the reply replaces it.
                            if (Common.isConnectedToInternet(CompanyBriefActivity.this)) {
                                getCompanyBriefData();
                            } else {
                                progBar_monitorBrief.setVisibility(View.GONE);
                                // In section mode the alert shows when no sections are held. In
                                // tweet mode it shows only when the cache read left tweetList
                                // null; the initial empty list gives no alert.
                                if ((briefSectionList == null || briefSectionList.size() == 0)&&!isOnlyTweetMode){
                                    Common.showAlertDialog(
                                            "The Internet connection appears to be offline.",
                                            null,
                                            CompanyBriefActivity.this);
                                }
                                if(tweetList==null&&isOnlyTweetMode){
                                    Common.showAlertDialog(
                                            "The Internet connection appears to be offline.",
                                            null,
                                            CompanyBriefActivity.this);
                                }
                            }
                        }
                    });

                } catch (Exception ex) {
                    // Any failure here, including an unexpected cached object failing its cast, is
                    // only printed.
                    ex.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Builds the first request for the brief. The auth code is read fresh on each call.
     */
    private void getCompanyBriefData() {
        Map<String, String> monitorParamsMap = new HashMap<String, String>();
       _authCode = VelriViaApp.get().getCode("auth_code");
        monitorParamsMap.put("code", _authCode);
        CompanyBriefResponse briefResponses;

        // Recent searches are fetched by id; all other searches by the token in q.
        if (_searchType.equals(Constants.SearchType.RECENT_SEARCH)) {
            monitorParamsMap.put("id", searchId);
            briefResponses = new CompanyBriefResponse(CompanyBriefResponse.COMPANY_BRIEF);
        } else if(_searchType.equals(Constants.SearchType.ONLYTWEET_SEARCH)){
                // The token goes into the query map as read, like the other searches':
                // VolleyRequest encodes it, spaces included, and the cache key stays the one read
                // in getOrSetCompanyBriefData.
                if (isOnlyTweetMode) {
                    monitorParamsMap.put("q", _searchToken);
                    monitorParamsMap.put("start", "0");
                    monitorParamsMap.put("rows", "15");
                    monitorParamsMap.put("subq", "tweets");
                } else {
                    monitorParamsMap.put("q", _searchToken);
                }
                // Tweet searches always use ONLY_TWEET_BRIEF_LIST; only in tweet mode do they also
                // ask for the first 15 tweets from offset 0.
                briefResponses = new CompanyBriefResponse(CompanyBriefResponse.ONLY_TWEET_BRIEF_LIST);
            } else {
            monitorParamsMap.put("q", _searchToken);
            briefResponses = new CompanyBriefResponse(CompanyBriefResponse.COMPANY_BRIEF);
        }

        // One response object serves as both the success and the error listener.
        mVolleyRequest = VelriViaApp.get().getApi().getCompanyBrief(monitorParamsMap, briefResponses, briefResponses);
    }

    /**
     * Shows the list and hides the spinner and empty-state text. It reuses the current adapter
     * when both adapter and list exist; otherwise it builds one on the current list object. The
     * reuse path only notifies, so it shows only changes made in place to the list that adapter
     * was built with.
     */
    private void loadDataIntoUI() {
        _listView.setVisibility(View.VISIBLE);
        progBar_monitorBrief.setVisibility(View.GONE);

        // The adapter type follows _searchType, not isOnlyTweetMode.
        if (_searchType.equals(Constants.SearchType.ONLYTWEET_SEARCH)) {
            if (tweetAdapter != null && tweetList != null) {
                tweetAdapter.notifyDataSetChanged();
            } else {
                tweetAdapter = new TweetListAdapter(this, tweetList, _searchToken);
                _listView.setAdapter(tweetAdapter);
            }
            noResultsFoundTV.setVisibility(View.GONE);
            progBar_monitorBrief.setVisibility(View.GONE);
        } else {

            if (monitorBriefAdapter != null && briefSectionList != null) {
                monitorBriefAdapter.notifyDataSetChanged();
            } else {
                _listView.setVisibility(View.VISIBLE);
                monitorBriefAdapter = new CompanyBriefAdapter(this, briefSectionList, getSupportFragmentManager(), searchId, _searchToken);
                _listView.setAdapter(monitorBriefAdapter);
                Logger.d("adapter set");
            }
            noResultsFoundTV.setVisibility(View.GONE);
            progBar_monitorBrief.setVisibility(View.GONE);
        }
        isFirstTimeLoad = false;
    }

    /**
     * Handles both the first tweet reply and each load-more page. Only the first section of the
     * data is read, and only when its type is TWEETS.
     */
    public void parseOnlyTweetResponse(JSONObject response) {
        JsonParser jsonParser = new JsonParser();
        List<Tweet> tempTweetList = new ArrayList<Tweet>();

        try {
            if (response.getString("status").equalsIgnoreCase("success")) {
                // The server's title and id replace the launch values on every successful reply.
                getActionBar().setTitle(response.getJSONObject("data").getString("title"));
                searchId = response.getJSONObject("data").getString("id");
                JSONObject secObj = response.getJSONObject("data").getJSONArray("sections").getJSONObject(0);

                if (secObj.getString("type").equals("TWEETS")) {
                    if (secObj.has("baseResults")) {
                        JSONArray tweetArray = secObj.getJSONArray("baseResults");
                        tempTweetList = jsonParser.getTweetList(tweetArray);
                        // The cache read may have left tweetList null, so it is recreated before
                        // appending.
                        if (tweetList == null) {
                            tweetList = new ArrayList<Tweet>();
                        }
                        if (tempTweetList != null && tempTweetList.size() > 0) {
                            // The first fresh page replaces the cached tweets instead of adding to
                            // them; later pages append.
                            if (dataLoadedFromCache) {
                                tweetList.clear();
                                dataLoadedFromCache = false;
                            }
                            tweetList.addAll(tempTweetList);
                        }
                    }

                    // Example: a page of 15 tweets with hasMore true sets indexToGetNextData to
                    // 15, so nextStratId goes from 0 to 15 and the next request starts at 15.
                    if (secObj.has("hasMore")) {
                        hasMore = secObj.getBoolean("hasMore");
                        indexToGetNextData = tempTweetList.size();
                    }
                }

                if (hasMore) {
                    nextStratId = nextStratId + indexToGetNextData;
                    Logger.d("nextStratId count in tweets" + nextStratId);
                }
                if (tweetList != null && tweetList.size() > 0) {

                    // The first display builds the adapter and saves to the cache; later pages
                    // only refresh and close the list footer.
                    if (isFirstTimeLoad) {
                        loadDataIntoUI();
                        saveDataIntoCache();
                        isFirstTimeLoad = false;
                    } else {

                        tweetAdapter.notifyDataSetChanged();
                        _listView.onLoadMoreComplete();
                    }
                } else if(tweetList == null || tweetList.size() == 0){
                    _listView.setVisibility(View.GONE);
                    noResultsFoundTV.setVisibility(View.VISIBLE);
                    progBar_monitorBrief.setVisibility(View.GONE);
                    noResultsFoundTV.setText("No Data Available");
                }
            } else {
                // An auth failure message raises the failure alert. Any other failure shows the
                // empty state only when no tweets are held, so a failed page keeps the rows
                // already shown.
                if(response.getString("message").contains("User Validation Failed for encodedKey")) {
                    Common.showAuthenticationFailureAlert(this, response.getString("message"));
                } else if(tweetList == null || tweetList.size() == 0){
                    _listView.setVisibility(View.GONE);
                    noResultsFoundTV.setVisibility(View.VISIBLE);
                    progBar_monitorBrief.setVisibility(View.GONE);
                    noResultsFoundTV.setText("No Data Available");
                }
            }

        } catch (JSONException e) {
            // A malformed reply is printed and the screen is left as it was.
            e.printStackTrace();
        }
    }


    /**
     * Recomputes the counts from scratch. Each non-SEARCH section counts as one row, and each
     * SEARCH section adds one row per document and puts its documents in searchList. Example:
     * NEWS, SEARCH with 15 documents, TWEETS gives totalRowCount 17, otherSectionsCount 2 and 15
     * documents in searchList. Resetting first keeps the calls made after each page from counting
     * twice.
     */
    void getResultListCount() {
        searchList = new ArrayList<Document>();
        totalRowCount = 0;
        otherSectionsCount = 0;
        for (int i = 0; i < briefSectionList.size(); i++) {
            MonitorBriefSection tempSection = briefSectionList.get(i);
            if (!tempSection.getSectionType().equalsIgnoreCase("SEARCH")) {
                totalRowCount++;
                otherSectionsCount++;
            } else {
                totalRowCount = totalRowCount + tempSection.getBriefDocList().size();
                searchList.addAll(tempSection.getBriefDocList());
            }
        }
    }

    private void saveDataIntoCache() {
        // Cache writes happen on a background thread so serialising the lists does not block the
        // UI. The shown list is copied here, so pages appended meanwhile are not part of the write.
        final Object shownList = _searchType.equals(Constants.SearchType.ONLYTWEET_SEARCH)
                ? new ArrayList<Tweet>(tweetList) : new ArrayList<MonitorBriefSection>(briefSectionList);
        Thread t = new Thread() {
            public void run() {
                try {
                    // Written under the same key getOrSetCompanyBriefData reads. A recent search
                    // copies the list but writes nothing.
                    if (_searchType.equals(Constants.SearchType.AUTOCOMPLETE_SEARCH)) {
                        // dataLoadedFromCache is read when the thread runs, not when the copy was
                        // taken.
                        if (!dataLoadedFromCache) {
                            CacheData.writeToInternalStorage(shownList, "companyBriefData" + _searchToken + isOnlyTweetMode);
                        }
                    } else if (_searchType.equals(Constants.SearchType.ONLYTWEET_SEARCH)) {
                        CacheData.writeToInternalStorage(shownList, "companyBriefData" + _searchToken + isOnlyTweetMode);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Requests the next 15 rows from nextStratId, with subq tweets in tweet mode and search
     * otherwise. Recent searches page by id and others by token, and the reply is marked
     * COMPANY_BRIEF_LAZY.
     */
    private void getFurtherCompanyBriefData() {
        Map<String, String> companyBriefParamsMap = new HashMap<String, String>();
        _authCode = VelriViaApp.get().getCode("auth_code");

        if (isOnlyTweetMode) {
            companyBriefParamsMap.put("subq", "tweets");
        } else {
            companyBriefParamsMap.put("subq", "search");
        }
        companyBriefParamsMap.put("code", _authCode);
        companyBriefParamsMap.put("rows", "15");
        companyBriefParamsMap.put("start", String.valueOf(nextStratId));
        if (_searchType.equals(Constants.SearchType.RECENT_SEARCH)) {
            companyBriefParamsMap.put("id", searchId);
        } else {
            companyBriefParamsMap.put("q", _searchToken);
        }

        CompanyBriefResponse briefResponse = new CompanyBriefResponse(CompanyBriefResponse.COMPANY_BRIEF_LAZY);
        mVolleyRequest = VelriViaApp.get().getApi().getFutrherCompanyBrief(companyBriefParamsMap, briefResponse, briefResponse);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (monitorBriefAdapter != null) {
            monitorBriefAdapter.notifyDataSetChanged();
        }
        if (tweetAdapter != null) {
            tweetAdapter.notifyDataSetChanged();
        }

        // Common.hasToFinishActivity decides whether this screen closes when it comes back to the
        // front.
        if (Common.hasToFinishActivity(this)) {
            finish();
        }

    }

    /**
     * Built by loadDataIntoUI for tweet searches and refreshed in place as tweet pages arrive.
     */
    TweetListAdapter tweetAdapter;

    /**
     * Serves one request as both success and error listener, and requestCode picks the parser. As
     * an inner class it updates the activity's fields and views directly. Volley delivers its
     * callbacks on the main thread, so this is allowed.
     */
    public class CompanyBriefResponse implements Response.Listener<JSONObject>, Response.ErrorListener {

        /**
         * The values only tell the switch cases apart.
         */
        public static final int COMPANY_BRIEF = 1;
        public static final int ONLY_TWEET_BRIEF_LIST = 3;
        public static final int COMPANY_BRIEF_LAZY = 2;
        int requestCode;

        public CompanyBriefResponse(int requestCode) {
            this.requestCode = requestCode;
        }

        /**
         * Any failed request, first or load-more, hides the list and shows "No Data Available",
         * even when cached or earlier rows were on screen.
         */
        public void onErrorResponse(VolleyError error) {
            progBar_monitorBrief.setVisibility(View.GONE);
            _listView.setVisibility(View.GONE);
            noResultsFoundTV.setVisibility(View.VISIBLE);
            noResultsFoundTV.setText("No Data Available");
        }

        public void onResponse(JSONObject response) {

            Logger.d("response success --  " + response);
            switch (requestCode) {
                case COMPANY_BRIEF:
                    parseCompanyBriefResponse(response);
                    break;

                case COMPANY_BRIEF_LAZY:
                    // Load-more pages of a tweet search go to the same parser as the first tweet
                    // reply; other searches use the section page parser.
                    if (_searchType.equals(Constants.SearchType.ONLYTWEET_SEARCH)) {
                        parseOnlyTweetResponse(response);
                    } else {
                        parseNxtCompanyBriefResponse(response);
                    }
                    break;

                case ONLY_TWEET_BRIEF_LIST:
                    parseOnlyTweetResponse(response);
                    break;
            }
        }

        /**
         * Appends a further page. hasMore and the page size come from the SEARCH section of the
         * page, and the offset advances only while more rows exist. Then all parsed sections are
         * appended, the counts are rebuilt and the footer is closed.
         */
        private void parseNxtCompanyBriefResponse(JSONObject response) {
            try {
                if (response.getString("status").equalsIgnoreCase("success")) {
                    JsonParser jsonParser = new JsonParser();
                    ArrayList<MonitorBriefSection>tempSections =  jsonParser.parseFurtherCBResponse(response);
                    for(int i=0;i<tempSections.size();i++){
                        // If a page holds several SEARCH sections, the last one sets the paging
                        // state.
                        if(tempSections.get(i).getSectionType().equalsIgnoreCase("SEARCH")) {
                            hasMore = tempSections.get(i).getHasMore();
                            indexToGetNextData = tempSections.get(i).getBriefDocList().size();
                        }
                    }

                    if (hasMore) {
                        nextStratId = nextStratId + indexToGetNextData;
                    }
                    // Appended in place to the list the adapter holds, so the notify below shows
                    // the new rows.
                    briefSectionList.addAll(tempSections);

                    if(!isOnlyTweetMode) {
                        getResultListCount();
                    }
                    monitorBriefAdapter.notifyDataSetChanged();
                    _listView.onLoadMoreComplete();
                } else {
                    // A failed page closes the footer and keeps the rows already shown; only an
                    // auth failure message raises an alert.
                    _listView.onLoadMoreComplete();
                    if(response.getString("message").contains("User Validation Failed for encodedKey")) {
                        Common.showAuthenticationFailureAlert(CompanyBriefActivity.this, response.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Handles the first full brief reply for section searches. It sets the id, sends tracking
         * events, replaces the sections, shows them and sets up paging.
         */
        private void parseCompanyBriefResponse(JSONObject response) {
            JsonParser jsonParser = new JsonParser();
            try {
                if (response.getString("status").equalsIgnoreCase("success")) {
                    if (_searchType.equals(Constants.SearchType.AUTOCOMPLETE_SEARCH)) {
                        // Autocomplete searches get their id only from this reply. It is set
                        // before the tracking call so the events carry it as targetId.
                        searchId = response.getJSONObject("data").getString("id");
                    }
                    sendUserTrackinEvents();
                    getActionBar().setTitle(response.getJSONObject("data").getString("title"));
                    // The full response replaces the list object, so an adapter built from the
                    // cache is rebuilt on it.
                    briefSectionList = jsonParser.parseCompanyBriefResponse(response);
                    if (briefSectionList != null && briefSectionList.size() > 0) {
                        if(!isOnlyTweetMode) {
                            getResultListCount();
                        }

                        // Without cached rows the adapter is built and the reply saved to the
                        // cache. When cached rows were shown, the reply is not written to the
                        // cache.
                        if (isFirstTimeLoad) {
                            loadDataIntoUI();
                            saveDataIntoCache();
                            isFirstTimeLoad = false;
                        } else {

                            monitorBriefAdapter = null;
                            loadDataIntoUI();
                            _listView.onLoadMoreComplete();
                        }
                        // Paging state comes from the last SEARCH section. Example: a SEARCH
                        // section of 15 documents with hasMore true moves nextStratId from 0 to
                        // 15.
                        for (int i = 0; i < briefSectionList.size(); i++) {
                            if (briefSectionList.get(i).getSectionType().equalsIgnoreCase("SEARCH")) {
                                hasMore = briefSectionList.get(i).getHasMore();
                                indexToGetNextData = briefSectionList.get(i).getBriefDocList().size();
                            }
                        }
                        if (hasMore) {
                            nextStratId = nextStratId + indexToGetNextData;
                        }
                    } else if (briefSectionList == null || briefSectionList.size() == 0) {
                        _listView.setVisibility(View.GONE);
                        noResultsFoundTV.setVisibility(View.VISIBLE);
                        progBar_monitorBrief.setVisibility(View.GONE);
                        noResultsFoundTV.setText("No Data Available");
                    }
                } else {
                    // Same failure handling as the tweet parser: an auth alert, or the empty state
                    // only when no sections are held.
                    if (response.getString("message").contains("User Validation Failed for encodedKey")) {
                        Common.showAuthenticationFailureAlert(CompanyBriefActivity.this, response.getString("message"));
                    } else if (briefSectionList == null || briefSectionList.size() == 0) {
                        _listView.setVisibility(View.GONE);
                        noResultsFoundTV.setVisibility(View.VISIBLE);
                        progBar_monitorBrief.setVisibility(View.GONE);
                        noResultsFoundTV.setText("No Data Available");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session opened here is closed in onStop, so each visible period is one
        // session.
        FlurryAnalyticsFR.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAnalyticsFR.onEndSession(this);
    }
    
    /**
     * Related company or topic callers send a click event, and search, recent search and monitor
     * callers send a search event. A null or other caller sends nothing.
     */
    void sendUserTrackinEvents() {   	
    	if(_comapanyBriefCaller != null) {   		
	    	 if(_comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.RELATED_COMAPNY) || _comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.RELATED_TOPICS)) {
	    		 sendUelEvents();
	    	 } else if(_comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.SEARCH) || _comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.RECENT_SEARCH) || _comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.MONITOR)) {       		 
	    		 sendSearchEvents();
	    	 }
    	}
    }
    
    void sendUelEvents() {
    	// A missing userID preference gives just "U:".
    	String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("view", "Search");
		paramsMap.put("userID", userID);
		String action;
		// Reached only for the two related callers, so any caller other than RELATED_COMAPNY is
		// logged as a topic click.
		if(_comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.RELATED_COMAPNY)) {
			action = "mentionedCompanyClick";
		}else {
			action = "mentionedTopicClick";
		}
		paramsMap.put("activityType", action);
		if (searchId != null) {
			paramsMap.put("targetId", searchId);
		}
		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.RELATED_COMPANIES_CLICKED, paramsMap);
    }
    
    void sendSearchEvents() {
    	// Launches through the custom URL scheme send no search event.
    	if(!launchedFromDeepLinking) {
	    	String view = "", userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
			Map<String, String> paramsMap = new HashMap<String, String>(); 	
			String activityType = "Search"; 	
			// _monitorID is null when the extra was absent, and viewId is then left out.
			if(_monitorID != null) {
				paramsMap.put("viewId", _monitorID);
			}			
			// Example: RECENT_SEARCH gives view "Search" with activityType "recentSearches", while
			// MONITOR gives view "Monitor" with activityType "Search".
			if(_comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.RECENT_SEARCH)) {
				activityType = "recentSearches";
				view = "Search";
			}
			if(_comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.SEARCH)) {
				view = "Search";
			} 
			if(_comapanyBriefCaller.equals(Constants.ComapanyBriefCaller.MONITOR)) {
				view = "Monitor";
			}  		
			paramsMap.put("view", view);
			paramsMap.put("userID", userID);
			paramsMap.put("activityType", activityType);    		
			if(searchId != null)
				paramsMap.put("targetId", searchId);   		
			FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.SEARCH, paramsMap);
    	}
    }
    
    /**
     * Sent as a pagination event each time a load-more request is actually started.
     */
    void sendLoadMoreEvents() {
    	String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>(); 	
		paramsMap.put("view", "Search");
		paramsMap.put("userID", userID);    		
		paramsMap.put("activityType", "scoll");   		
			if(searchId != null)
				paramsMap.put("targetId", searchId);   		
			FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.PAGINATION, paramsMap);
    }
}
