/*
 * Unit tests for Common and CacheData helpers, run under Robolectric without signing in. They
 * cover building tray rows from buckets, cache round trips, text formatting and which activity has
 * to finish. monitor() and bucket() build the entities, and rows() flattens the result to "#type"
 * for headers or the monitor id.
 */
package com.velrivia.frandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velrivia.entity.FavMonitor;
import com.velrivia.entity.MonitorBucket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * The id doubles as the name so that rows stay readable.
     */
    private static FavMonitor monitor(String id, boolean favourite) {
        FavMonitor monitor = new FavMonitor();
        monitor.setMonitorId(id);
        monitor.setMonitorName(id);
        monitor.setIsFavorite(favourite);
        return monitor;
    }

    private static MonitorBucket bucket(String title, FavMonitor... monitors) {
        MonitorBucket bucket = new MonitorBucket();
        bucket.setBucketTitle(title);
        // A cast null varargs array gives a bucket with no list at all, which differs from a
        // bucket with an empty list.
        bucket.setFavMonitorList(monitors == null ? null : new ArrayList<FavMonitor>(Arrays.asList(monitors)));
        return bucket;
    }

    private static String rows(List<FavMonitor> rows) {
        StringBuilder text = new StringBuilder();
        for (FavMonitor row : rows) {
            // Header rows carry a monitor type. Every other row is shown by its id, so favourite
            // flags do not appear.
            text.append(row.getMonitorType() != null ? "#" + row.getMonitorType() : row.getMonitorId()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void trayRowsSkipEmptyBucketsAndListEachFavouriteOnce() {
        FavMonitor shared = monitor("M1", true);
        // M1 is in two buckets but appears once under favourites. The empty bucket and the bucket
        // with no list add no header, and each bucket keeps its order.
        assertEquals("#Monitors #FAVORITE MONITORS M1 #My Monitors M1 M2 #Shared Monitors M1",
                rows(Common.getExtendedMonitorTrayData(Arrays.asList(bucket("My Monitors", shared, monitor("M2", false)),
                        bucket("Empty"), bucket("No list", (FavMonitor[]) null), bucket("Shared Monitors", shared)))));
        // Without favourites the second row is still a header, which the drawer relies on.
        assertEquals("#Monitors #My Monitors M2",
                rows(Common.getExtendedMonitorTrayData(Arrays.asList(bucket("My Monitors", monitor("M2", false))))));
        // When every bucket is empty or has no list, not even the top header is produced.
        assertTrue(Common.getExtendedMonitorTrayData(Arrays.asList(bucket("My Monitors"), bucket("No list", (FavMonitor[]) null))).isEmpty());
    }

    @Test
    public void cacheKeepsObjectsUnderAnyKeyUntilRemoved() {
        // The key holds a URL, a space and a flag, so any string can serve as a key.
        String key = "companyBriefDatahttps://example.com/acme corpfalse";
        CacheData.writeToInternalStorage(new ArrayList<String>(Arrays.asList("a", "b")), key);
        assertEquals(Arrays.asList("a", "b"), CacheData.readFromInternalStorage(key));
        // A key that was never written reads back as null.
        assertNull(CacheData.readFromInternalStorage(key + "x"));
        CacheData.removeFromInternalStorage(key);
        assertNull(CacheData.readFromInternalStorage(key));
    }

    @Test
    public void textHelpersFormatTitlesDatesAndLinks() {
        assertEquals("8-K filed: annual report", Common.getCompanyTitleWithoutName("ACME Corp: 8-K filed: annual report"));
        assertEquals("No company here", Common.getCompanyTitleWithoutName("No company here"));
        // A numeric string is taken as epoch milliseconds and formatted as getDateFromTimeStamp
        // does. Other text is returned unchanged.
        assertEquals(Common.getDateFromTimeStamp(1765500000000L), Common.getSimpleDate("1765500000000"));
        assertEquals("yesterday", Common.getSimpleDate("yesterday"));
        // The link is wrapped in a coloured font tag, and the text around it is kept.
        assertEquals("see <font color='#1F6FB2'>http://a.example/x</font> now", Common.getColoredHTMLText("see http://a.example/x now"));
    }

    @Test
    public void anActivityDroppedFromTheTenKeptHasToFinish() {
        List<Activity> activities = new ArrayList<Activity>();
        // Eleven activities are created. Of these, the first and the newest need not finish, while
        // the second must.
        for (int i = 0; i < 11; i++) {
            activities.add(Robolectric.buildActivity(Activity.class).create().get());
        }
        assertFalse(Common.hasToFinishActivity(activities.get(0)));
        assertTrue(Common.hasToFinishActivity(activities.get(1)));
        assertFalse(Common.hasToFinishActivity(activities.get(10)));
    }
}
