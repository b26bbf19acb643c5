package com.velrivia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrivia.AppTest;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTest {

    @Test
    public void signInWithUserNameShowsTheUsersMonitors() throws Exception {
        final HomeScreenActivity home = signInAsJane();
        final PullToRefreshListView monitors = home.findViewById(R.id.listVw_monitors);
        // The adapter counts header and footer views, so the wait needs only some items; the
        // assertion below subtracts them to get jane's three monitors.
        waitFor("the monitors", () -> monitors.getRefreshableView().getAdapter() != null
                && monitors.getRefreshableView().getAdapter().getCount() > 0);
        assertEquals(3, monitors.getRefreshableView().getAdapter().getCount() - monitors.getRefreshableView().getHeaderViewsCount()
                - monitors.getRefreshableView().getFooterViewsCount());
        // Sign-in stores the user id and the user's domain in the app.
        assertEquals("1001", VelriViaApp.get().getUserID());
        assertEquals("acme-corp.example", VelriViaApp.get().getPref().getString("domain", null));
    }

    @Test
    public void signInFormRejectsEmptyFieldsAndWrongCredentials() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edtTxt_username, "jane");
        click(login, R.id.btn_signIn);
        // The missing password is caught on the device, so no getAuthentication request is made.
        assertEquals("Please enter your username/password", dialogMessage());
        assertTrue(stub.calls("getAuthentication").isEmpty());

        type(login, R.id.edtTxt_password, "wrong");
        click(login, R.id.btn_signIn);
        // With both fields filled the request goes out and the server's refusal is shown.
        waitFor("the reply", () -> "The username or password you entered does not match our records.".equals(dialogMessage()));

        // The access-code field has not been typed into yet, so the code check fails before any
        // request.
        click(login, R.id.btn_signInWithCode);
        assertEquals("Please enter valid Access Code", dialogMessage());
        type(login, R.id.edtTxt_accessCode, "ACME-0000");
        click(login, R.id.btn_signInWithCode);
        waitFor("the reply", () -> "The access code you entered does not match our records.".equals(dialogMessage()));
        // Neither refusal opens another screen, and the form stays visible.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(visible(login, R.id.scrVw_loginForm));
    }

    @Test
    public void signInWithAccessCode() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edtTxt_accessCode, "ACME-7731");
        click(login, R.id.btn_signInWithCode);
        Intent home = nextStarted(login);
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // The home screen receives the auth code the app stored, and the access code itself was
        // sent as the token.
        assertEquals(VelriViaApp.get().getCode("auth_code"), home.getStringExtra("auth_code"));
        assertEquals("ACME-7731", stub.calls("getAuthentication").get(0).get("token"));
    }

    @Test
    public void requestAnAccessCodeByEmail() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Each attempt types an address into the dialog's text field and confirms it: an empty
        // address and one without an @ are refused on the device, while a full address is posted.
        for (String[] attempt : new String[][] { { "", "Please enter your email-id" }, { "jane.doe", "Please enter a valid email-id" },
                { "jane.doe@acme-corp.example", "An access code has been sent to jane.doe@acme-corp.example" } }) {
            click(login, R.id.btn_getAccessCode);
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(attempt[0]);
            confirmDialog();
            waitFor(attempt[1], () -> attempt[1].equals(dialogMessage()));
        }
        // Only the valid attempt reaches the server, and its post body begins with the address
        // followed by a space.
        assertEquals(1, stub.posts("accessCode").size());
        assertTrue(stub.posts("accessCode").get(0).startsWith("jane.doe@acme-corp.example "));
    }

    @Test
    public void storedSignInSkipsTheForm() throws Exception {
        signInAsJane();
        // Read after the first sign-in so the relaunch's request can be compared with it.
        String code = VelriViaApp.get().getCode("auth_code");
        LoginActivity relaunch = launch(LoginActivity.class, new Intent());
        Intent home = nextStarted(relaunch);
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        List<Map<String, String>> signIns = stub.calls("getAuthentication");
        // The last sign-in request reuses the stored auth code as its token, and the form stays
        // hidden.
        assertEquals(code, signIns.get(signIns.size() - 1).get("token"));
        assertFalse(visible(relaunch, R.id.scrVw_loginForm));
    }

    @Test
    public void refusedStoredSignInShowsTheForm() throws Exception {
        signInAsJane();
        // After expireSessions the stored code no longer signs in: the form shows, the code is
        // cleared and no screen is started.
        stub.expireSessions();
        LoginActivity relaunch = launch(LoginActivity.class, new Intent());
        waitFor("the form", () -> visible(relaunch, R.id.scrVw_loginForm));
        assertNull(VelriViaApp.get().getCode("auth_code"));
        assertNull(shadowOf(relaunch).getNextStartedActivity());
    }

    @Test
    public void deepLinksOpenTheScreenTheyName() throws Exception {
        signInAsJane();
        // Each pair is a link and the screen it must start. The article id prefix picks the screen
        // (TW tweet detail, MT stock price index, D document detail); a search link with an id
        // opens the company brief, and an unknown host falls back to home.
        String[][] routes = { { "velrivia://monitor/M1", MonitorBriefActivity.class.getName() },
                { "velrivia://sharing/bookmarks", BookmarkActivity.class.getName() },
                { "velrivia://monitor/M1/tweets", SectionFullListActivity.class.getName() },
                { "velrivia://search", SearchActivity.class.getName() },
                { "velrivia://search/S:900", CompanyBriefActivity.class.getName() },
                { "velrivia://article/TW:2001", FirstTweetDetailActivity.class.getName() },
                { "velrivia://article/MT:4001", StockPriceIndexActivity.class.getName() },
                { "velrivia://article/D:1001", FirstReadDetailActivity.class.getName() },
                { "velrivia://nowhere/else", HomeScreenActivity.class.getName() } };
        for (String[] route : routes) {
            LoginActivity link = launch(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(route[0])));
            // The link is the assertion message, so a failure names its route.
            assertEquals(route[0], route[1], nextStarted(link).getComponent().getClassName());
            assertTrue(link.isFinishing());
        }
    }
}
