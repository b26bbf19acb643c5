/*
 * Tests search and the company brief it opens. The search screen lists recent searches, then
 * suggestions as the user types. A suggestion opens the brief by token and a recent search opens
 * it by id, while a term with no match shows a no-data message. The tweet-only brief pages through
 * tweets, and reopenOverAStaleCache checks that a brief first drawn from its cache is replaced by
 * the fresh reply. Requests are checked through the parameters the stub recorded.
 */
package com.velrivia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivia.AppTest;
import com.velrivia.entity.MonitorBriefSection;
import com.velrivia.entity.Tweet;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SearchActivityTest extends AppTest {

    @Test
    public void searchSuggestsAsTheUserTypesAndOpensTheBrief() throws Exception {
        signInAsJane();
        SearchActivity search = launch(SearchActivity.class, new Intent());
        ListView results = search.findViewById(R.id.listVw_search);
        // Before anything is typed, the list holds the two recent searches.
        waitFor("the recent searches", () -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("ACME Corp", "Solar energy"), texts(results));

        // Typing three letters sends q=glo to getAutoSuggest and replaces the list with its one
        // suggestion.
        type(search, R.id.edtTxt_search, "glo");
        waitFor("the suggestions", () -> texts(results).equals(Arrays.asList("Globex Inc")));
        assertEquals("glo", stub.calls("getAutoSuggest").get(0).get("q"));
        // The suggestion shown as Globex Inc opens the brief with the token globex as an
        // autocomplete search.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent opened = nextStarted(search);
        assertEquals("globex", opened.getStringExtra("searchToken"));
        assertEquals(Constants.SearchType.AUTOCOMPLETE_SEARCH, opened.getSerializableExtra("searchType"));

        CompanyBriefActivity brief = launch(CompanyBriefActivity.class, opened);
        ListView sections = brief.findViewById(R.id.lstVw_monitorBrief);
        // Tweets, events and management changes as pagers, then the documents as rows.
        waitFor("the brief", () -> sections.getAdapter() != null && sections.getAdapter().getCount() - sections.getFooterViewsCount() == 6);
        assertEquals("Globex Inc", brief.getActionBar().getTitle());
        // The brief's request searches by the token it was given.
        assertEquals("globex", stub.calls("getSearchResults").get(0).get("q"));
    }

    @Test
    public void recentSearchOpensTheBriefById() throws Exception {
        signInAsJane();
        SearchActivity search = launch(SearchActivity.class, new Intent());
        ListView results = search.findViewById(R.id.listVw_search);
        waitFor("the recent searches", () -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        // The second recent search carries id S:902, so the brief's request uses the id instead of
        // a text query.
        results.performItemClick(results.getChildAt(1), 1, 1);
        Intent opened = nextStarted(search);
        assertEquals("S:902", opened.getStringExtra("searchId"));
        CompanyBriefActivity brief = launch(CompanyBriefActivity.class, opened);
        waitFor("the brief", () -> texts(brief.findViewById(R.id.lstVw_monitorBrief)).contains("Solar energy installations hit a record"));
        assertEquals("S:902", stub.calls("getSearchResults").get(0).get("id"));
    }

    @Test
    public void tweetOnlyBriefPagesThroughTheTweets() throws Exception {
        signInAsJane();
        // The tweet-only search type and flag make the brief a list of tweets.
        CompanyBriefActivity brief = launch(CompanyBriefActivity.class, new Intent().putExtra("searchToken", "acme").putExtra("searchName", "")
                .putExtra("searchType", Constants.SearchType.ONLYTWEET_SEARCH).putExtra("isOnlyTweet", true)
                .putExtra("campanyBriefCaller", Constants.ComapanyBriefCaller.MONITOR));
        ListView tweets = brief.findViewById(R.id.lstVw_monitorBrief);
        // The first page holds 15 tweets; scrolling to the end asks from start 15 with only the
        // tweets subquery and adds 2 more.
        waitFor("the first tweets", () -> tweets.getAdapter() != null && tweets.getAdapter().getCount() - tweets.getFooterViewsCount() == 15);
        MonitorBriefActivityTest.scrollToEnd(tweets);
        waitFor("the further tweets", () -> tweets.getAdapter().getCount() - tweets.getFooterViewsCount() == 17);
        List<Map<String, String>> calls = stub.calls("getSearchResults");
        assertEquals("15", calls.get(calls.size() - 1).get("start"));
        assertEquals("tweets", calls.get(calls.size() - 1).get("subq"));
    }

    /** Opens the brief, then again with a text of the first cached item changed; the fresh reply must replace it. */
    private void reopenOverAStaleCache(Intent opened, String cacheKey, java.util.function.Function<Object, String> makeStale) throws Exception {
        // The first launch fills the cache under cacheKey; the wait needs both the list shown and
        // the entry written.
        CompanyBriefActivity first = launch(CompanyBriefActivity.class, opened);
        waitFor("the cache", () -> first.findViewById(R.id.lstVw_monitorBrief).getVisibility() == View.VISIBLE
                && CacheData.readFromInternalStorage(cacheKey) != null);
        // The cached item is changed in place to read Stale and written back, and makeStale
        // returns the text it replaced, which the fresh reply must show again.
        Object cached = CacheData.readFromInternalStorage(cacheKey);
        String fresh = makeStale.apply(cached);
        CacheData.writeToInternalStorage(cached, cacheKey);

        // The second launch can show the stale cache first; the wait passes only once the fresh
        // text shows and no Stale text remains.
        CompanyBriefActivity second = launch(CompanyBriefActivity.class, opened);
        ListView list = second.findViewById(R.id.lstVw_monitorBrief);
        waitFor("the fresh reply", () -> texts(list).contains(fresh) && !texts(list).contains("Stale"));
    }

    @Test
    public void briefShownFromTheCacheTakesTheFreshReply() throws Exception {
        signInAsJane();
        // The cache key joins companyBriefData, the token and the tweet-only flag, so here it is
        // globex with false.
        reopenOverAStaleCache(new Intent().putExtra("searchToken", "globex").putExtra("searchName", "")
                .putExtra("searchType", Constants.SearchType.AUTOCOMPLETE_SEARCH).putExtra("isOnlyTweet", false), "companyBriefDataglobexfalse", cached -> {
                    // For a full brief the cache holds sections; the first section's title is made
                    // stale.
                    MonitorBriefSection section = ((List<MonitorBriefSection>) cached).get(0);
                    String title = section.getSectionTitle();
                    section.setSectionTitle("Stale");
                    return title;
                });
        reopenOverAStaleCache(new Intent().putExtra("searchToken", "acme").putExtra("searchName", "")
                .putExtra("searchType", Constants.SearchType.ONLYTWEET_SEARCH).putExtra("isOnlyTweet", true)
                .putExtra("campanyBriefCaller", Constants.ComapanyBriefCaller.MONITOR), "companyBriefDataacmetrue", cached -> {
                    // For a tweet-only brief the cache holds tweets; the first tweet's user name
                    // is made stale.
                    Tweet tweet = ((List<Tweet>) cached).get(0);
                    String name = tweet.getUserName();
                    tweet.setUserName("Stale");
                    return name;
                });
    }

    @Test
    public void searchForATermThatMatchesNothingSaysSo() throws Exception {
        signInAsJane();
        SearchActivity search = launch(SearchActivity.class, new Intent());
        // Types the term, then presses search on the keyboard, which starts the brief with the
        // text as q.
        type(search, R.id.edtTxt_search, "kelp harvest");
        ((EditText) search.findViewById(R.id.edtTxt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CompanyBriefActivity brief = launch(CompanyBriefActivity.class, nextStarted(search));
        TextView message = brief.findViewById(R.id.noResultsFoundTV);
        waitFor("the message", () -> message.getVisibility() == View.VISIBLE);
        // With no results the brief shows the No Data Available message.
        assertEquals("No Data Available", message.getText().toString());
        assertEquals("kelp harvest", stub.calls("getSearchResults").get(0).get("q"));
    }
}
