/*
 * Drives the section list screen through paging, a failed first page and the search endpoint,
 * launching it with intent extras and waiting on the list's row count. Each test then checks the
 * calls that the stub server recorded. Every test signs in first, so the screen's requests run
 * under a session.
 */
package com.velrivia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.velrivia.AppTest;
import com.velrivia.frandroid.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SectionFullListActivityTest extends AppTest {

    /**
     * Footer views are counted by the adapter but are not results. For example, 16 adapter items
     * with one footer give 15 rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void sectionListPagesUntilTheLastPage() throws Exception {
        signInAsJane();
        SectionFullListActivity tweets = launch(SectionFullListActivity.class, new Intent().putExtra("sectionType", "FirstTweets")
                .putExtra("monitorID", "M1").putExtra("headertext", "FirstTweets"));
        ListView list = tweets.findViewById(R.id.sectionresult_listview);
        // The adapter is checked first because the list has none before the first reply arrives,
        // and counting rows then would throw.
        waitFor("the first page", () -> list.getAdapter() != null && rows(list) == 15);

        MonitorBriefActivityTest.scrollToEnd(list);
        // Going from 15 to 18 rows means the second page added three rows to the first.
        waitFor("the last page", () -> rows(list) == 18);
        List<Map<String, String>> pages = stub.calls("getMonitorResults");
        assertEquals(2, pages.size());
        // The second request starts at 15, the number of rows already shown, so "start" is an
        // offset and not a page number.
        assertEquals("15", pages.get(1).get("start"));
        assertEquals("tweets", pages.get(1).get("subq"));

        // A further scroll after the last page must not ask for a third page, so the call count
        // has to stay at two.
        MonitorBriefActivityTest.scrollToEnd(list);
        waitFor("the list to settle", () -> true);
        assertEquals(2, stub.calls("getMonitorResults").size());
    }

    @Test
    public void aFailedFirstPageSaysThereIsNoDataAndOneCancelledByAPauseIsAskedForAgain() throws Exception {
        signInAsJane();
        Intent tweets = new Intent().putExtra("sectionType", "FirstTweets").putExtra("monitorID", "M1").putExtra("headertext", "FirstTweets");
        // The test expects the page that the pause cancelled to be asked for again, so the paused
        // screen still reaches 15 rows.
        SectionFullListActivity paused = pauseBeforeTheFirstReply(SectionFullListActivity.class, tweets);
        ListView list = paused.findViewById(R.id.sectionresult_listview);
        waitFor("the first page", () -> list.getAdapter() != null && rows(list) == 15);

        stub.fail("getMonitorResults", "network");
        // This copies the same extras but uses monitor M2 while getMonitorResults is set to fail.
        // The new screen's first page therefore fails and it must show its no-data state.
        SectionFullListActivity failed = launch(SectionFullListActivity.class, new Intent(tweets).putExtra("monitorID", "M2"));
        waitForNoData(failed, R.id.progBar_sectionList);
    }

    @Test
    public void searchSectionListUsesTheSearchEndpoint() throws Exception {
        signInAsJane();
        SectionFullListActivity docs = launch(SectionFullListActivity.class, new Intent().putExtra("sectionType", "SEARCH")
                .putExtra("searchId", "S:901").putExtra("headertext", "Globex Inc"));
        ListView list = docs.findViewById(R.id.sectionresult_listview);
        waitFor("the documents", () -> list.getAdapter() != null && rows(list) == 3);
        // For a SEARCH section, the searchId extra travels as "id" and the section type as "subq".
        assertEquals("S:901", stub.calls("getSearchResults").get(0).get("id"));
        assertEquals("SEARCH", stub.calls("getSearchResults").get(0).get("subq"));
    }
}
