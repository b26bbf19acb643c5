/*
 * Turns the server's JSON responses into the app's entity objects: users with monitors, brief
 * sections, documents, tweets, events, bookmarks and autocomplete entries. It also copies
 * configuration and login fields into the app's SharedPreferences. Most public methods read the
 * response's "data" object, walk its result or section arrays and hand each item to shared
 * helpers: getDocumentData maps documents with Gson, getTweetList and getTweetData build tweets,
 * and getListOfMBEvents and getMbEventModel build events. Many list builders append a synthetic
 * trailing item (a monitor link, a has-more row or a placeholder) whose feed status tells the list
 * how to end. JSONException is caught inside each method, so callers receive a partly filled or
 * empty result instead of an exception.
 */
package com.velrivia.frandroid;

import android.content.SharedPreferences;
import android.text.Html;

import com.velrivia.entity.AutoCompleteSearch;
import com.velrivia.entity.BookmarkModel;
import com.velrivia.entity.CompanyStock;
import com.velrivia.entity.DocDetail;
import com.velrivia.entity.Document;
import com.velrivia.entity.FavMonitor;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.ManagementDetail;
import com.velrivia.entity.MatchedCompany;
import com.velrivia.entity.MatchedTopic;
import com.velrivia.entity.Monitor;
import com.velrivia.entity.MonitorBriefSection;
import com.velrivia.entity.MonitorBucket;
import com.velrivia.entity.Quote;
import com.velrivia.entity.RecentStockFilings;
import com.velrivia.entity.Tweet;
import com.velrivia.entity.TweetDetail;
import com.velrivia.entity.User;
import com.velrivia.notifications.PushReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so calls do not affect one another and one instance can serve any response.
 * Only the two preference methods at the end read or write state outside their arguments, through
 * VelriViaApp's preferences and PushReceiver.
 */
public class JsonParser {

