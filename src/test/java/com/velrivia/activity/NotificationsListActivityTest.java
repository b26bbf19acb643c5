/*
 * Tests notifications. A polling service stores a count that shows in the home menu. The list
 * screen shows the items, colours their backgrounds, caches them, and on a tap opens the monitor
 * brief and marks the item viewed. Other tests check the polling: a refused reply keeps the stored
 * count, a failed one is followed by the next poll, a failed first list request shows no data, and
 * the next poll comes after the server's interval. Time moves on by idling the main looper.
 */
package com.velrivia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import com.velrivia.AppTest;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.notifications.NotificationCountService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class NotificationsListActivityTest extends AppTest {

    @Test
    public void menuShowsTheCountAndItsListMarksATappedOneViewedAndOpensItsMonitor() throws Exception {
        HomeScreenActivity home = signInAsJane();
        // Starting the service by hand begins the polling, and the count of 2 then shows in the
        // menu title.
        Robolectric.buildService(NotificationCountService.class).create().startCommand(0, 1);
        waitFor("the count", () -> "Notifications (2)".equals(home.optionsMenu.findItem(R.id.action_notifications).getTitle().toString()));
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        NotificationsListActivity notifications = launch(NotificationsListActivity.class, nextStarted(home));
        ListView list = notifications.findViewById(R.id.listview);
        // The footer is left out of the count; three items are expected.
        waitFor("the notifications", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        // The expected texts alternate each message with its age.
        assertEquals(Arrays.asList("3 new FirstReads in ACME Watch", "2h", "Globex Inc filed an 8-K", "5h",
                "New management change at Helios Solar", "1d"), texts(list));
        // The first row is expected on the blue background and the third on white.
        assertEquals(notifications.getResources().getColor(R.color.blue_list_bg), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(notifications.getResources().getColor(R.color.white), ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
        waitFor("the cache", () -> CacheData.readFromInternalStorage("notificationCache") != null);

        // Tapping the second item opens the brief for monitor M2 and marks notification N2 viewed
        // through messageIdCSV.
        list.getChildAt(1).performClick();
        Intent brief = nextStarted(notifications);
        assertEquals(MonitorBriefActivity.class.getName(), brief.getComponent().getClassName());
        assertEquals("M2", brief.getStringExtra("monitorID"));
        waitFor("the mark", () -> !stub.calls("markNotificationViewed").isEmpty());
        assertEquals("N2", stub.calls("markNotificationViewed").get(0).get("messageIdCSV"));
    }

    /** Moves the clock on a second; whether the count was asked for that many times. */
    private boolean polledAfterASecond(int times) {
        // Runs what is queued on the main looper for the next second, so each call moves the poll
        // timer on by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return stub.calls("getNotificationCount").size() >= times;
    }

    @Test
    public void aRefusedPollKeepsTheCountAndAFailedOneIsFollowedByTheNext() throws Exception {
        signInAsJane();
        Robolectric.buildService(NotificationCountService.class).create().startCommand(0, 1);
        waitFor("the count", () -> VelriViaApp.get().getPref().getInt("notificationCount", -1) == 2);
        // Later count requests fail with the status kind of failure; the log is cleared so only
        // the new message can match.
        stub.fail("getNotificationCount", "status");
        ShadowLog.clear();
        // The wait needs at least two polls and a Service unavailable entry under the VelriVia
        // tag; the stored count must then still be 2.
        waitFor("the refused poll", () -> polledAfterASecond(2) && ShadowLog.getLogsForTag("VelriVia").toString().contains("Service unavailable"));
        assertEquals(2, VelriViaApp.get().getPref().getInt("notificationCount", -1));

        // A network failure must not stop polling: four calls in all mean another poll followed
        // the failed one.
        stub.fail("getNotificationCount", "network");
        waitFor("the failed poll and the next", () -> polledAfterASecond(4));
    }

    @Test
    public void aFailedFirstRequestSaysThereIsNoData() throws Exception {
        signInAsJane();
        stub.fail("getNotifications", "network");
        // With the first request failing, the list screen must end in its no-data state.
        NotificationsListActivity notifications = launch(NotificationsListActivity.class, new Intent());
        waitForNoData(notifications, R.id.progBar_list);
    }

    @Test
    public void notificationCountIsStoredAndPolledAtTheServersInterval() throws Exception {
        signInAsJane();
        Robolectric.buildService(NotificationCountService.class).create().startCommand(0, 1);
        waitFor("the count", () -> VelriViaApp.get().getPref().getInt("notificationCount", -1) == 2);
        // Only the first poll has happened by the time the count is stored.
        assertEquals(1, stub.calls("getNotificationCount").size());

        // Moving on 31 seconds passes the polling interval, so the wait expects exactly one more
        // poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor("the next poll", () -> stub.calls("getNotificationCount").size() == 2);
        // The app still reports a top activity after the poll.
        assertNotNull(VelriViaApp.get().getTopActivity());
    }
}
