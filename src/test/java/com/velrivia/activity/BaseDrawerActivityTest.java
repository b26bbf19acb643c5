/*
 * Checks two drawer behaviours after signing jane in. Tray rows must still start the right
 * monitor's brief after the tray cache is cleared and an update broadcast arrives. Logout, once
 * confirmed, must clear the app's sign-in, all three stored social tokens and the internal files.
 * It must then open a login form that makes no new authentication call.
 */
package com.velrivia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.velrivia.AppTest;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.social.chatter.AccessToken;
import com.velrivia.social.chatter.ChatterPreferences;
import com.velrivia.social.twitter.TwitterSession;
import com.velrivia.social.yammer.YammerPreferences;

import org.junit.Test;

public class BaseDrawerActivityTest extends AppTest {

    @Test
    public void drawerRowsStillOpenTheirMonitorAfterAnUpdateFindsNoCache() throws Exception {
        HomeScreenActivity home = signInAsJane();
        ListView drawer = home.findViewById(R.id.right_drawer);
        waitFor("the tray", () -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0);
        BaseDrawerActivity.clearTrayCache();
        // sendBroadcastSync delivers the broadcast at once on this thread, so the drawer's update
        // has run with no cache before the click below.
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent("broadcast-drawer-update").putExtra("message", "updated"));

        // The click is on position 5, which the assertions below expect to open the brief of M2.
        drawer.performItemClick(null, 5, 5);
        Intent brief = nextStarted(home);
        assertEquals(MonitorBriefActivity.class.getName(), brief.getComponent().getClassName());
        assertEquals("M2", brief.getStringExtra("monitorID"));
    }

    @Test
    public void logoutClearsTheSignInAndReturnsToTheForm() throws Exception {
        HomeScreenActivity home = signInAsJane();
        waitFor("the tray cache", () -> CacheData.readFromInternalStorage("favMonitorObj") != null);
        new YammerPreferences().storeAccessToken(new AccessToken("ya-1"));
        new ChatterPreferences().storeAccessToken(new AccessToken("sf-1", "https://chatter.salesforce.example"));
        // One token is stored per provider so the checks after logout can show that each is
        // removed.
        new TwitterSession(home).storeAccessToken(new twitter4j.auth.AccessToken("at-1", "ats-1"));

        shadowOf(home).clickMenuItem(R.id.action_logOut);
        assertEquals("Are you sure you want to Logout?", dialogMessage());
        confirmDialog();
        Intent login = nextStarted(home);

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Only these two flag bits are compared, so other flags on the intent do not change the
        // result.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertNull(VelriViaApp.get().getCode("auth_code"));
        assertNull(VelriViaApp.get().getUserID());
        assertNull(new YammerPreferences().getAccessToken());
        assertNull(new ChatterPreferences().getAccessToken());
        assertNull(new TwitterSession(home).getAccessToken());
        assertNull(CacheData.readFromInternalStorage("favMonitorObj"));
        // An empty files directory shows that logout removed every file, not only the
        // favMonitorObj entry.
        assertEquals(0, VelriViaApp.get().getFilesDir().list().length);

        // Counting authentication calls before and after launching shows that the fresh login form
        // does not sign in again by itself.
        int signIns = stub.calls("getAuthentication").size();
        LoginActivity next = launch(LoginActivity.class, login);
        assertTrue(visible(next, R.id.scrVw_loginForm));
        assertEquals(signIns, stub.calls("getAuthentication").size());
    }
}
