package com.velrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velrivia.activity.BaseDrawerActivity;
import com.velrivia.activity.HomeScreenActivity;
import com.velrivia.activity.LoginActivity;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.stub.BackendStub;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in Robolectric against the backend stand-in: drives screens as a user would and
 * waits, with a time limit, for the replies that Volley and the app's threads deliver on the main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendStub stub;

    /** Each test starts the app afresh, as a new process would. */
    @Before
    public void startStub() throws Exception {
        stub = BackendStub.start();
        // Static fields outlive a test in the same JVM. Resetting them keeps one test's sign-in
        // from leaking into the next.
        FlurryAnalyticsFR.enterpriseId = null;
        BaseDrawerActivity.isAccountConfigured = false;
    }

    /**
     * Runs the main looper, moving its clock on 10 ms a turn, until the condition holds; fails
     * after ten seconds.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is in real time: idleFor only moves Robolectric's clock, while Volley and
        // app threads reply in real time.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // A null result counts as not yet.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // Gives the network and worker threads time to post their replies before the next
            // turn.
            Thread.sleep(20);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog on top, waiting for it to show. */
    protected static String dialogMessage() throws Exception {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // Null when the dialog has no standard message view.
        return message == null ? null : message.getText().toString();
    }

    /** Presses the positive button of the alert on top. */
    protected static void confirmDialog() throws Exception {
        // Waits for the alert to show.
        dialogMessage();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, waiting for it. */
    protected static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so a later call sees only later
        // starts.
        waitFor("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the activity with a copy of the intent, as Android hands it across processes. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Going through a Parcel makes the test fail on any extra that could not cross processes.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<T> controller = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup();
        parcel.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Starts the activity while the stand-in holds every request, pauses it, so that its first
     * request is cancelled before a reply, and resumes it.
     */
    protected <T extends Activity> T pauseBeforeTheFirstReply(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller;
        synchronized (stub) {
            controller = Robolectric.buildActivity(type, intent).setup();
            for (int turn = 0; turn < 50; turn++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(20);
            }
            controller.pause();
        }
        // Resumed only after the lock is released, so requests made on resume are answered.
        return controller.resume().get();
    }

    /** Signs in on the form; the intent it starts for the home screen. */
    protected Intent signIn(String userName, String password) throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edtTxt_username, userName);
        type(login, R.id.edtTxt_password, password);
        click(login, R.id.btn_signIn);
        return nextStarted(login);
    }

    /**
     * Signs jane in through the form and opens the home screen she lands on, once it shows her
     * monitors and the one-time "add widget" hint has been dismissed.
     */
    protected HomeScreenActivity signInAsJane() throws Exception {
        Intent home = signIn("jane", "secret1");
        // The auth_code extra shows the sign-in succeeded.
        assertNotNull(home.getStringExtra("auth_code"));
        HomeScreenActivity homeScreen = launch(HomeScreenActivity.class, home);
        // The loading ProgressDialog shows first, so it must not be mistaken for the hint.
        waitFor("the add-widget hint", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ShadowDialog.getLatestDialog().dismiss();
        // tinyurlDomain is written only once the configuration reply has been handled.
        waitFor("the configuration", () -> VelriViaApp.get().getPref().getString("tinyurlDomain", null) != null);
        return homeScreen;
    }

    /** The Location a provider's page answers with, as its sign-in would redirect the browser. */
    protected static String providerRedirect(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Without following redirects, the first response's Location is returned. It is null if
        // the page does not redirect.
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection.getHeaderField("Location");
    }

    /** The activity type of each usage event received, "act=..." for those that name an act. */
    protected List<String> activityTypes() {
        List<String> types = new ArrayList<String>();
        for (Map<String, String> event : stub.events()) {
            types.add(event.containsKey("act") ? "act=" + event.get("act") : event.get("activityType"));
        }
        return types;
    }

    /** The text of every shown TextView below the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // EditText is a TextView, but its typed input is not shown text.
        if (view instanceof TextView && !(view instanceof EditText)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first view of the type at or below the root, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The ViewGroup test in the loop condition skips leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first TextView below the root that shows the text, or null. */
    protected static View withText(View root, String text) {
        // Unlike texts, this ignores visibility. The search is depth first and returns the first
        // match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the list screen's empty state: "No Data Available", with its progress bar gone. */
    protected static void waitForNoData(Activity activity, int progressBar) throws Exception {
        waitFor("the message", () -> visible(activity, R.id.noResultsFoundTV));
        assertEquals("No Data Available", ((TextView) activity.findViewById(R.id.noResultsFoundTV)).getText().toString());
        assertFalse(visible(activity, progressBar));
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
