/*
 * Tests the detail screens reached from the home pager and from section lists: document, tweet,
 * event and management-change details. It also covers bookmarks, recreation, the "is this useful"
 * question, opening the full article and the expired-session alert. Helpers find items by their
 * visible text: page() polls a ViewPager's children, tapInSectionList() opens an M1 section list
 * and returns the intent the tapped row starts, and detailsAsked() gathers the ids sent to
 * getDetails. Each test launches a returned intent itself before checking the screen it opens.
 */
package com.velrivia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.velrivia.AppTest;
import com.velrivia.entity.BookMarkCache;
import com.velrivia.entity.CompanyStock;
import com.velrivia.activity.CompanyBriefActivity;
import com.velrivia.activity.FirstReadDetailActivity;
import com.velrivia.activity.FirstTweetDetailActivity;
import com.velrivia.activity.HomeScreenActivity;
import com.velrivia.activity.HomeScreenActivityTest;
import com.velrivia.activity.LoginActivity;
import com.velrivia.activity.SectionFullListActivity;
import com.velrivia.activity.StockPriceIndexActivity;
import com.velrivia.activity.WebViewActivity;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DetailFragmentsTest extends AppTest {

    /** The items whose detail was asked for. */
    private List<String> detailsAsked() {
        // Ids keep the order of the calls, and repeats are kept.
        List<String> ids = new ArrayList<String>();
        for (Map<String, String> call : stub.calls("getDetails")) {
            ids.add(call.get("ids"));
        }
        return ids;
    }

    /** The pager page that shows the title, waiting for it. */
    private static View page(ViewPager pager, String title) throws Exception {
        // The one-element array lets the lambda hand the matching page out, because a captured
        // local must be effectively final.
        final View[] found = new View[1];
        waitFor(title, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Only the pages the pager currently holds as children are searched, so the title
                // must be on one of those.
                if (withText(pager.getChildAt(i), title) != null) {
                    found[0] = pager.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens a section list of M1 and taps the row showing the text. */
    private Intent tapInSectionList(String sectionType, String text) throws Exception {
        SectionFullListActivity list = launch(SectionFullListActivity.class,
                new Intent().putExtra("sectionType", sectionType).putExtra("monitorID", "M1").putExtra("headertext", sectionType));
        ListView rows = list.findViewById(R.id.sectionresult_listview);
        // Rows arrive after launch, so the wait lasts until the tapped text is present.
        waitFor("the rows", () -> rows.getAdapter() != null && withText(rows, text) != null);
        View row = withText(rows, text);
        // The text view itself may have no click listener. The loop climbs parents until it
        // reaches the view that handles the tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The intent the row started is returned without being launched, so callers can check its
        // target first.
        return nextStarted(list);
    }

    @Test
    public void documentDetailShowsItsSectionsSwipesAndOpensARelatedCompany() throws Exception {
        HomeScreenActivity home = signInAsJane();
        waitFor("the ACME documents", () -> HomeScreenActivityTest.monitorRow(home, "ACME Watch") != null);
        ViewPager documents = HomeScreenActivityTest.pager(HomeScreenActivityTest.monitorRow(home, "ACME Watch"));
        View first = page(documents, "ACME Corp raises full-year outlook");
        // This descends through first children to the view that handles the tap.
        while (!first.hasOnClickListeners()) {
            first = ((ViewGroup) first).getChildAt(0);
        }
        first.performClick();
        FirstReadDetailActivity detail = launch(FirstReadDetailActivity.class, nextStarted(home));

        ViewPager pager = detail.findViewById(R.id.pager_firstReadDetails);
        View opened = page(pager, "ACME Corp raises full-year outlook");
        waitFor("the detail", () -> withText(opened, "RELATED COMPANIES") != null);
        // The first four texts are the summary, the quotes header, a quote and the related-tweets
        // header, in that order.
        assertEquals("[ACME Corp lifted its revenue forecast after strong demand for its industrial sensors. ..., QUOTES, "
                + "We see demand staying strong into next year., RELATED TWEETS]",
                texts(opened.findViewById(R.id.lnrLyt_data)).subList(0, 4).toString());
        assertTrue(texts(opened.findViewById(R.id.lnrLyt_data)).contains("ACME Corp"));
        assertTrue(detailsAsked().contains("D:1001"));

        // Swiping to item 1 must switch documentID to D:1002 and ask for that document's details
        // as well.
        pager.setCurrentItem(1);
        waitFor("the next document", () -> "D:1002".equals(detail.documentID) && stub.calls("getDetails").size() >= 2);
        page(pager, "ACME opens a new plant in Ohio");

        ((View) withText(opened, "ACME Corp").getParent()).performClick();
        Intent brief = nextStarted(detail);
        assertEquals(CompanyBriefActivity.class.getName(), brief.getComponent().getClassName());
        assertEquals("acme", brief.getStringExtra("searchToken"));
    }

    @Test
    public void tweetDetailShowsTheTweetAndItsDocument() throws Exception {
        signInAsJane();
        Intent opened = tapInSectionList("FirstTweets", "ACME update 1: orders keep growing http://news.example/t/2001");
        assertEquals(FirstTweetDetailActivity.class.getName(), opened.getComponent().getClassName());
        FirstTweetDetailActivity detail = launch(FirstTweetDetailActivity.class, opened);
        ViewPager pager = detail.findViewById(R.id.pager_firstReadDetails);
        // A tweet page is found by its author's name, not by the tweet text.
        View tweet = page(pager, "Jane Doe");
        waitFor("the tweet's document", () -> withText(tweet, "ACME Corp raises full-year outlook") != null);
        assertTrue(detailsAsked().contains("TW:2001"));
    }

    @Test
    public void eventAndManagementChangeDetailsPageThroughTheirEvents() throws Exception {
        signInAsJane();
        Intent opened = tapInSectionList("Major Stock and Financial Events", "shares rise 6% on outlook");
        assertEquals(StockPriceIndexActivity.class.getName(), opened.getComponent().getClassName());
        StockPriceIndexActivity events = launch(StockPriceIndexActivity.class, opened);
        ViewPager pager = events.findViewById(R.id.pager_firstReadDetails);
        View event = page(pager, "shares rise 6% on outlook");
        waitFor("the prices", () -> withText(event, "MOVING AVERAGES") != null);
        // The page's texts serve as the failure message, so a failed check shows what was on
        // screen.
        assertTrue(texts(event).toString(), texts(event).containsAll(java.util.Arrays.asList("$2.57", "Previous Close : $41.10", "KEY RECENT FILINGS")));
        assertEquals("E:3001", events.eventID);
        pager.setCurrentItem(1);
        waitFor("the next event", () -> "E:3002".equals(events.eventID));

        // Management changes open the same activity as events.
        StockPriceIndexActivity changes = launch(StockPriceIndexActivity.class,
                tapInSectionList("Management Changes", "Dana Whitfield joins as chief technology officer"));
        View change = page(changes.findViewById(R.id.pager_firstReadDetails), "Dana Whitfield joins as chief technology officer");
        waitFor("the related document", () -> withText(change, "RELATED DOCUMENTS") != null);
        assertTrue(detailsAsked().contains("MT:4001"));
        assertTrue(texts(change).contains("ACME Corp"));
    }

    @Test
    public void eventDetailKeepsItsBookmarkUnderTheKeysItReadsBack() throws Exception {
        signInAsJane();
        StockPriceIndexActivity events = launch(StockPriceIndexActivity.class, tapInSectionList("Major Stock and Financial Events", "shares rise 6% on outlook"));
        View event = page(events.findViewById(R.id.pager_firstReadDetails), "shares rise 6% on outlook");
        // The bookmark is cached under "bookMarkCache" plus the item id. The test waits until the
        // server's bookmarked state has been stored there.
        waitFor("the server's bookmark", () -> CacheData.readFromInternalStorage("bookMarkCacheE:3001") != null
                && ((BookMarkCache) CacheData.readFromInternalStorage("bookMarkCacheE:3001")).getISBookMarked());

        // Tapping the bookmark of a bookmarked event must remove it on the server. It must also
        // clear the flag in the stock data cached under "stockAndFinancialEvent_id_" plus the id.
        event.findViewById(R.id.imgBtn_bookMarkArticle).performClick();
        waitFor("the unbookmark", () -> !stub.bookmarkedItems("1001").contains("E:3001"));
        waitFor("the stored stock data", () -> !((CompanyStock) CacheData.readFromInternalStorage("stockAndFinancialEvent_id_E:3001")).getISBookMarked());
    }

    /** Opens the detail, has the system re-create its screen, and waits for the text again. */
    private void recreate(Intent opened, String text) throws Exception {
        // This builds whichever detail activity the intent names. setup() takes it through create,
        // start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
        page(controller.get().findViewById(R.id.pager_firstReadDetails), text);
        // recreate() replaces the activity, so controller.get() then returns the new instance and
        // its pager is looked up again.
        controller.recreate();
        page(controller.get().findViewById(R.id.pager_firstReadDetails), text);
    }

    @Test
    public void detailScreensShowTheirItemAgainWhenRecreated() throws Exception {
        signInAsJane();
        recreate(tapInSectionList("Major Stock and Financial Events", "shares rise 6% on outlook"), "shares rise 6% on outlook");
        recreate(tapInSectionList("Management Changes", "Dana Whitfield joins as chief technology officer"), "Dana Whitfield joins as chief technology officer");
        recreate(tapInSectionList("FirstReads", "Analysts upgrade ACME to buy"), "Analysts upgrade ACME to buy");
        recreate(tapInSectionList("FirstTweets", "ACME update 1: orders keep growing http://news.example/t/2001"), "Jane Doe");
    }

    @Test
    public void readTheFullArticleAndAnswerIsThisUseful() throws Exception {
        signInAsJane();
        Intent opened = tapInSectionList("FirstReads", "Analysts upgrade ACME to buy");
        FirstReadDetailActivity detail = launch(FirstReadDetailActivity.class, opened);
        View document = page(detail.findViewById(R.id.pager_firstReadDetails), "Analysts upgrade ACME to buy");
        waitFor("the question", () -> document.findViewById(R.id.lnrLyt_isThisUseful).getVisibility() == View.VISIBLE);
        // The count is taken first, so the new event is found whatever was logged earlier.
        int events = stub.events().size();
        document.findViewById(R.id.btn_yes).performClick();
        waitFor("the usage event", () -> stub.events().size() > events);
        // The newest event is taken as the answer to the question.
        Map<String, String> useful = stub.events().get(stub.events().size() - 1);
        assertEquals("goodarticle", useful.get("activityType"));
        assertEquals("D:1003", useful.get("targetId"));
        waitFor("the question to go", () -> document.findViewById(R.id.lnrLyt_isThisUseful).getVisibility() != View.VISIBLE);

        document.findViewById(R.id.imgBtn_shareArticle).performClick();
        waitFor("the share options", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = options.getListView();
        // The choice is found by its text, so the order of the share options does not matter. Its
        // index serves as both position and id.
        int read = texts(choices).indexOf("Read Full Article");
        choices.performItemClick(choices.getChildAt(read), read, read);
        Intent browser = nextStarted(detail);
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        WebViewActivity page = launch(WebViewActivity.class, browser);
        // The WebView shadow records the last URL loaded, which must be the article's own link.
        assertEquals("https://news.example/articles/1003", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void expiredSessionShowsTheAlertAndSignsOut() throws Exception {
        signInAsJane();
        // Sessions expire before launch, so the list's first request is refused.
        stub.expireSessions();
        SectionFullListActivity list = launch(SectionFullListActivity.class,
                new Intent().putExtra("sectionType", "FirstTweets").putExtra("monitorID", "M1").putExtra("headertext", "FirstTweets"));
        // The code is read before the alert is confirmed, because signing out clears it.
        String code = VelriViaApp.get().getCode("auth_code");
        waitFor("the alert", () -> ("User Validation Failed for encodedKey " + code).equals(dialogMessage()));
        confirmDialog();
        Intent login = nextStarted(list);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(null, VelriViaApp.get().getCode("auth_code"));
    }
}
