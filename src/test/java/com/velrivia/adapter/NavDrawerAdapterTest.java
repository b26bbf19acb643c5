/*
 * Checks the right-hand drawer's favourites tray. It covers the row order with header rows,
 * opening a monitor, starring and unstarring with the server's confirmation, rollback on an
 * expired session or a network failure, and the refresh done by NavDrawerUpdaterService. Rows are
 * read straight from the adapter as FavMonitor items and flattened to strings. Taps go through row
 * views built on demand with getView, so every position refers to the list as it stands at that
 * moment.
 */
package com.velrivia.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.velrivia.AppTest;
import com.velrivia.activity.HomeScreenActivity;
import com.velrivia.activity.MonitorBriefActivity;
import com.velrivia.entity.FavMonitor;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.NavDrawerUpdaterService;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavDrawerAdapterTest extends AppTest {

    /**
     * The tray may still be empty right after sign-in, so positions are used only once it has
     * rows.
     */
    private ListView drawer(HomeScreenActivity home) throws Exception {
        ListView drawer = home.findViewById(R.id.right_drawer);
        waitFor("the tray", () -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0);
        return drawer;
    }

    /** Each row as "# header" or "name*" for a favourite. */
    private static List<String> rows(ListView drawer) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            FavMonitor row = (FavMonitor) drawer.getAdapter().getItem(i);
            // Header rows carry a monitor type and read "# type". Every other row reads as its
            // name, with "*" when it is a favourite.
            rows.add(row.getMonitorType() != null ? "# " + row.getMonitorType() : row.getMonitorName() + (row.getIsFavorite() ? "*" : ""));
        }
        return rows;
    }

    private static void tapFavourite(ListView drawer, int position) {
        // A fresh row view is built for the position and its star button is clicked. Positions
        // must therefore be recomputed after every change to the list.
        drawer.getAdapter().getView(position, null, drawer).findViewById(R.id.imgBtn_fav).performClick();
    }

    @Test
    public void trayListsFavouritesFirstThenEachBucketAndOpensAMonitor() throws Exception {
        HomeScreenActivity home = signInAsJane();
        ListView drawer = drawer(home);
        // ACME Watch is listed twice: once under favourites and once in its own bucket. Position 5
        // is Globex Watch in My Monitors.
        assertEquals("[# Monitors, # FAVORITE MONITORS, ACME Watch*, # My Monitors, ACME Watch*, Globex Watch, # Shared Monitors, Energy Sector]",
                rows(drawer).toString());

        // Clicking the title of the row at position 5, Globex Watch, must start the monitor brief
        // for M2.
        drawer.getAdapter().getView(5, null, drawer).findViewById(R.id.txtVw_drawer_title).performClick();
        Intent brief = nextStarted(home);
        assertEquals(MonitorBriefActivity.class.getName(), brief.getComponent().getClassName());
        assertEquals("M2", brief.getStringExtra("monitorID"));
    }

    @Test
    public void favouriteAndUnfavouriteMoveTheMonitorAndAFailureRollsBack() throws Exception {
        HomeScreenActivity home = signInAsJane();
        ListView drawer = drawer(home);

        // Starring Globex Watch at position 5 inserts it after ACME Watch under favourites. This
        // shifts its My Monitors row to position 6, where the test waits for the server's
        // favourite item id.
        tapFavourite(drawer, 5);
        waitFor("the favourite", () -> rows(drawer).toString().startsWith("[# Monitors, # FAVORITE MONITORS, ACME Watch*, Globex Watch*, # My Monitors")
                && ((FavMonitor) drawer.getAdapter().getItem(6)).getFavoriteUserItemId() != null);
        assertTrue(stub.favoriteMonitors("1001").contains("M2"));
        // The cached list under "favMonitorObj" mirrors the drawer rows. Index 3 is the newly
        // added favourite.
        List<FavMonitor> cached = (List<FavMonitor>) CacheData.readFromInternalStorage("favMonitorObj");
        assertEquals("Globex Watch", cached.get(3).getMonitorName());

        // Position 3 is now the favourites copy of Globex Watch. Unstarring it must restore the
        // starting rows.
        tapFavourite(drawer, 3);
        waitFor("the unfavourite", () -> !stub.favoriteMonitors("1001").contains("M2"));
        assertEquals("[# Monitors, # FAVORITE MONITORS, ACME Watch*, # My Monitors, ACME Watch*, Globex Watch, # Shared Monitors, Energy Sector]",
                rows(drawer).toString());

        // With sessions expired, starring Energy Sector at position 7 is the second "clip" call.
        // Its refusal must leave the starting rows in place.
        stub.expireSessions();
        tapFavourite(drawer, 7);
        waitFor("the refusal", () -> stub.calls("clip").size() == 2);
        waitFor("the rollback", () -> rows(drawer).toString().equals(
                "[# Monitors, # FAVORITE MONITORS, ACME Watch*, # My Monitors, ACME Watch*, Globex Watch, # Shared Monitors, Energy Sector]"));
    }

    @Test
    public void firstFavouriteStarsTheTappedMonitorAndARefusalRollsItBack() throws Exception {
        HomeScreenActivity home = signInAsJane();
        ListView drawer = drawer(home);
        // Position 4 is ACME Watch in My Monitors. Unstarring the only favourite removes the whole
        // favourites section, header included.
        String noFavourites = "[# Monitors, # My Monitors, ACME Watch, Globex Watch, # Shared Monitors, Energy Sector]";
        tapFavourite(drawer, 4);
        waitFor("no favourites", () -> stub.favoriteMonitors("1001").isEmpty() && rows(drawer).toString().equals(noFavourites));

        // In the list without favourites, position 3 is Globex Watch. Its My Monitors copy then
        // lands at position 5.
        tapFavourite(drawer, 3);
        waitFor("the first favourite", () -> rows(drawer).toString().equals(
                "[# Monitors, # FAVORITE MONITORS, Globex Watch*, # My Monitors, ACME Watch, Globex Watch*, # Shared Monitors, Energy Sector]")
                && ((FavMonitor) drawer.getAdapter().getItem(5)).getFavoriteUserItemId() != null);
        assertTrue(stub.favoriteMonitors("1001").contains("M2"));

        tapFavourite(drawer, 5);
        waitFor("no favourites again", () -> stub.favoriteMonitors("1001").isEmpty() && rows(drawer).toString().equals(noFavourites));
        stub.expireSessions();
        // Position 3 is Globex Watch again. This is the second "clip" call, and the expired
        // session refuses it.
        tapFavourite(drawer, 3);
        waitFor("the refusal", () -> stub.calls("clip").size() == 2);
        waitFor("the rollback", () -> rows(drawer).toString().equals(noFavourites));
    }

    @Test
    public void aFavouriteOrUnfavouriteLostOnTheNetworkRollsBack() throws Exception {
        HomeScreenActivity home = signInAsJane();
        ListView drawer = drawer(home);
        String start = "[# Monitors, # FAVORITE MONITORS, ACME Watch*, # My Monitors, ACME Watch*, Globex Watch, # Shared Monitors, Energy Sector]";
        // With "clip" failing on the network, the star shown on Globex Watch at position 5 must be
        // taken back.
        stub.fail("clip", "network");
        tapFavourite(drawer, 5);
        waitFor("the rollback of the favourite", () -> stub.calls("clip").size() == 1 && rows(drawer).toString().equals(start));

        stub.fail("unclip", "network");
        // Position 4 is ACME Watch in My Monitors. Its failed unstar must leave M1 a favourite
        // both in the drawer and on the server.
        tapFavourite(drawer, 4);
        waitFor("the unfavourite", () -> stub.calls("unclip").size() == 1);
        waitFor("the rollback of the unfavourite", () -> rows(drawer).toString().equals(start));
        assertTrue(stub.favoriteMonitors("1001").contains("M1"));
    }

    @Test
    public void backgroundRefreshUpdatesTheOpenDrawer() throws Exception {
        HomeScreenActivity home = signInAsJane();
        ListView drawer = drawer(home);
        String code = VelriViaApp.get().getCode("auth_code");
        // The user favourites a monitor elsewhere, say on another device.
        HttpURLConnection other = (HttpURLConnection) new URL("https://api.briefing.example/webapi/authentication.jsp?fn=clip&type=Favorite&code="
                + code + "&refersTo=M3").openConnection();
        assertEquals(200, other.getResponseCode());

        // Starting the service once is what brings Energy Sector into the open drawer as a
        // favourite.
        Robolectric.buildService(NavDrawerUpdaterService.class).create().startCommand(0, 1);
        waitFor("the refreshed drawer", () -> rows(drawer).contains("Energy Sector*"));
        assertTrue(rows(drawer).toString().startsWith("[# Monitors, # FAVORITE MONITORS, ACME Watch*, Energy Sector*, # My Monitors"));
    }
}