    /**
     * Reads data.userId and data.email into a new User, then turns each entry of
     * data.topMonitorList into a Monitor with its chart menu and document rows. If "data" cannot
     * be read, the user comes back with no fields set. An exception inside the monitor loop drops
     * the whole list, because setMonitorList is only reached after the loop completes, so monitors
     * parsed before the bad entry are lost too.
     */
    public User parseMonitors(JSONObject response) {

        User user = new User();
        JSONObject dataObj = null;
        List<Monitor> monitorList = new ArrayList<Monitor>();
        // Only the identity fields are read in this block; a missing userId or email leaves that
        // field unset without stopping the monitor parse below.
        try {
            dataObj = response.getJSONObject("data");
            if (dataObj.has("userId")) {
                user.setUserID(dataObj.getString("userId"));
            }
            if (dataObj.has("email")) {
                user.setUserMailId(dataObj.getString("email"));
            }
        } catch (JSONException e) {
            Logger.e("JSONException --  " + e.getMessage());
            e.printStackTrace();
        }
        if (dataObj != null) {

            // Without topMonitorList, setMonitorList is not called at all, so the returned user
            // carries no list assigned by this method.
            if (dataObj.has("topMonitorList")) {
                JSONArray topMonitorListArray = new JSONArray();
                try {
                    topMonitorListArray = dataObj.getJSONArray("topMonitorList");
                    for (int i = 0; i < topMonitorListArray.length(); i++) {
                        JSONObject monitorObject = (JSONObject) topMonitorListArray.get(i);
                        Monitor monitor = new Monitor();
                        // monitorId, favorite and monitorName are read without has() checks, so an
                        // entry lacking any of them throws JSONException and ends the loop for
                        // every later entry as well.
                        monitor.setMonitorId(monitorObject.getString("monitorId"));
                        monitor.setISFavorite(monitorObject.getBoolean("favorite"));
                        monitor.setMonitorName((monitorObject.getString("monitorName")));
                        monitor.setHasBtnVisualizationTapped(false);

                        // The chart menu gets "Go To Monitor" as its last entry: chartType
                        // ["bar","pie"] becomes ["bar","pie","Go To Monitor"]. A monitor without
                        // chartType gets no chart list set and keeps this local list empty, which
                        // decides the placeholder branch further down.
                        List<String> monitorChartList = new ArrayList<String>();
                        if (monitorObject.has("chartType")) {
                            JSONArray chartJsonArray = monitorObject.getJSONArray("chartType");
                            for (int i1 = 0; i1 < chartJsonArray.length(); i1++) {
                                monitorChartList.add(chartJsonArray.getString(i1));
                            }
                            monitorChartList.add("Go To Monitor");
                            monitor.setChartTypeList(monitorChartList);
                        }
                        List<Document> documentList = new ArrayList<Document>();
                        // Each base result becomes a Document through getDocumentData, which marks
                        // it as a real document with feed status 0. A link row with feed status 1
                        // then closes the list, even when baseResults was an empty array.
                        if (monitorObject.has("baseResults")) {
                            JSONArray documentJsonArray = monitorObject.getJSONArray("baseResults");
                            for (int i2 = 0; i2 < documentJsonArray.length(); i2++) {
                                JSONObject docObj = (JSONObject) documentJsonArray.get(i2);
                                Document document = getDocumentData(docObj);
                                documentList.add(document);
                            }
                            if (documentList != null && documentList.size() == 0) {
                                monitor.setIsExpanded(false);
                            } else {
                                monitor.setIsExpanded(true);
                            }
                            Document doc = new Document();
                            doc.setIsGoToMonitorLink(true);
                            doc.setDocFeedStatus(1);
                            documentList.add(doc);
                        } else {
                            // With no baseResults, a monitor that still has charts is marked as
                            // not expandable and gets one placeholder row with feed status 2. A
                            // monitor with neither charts nor baseResults keeps an empty document
                            // list.
                            if (monitorChartList != null && monitorChartList.size() > 0) {
                                monitor.setCanBeExpanded(false);
                                Document doc = new Document();
                                doc.setDocFeedStatus(2);
                                documentList.add(doc);
                            }
                        }
                        monitor.setISMonitorDataLoading(false);
                        monitor.setDocumentList(documentList);
                        // The final expanded state comes from the row count: exactly one row means
                        // the list holds only a synthetic row, so the monitor starts collapsed.
                        // Examples: three base results give four rows and expand; an empty
                        // baseResults gives just the link row and collapses; charts without
                        // baseResults give the status-2 row and collapse; neither gives zero rows
                        // and expands.
                        if (documentList != null && documentList.size() == 1) {
                            monitor.setIsExpanded(false);
                        } else {
                            monitor.setIsExpanded(true);
                        }
                        // Monitors are added in the server's array order.
                        monitorList.add(monitor);
                    }
                    user.setMonitorList(monitorList);

                } catch (JSONException e) {
                    Logger.e("JSONException " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return user;

    }

    /**
     * Builds a ManagementDetail from the first element of data.results only. Every exception type
     * is caught and discarded without logging, so a malformed response yields whatever fields were
     * set before the failure. An empty results array yields an object with no fields set.
     */
    public ManagementDetail parseManagmentChanges(JSONObject response) {
        ManagementDetail mgmtDetail = new ManagementDetail();
        try {
            JSONObject dataObj = response.getJSONObject("data");
            if (dataObj.has("results")) {
                JSONArray resultArray = dataObj.getJSONArray("results");
                if (resultArray.length() > 0) {
                    JSONObject resultObj = resultArray.getJSONObject(0);
                    if (resultObj.has("id")) {
                        mgmtDetail.setEventID(resultObj.getString("id"));
                    }
                    if (resultObj.has("isBookmarked")) {
                        mgmtDetail.setIsBookMarked(resultObj.getBoolean("isBookmarked"));
                    }
                    if (resultObj.has("itemId")) {
                        mgmtDetail.setBookMarkID(resultObj.getString("itemId"));
                    }
                    if (resultObj.has("title")) {
                        mgmtDetail.setMainTitle(resultObj.getString("title"));
                    }
                    // The related document, matched companies, date and entity name are all read
                    // only when the result has "extra", even though matchedCompanies is read from
                    // the result object itself rather than from inside extra.
                    if (resultObj.has("extra")) {
                        JSONObject extraObj = resultObj.getJSONObject("extra");
                        if (extraObj.has("relatedDocs")) {
                            JSONArray relatedDocsArray = extraObj.getJSONArray("relatedDocs");
                            // Only the first related document is converted; any later ones in the
                            // array are ignored.
                            if (relatedDocsArray.length() > 0) {
                                JSONObject relatedDocsObj = relatedDocsArray.getJSONObject(0);
                                Document doc = getDocumentData(relatedDocsObj);
                                mgmtDetail.set_doc(doc);
                            }
                        }
                        if (resultObj.has("matchedCompanies")) {
                            // Each matched company copies only the id, title and url keys it
                            // actually has, and the list keeps the array order.
                            JSONArray matchedCompanyArray = resultObj.getJSONArray("matchedCompanies");
                            MatchedCompany company;
                            List<MatchedCompany> companyList = new ArrayList<MatchedCompany>();
                            for (int i = 0; i < matchedCompanyArray.length(); i++) {
                                JSONObject matchedCompanyObj = matchedCompanyArray.getJSONObject(i);
                                company = new MatchedCompany();
                                if (matchedCompanyObj.has("id")) {
                                    company.setID(matchedCompanyObj.getString("id"));
                                }
                                if (matchedCompanyObj.has("title")) {
                                    company.setTitle(matchedCompanyObj.getString("title"));
                                }
                                if (matchedCompanyObj.has("url")) {
                                    company.setURL(matchedCompanyObj.getString("url"));
                                }
                                companyList.add(company);
                            }
                            mgmtDetail.setMatchedCompanyList(companyList);
                        }
                        if (extraObj.has("date")) {
                            mgmtDetail.setDate(extraObj.getString("date"));
                        }
                        // The entity name prefers newCompany; oldCompany is used only when no name
                        // was set. For example, extra {"oldCompany":"A"} gives "A", while
                        // {"newCompany":"B","oldCompany":"A"} gives "B".
                        if (extraObj.has("newCompany")) {
                            mgmtDetail.setEntityName(extraObj.getString("newCompany"));
                        }
                        if (mgmtDetail.getEntityName() == null) {
                            if (extraObj.has("oldCompany")) {
                                mgmtDetail.setEntityName(extraObj.getString("oldCompany"));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return mgmtDetail;
    }

    /**
     * Builds a CompanyStock from the first element of data.results: identity and bookmark fields
     * first, then entity, price and related-event data from "extra". Prices, volume and averages
     * are kept as the strings getString returns, which also turns numeric JSON values into their
     * text form. A JSONException keeps the fields set so far and returns the object.
     */
    public CompanyStock parseStockAndFinacialEvents(JSONObject response) {
        CompanyStock companyStock = new CompanyStock();
        try {
            JSONObject dataObj = response.getJSONObject("data");
            if (dataObj.has("results")) {
                JSONArray resultArray = dataObj.getJSONArray("results");
                JSONObject resultObj = resultArray.getJSONObject(0);
                if (resultObj.has("id")) {
                    companyStock.setEventID(resultObj.getString("id"));
                }
                if (resultObj.has("isBookmarked")) {
                    companyStock.setISBookMarked(resultObj.getBoolean("isBookmarked"));
                }
                if (resultObj.has("timestamp")) {
                    companyStock.setTimestamp(resultObj.getString("timestamp"));
                }
                if (resultObj.has("title")) {
                    companyStock.setMainTitle(resultObj.getString("title"));
                }

                // itemId fills both the item id and the bookmark id, so the two stay identical for
                // stock events.
                if (resultObj.has("itemId")) {
                    companyStock.setItemId(resultObj.getString("itemId"));
                    companyStock.setBookmarkId(resultObj.getString("itemId"));
                }

                // A result whose type is "document", in any letter case, returns early as a web
                // volume event. It carries only the identity, bookmark, timestamp, title and item
                // fields read above, and its extra data is not parsed.
                if (resultObj.has("type")) {
                    if ("document".equalsIgnoreCase(resultObj.getString("type"))) {
                        companyStock.setWebVolumeEvent(true);
                        return companyStock;
                    }
                }
                if (resultObj.has("extra")) {
                    RecentStockFilings stockFiling;
                    List<RecentStockFilings> stockFilingList = new ArrayList<RecentStockFilings>();
                    JSONObject extraObj = resultObj.getJSONObject("extra");
                    // Entity fields come from the nested extra.entity object, and each is copied
                    // only when present.
                    if (extraObj.has("entity")) {
                        JSONObject entityObj = extraObj.getJSONObject("entity");
                        if (entityObj.has("name")) {
                            companyStock.setEntityName(entityObj.getString("name"));
                        }
                        if (entityObj.has("id")) {
                            companyStock.setEntityID(entityObj.getString("id"));
                        }
                        if (entityObj.has("searchToken")) {
                            companyStock.setEntitySearchToken(entityObj.getString("searchToken"));
                        }
                        if (entityObj.has("ticker")) {
                            companyStock.setEntityTicker(entityObj.getString("ticker"));
                        }
                    }
                    if (extraObj.has("eventType")) {
                        companyStock.setEventType(extraObj.getString("eventType"));
                    }
                    if (extraObj.has("dateLebel")) {
                        companyStock.setDate(extraObj.getString("dateLebel"));
                    }
                    if (extraObj.has("openingPrice")) {
                        companyStock.setOpeningPrice(extraObj.getString("openingPrice"));
                    }

                    if (extraObj.has("closingPrice")) {
                        companyStock.setClosingPrice(extraObj.getString("closingPrice"));
                    }

                    if (extraObj.has("previousClosingPrice")) {
                        companyStock.setPreviousClosingPrice(extraObj.getString("previousClosingPrice"));
                    }
                    if (extraObj.has("minPrice")) {
                        companyStock.setMinPrice(extraObj.getString("minPrice"));
                    }
                    if (extraObj.has("maxPrice")) {
                        companyStock.setMaxPrice(extraObj.getString("maxPrice"));
                    }
                    if (extraObj.has("tradingVolume")) {
                        companyStock.setTradingVolume(extraObj.getString("tradingVolume"));
                    }
                    if (extraObj.has("percentChange")) {
                        companyStock.setPercentChange(extraObj.getString("percentChange"));
                    }
                    if (extraObj.has("avg50Day")) {
                        companyStock.setAvg50Day(extraObj.getString("avg50Day"));
                    }
                    if (extraObj.has("avg100Day")) {
                        companyStock.setAvg100Day(extraObj.getString("avg100Day"));
                    }
                    if (extraObj.has("avg200Day")) {
                        companyStock.setAvg200Day(extraObj.getString("avg200Day"));
                    }
                    if (extraObj.has("avg52Week")) {
                        companyStock.setAvg52Week(extraObj.getString("avg52Week"));
                    }
                    // At most three related events are collected in total
                    int noOfEvents = 0;
                    // Related events are kept as groups, each with a title and the documents from
                    // its eventList, converted by getDocumentData.
                    if (extraObj.has("relatedEvent")) {
                        JSONArray eventArray = extraObj.getJSONArray("relatedEvent");
                        // The counter is shared by both loops, so the cap spans groups. Example:
                        // groups with 2 and 4 events give the first group 2 documents and the
                        // second group 1, and a third group would not be visited. A group without
                        // eventList adds no documents and does not raise the count, but it still
                        // appears in the list.
                        for (int j = 0; j < eventArray.length() && (noOfEvents != 3); j++) {
                            stockFiling = new RecentStockFilings();
                            JSONObject evenObj = eventArray.getJSONObject(j);
                            if (evenObj.has("title")) {
                                stockFiling.setTitle(evenObj.getString("title"));
                            }
                            if (evenObj.has("eventList")) {
                                JSONArray eventListArray = evenObj.getJSONArray("eventList");
                                List<Document> docList = new ArrayList<Document>();
                                for (int q = 0; q < eventListArray.length() && (noOfEvents != 3); q++) {
                                    JSONObject eventListObj = eventListArray.getJSONObject(q);
                                    Document doc = getDocumentData(eventListObj);
                                    docList.add(doc);
                                    noOfEvents++;
                                }
                                stockFiling.setDocList(docList);
                            }
                            stockFilingList.add(stockFiling);
                        }
                        companyStock.setRecentStockFilings(stockFilingList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return companyStock;
    }

    /**
     * Builds a single Monitor from data.id, data.title and data.sections. Sections are sorted by
     * type: HIGHLIGHTS supplies the document rows and any other typed section supplies chart
     * types. When there are several of a kind the last one wins, and untyped sections are ignored.
     * A missing sections array throws before any rows are built, returning a monitor with only its
     * id and name.
     */
    public Monitor parseIndividualMonitor(JSONObject response) {
        Monitor m = new Monitor();
        List<Document> docList = new ArrayList<Document>();
        try {
            JSONObject dataObj = response.getJSONObject("data");
            if (dataObj.has("id")) {
                m.setMonitorId(dataObj.getString("id"));
            }
            if (dataObj.has("title")) {
                m.setMonitorName(dataObj.getString("title"));
            }
            JSONArray sectionArray = dataObj.getJSONArray("sections");
            JSONObject baseResultsObj = null;
            JSONObject chartTypeObj = null;
            // Gson needs the TypeToken to learn the list's element type at runtime, since a class
            // literal for List<Document> cannot be written in Java.
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Document>>() {
            }.getType();
            for (int z = 0; z < sectionArray.length(); z++) {
                JSONObject tempObj = sectionArray.getJSONObject(z);
                if (tempObj.has("type")) {
                    if (tempObj.getString("type").equals("HIGHLIGHTS")) {
                        baseResultsObj = sectionArray.getJSONObject(z);
                    } else {
                        chartTypeObj = sectionArray.getJSONObject(z);
                    }
                }
            }
            // A section carrying chart types also marks the monitor expandable and sets its
            // loading flag to true, while parseMonitors sets loading to false.
            if (chartTypeObj != null && chartTypeObj.has("chartTypes")) {
                JSONArray chartJsonArray = chartTypeObj.getJSONArray("chartTypes");
                List<String> monitorChartList = new ArrayList<String>();
                for (int j = 0; j < chartJsonArray.length(); j++) {
                    monitorChartList.add(chartJsonArray.getString(j));
                }
                monitorChartList.add("Go To Monitor");
                m.setChartTypeList(monitorChartList);
                m.setCanBeExpanded(true);
                m.setISMonitorDataLoading(true);

            }
            m.setHasBtnVisualizationTapped(false);
            // baseResults is read as its JSON text and mapped in one pass by Gson, so these
            // documents do not go through getDocumentData and keep whatever link flag and feed
            // status Gson and Document leave. Only the appended link row (status 1) is set here.
            // Without a HIGHLIGHTS section holding baseResults, the list is a single placeholder
            // with status 2.
            if (baseResultsObj != null && baseResultsObj.has("baseResults")) {
                String docListResponse = baseResultsObj.getString("baseResults");
                docList = (List<Document>) gson.fromJson(docListResponse, listType);
                Document doc = new Document();
                doc.setIsGoToMonitorLink(true);
                doc.setDocFeedStatus(1);
                docList.add(doc);
            } else {
                Document doc = new Document();
                doc.setDocFeedStatus(2);
                docList.add(doc);
            }
            m.setDocumentList(docList);
            // This parse marks the monitor expanded regardless of how many rows it has, unlike the
            // row-count rule in parseMonitors.
            m.setIsExpanded(true);
            return m;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Maps one document with Gson from the object's JSON text, so Document's own fields decide
     * which keys are read. It then marks the result as a real document: not a link row, with feed
     * status 0. In this class, status 1 marks a trailing link or has-more row and status 2 a
     * placeholder. Gson errors are unchecked and are not JSONException, so they pass through
     * callers that catch only JSONException.
     */
    public Document getDocumentData(JSONObject docObj) throws JSONException {
        Document document = new Document();
        Gson gson = new Gson();
        document = gson.fromJson(docObj.toString(), Document.class);
        document.setIsGoToMonitorLink(false);
        document.setDocFeedStatus(0);
        return document;
    }

    /**
     * Builds one MonitorBucket per entry of data.titlesForMonitorBuckets, in that order, and fills
     * each with the monitors listed under the bucket's name in data.monitors. Example: titles
     * [{"monitorBucket":"fav","title":"Favorites"}] with monitors {"fav":[m1,m2]} give one bucket
     * holding two FavMonitors. Buckets added before a JSONException are still returned.
     */
    public List<MonitorBucket> parseMonitorTrayData(JSONObject response) {
        JSONObject monitorObj;
        List<MonitorBucket> monitorBucketList = new ArrayList<MonitorBucket>();
        MonitorBucket mBucket;
        FavMonitor fMonitor;
        try {
            JSONObject dataObj = response.getJSONObject("data");

            monitorObj = null;
            if (dataObj.has("monitors")) {
                monitorObj = dataObj.getJSONObject("monitors");
            }
            if (dataObj.has("titlesForMonitorBuckets")) {
                JSONArray monitorBucketArray = dataObj.getJSONArray("titlesForMonitorBuckets");
                for (int i = 0; i < monitorBucketArray.length(); i++) {
                    JSONObject bucketObj = (JSONObject) monitorBucketArray.get(i);
                    List<FavMonitor> favMonitorList = new ArrayList<FavMonitor>();
                    mBucket = new MonitorBucket();
                    // monitorBucket and title are required; an entry lacking either throws and
                    // ends the loop.
                    mBucket.setBucketName(bucketObj.getString("monitorBucket"));
                    mBucket.setBucketTitle(bucketObj.getString("title"));
                    String monitorBucketName = bucketObj.getString("monitorBucket");
                    // When data.monitors is absent, buckets are returned with no monitor list set.
                    // When it exists but lacks a bucket's name, that bucket gets an empty list.
                    if (monitorObj != null) {
                        if (monitorObj.has(monitorBucketName)) {
                            JSONArray bucketArray = monitorObj.getJSONArray(monitorBucketName);
                            for (int j = 0; j < bucketArray.length(); j++) {
                                JSONObject mJSONObj = bucketArray.getJSONObject(j);
                                fMonitor = new FavMonitor();
                                // Each monitor field is copied only when present, so absent keys
                                // keep FavMonitor's defaults. itemCount goes through getInt, which
                                // throws on text that is not a number.
                                if (mJSONObj.has("monitorId")) {
                                    fMonitor.setMonitorId(mJSONObj.getString("monitorId"));
                                }
                                if (mJSONObj.has("monitorName")) {
                                    fMonitor.setMonitorName(mJSONObj.getString("monitorName"));
                                }
                                if (mJSONObj.has("favorite")) {
                                    fMonitor.setIsFavorite(mJSONObj.getBoolean("favorite"));
                                }
                                if (mJSONObj.has("monitorAdmin")) {
                                    fMonitor.setIsMonitorAdmin(mJSONObj.getBoolean("monitorAdmin"));
                                }
                                if (mJSONObj.has("favoriteUserItemId")) {
                                    fMonitor.setFavoriteUserItemId(mJSONObj.getString("favoriteUserItemId"));
                                }
                                if (mJSONObj.has("itemCount")) {
                                    fMonitor.setItemCount(mJSONObj.getInt("itemCount"));
                                }
                                if (mJSONObj.has("managementTurnoverAvailable")) {
                                    fMonitor.setIsManagementTurnoverAvailable(mJSONObj.getBoolean("managementTurnoverAvailable"));
                                }
                                if (mJSONObj.has("eventAvailable")) {
                                    fMonitor.setIsEventAvailable(mJSONObj.getBoolean("eventAvailable"));
                                }
                                if (mJSONObj.has("tweetAvailable")) {
                                    fMonitor.setIsTweetAvailable(mJSONObj.getBoolean("tweetAvailable"));
                                }
                                if (mJSONObj.has("mailAvailable")) {
                                    fMonitor.setIsMailAvailable(mJSONObj.getBoolean("mailAvailable"));
                                }
                                if (mJSONObj.has("mailBadge")) {
                                    fMonitor.setIsMailBadge(mJSONObj.getBoolean("mailBadge"));
                                }
                                if (mJSONObj.has("hasNew")) {
                                    fMonitor.setIsHasNew(mJSONObj.getBoolean("hasNew"));
                                }
                                if (mJSONObj.has("isActiveMail")) {
                                    fMonitor.setIsActiveMail(mJSONObj.getBoolean("isActiveMail"));
                                }
                                favMonitorList.add(fMonitor);
                            }

                        }
                        mBucket.setFavMonitorList(favMonitorList);
                    }
                    monitorBucketList.add(mBucket);
                }
                return monitorBucketList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return monitorBucketList;
    }

    /**
     * Builds a TweetDetail from the first element of data.results, taking most fields from its
     * "extra" object and the identity and bookmark fallbacks from the result itself. The
     * modification date is stamped after the try block, so it is set even when parsing fails part
     * way.
     */
    public TweetDetail parseFirstTweetDetails(JSONObject response) {
        TweetDetail tweetDetails = new TweetDetail();
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONArray resultArray = dataObj.getJSONArray("results");
            JSONObject resultObj;
            // A result without "extra" reads as one with an empty "extra".
            JSONObject extraObj = new JSONObject();
            JSONArray relatedDocsArray = null;
            if (resultArray != null) {
                resultObj = resultArray.getJSONObject(0);

                if (resultObj.has("extra")) {
                    extraObj = resultObj.getJSONObject("extra");
                }
                // The name, screen name and description read here also feed the HTML byline built
                // after the document block.
                if (extraObj.has("name")) {
                    tweetDetails.setName(extraObj.getString("name"));
                }
                if (extraObj.has("isBookmarked")) {
                    tweetDetails.setIsBookMarked(extraObj.getBoolean("isBookmarked"));
                }
                if (extraObj.has("itemId")) {
                    tweetDetails.setBookMarkID(extraObj.getString("itemId"));
                }
                if (extraObj.has("description")) {
                    tweetDetails.setDescription(extraObj.getString("description"));
                }
                if (extraObj.has("screenName")) {
                    tweetDetails.setScreenName(extraObj.getString("screenName"));
                }
                if (extraObj.has("profileUrl")) {
                    tweetDetails.setProfileUrl(extraObj.getString("profileUrl"));
                }
                if (extraObj.has("tweetUrl")) {
                    tweetDetails.setTweetUrl(extraObj.getString("tweetUrl"));
                }
                if (extraObj.has("tinyUrl")) {
                    tweetDetails.setTinyUrl(extraObj.getString("tinyUrl"));
                }
                if (extraObj.has("userImage")) {
                    tweetDetails.setUserImage(extraObj.getString("userImage"));
                }
                // extra.document becomes the tweet's linked Document. It is copied key by key
                // instead of through getDocumentData, so its feed status and link flag are not set
                // here. Its summary and quotes are stored on the TweetDetail itself, not on the
                // document.
                if (extraObj.has("document")) {
                    JSONArray quoteArray;
                    JSONObject quoteObj;
                    Quote quote;
                    JSONObject docObj = extraObj.getJSONObject("document");
                    Document _doc = new Document();
                    if (docObj.has("id")) {
                        _doc.setDocumentId(docObj.getString("id"));
                    }
                    if (docObj.has("title")) {
                        _doc.setTitle(docObj.getString("title"));
                    }
                    if (docObj.has("url")) {
                        _doc.setURL(docObj.getString("url"));
                    }
                    if (docObj.has("favicon")) {
                        _doc.setFaviIcon(docObj.getString("favicon"));
                    }
                    if (docObj.has("source")) {
                        _doc.setDocSource(docObj.getString("source"));
                    }
                    if (docObj.has("image")) {
                        _doc.setImageURL(docObj.getString("image"));
                    }
                    if (docObj.has("summary")) {
                        tweetDetails.setSummary(docObj.getString("summary"));
                    }
                    if (docObj.has("quoteList")) {
                        quoteArray = docObj.getJSONArray("quoteList");
                        if (quoteArray != null) {
                            List<Quote> quoteList = new ArrayList<Quote>();
                            // Quotes keep array order; each copies text and person only when
                            // present.
                            for (int i = 0; i < quoteArray.length(); i++) {
                                quote = new Quote();
                                quoteObj = quoteArray.getJSONObject(i);
                                if (quoteObj.has("text")) {
                                    quote.setText(quoteObj.getString("text"));
                                }
                                if (quoteObj.has("person")) {
                                    quote.setPerson(quoteObj.getString("person"));
                                }
                                quoteList.add(quote);
                            }
                            tweetDetails.setQuoteList(quoteList);
                        }
                    }
                    tweetDetails.set_doc(_doc);
                }

                // Builds the byline as HTML with the screen name inside a colored font tag.
                // Example: name "Desk", screenName "desk" and description "News" give "Desk<font
                // color=#1e76bc> @desk</font> News". A missing part appears as the text "null",
                // because Java string concatenation renders null that way.
                String screename = " @" + tweetDetails.getScreenName();
                tweetDetails.setTweetedBy(tweetDetails.getName() + "<font color=#1e76bc>" + screename + "</font>" + " " + tweetDetails.getDescription());
                if (resultObj.has("url")) {
                    tweetDetails.setUrl(resultObj.getString("url"));
                }
                if (extraObj.has("relatedDocs")) {
                    relatedDocsArray = extraObj.getJSONArray("relatedDocs");
                }
                // Related documents are also copied by hand, using the same six keys as the linked
                // document.
                if (relatedDocsArray != null) {
                    List<Document> relatedDocsList = new ArrayList<Document>();
                    for (int i = 0; i < relatedDocsArray.length(); i++) {
                        Document _doc = new Document();
                        JSONObject docObj = relatedDocsArray.getJSONObject(i);
                        if (docObj.has("id")) {
                            _doc.setDocumentId(docObj.getString("id"));
                        }
                        if (docObj.has("title")) {
                            _doc.setTitle(docObj.getString("title"));
                        }
                        if (docObj.has("url")) {
                            _doc.setURL(docObj.getString("url"));
                        }
                        if (docObj.has("favicon")) {
                            _doc.setFaviIcon(docObj.getString("favicon"));
                        }
                        if (docObj.has("source")) {
                            _doc.setDocSource(docObj.getString("source"));
                        }
                        if (docObj.has("image")) {
                            _doc.setImageURL(docObj.getString("image"));
                        }
                        relatedDocsList.add(_doc);
                    }
                    tweetDetails.setRelatedDocsList(relatedDocsList);
                }
                if (resultObj.has("timestamp")) {
                    tweetDetails.setTimeStamp(resultObj.getString("timestamp"));
                }
                if (resultObj.has("title")) {
                    tweetDetails.setTweetValue(resultObj.getString("title"));
                }
                if (resultObj.has("id")) {
                    tweetDetails.setTweetID(resultObj.getString("id"));
                }
                // Bookmark state and id from extra take precedence. The result-level isBookmarked
                // applies only when extra gave no value, and the result's itemId only when extra's
                // id was null or empty.
                if (tweetDetails.getIsBookMarked() == null) {
                    if (resultObj.has("isBookmarked")) {
                        tweetDetails.setIsBookMarked(resultObj.getBoolean("isBookmarked"));
                    }
                }
                if (tweetDetails.getBookMarkID() == null || tweetDetails.getBookMarkID().length() == 0) {
                    if (resultObj.has("itemId")) {
                        tweetDetails.setBookMarkID(resultObj.getString("itemId"));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        tweetDetails.setLastModifiedDate(new Date());
        return tweetDetails;
    }


    /**
     * Builds a DocDetail from the first element of data.results in two passes. The first pass
     * copies scalar fields and keeps references to extra, matchedCompanies, matchedTopics and
     * quoteList; the second turns those arrays into lists. An exception in the first pass skips
     * the second, so the detail then has scalars but no lists.
     */
    public DocDetail parseFRDetailsResponse(JSONObject response) {

        DocDetail firstRead = new DocDetail();
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONArray resultArray = dataObj.getJSONArray("results");
            JSONObject resultObj;
            JSONObject extraObj = null;
            JSONArray companyArray = null;
            JSONArray topicArray = null;
            JSONArray quoteArray = null;
            if (resultArray != null) {
                resultObj = resultArray.getJSONObject(0);
                if (resultObj.has("id")) {
                    firstRead.setDocumentID(resultObj.getString("id"));
                }
                if (resultObj.has("summary")) {
                    firstRead.setFRSummary(resultObj.getString("summary"));
                }
                if (resultObj.has("isBookmarked")) {
                    firstRead.setIsBookMarked(resultObj.getBoolean("isBookmarked"));
                }
                if (resultObj.has("itemId")) {
                    firstRead.setBookMarkID(resultObj.getString("itemId"));
                }
                if (resultObj.has("title")) {
                    firstRead.setTitle(resultObj.getString("title"));
                }
                if (resultObj.has("url")) {
                    firstRead.setUrl(resultObj.getString("url"));
                }
                if (resultObj.has("source")) {
                    firstRead.setSource(resultObj.getString("source"));
                }
                if (resultObj.has("favicon")) {
                    firstRead.setFavIcon(resultObj.getString("favicon"));
                }
                if (resultObj.has("timestamp")) {
                    firstRead.setTimestamp(resultObj.getString("timestamp"));
                }
                if (resultObj.has("extra")) {
                    extraObj = resultObj.getJSONObject("extra");
                }
                if (resultObj.has("matchedCompanies")) {
                    companyArray = resultObj.getJSONArray("matchedCompanies");
                }
                if (resultObj.has("matchedTopics")) {
                    topicArray = resultObj.getJSONArray("matchedTopics");
                }
                if (resultObj.has("quoteList")) {
                    quoteArray = resultObj.getJSONArray("quoteList");
                }
            }
            if (extraObj != null) {
                // Tweets come from extra.tweetList through getTweetList. That helper returns the
                // tweets parsed before any error, so a bad entry shortens the list rather than
                // failing this parse.
                if (extraObj.has("tweetList")) {
                    JSONArray tweetArray = extraObj.getJSONArray("tweetList");
                    List<Tweet> tweetList = new ArrayList<Tweet>();
                    tweetList = getTweetList(tweetArray);
                    firstRead.setTweetList(tweetList);
                }
            }
            // Companies, quotes and topics are built in that order, each copying only the keys
            // present and keeping array order. A JSONException in one loop leaves the lists after
            // it unset.
            if (companyArray != null) {
                MatchedCompany matchedCompany;
                List<MatchedCompany> matchedCompanyList = new ArrayList<MatchedCompany>();
                for (int i = 0; i < companyArray.length(); i++) {
                    matchedCompany = new MatchedCompany();
                    JSONObject companyObj = companyArray.getJSONObject(i);
                    if (companyObj.has("id")) {
                        matchedCompany.setID(companyObj.getString("id"));
                    }
                    if (companyObj.has("title")) {
                        matchedCompany.setTitle(companyObj.getString("title"));
                    }
                    if (companyObj.has("url")) {
                        matchedCompany.setURL(companyObj.getString("url"));
                    }
                    matchedCompanyList.add(matchedCompany);
                }
                firstRead.setMatchedCompanyList(matchedCompanyList);
            }
            if (quoteArray != null) {
                Quote quote;
                List<Quote> quoteList = new ArrayList<Quote>();
                for (int i = 0; i < quoteArray.length(); i++) {
                    quote = new Quote();
                    JSONObject quoteObj = quoteArray.getJSONObject(i);
                    if (quoteObj.has("text")) {
                        quote.setText(quoteObj.getString("text"));
                    }
                    if (quoteObj.has("person")) {
                        quote.setPerson(quoteObj.getString("person"));
                    }
                    quoteList.add(quote);
                }
                firstRead.setQuoteList(quoteList);
            }
            if (topicArray != null) {
                MatchedTopic matchedTopic;
                List<MatchedTopic> topicList = new ArrayList<MatchedTopic>();
                for (int i = 0; i < topicArray.length(); i++) {
                    matchedTopic = new MatchedTopic();
                    JSONObject topicObj = topicArray.getJSONObject(i);
                    if (topicObj.has("id")) {
                        matchedTopic.setID(topicObj.getString("id"));
                    }
                    if (topicObj.has("title")) {
                        matchedTopic.setTitle(topicObj.getString("title"));
                    }
                    if (topicObj.has("url")) {
                        matchedTopic.setURL(topicObj.getString("url"));
                    }
                    topicList.add(matchedTopic);
                }
                firstRead.setMatchedTopicList(topicList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return firstRead;
    }

    /**
     * Parses a further page of sections into MonitorBriefSections. Each typed section is tagged
     * SEARCH as its modified type whatever its real type, and its id serves as both section id and
     * search id. Example: a section with "hasMore": true and two base results gets three rows, the
     * last a has-more document with feed status 1. Sections without baseResults get no document
     * list.
     */
    public List<MonitorBriefSection> parseFurtherMBResponse(JSONObject response) {
        List<MonitorBriefSection> briefSectionList = new ArrayList<MonitorBriefSection>();
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONArray sectionArray = dataObj.getJSONArray("sections");
            for (int i = 0; i < sectionArray.length(); i++) {
                MonitorBriefSection mbSection = new MonitorBriefSection();
                JSONObject sectionObj = sectionArray.getJSONObject(i);
                if (sectionObj.has("type")) {
                    mbSection.setSectionType(sectionObj.getString("type"));
                    mbSection.setModifiedSectionType("SEARCH");
                }
                if (sectionObj.has("id")) {
                    mbSection.setSectionID(sectionObj.getString("id"));
                    mbSection.setSearchId(sectionObj.getString("id"));// In case of search this is SearchId
                }
                if (sectionObj.has("title")) {
                    mbSection.setSectionTitle(sectionObj.getString("title"));

                }

                List<Document> docList = new ArrayList<Document>();
                // nextStartId sits on data, not on the section, so every section in the page
                // receives the same value.
                if (dataObj.has("nextStartId")) {
                    mbSection.setNextStartID(dataObj.getString("nextStartId"));
                }
                if (sectionObj.has("baseResults")) {
                    JSONArray baserResultArray = sectionObj.getJSONArray("baseResults");
                    for (int j = 0; j < baserResultArray.length(); j++) {
                        JSONObject docObj = baserResultArray.getJSONObject(j);
                        Document doc = getDocumentData(docObj);
                        docList.add(doc);
                    }
                    // The has-more row is appended only when hasMore is true. With hasMore false
                    // or absent, the list holds just the real documents.
                    if (sectionObj.has("hasMore")) {
                        Document doc = new Document();
                        doc.setHasMoreDoc(sectionObj.getBoolean("hasMore"));
                        mbSection.setHasMore(sectionObj.getBoolean("hasMore"));
                        if (doc.isHasMoreDoc()) {
                            doc.setDocFeedStatus(1);
                            docList.add(doc);
                        }
                    }
                    mbSection.setBriefDocList(docList);
                }
                briefSectionList.add(mbSection);
            }
            return briefSectionList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return briefSectionList;
    }

    /**
     * Parses a monitor brief into sections by each section's type, which is read without a has()
     * check, so an untyped section throws and the sections so far are returned. HIGHLIGHTS,
     * TWEETS, EVENTS, MANAGEMENT_TURNOVER and SEARCH sections are renamed and filled with rows
     * plus an optional has-more marker. VISUALIZATION_CHART sections only add chart types to one
     * list shared across the response, which is attached to the highlights section or added as its
     * own section.
     */
    public List<MonitorBriefSection> parseMonitorBriefResponse(JSONObject response) {
        MonitorBriefSection mbSection;
        List<MonitorBriefSection> briefSectionList = new ArrayList<MonitorBriefSection>();
        MBEvent mbEvent;
        JSONArray chartArray;
        String chartType;
        List<String> visualizationList = new ArrayList<String>();
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONArray sectionArray = dataObj.getJSONArray("sections");
            // Records whether a HIGHLIGHTS section has already been added, so chart types met
            // later can attach to it.
            boolean isHighlightsAvailable = false;
            // Where the highlights section stands in the returned list, for the chart sections.
            int highlightsIndex = 0;
            JSONObject secObj;

            for (int i = 0; i < sectionArray.length(); i++) {
                secObj = sectionArray.getJSONObject(i);
                mbSection = new MonitorBriefSection();
                if (secObj.has("type")) {
                    mbSection.setSectionType(secObj.getString("type"));
                }
                if (secObj.has("title")) {
                    mbSection.setSectionTitle(secObj.getString("title"));
                }
                if (secObj.has("hasMore")) {
                    mbSection.setHasMore(secObj.getBoolean("hasMore"));
                }
                if (dataObj.has("nextStartId")) {
                    mbSection.setNextStartID(dataObj.getString("nextStartId"));
                }
                // Highlights become a FirstReads section. The has-more document is built with feed
                // status 1 before the check, but it is appended only when hasMore is true.
                if (secObj.getString("type").equals("HIGHLIGHTS")) {
                    isHighlightsAvailable = true;
                    highlightsIndex = briefSectionList.size();
                    mbSection.setModifiedSectionType("FirstReads");
                    mbSection.setSectionTitle("FirstReads");
                    mbSection.setHasVisualizationButtonTapped(false);
                    if (secObj.has("baseResults")) {
                        JSONArray docArray = secObj.getJSONArray("baseResults");
                        List<Document> docList = new ArrayList<Document>();
                        for (int j = 0; j < docArray.length(); j++) {
                            JSONObject docObj = docArray.getJSONObject(j);
                            Document doc = getDocumentData(docObj);
                            docList.add(doc);
                        }
                        if (secObj.has("hasMore")) {
                            Document doc = new Document();
                            doc.setHasMoreDoc(secObj.getBoolean("hasMore"));
                            doc.setDocFeedStatus(1);
                            if (doc.isHasMoreDoc()) {
                                docList.add(doc);
                            }
                        }
                        mbSection.setBriefDocList(docList);
                    }
                }
                else if (secObj.getString("type").equals("VISUALIZATION_CHART")) {
                    chartArray = secObj.getJSONArray("chartTypes");
                    for (int j = 0; j < chartArray.length(); j++) {
                        chartType = chartArray.getString(j);
                        visualizationList.add(chartType);
                    }
                }
                else if (secObj.getString("type").equals("TWEETS")) {
                    mbSection.setModifiedSectionType("FirstTweets");
                    mbSection.setSectionTitle("FirstTweets");

                    if (secObj.has("baseResults")) {
                        JSONArray tweetArray = secObj.getJSONArray("baseResults");
                        List<Tweet> tweetList = new ArrayList<Tweet>();
                        tweetList = getTweetList(tweetArray);
                        if (secObj.has("hasMore")) {
                            Tweet tweet = new Tweet();
                            tweet.setHasMoreTweets(secObj.getBoolean("hasMore"));
                            if (tweet.isHasMoreTweets()) {
                                tweet.setTweetStatus(1);
                                tweetList.add(tweet);
                            }
                        }
                        mbSection.setBriefTweetList(tweetList);
                    }
                }

                else if (secObj.getString("type").equals("EVENTS")) {
                    mbSection.setModifiedSectionType("Major Stock and Financial Events");
                    mbSection.setSectionTitle("Major Stock and Financial Events");
                    List<MBEvent> eventList = getListOfMBEvents(secObj);
                    if (secObj.has("hasMore")) {
                        MBEvent event = new MBEvent();
                        event.setHasMoreEvents(secObj.getBoolean("hasMore"));
                        event.setEventFeedStatus(1);
                        if (event.isHasMoreEvents()) {
                            eventList.add(event);
                        }
                    }
                    mbSection.setEventList(eventList);
                }

                else if (secObj.getString("type").equals("MANAGEMENT_TURNOVER")) {
                    mbSection.setModifiedSectionType("Management Changes");
                    mbSection.setSectionTitle("Management Changes");
                    List<MBEvent> eventList = getListOfMBEvents(secObj);
                    if (secObj.has("hasMore")) {
                        mbEvent = new MBEvent();
                        mbEvent.setHasMoreEvents(secObj.getBoolean("hasMore"));
                        if (mbEvent.isHasMoreEvents()) {
                            eventList.add(mbEvent);
                        }
                    }
                    mbSection.setEventList(eventList);
                }
                else if (secObj.getString("type").equals("SEARCH")) {
                    mbSection.setModifiedSectionType("SEARCH");
                    if (secObj.has("id")) {
                        mbSection.setSearchId(secObj.getString("id"));
                    }
                    mbSection.setSectionTitle(secObj.getString("title"));
                    if (secObj.has("baseResults")) {
                        JSONArray docArray = secObj.getJSONArray("baseResults");
                        List<Document> docList = new ArrayList<Document>();
                        for (int j = 0; j < docArray.length(); j++) {
                            JSONObject docObj = docArray.getJSONObject(j);
                            Document doc = getDocumentData(docObj);
                            docList.add(doc);
                        }
                        if (secObj.has("hasMore")) {
                            Document doc = new Document();
                            doc.setHasMoreDoc(secObj.getBoolean("hasMore"));
                            if (doc.isHasMoreDoc()) {
                                doc.setDocFeedStatus(1);
                                docList.add(doc);
                            }
                        }
                        mbSection.setBriefDocList(docList);
                    }
                }

                // Chart types attach to the preceding highlights section, or form their own section
                if (visualizationList != null && visualizationList.size() > 0) {
                    // Chart types attach to a highlights section only if that section came earlier
                    // in the array. Example: [HIGHLIGHTS with hasMore true, VISUALIZATION_CHART
                    // ["bar"]] gives the highlights section ["bar","Go To Monitor"] and adds no
                    // chart section. With the chart section first, a separate FirstReads section
                    // holding ["bar"] is added, with no "Go To Monitor". Because the list object
                    // is shared, later additions show up wherever it is attached.
                    if (secObj.getString("type").equals("VISUALIZATION_CHART")) {
                        mbSection.setModifiedSectionType("FirstReads");
                        mbSection.setSectionTitle("FirstReads");
                        mbSection.setHasVisualizationButtonTapped(false);
                        if (isHighlightsAvailable) {
                            briefSectionList.get(highlightsIndex).setChartTypeList(visualizationList);

                            if (briefSectionList.get(highlightsIndex).getHasMore()) {
                                visualizationList.add("Go To Monitor");
                            }
                        } else {
                            mbSection.setChartTypeList(visualizationList);
                            briefSectionList.add(mbSection);
                        }
                    }
                }
                // Chart sections are never added here; they reach the result only through the
                // separate-section path just before this.
                if (!secObj.getString("type").equals("VISUALIZATION_CHART")) {
                    briefSectionList.add(mbSection);
                }
            }

            return briefSectionList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return briefSectionList;
    }

    /**
     * Converts each element of the object's baseResults array with getMbEventModel; without
     * baseResults the list is empty. A JSONException stops the loop but keeps the events already
     * added. The ArrayList returned is mutable, so callers can append has-more markers.
     */
    public List<MBEvent> getListOfMBEvents(JSONObject jsonObject) {
        List<MBEvent> eventList = new ArrayList<MBEvent>();
        boolean has = jsonObject.has("baseResults");
        try {
            if (has) {
                JSONArray eventArray = jsonObject.getJSONArray("baseResults");
                MBEvent mbEvent;
                JSONObject eventObj;
                for (int i = 0; i < eventArray.length(); i++) {
                    eventObj = eventArray.getJSONObject(i);
                    mbEvent = getMbEventModel(eventObj);
                    eventList.add(mbEvent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventList;
    }

    /**
     * Converts each array element with getTweetData. An element that is not an object throws and
     * ends the loop, and the tweets parsed before it are returned.
     */
    public List<Tweet> getTweetList(JSONArray jsonArray) {
        List<Tweet> tweetList = new ArrayList<Tweet>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tweetObj = jsonArray.getJSONObject(i);
                Tweet tweet = getTweetData(tweetObj);
                tweetList.add(tweet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tweetList;
    }

    /**
     * Later keys win where several map to one field. The tweet id is set from id, then tweetId.
     * "bookmarked" overrides "isBookmarked".
     */
    private Tweet getTweetData(JSONObject tweetObj) {
        // Reads a tweet from both its top level and its "extra" object. The catch covers the whole
        // method, so a JSONException part way leaves the fields set so far.
        Tweet tweet = new Tweet();
        JSONObject exObj;
        String titleText;
        try {
            if (tweetObj.has("isBookmarked")) {
                tweet.setIsBookmarked(tweetObj.getBoolean("isBookmarked"));
            }
            if (tweetObj.has("id")) {
                tweet.setTweetID(tweetObj.getString("id"));
            }
            if (tweetObj.has("tweetId")) {
                tweet.setTweetID(tweetObj.getString("tweetId"));
            }
            if (tweetObj.has("type")) {
                tweet.setType(tweetObj.getString("type"));
            }
            exObj = null;
            // extra is optional; without it exObj stays null, which the user-name fallback further
            // down checks before reading it.
            if (tweetObj.has("extra")) {
                exObj = tweetObj.getJSONObject("extra");

                if (exObj.has("name")) {
                    tweet.setName(exObj.getString("name"));
                }
                if (exObj.has("screenName")) {
                    tweet.setScreenName(exObj.getString("screenName"));
                }
                if (exObj.has("userImage")) {
                    tweet.setUserImageURL(exObj.getString("userImage"));
                }
                if (exObj.has("profileUrl")) {
                    tweet.setProfileURL(exObj.getString("profileUrl"));
                }
                if (exObj.has("tweetUrl")) {
                    tweet.setTweetURL(exObj.getString("tweetUrl"));
                }
                if (exObj.has("timeLabel")) {
                    tweet.setTimeLabel(exObj.getString("timeLabel"));
                }
            }
            // Quote characters are removed before HTML decoding, then the text is decoded to plain
            // text. Example: Say "hi" &amp; go becomes Say hi & go, while an encoded &quot;
            // survives the removal and decodes to a quote. Text still containing "http" is then
            // passed through Common.getColoredHTMLText.
            if (tweetObj.has("tweet")) {
                String tweetVal = tweetObj.getString("tweet");
                if (tweetVal.contains("\"")) {
                    tweetVal = tweetVal.replace("\"", "");
                }
                titleText = Html.fromHtml(tweetVal).toString();

                if (titleText.contains("http")) {

                    titleText = Common.getColoredHTMLText(titleText);
                }
                tweet.setTweetValue(titleText);
            }
            if (tweetObj.has("userImage")) {
                tweet.setUserImageURL(tweetObj.getString("userImage"));
            }
            // "image" is a fallback, used only when neither the top-level nor the extra userImage
            // gave a non-empty value.
            if ((tweet.getUserImageURL() == null || tweet.getUserImageURL().length() == 0)
                    && tweetObj != null && tweetObj.has("image")) {
                tweet.setUserImageURL(tweetObj.getString("image"));
            }
            if (tweetObj.has("name")) {
                tweet.setUserName(tweetObj.getString("name"));
            }
            // The user name falls back to extra.name when the top-level name is absent or empty;
            // extra.name has already filled the separate name field.
            if ((tweet.getUserName() == null || tweet.getUserName().length() == 0) && exObj != null
                    && exObj.has("name")) {

                tweet.setUserName(exObj.getString("name"));
            }
            if (tweetObj.has("timeLabel")) {
                tweet.setTimeLabel(tweetObj.getString("timeLabel"));
            }
            if (tweetObj.has("timestamp")) {
                tweet.setTimeStamp(tweetObj.getString("timestamp"));
            }
            // title goes through the same decoding and "http" check as the tweet text, without
            // quote stripping, and fills the tweet text field rather than the tweet value.
            if (tweetObj.has("title")) {
                titleText = Html.fromHtml(tweetObj.getString("title")).toString();
                if (titleText.contains("http")) {
                    titleText = Common.getColoredHTMLText(titleText);
                }
                tweet.setTweetText(titleText);
            }
            // itemId fills both the bookmark id and the item id.
            if (tweetObj.has("itemId")) {
                tweet.setBookMarkID(tweetObj.getString("itemId"));
                tweet.setItemID(tweetObj.getString("itemId"));
            }
            if (tweetObj.has("accessType")) {
                tweet.setAccessType(tweetObj.getString("accessType"));
            }
            if (tweetObj.has("bookmarked")) {
                tweet.setIsBookmarked(tweetObj.getBoolean("bookmarked"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tweet;
    }

    /**
     * Reads recent searches from data.resultList.subList[0].searchList, using only the first
     * sub-list. Missing data, resultList or searchList gives an empty list, as does an empty
     * subList, whose get(0) throws and is caught. An error inside the loop returns the entries
     * read so far.
     */
    public ArrayList<AutoCompleteSearch> parseRecentSearch(JSONObject response) {

        JSONObject dataObj;
        AutoCompleteSearch autoComplete;
        ArrayList<AutoCompleteSearch> autoCompleteList = new ArrayList<AutoCompleteSearch>();
        boolean has = response.has("data");
        try {
            if (has) {
                dataObj = response.getJSONObject("data");
                JSONObject listObj;
                if (dataObj != null) {
                    listObj = dataObj.getJSONObject("resultList");
                    if (listObj != null) {
                        JSONArray subListArray = listObj.getJSONArray("subList");
                        JSONObject subListObj = (JSONObject) subListArray.get(0);
                        JSONArray searchListArray;
                        JSONObject companyObj;
                        if (subListObj.has("searchList")) {
                            searchListArray = subListObj.getJSONArray("searchList");
                            for (int i = 0; i < searchListArray.length(); i++) {
                                autoComplete = new AutoCompleteSearch();
                                companyObj = searchListArray.getJSONObject(i);
                                // Each entry copies id, title, focusedOn and hasChart only when
                                // present.
                                if (companyObj.has("id")) {
                                    autoComplete.setID(companyObj.getString("id"));
                                }
                                if (companyObj.has("title")) {
                                    autoComplete.setTitle(companyObj.getString("title"));
                                }
                                if (companyObj.has("focusedOn")) {
                                    autoComplete.setFocusedOn(companyObj.getString("focusedOn"));
                                }
                                if (companyObj.has("hasChart")) {
                                    autoComplete.setHasChart(companyObj.getBoolean("hasChart"));
                                }
                                autoCompleteList.add(autoComplete);
                            }
                            return autoCompleteList;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return autoCompleteList;

    }

    /**
     * Parses a company brief into sections like parseMonitorBriefResponse, but without highlights
     * or chart handling. Every section is added in array order, and one matching none of the four
     * branches keeps only type, title, hasMore and nextStartId. type is read without a has()
     * check, so an untyped section throws and the sections parsed so far are returned.
     */
    public ArrayList<MonitorBriefSection> parseCompanyBriefResponse(JSONObject response) {

        ArrayList<MonitorBriefSection> briefSectionList = new ArrayList<MonitorBriefSection>();
        JSONObject dataObj;
        MonitorBriefSection mbSection;
        MBEvent mbEvent;
        List<Document> docList;
        try {
            dataObj = response.getJSONObject("data");
            JSONArray sectionArray = dataObj.getJSONArray("sections");
            for (int i = 0; i < sectionArray.length(); i++) {
                JSONObject secObj = sectionArray.getJSONObject(i);
                mbSection = new MonitorBriefSection();
                if (secObj.has("type")) {
                    mbSection.setSectionType(secObj.getString("type"));
                }
                if (secObj.has("title")) {
                    mbSection.setSectionTitle(secObj.getString("title"));
                }
                if (secObj.has("hasMore")) {
                    mbSection.setHasMore(secObj.getBoolean("hasMore"));
                }
                // nextStartId comes from data, so every section gets the same value.
                if (dataObj.has("nextStartId")) {
                    mbSection.setNextStartID(dataObj.getString("nextStartId"));
                }

                if (secObj.getString("type").equals("TWEETS")) {
                    mbSection.setModifiedSectionType("FirstTweets");
                    mbSection.setSectionTitle("FirstTweets");

                    if (secObj.has("baseResults")) {
                        JSONArray tweetArray = secObj.getJSONArray("baseResults");
                        List<Tweet> tweetList = new ArrayList<Tweet>();
                        tweetList = getTweetList(tweetArray);

                        if (secObj.has("hasMore")) {
                            Tweet tweet = new Tweet();
                            tweet.setHasMoreTweets(secObj.getBoolean("hasMore"));
                            if (tweet.isHasMoreTweets()) {
                                tweet.setTweetStatus(1);
                                tweetList.add(tweet);
                            }
                        }
                        mbSection.setBriefTweetList(tweetList);
                    }
                }

                else if (secObj.getString("type").equals("EVENTS")) {
                    mbSection.setModifiedSectionType("Major Stock and Financial Events");
                    mbSection.setSectionTitle("Major Stock and Financial Events");

                    // EVENTS rows get a has-more marker with feed status 1, while the
                    // MANAGEMENT_TURNOVER branch that follows adds its marker without a feed
                    // status.
                    List<MBEvent> eventList1 = getListOfMBEvents(secObj);

                    if (secObj.has("hasMore")) {
                        MBEvent event = new MBEvent();
                        event.setHasMoreEvents(secObj.getBoolean("hasMore"));
                        event.setEventFeedStatus(1);
                        if (event.isHasMoreEvents()) {
                            eventList1.add(event);
                        }
                    }
                    mbSection.setEventList(eventList1);
                }

                else if (secObj.getString("type").equals("MANAGEMENT_TURNOVER")) {
                    mbSection.setModifiedSectionType("Management Changes");
                    mbSection.setSectionTitle("Management Changes");

                    List<MBEvent> eventList1 = getListOfMBEvents(secObj);
                    if (secObj.has("hasMore")) {
                        mbEvent = new MBEvent();
                        mbEvent.setHasMoreEvents(secObj.getBoolean("hasMore"));
                        if (mbEvent.isHasMoreEvents()) {
                            eventList1.add(mbEvent);
                        }
                    }
                    mbSection.setEventList(eventList1);
                }

                else if (secObj.getString("type").equals("SEARCH")) {
                    mbSection.setModifiedSectionType("SEARCH");
                    if (secObj.has("title")) {
                        mbSection.setSectionTitle(secObj.getString("title"));
                    }
                    // SEARCH sections get their documents through getDocumentData, but unlike in
                    // parseMonitorBriefResponse no has-more row is appended.
                    if (secObj.has("baseResults")) {
                        JSONArray docArray = secObj.getJSONArray("baseResults");
                        docList = new ArrayList<Document>();
                        for (int j = 0; j < docArray.length(); j++) {
                            JSONObject docObj = docArray.getJSONObject(j);
                            Document doc = getDocumentData(docObj);
                            docList.add(doc);
                        }
                        mbSection.setBriefDocList(docList);
                    }
                }
                briefSectionList.add(mbSection);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return briefSectionList;
    }

    /**
     * Turns data.autoComplete into AutoCompleteSearch entries, copying each key only when present;
     * replaceOffset and replaceLength stay strings as getString returns them. Missing data or
     * autoComplete gives an empty list, and an error in the middle of the array returns the
     * entries read so far.
     */
    public ArrayList<AutoCompleteSearch> parseAutoCompleteSearch(JSONObject response) {
        JSONObject dataObj;
        AutoCompleteSearch autoComplete;
        ArrayList<AutoCompleteSearch> autoCompleteList = new ArrayList<AutoCompleteSearch>();
        boolean has = response.has("data");
        try {
            if (has) {
                dataObj = response.getJSONObject("data");
                JSONArray autoCompleteArray;
                JSONObject autoCompleteObj;
                if (dataObj != null) {
                    if (dataObj.has("autoComplete")) {
                        autoCompleteArray = dataObj.getJSONArray("autoComplete");
                        for (int i = 0; i < autoCompleteArray.length(); i++) {
                            autoCompleteObj = autoCompleteArray.getJSONObject(i);
                            autoComplete = new AutoCompleteSearch();
                            if (autoCompleteObj.has("searchToken")) {
                                autoComplete.setSearchToken(autoCompleteObj.getString("searchToken"));
                            }
                            if (autoCompleteObj.has("name")) {
                                autoComplete.setName(autoCompleteObj.getString("name"));
                            }
                            if (autoCompleteObj.has("nameH")) {
                                autoComplete.setNameH(autoCompleteObj.getString("nameH"));
                            }
                            if (autoCompleteObj.has("type")) {
                                autoComplete.setType(autoCompleteObj.getString("type"));
                            }
                            if (autoCompleteObj.has("displayName")) {
                                autoComplete.setDisplayName(autoCompleteObj.getString("displayName"));
                            }
                            if (autoCompleteObj.has("replaceOffset")) {
                                autoComplete.setReplaceOffset(autoCompleteObj.getString("replaceOffset"));
                            }
                            if (autoCompleteObj.has("replaceLength")) {
                                autoComplete.setReplaceLength(autoCompleteObj.getString("replaceLength"));
                            }
                            autoCompleteList.add(autoComplete);
                        }
                        return autoCompleteList;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return autoCompleteList;
    }

    /**
     * Parses further company-brief sections with only type, hasMore and base-result documents; no
     * titles, modified types, nextStartId or has-more rows are set. Missing data gives an empty
     * list, and sections parsed before a JSONException are kept.
     */
    public ArrayList<MonitorBriefSection> parseFurtherCBResponse(JSONObject response) {

        ArrayList<MonitorBriefSection> briefSectionList = new ArrayList<MonitorBriefSection>();
        JSONObject dataObj;
        JSONObject secObj;
        MonitorBriefSection mbSection;
        JSONArray docArray;
        List<Document> docList;
        JSONObject docObj;
        boolean has = response.has("data");
        try {
            if (has) {
                dataObj = response.getJSONObject("data");
                JSONArray sectionArray = dataObj.getJSONArray("sections");
                for (int i = 0; i < sectionArray.length(); i++) {
                    secObj = sectionArray.getJSONObject(i);
                    mbSection = new MonitorBriefSection();
                    if (secObj.has("type")) {
                        mbSection.setSectionType(secObj.getString("type"));
                    }
                    if (secObj.has("hasMore")) {
                        mbSection.setHasMore(secObj.getBoolean("hasMore"));
                    }
                    if (secObj.has("baseResults")) {
                        docArray = secObj.getJSONArray("baseResults");
                        docList = new ArrayList<Document>();
                        for (int j = 0; j < docArray.length(); j++) {
                            docObj = docArray.getJSONObject(j);
                            Document doc = getDocumentData(docObj);
                            docList.add(doc);
                        }
                        mbSection.setBriefDocList(docList);
                    }
                    briefSectionList.add(mbSection);
                }
                return briefSectionList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return briefSectionList;
    }

    /**
     * Sorts each bookmark result into a tweet, document, event or management item by testing its
     * id in a fixed order: contains "TW", starts with "D", contains "SEC" or "E", then contains
     * "MT". Example: "TW12" is a tweet, "D5" a document, "E7" an event and "MT3" management; "XD1"
     * matches none. Unmatched ids still add a model with no object or type set, while results
     * without an id are skipped.
     */
    public List<BookmarkModel> getAllBookMarks(JSONArray resultsArray) {
        List<BookmarkModel> bookMarkList = new ArrayList<BookmarkModel>();

        for (int i = 0; i < resultsArray.length(); i++) {
            JSONObject resultobj;
            // The try sits inside the loop, so a bad element is skipped and the rest are still
            // parsed.
            try {
                resultobj = resultsArray.getJSONObject(i);
                if (resultobj.has("id")) {
                    BookmarkModel model = new BookmarkModel();
                    Document doc;
                    Tweet tweet;
                    MBEvent mbEvent;
                    String bookmarkItemId = resultobj.getString("id");
                    if (bookmarkItemId.contains("TW")) {
                        tweet = getTweetData(resultobj);
                        model.setObj(tweet);
                        model.setObjectType(Constants.BookmarkModelType.TWEET_TYPE);
                    } else if (bookmarkItemId.startsWith("D")) {
                        doc = getDocumentData(resultobj);
                        model.setObj(doc);
                        model.setObjectType(Constants.BookmarkModelType.DOC_TYPE);
                    } else if (bookmarkItemId.contains("SEC") || bookmarkItemId.contains("E")) {
                        mbEvent = getMbEventModel(resultobj);
                        model.setObj(mbEvent);
                        model.setObjectType(Constants.BookmarkModelType.EVENT_TYPE);
                    } else if (bookmarkItemId.contains("MT")) {
                        mbEvent = getMbEventModel(resultobj);
                        model.setObj(mbEvent);
                        model.setObjectType(Constants.BookmarkModelType.MANAGEMENT_TYPE);
                    }
                    bookMarkList.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return bookMarkList;
    }

    /**
     * Returns the shortened URL from "data" when status is SUCCESS, in any letter case. An "error"
     * status logs the server's message and returns null. Any other status also returns null, and a
     * missing status is caught as JSONException and gives null as well.
     */
    public String parseTinyURL(JSONObject tinyUrlData) {
        String URL = null;
        String status;
        try {
            status = (String) tinyUrlData.get("status");
            if (status.equalsIgnoreCase("error")) {
                Logger.e((String) tinyUrlData.get("message"));
                URL = null;
            } else if (status.equalsIgnoreCase("SUCCESS")) {
                URL = (String) tinyUrlData.get("data");
            }
        } catch (JSONException e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
        return URL;
    }

    /**
     * Builds an MBEvent from an event or bookmark object. The title passes through
     * Common.getCompanyTitleWithoutName, and "id", read after "eventId", wins when both exist.
     * Entity fields come from entityInfo. A JSONException anywhere leaves the fields set so far.
     */
    MBEvent getMbEventModel(JSONObject eventObj) {
        MBEvent mbEvent = new MBEvent();
        try {

            if (eventObj.has("date")) {
                mbEvent.setDate(eventObj.getString("date"));
            }
            if (eventObj.has("eventType")) {
                mbEvent.setEventType(eventObj.getString("eventType"));
            }
            if (eventObj.has("title")) {
                String formattedString = Common.getCompanyTitleWithoutName(eventObj.getString("title"));
                mbEvent.setTitle(formattedString);
            }
            if (eventObj.has("url")) {
                mbEvent.setURL(eventObj.getString("url"));
            }
            if (eventObj.has("eventId")) {
                mbEvent.setEventId(eventObj.getString("eventId"));
            }
            if (eventObj.has("id")) {
                mbEvent.setEventId(eventObj.getString("id"));
            }
            if (eventObj.has("eventTypeId")) {
                mbEvent.setEventTypeId(eventObj.getString("eventTypeId"));
            }
            if (eventObj.has("itemId")) {
                mbEvent.setItemId(eventObj.getString("itemId"));
                mbEvent.setBookMarkID(eventObj.getString("itemId"));
            }
            if (eventObj.has("entityId")) {
                mbEvent.setEntityId(eventObj.getString("entityId"));
            }
            if (eventObj.has("bookmarked")) {
                mbEvent.setISBookmarked(eventObj.getBoolean("bookmarked"));
            }
            // reportDate is stored through setEventInformationEnum as the raw string.
            if (eventObj.has("reportDate")) {
                mbEvent.setEventInformationEnum(eventObj.getString("reportDate"));
            }
            if (eventObj.has("entityInfo")) {
                JSONObject entityObj = eventObj.getJSONObject("entityInfo");
                if (entityObj.has("name")) {
                    mbEvent.setEntityName(entityObj.getString("name"));
                }
                if (entityObj.has("id")) {
                    mbEvent.setEntityInfoId(entityObj.getString("id"));
                }
                if (entityObj.has("searchToken")) {
                    mbEvent.setEntitySearchToken(entityObj.getString("searchToken"));
                }
                if (entityObj.has("companyId")) {
                    mbEvent.setEntityCompanyId(entityObj.getString("companyId"));
                }
                if (entityObj.has("ticker")) {
                    mbEvent.setEntityTicker(entityObj.getString("ticker"));
                }
                if (entityObj.has("band")) {
                    mbEvent.setEntityband(entityObj.getString("band"));
                }
            }
            // When entityInfo gave no name, extra.entity.name is used instead. An extra.entity
            // without a name throws and is caught, so the event keeps what was set before this
            // step.
            if ((mbEvent.getEntityName() == null || mbEvent.getEntityName().length() == 0)
                    && eventObj.has("extra")) {
                if (eventObj.getJSONObject("extra") != null && eventObj.getJSONObject("extra").has("entity")) {
                    mbEvent.setEntityName(eventObj.getJSONObject("extra").getJSONObject("entity").getString("name"));
                }
            }
            if (eventObj.has("date")) {
                mbEvent.setDate(eventObj.getString("date"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mbEvent;
    }

    /**
     * Read config data api
     */
    public void parseReadConfigData(JSONObject readConfigObject) {
        // The values start as null and stay null unless read below; on a SUCCESS status all of
        // them are written to preferences however the reads end.
        String status;
        String mobileTwitterKey = null;
        String mobileTwitterSecretKey = null;
        String mobileLinkedinKey = null;
        String mobileLinkedinSecretKey = null;
        String tinyurlDomain = null;
        String startHere = null;
        String chatterKey = null;
        String salesforceLoginUrl = null;
        String salesforceOauthClientId = null;
        String salesforceOauthRedirectUri = null;
        String yammerKey = null;
        String yammerBaseUrl = null;
        String yammerOauthClientId = null;
        String yammerOauthSecretId = null;
        String yammerOauthRedirectUri = null;
        try {
            // status is required: a missing status is caught as JSONException and nothing is
            // written. An "error" status only logs and also leaves preferences unchanged.
            status = (String) readConfigObject.get("status");
            if (status.equalsIgnoreCase("error")) {
                Logger.e("Fail to load configuration");
            } else if (status.equalsIgnoreCase("SUCCESS")) {
                // Each value is read with get, which throws on a missing key, and the cast throws
                // on a non-string value. The first such key ends the reads: keys read before it
                // keep their values, while it and every later key stay null. Example: without
                // tinyurlDomain, the four keys read before it are kept and the other eleven stay
                // null. The error is caught here, so the writes below still run.
                try {
                    JSONObject dataObject = readConfigObject.getJSONObject("data");
                    mobileTwitterKey = (String) dataObject.get("mobileTwitterKey");
                    mobileTwitterSecretKey = (String) dataObject.get("mobileTwitterSecretKey");
                    mobileLinkedinKey = (String) dataObject.get("mobileLinkedinKey");
                    mobileLinkedinSecretKey = (String) dataObject.get("mobileLinkedinSecretKey");
                    tinyurlDomain = (String) dataObject.get("tinyurlDomain");
                    startHere = (String) dataObject.get("startHere");
                    chatterKey = (String) dataObject.get("chatterKey");
                    salesforceLoginUrl = (String) dataObject.get("salesforceLoginUrl");
                    salesforceOauthClientId = (String) dataObject.get("salesforceOauthClientId");
                    salesforceOauthRedirectUri = (String) dataObject.get("salesforceOauthRedirectUri");
                    yammerKey = (String) dataObject.get("yammerKey");
                    yammerBaseUrl = (String) dataObject.get("yammerBaseUrl");
                    yammerOauthClientId = (String) dataObject.get("yammerOauthClientId");
                    yammerOauthSecretId = (String) dataObject.get("yammerOauthSecretId");
                    yammerOauthRedirectUri = (String) dataObject.get("yammerOauthRedirectUri");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Putting null through SharedPreferences.Editor removes that key, so a value not
                // read above clears any copy stored earlier. startHere is stored under the key
                // "startHereUrl".
                SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();

                editor.putString("mobileLinkedinKey", mobileLinkedinKey);
                editor.putString("mobileLinkedinSecretKey", mobileLinkedinSecretKey);
                editor.putString("mobileTwitterKey", mobileTwitterKey);
                editor.putString("mobileTwitterSecretKey", mobileTwitterSecretKey);
                editor.putString("tinyurlDomain", tinyurlDomain);
                editor.putString("startHereUrl", startHere);

                editor.putString("chatterKey", chatterKey);
                editor.putString("salesforceLoginUrl", salesforceLoginUrl);
                editor.putString("salesforceOauthClientId", salesforceOauthClientId);
                editor.putString("salesforceOauthRedirectUri", salesforceOauthRedirectUri);

                editor.putString("yammerKey", yammerKey);
                editor.putString("yammerBaseUrl", yammerBaseUrl);
                editor.putString("yammerOauthClientId", yammerOauthClientId);
                editor.putString("yammerOauthSecretId", yammerOauthSecretId);
                editor.putString("yammerOauthRedirectUri", yammerOauthRedirectUri);

                Logger.d("SharedPref added..");
                // commit applies all the edits at once and writes them synchronously on the
                // calling thread.
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the push alias, then stores login-related fields in preferences. The alias uses
     * whatever userID was saved in preferences before this call, not a value from this response,
     * falling back to an empty string when none is stored. Only keys present in the response are
     * written; others keep their stored values. Every exception is caught, and because commit is
     * the last step, a failure before it discards all edits of this call.
     */
    public void parseAuthenticationUserData(JSONObject response) {
        JSONObject dataObj = null;
        try {
            String userId = VelriViaApp.get().getPref().getString("userID", "");
            PushReceiver.setAlias(userId);
            // data is read after the alias is set, so a response without data still sets the alias
            // but writes nothing.
            dataObj = response.getJSONObject("data");
            if (dataObj != null) {
                SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();
                if (dataObj.has("sharing"))
                    editor.putBoolean("isSharingON", dataObj.getBoolean("sharing"));
                if (dataObj.has("enterpriseId"))
                    editor.putString("enterpriseId", dataObj.getString("enterpriseId"));

                // serverPush
                if (response.has("channel")) {
                    // The channel object is read from the response's top level, beside data, and
                    // only its MOBILE entry is used. poll, push and pollInterval are all stored as
                    // strings.
                    JSONObject channel = response.getJSONObject("channel");
                    if (channel.has("MOBILE")) {
                        JSONObject mobileChannel = channel.getJSONObject("MOBILE");
                        if (mobileChannel.has("poll")) {
                            editor.putString("serverPoll", mobileChannel.getString("poll"));
                        }
                        if (mobileChannel.has("push")) {
                            editor.putString("serverPush", mobileChannel.getString("push"));
                        }
                        if (mobileChannel.has("pollInterval")) {
                            editor.putString("serverPollInterval", mobileChannel.getString("pollInterval"));
                        }
                    }

                }
                // domain and shareVelrivia, like sharing and enterpriseId, are written only when
                // present in data.
                if (dataObj.has("domain")) {
                    String domain = dataObj.getString("domain");
                    editor.putString("domain", domain);
                }

                if (dataObj.has("shareVelrivia"))
                    editor.putBoolean("shareVelrivia", dataObj.getBoolean("shareVelrivia"));

                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
