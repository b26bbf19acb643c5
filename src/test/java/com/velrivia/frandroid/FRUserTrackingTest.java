package com.velrivia.frandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.velrivia.AppTest;
import com.velrivia.activity.HomeScreenActivity;
import com.velrivia.activity.LoginActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class FRUserTrackingTest extends AppTest {

    @Test
    public void usageEventsReachTheTrackingHostAndTheSessionEndsAfterTenMinutesAway() throws Exception {
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class, signIn("jane", "secret1")).setup();
        waitFor("the sign-in event", () -> activityTypes().contains("login"));
        Map<String, String> signIn = stub.events().get(activityTypes().indexOf("login"));
        assertEquals("U:1001", signIn.get("userId"));
        assertEquals("0", signIn.get("enterpriseId"));
        assertEquals("v:1.0", signIn.get("metaData"));

        ((DrawerLayout) home.get().findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
        final android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
        waitFor("the drawer event", () -> {
            home.get().getWindow().getDecorView().draw(canvas);
            return activityTypes().contains("act=monitorList");
        });

        home.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(!activityTypes().contains("screensVisited"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor("the session end", () -> activityTypes().contains("screensVisited"));
        Map<String, String> screens = stub.events().get(activityTypes().indexOf("screensVisited"));
        assertEquals("v:1.0;2", screens.get("metaData"));
    }

    @Test
    public void analyticsReachFlurry() throws Exception {
        signInAsJane();
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").toString().contains("logEvent Home screen opened"));
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").toString().contains("setUserId 1001"));
    }

    @Test
    public void analyticsStaySilentForEnterpriseOne() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edtTxt_username, "sam");
        type(login, R.id.edtTxt_password, "secret2");
        ShadowLog.clear();
        click(login, R.id.btn_signIn);
        Intent home = nextStarted(login);
        assertEquals("1", VelriViaApp.get().getPref().getString("enterpriseId", null));
        launch(HomeScreenActivity.class, home);
        waitFor("the home screen's requests", () -> !stub.calls("landingPage").isEmpty());
        assertEquals(0, ShadowLog.getLogsForTag("FlurryAgent").size());
    }
}
