/*
 * Tests the monitor brief and the charts in a monitor row. The brief loads its sections, asks for
 * the next page when scrolled to the end, and stops asking once the pages run out. A first request
 * cut off by a pause is sent again on resume. The charts test opens the ACME row's visualisation
 * and checks which chart URLs its pages loaded. It then feeds links to a chart's web view client:
 * search links open the company brief with their q value, and other links open nothing.
 */
package com.velrivia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.velrivia.AppTest;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.R;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class MonitorBriefActivityTest extends AppTest {

    /** Scrolls a list to its last row, as a user reaching the end does. */
    static void scrollToEnd(ListView list) {
        // Selects the last row that is not a footer; an adapter of 12 items with one footer gives
        // position 10.
        list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
    }

    @Test
    public void monitorBriefShowsTheSectionsAndLoadsFurtherPagesAtTheEnd() throws Exception {
        signInAsJane();
        MonitorBriefActivity brief = launch(MonitorBriefActivity.class,
                new Intent().putExtra("monitorID", "M1").putExtra("MonitorName", "ACME Watch").putExtra("className", "test"));
        ListView sections = brief.findViewById(R.id.lstVw_monitorBrief);
        waitFor("the sections", () -> sections.getAdapter() != null && sections.getAdapter().getCount() > 1);
        // The action bar shows the monitor name passed in the intent.
        assertEquals("ACME Watch", brief.getActionBar().getTitle());
        int firstPage = sections.getAdapter().getCount();

        scrollToEnd(sections);
        waitFor("the next page", () -> sections.getAdapter().getCount() > firstPage);
        // The second request carries nextStartId 1 and rows 4.
        assertEquals("1", stub.calls("getMonitorResults").get(1).get("nextStartId"));
        assertEquals("4", stub.calls("getMonitorResults").get(1).get("rows"));

        // After the last page another scroll to the end must send nothing, so the count is taken
        // first and compared after one pass through waitFor with a condition that holds at once.
        int pages = stub.calls("getMonitorResults").size();
        scrollToEnd(sections);
        waitFor("the list to settle", () -> true);
        assertEquals(pages, stub.calls("getMonitorResults").size());
    }

    @Test
    public void aFirstFetchCancelledByAPauseIsSentAgainOnResume() throws Exception {
        signInAsJane();
        // The screen is paused before the first reply arrives; two getMonitorResults calls mean
        // the cancelled fetch was sent again.
        MonitorBriefActivity brief = pauseBeforeTheFirstReply(MonitorBriefActivity.class,
                new Intent().putExtra("monitorID", "M1").putExtra("MonitorName", "ACME Watch").putExtra("className", "test"));
        ListView sections = brief.findViewById(R.id.lstVw_monitorBrief);
        waitFor("the sections", () -> sections.getAdapter() != null && sections.getAdapter().getCount() > 1);
        assertEquals(2, stub.calls("getMonitorResults").size());
    }

    @Test
    public void chartsLoadTheMonitorsChartAndADrillDownOpensItsSearch() throws Exception {
        HomeScreenActivity home = signInAsJane();
        waitFor("the ACME row", () -> HomeScreenActivityTest.monitorRow(home, "ACME Watch") != null);
        // Tapping the visualisation button makes the row show its chart pages.
        HomeScreenActivityTest.monitorRow(home, "ACME Watch").findViewById(R.id.btn_showVisualization).performClick();
        waitFor("the chart", () -> find(HomeScreenActivityTest.monitorRow(home, "ACME Watch"), WebView.class) != null
                && shadowOf(find(HomeScreenActivityTest.monitorRow(home, "ACME Watch"), WebView.class)).getLastLoadedUrl() != null);
        ViewPager charts = HomeScreenActivityTest.pager(HomeScreenActivityTest.monitorRow(home, "ACME Watch"));
        // The pager has three chart pages, and the test waits until the first two are laid out
        // with their web views.
        assertEquals(3, charts.getAdapter().getCount());
        waitFor("both charts", () -> charts.getChildCount() >= 2 && find(charts.getChildAt(1), WebView.class) != null);
        // A TreeMap sorts the pages by URL, so the expected list has a fixed order whatever order
        // the pager laid them out in.
        Map<String, WebView> byUrl = new TreeMap<String, WebView>();
        for (int i = 0; i < charts.getChildCount(); i++) {
            WebView page = find(charts.getChildAt(i), WebView.class);
            if (page != null) {
                byUrl.put(shadowOf(page).getLastLoadedUrl(), page);
            }
        }
        // The gauge asks for its narrow layout on a screen under 300 dp wide.
        String url = byUrl.keySet().toString();
        // The gauge URL ends in l=2, and the volume chart carries height and width, matched as any
        // digits.
        assertTrue(url, url.matches("\\[https://charts\\.example/webapi/graph_mobile\\.jsp\\?id=M1&cts=ACC_METER&l=2, "
                + "https://charts\\.example/webapi/graph_mobile\\.jsp\\?id=M1&cts=TWEET_VOLUME&h=\\d+&w=\\d+\\]"));
        // ACC_METER sorts before TWEET_VOLUME, so the second key is the tweet-volume chart.
        WebView chart = byUrl.get(byUrl.keySet().toArray()[1]);

        // Returning true means the client handled the link itself; a search.jsp link starts the
        // company brief with its q value as an autocomplete search.
        assertTrue(shadowOf(chart).getWebViewClient().shouldOverrideUrlLoading(chart, "https://charts.example/webapi/search.jsp?q=acme"));
        Intent search = nextStarted(home);
        assertEquals(CompanyBriefActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("acme", search.getStringExtra("searchToken"));
        assertEquals(Constants.SearchType.AUTOCOMPLETE_SEARCH, search.getSerializableExtra("searchType"));

        // A link with further parameters searches its q alone; one without a q opens nothing.
        assertTrue(shadowOf(chart).getWebViewClient().shouldOverrideUrlLoading(chart, "https://charts.example/webapi/search.jsp?q=globex&cts=BAR"));
        assertEquals("globex", nextStarted(home).getStringExtra("searchToken"));
        // A link without q is also consumed but starts nothing.
        assertTrue(shadowOf(chart).getWebViewClient().shouldOverrideUrlLoading(chart, "https://charts.example/webapi/legend.jsp?id=M1"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
