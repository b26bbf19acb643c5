/*
 * Tests the home screen's monitor list: the first load, its caching and pull-to-refresh, the
 * offline alert, expanding and collapsing a row, and the add-widget hint shown once.
 * homeWithMonitors signs in and waits for the Globex Watch row. monitorRow finds a row by its
 * title among the list's current children, and pager digs out a row's ViewPager; both are public
 * static so other screen tests reuse them. pullDown feeds raw touch events to the pull-to-refresh
 * list.
 */
package com.velrivia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrivia.AppTest;
import com.velrivia.entity.User;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeScreenActivityTest extends AppTest {

    /** The home screen once jane's monitors show. */
    private HomeScreenActivity homeWithMonitors() throws Exception {
        HomeScreenActivity home = signInAsJane();
        waitFor("the monitors", () -> monitorRow(home, "Globex Watch") != null);
        return home;
    }

    /** The row's pager; its id is replaced while the row is built. */
    public static ViewPager pager(View row) {
        // Casts the first child of the row-item layout; a row holding anything else in that slot
        // throws ClassCastException.
        return (ViewPager) ((android.view.ViewGroup) row.findViewById(R.id.lnrLyt_rowItem)).getChildAt(0);
    }

    public static View monitorRow(HomeScreenActivity home, String name) {
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.listVw_monitors)).getRefreshableView();
        // Only children currently laid out are searched, so a row scrolled off screen is reported
        // as null, just like a missing one.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtVw_documentTitle);
            // Rows without a title view are skipped; the match is exact and case-sensitive.
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pullDown(View list) {
        long time = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Sends ACTION_MOVE at y = 30, 50, … 390, which is 19 moves, each timed y ms after the
        // down event, before lifting at 400.
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void homeShowsTheMonitorsCachesThemAndReloadsOnPull() throws Exception {
        HomeScreenActivity home = homeWithMonitors();
        // Configuration is fetched once for the sign-in, and the tiny-URL domain from it is saved
        // in preferences.
        assertEquals(1, stub.calls("getConfigurations").size());
        assertNotNull(VelriViaApp.get().getPref().getString("tinyurlDomain", null));
        // The user object in internal storage keeps all three monitors, with ACME Watch first.
        User cached = (User) CacheData.readFromInternalStorage("userCacheObj");
        assertEquals(3, cached.getMonitorList().size());
        assertEquals("ACME Watch", cached.getMonitorList().get(0).getMonitorName());

        // Taking the count first makes the wait below pass only on a new landingPage request.
        int loads = stub.calls("landingPage").size();
        pullDown(home.findViewById(R.id.listVw_monitors));
        waitFor("the reload", () -> stub.calls("landingPage").size() > loads);
    }

    @Test
    public void homeOfflineWithoutCacheShowsTheOfflineAlert() throws Exception {
        Intent home = signIn("jane", "secret1");
        ConnectivityManager connectivity = (ConnectivityManager) VelriViaApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the home screen starts; the
        // screen must alert and make no landingPage request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch(HomeScreenActivity.class, home);
        waitFor("the offline alert", () -> "The Internet connection appears to be offline.".equals(dialogMessage()));
        assertEquals(0, stub.calls("landingPage").size());
    }

    @Test
    public void expandingAMonitorLoadsItsDocumentsAndCollapsingHidesThem() throws Exception {
        HomeScreenActivity home = homeWithMonitors();
        View globex = monitorRow(home, "Globex Watch");
        // Rows start collapsed, with the row-item layout gone.
        assertEquals(View.GONE, globex.findViewById(R.id.lnrLyt_rowItem).getVisibility());

        globex.findViewById(R.id.relLyt_documentTitle).performClick();
        // The row is looked up again on each poll because its view can be replaced while the list
        // updates; a pager with more than one page means the documents arrived.
        waitFor("the monitor's documents", () -> monitorRow(home, "Globex Watch") != null
                && pager(monitorRow(home, "Globex Watch")).getAdapter().getCount() > 1);
        // The first fetch asks for monitor M2 with the highlights and visualization subqueries.
        assertEquals("M2", stub.calls("getMonitorResults").get(0).get("id"));
        assertEquals("highlights,visualization", stub.calls("getMonitorResults").get(0).get("subq"));
        View expanded = monitorRow(home, "Globex Watch");
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.lnrLyt_rowItem).getVisibility());

        expanded.findViewById(R.id.relLyt_documentTitle).performClick();
        waitFor("the collapse", () -> monitorRow(home, "Globex Watch").findViewById(R.id.lnrLyt_rowItem).getVisibility() == View.GONE);
        // Collapsing must not fetch again, so the count stays at one.
        assertEquals(1, stub.calls("getMonitorResults").size());
    }

    @Test
    public void addWidgetHintShowsOnce() throws Exception {
        homeWithMonitors();
        // The first visit records the hint as shown; resetting the dialog shadow lets the relaunch
        // check that no new dialog appears.
        assertTrue(VelriViaApp.get().getPref().getBoolean("addWidgetShown", false));
        ShadowDialog.reset();

        // Relaunches with only the stored auth code, as a later visit does.
        HomeScreenActivity again = launch(HomeScreenActivity.class,
                new Intent().putExtra("auth_code", VelriViaApp.get().getCode("auth_code")));
        waitFor("the monitors", () -> monitorRow(again, "Globex Watch") != null);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
