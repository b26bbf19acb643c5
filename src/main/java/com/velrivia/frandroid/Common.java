package com.velrivia.frandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrivia.activity.LoginActivity;
import com.velrivia.entity.BookMarkCache;
import com.velrivia.entity.FavMonitor;
import com.velrivia.entity.MonitorBucket;
import com.velrivia.widget.WidgetPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: connectivity, alerts, screen sizes, dates and text, the
 * drawer's monitor list, and the caches and preferences cleared at logout.
 */
public class Common {

    /**
     * A link runs up to the next whitespace, so trailing punctuation is coloured with it.
     */
    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A null or empty title shows the message alone.
     */
    public static void showAlertDialog(String msg, String title, Context context) {
        createAlert(msg, title, context, null).show();
    }

    public static void showAlertDialogAndFinish(String msg, String title, final Activity activity) {
        AlertDialog alert = createAlert(msg, title, activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        // Not cancelable, so the back button cannot close the alert without finishing the
        // activity.
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * The server no longer accepts the stored auth code: the user is told, then signed out to the
     * sign-in screen as a new task.
     */
    public static void showAuthenticationFailureAlert(final Context context, String msg) {
        AlertDialog alert = createAlert(msg, null, context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();
                // A null value removes the key.
                editor.putString("auth_code", null);
                editor.putString("userID", null);
                editor.commit();
                // This also deletes the object cache files before the sign-in screen opens.
                clearApplicationData(context);
                Intent intent = new Intent(context, LoginActivity.class);
                // Clears the back stack, so no signed-in screen remains under the sign-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
        alert.setCancelable(false);
        alert.show();
    }

    private static AlertDialog createAlert(String msg, String title, Context context, DialogInterface.OnClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        // With onOk null, the button only dismisses the alert.
        builder.setPositiveButton("OK", onOk);
        return builder.create();
    }

    /**
     * VelriViaApp keeps at most ten activities and drops the second oldest first; an activity that
     * was dropped that way is finished when it comes back to the front.
     */
    public static boolean hasToFinishActivity(Activity activity) {
        return !VelriViaApp.get().getAcitvitiesFromStack().contains(activity);
    }

    public static void closeAllOpenActivities() {
        VelriViaApp.get().closeAndRemoveAllActivities();
    }

    public static int dpToPx(int dp) {
        // For example, 16 dp at density 2.0 gives 32 px.
        return Math.round(dp * VelriViaApp.get().getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // For example, 3 px at density 1.5 gives 2 dp.
        return Math.round(px / VelriViaApp.get().getResources().getDisplayMetrics().density);
    }

    /**
     * The screen density in dpi (120, 160, 240, 320, 480 ...), which callers compare by bucket.
     */
    public static int getScreenDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Sets the list's height to the sum of its rows, so it shows every row inside a scrolling
     * parent.
     */
    public static void getListViewSize(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED lets each row take its natural height.
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        // The list must already have layout params.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three 48 px rows with 2 px dividers give 148.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * The server's dates are epoch milliseconds.
     */
    public static String getDateFromTimeStamp(long timeStamp) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // formats in the device's time zone.
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date(timeStamp));
    }

    /**
     * The detail's "timestamp" string, epoch milliseconds, as a date; text that is not a number is
     * shown as it is.
     */
    public static String getSimpleDate(String timestamp) {
        try {
            // timestamp must not be null. Surrounding spaces are trimmed before parsing.
            return getDateFromTimeStamp(Long.parseLong(timestamp.trim()));
        } catch (NumberFormatException e) {
            return timestamp;
        }
    }

    /**
     * Colours every link in the text for Html.fromHtml.
     */
    public static String getColoredHTMLText(String text) {
        Matcher matcher = LINK.matcher(text);
        return matcher.replaceAll("<font color='#1F6FB2'>$0</font>");
    }

    /**
     * Event titles read "Company: title"; the company name is shown apart, so it is cut off.
     */
    public static String getCompanyTitleWithoutName(String title) {
        // Only the first ": " cuts, so "Name: Q3: update" gives "Q3: update". A title without ": "
        // is returned whole.
        int index = title.indexOf(": ");
        return (index < 0) ? title : title.substring(index + 2);
    }

    /**
     * Flattens the tray's buckets into the drawer's rows. Headers have a type and no monitor id:
     * an empty one at index 0, then "FAVORITE MONITORS" followed by every favourite when there is
     * one, then each bucket's title followed by its monitors, favourites included. A tray without
     * monitors gives an empty list.
     */
    public static List<FavMonitor> getExtendedMonitorTrayData(List<MonitorBucket> monitorBucketList) {
        List<FavMonitor> favourites = new ArrayList<FavMonitor>();
        List<FavMonitor> bucketRows = new ArrayList<FavMonitor>();
        List<String> favouriteIds = new ArrayList<String>();
        // monitorBucketList must not be null.
        for (MonitorBucket bucket : monitorBucketList) {
            List<FavMonitor> monitors = bucket.getFavMonitorList();
            if (monitors == null || monitors.isEmpty()) {
                continue;
            }
            bucketRows.add(createHeader(bucket.getBucketTitle()));
            for (FavMonitor monitor : monitors) {
                bucketRows.add(monitor);
                // A null getIsFavorite counts as not a favourite. A favourite found in several
                // buckets is listed once among the favourites but again in each of its buckets.
                if (Boolean.TRUE.equals(monitor.getIsFavorite()) && !favouriteIds.contains(monitor.getMonitorId())) {
                    favouriteIds.add(monitor.getMonitorId());
                    favourites.add(monitor);
                }
            }
        }
        // Buckets A [m1 favourite, m2] and B [m1 favourite] give 8 rows: the first header, the
        // FAVORITE header, m1, A's header, m1, m2, B's header, m1.
        List<FavMonitor> rows = new ArrayList<FavMonitor>();
        // True when every bucket was empty; then not even the headers are added.
        if (bucketRows.isEmpty()) {
            return rows;
        }
        rows.add(createHeader(Constants.monitors));
        if (!favourites.isEmpty()) {
            rows.add(createHeader(Constants.FAV_MONITORS));
            rows.addAll(favourites);
        }
        rows.addAll(bucketRows);
        return rows;
    }

    private static FavMonitor createHeader(String type) {
        FavMonitor header = new FavMonitor();
        header.setMonitorType(type);
        return header;
    }

    /**
     * The widget shows the first monitor of the tray until the user picks another.
     */
    public static void setDefaultWidgetMonitor(List<FavMonitor> favMonitorList) {
        WidgetPreferences widgetPreferences = new WidgetPreferences();
        // A monitor id chosen earlier is kept.
        if (widgetPreferences.getDefaultMonitorId() != null) {
            return;
        }
        for (FavMonitor monitor : favMonitorList) {
            // Header rows carry no monitor id, so the first real monitor is the one picked.
            if (monitor.getMonitorId() != null) {
                widgetPreferences.setDefaultMonitorId(monitor.getMonitorId());
                return;
            }
        }
    }

    public static void refreshAppWidget() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Limits the broadcast to this app's own receivers.
        intent.setPackage(VelriViaApp.get().getPackageName());
        VelriViaApp.get().sendBroadcast(intent);
    }

    /**
     * Deletes the app's cache and every file of its private storage, the object cache included.
     */
    public static void clearApplicationData(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getFilesDir());
    }

    private static void deleteChildren(File dir) {
        // This is null for a plain file or an unreadable directory, which ends the recursion.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because a directory deletes only when it is empty.
            deleteChildren(child);
            child.delete();
        }
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies works asynchronously; flush writes the cookie store to storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void updateBookMarkCache(String id, boolean isBookmarked, String bookmarkId) {
        BookMarkCache cache = new BookMarkCache();
        cache.setBookMarkID(bookmarkId);
        cache.setISBookMarked(isBookmarked);
        // There is one cache file per item, keyed "bookMarkCache" plus its id.
        CacheData.writeToInternalStorage(cache, "bookMarkCache" + id);
    }

    public static void updateNotificationCountData(int count) {
        SharedPreferences.Editor editor = VelriViaApp.get().getPref().edit();
        editor.putInt("notificationCount", count);
        // commit writes synchronously before returning.
        editor.commit();
    }
}
