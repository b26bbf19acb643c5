/*
 * Follows the guided setup from the home screen's get-started button to its end. The setup page
 * loads with the session's auth code, and a login link opens in a second web view. A link carrying
 * the app token finishes the screen with RESULT_OK and leaves no favourite-monitor object in the
 * cache. Handing that result back to the home screen and resuming it must fetch the tray and the
 * monitors again, which the test checks against stub call counts taken before the token link.
 */
package com.velrivia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.velrivia.AppTest;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;

import org.junit.Test;

public class GetStartedActivityTest extends AppTest {

    @Test
    public void guidedSetupEndsOnTheAppTokenAndReloadsTheMonitors() throws Exception {
        HomeScreenActivity home = launch(HomeScreenActivity.class, signIn("sam", "secret2"));
        waitFor("the get-started button", () -> visible(home, R.id.getStartedLayout));
        // The button is pressed only once a login URL from the configuration is in the
        // preferences, so setup does not start before the configuration reply has been handled.
        waitFor("the configuration", () -> VelriViaApp.get().getPref().getString("salesforceLoginUrl", null) != null);

        click(home, R.id.getStartedButtonTv);
        Intent setup = nextStarted(home);
        assertEquals(GetStartedActivity.class.getName(), setup.getComponent().getClassName());
        GetStartedActivity getStarted = launch(GetStartedActivity.class, setup);
        WebView page = getStarted.findViewById(R.id.webView);
        String code = VelriViaApp.get().getCode("auth_code");
        waitFor("the start-here page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("https://api.briefing.example/webapi/starthere.jsp?code=" + code, shadowOf(page).getLastLoadedUrl());

        // Hands a login link to the page's client as if the user tapped it; the screen must show
        // the second web view and load an OAuth authorize request there.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://login.salesforce.example/login");
        WebView popup = getStarted.findViewById(R.id.webView2);
        assertTrue(visible(getStarted, R.id.webView2));
        assertTrue(shadowOf(popup).getLastLoadedUrl().startsWith("https://login.salesforce.example/services/oauth2/authorize?"));

        // Counts taken before the token link, so the later waits pass only on reloads that happen
        // after it.
        int trayLoads = stub.calls("monitorDetails").size();
        int monitorLoads = stub.calls("landingPage").size();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://api.briefing.example/webapi/starthere.jsp?app_token=" + code);
        assertTrue(getStarted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(getStarted).getResultCode());
        // No favourite-monitor object is left in internal storage once setup ends.
        assertNull(CacheData.readFromInternalStorage("favMonitorObj"));

        shadowOf(home).receiveResult(setup, Activity.RESULT_OK, null);
        // Clears the finishing flag the shadow recorded, then resumes the home screen by hand as
        // returning from setup would.
        shadowOf(home).resetIsFinishing();
        home.onResume();
        waitFor("the tray to reload", () -> stub.calls("monitorDetails").size() > trayLoads);
        waitFor("the monitors to reload", () -> stub.calls("landingPage").size() > monitorLoads);
    }
}
