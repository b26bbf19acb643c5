/*
 * Drives the feedback screen from the home screen's menu to its end under Robolectric. A blank
 * description is refused with no call to the server. Then the reason picked in the list is sent
 * with the description and a shortened subject, the user is thanked, and the screen finishes once
 * the thanks dialog is confirmed.
 */
package com.velrivia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velrivia.AppTest;
import com.velrivia.frandroid.R;

import java.util.Map;

import org.junit.Test;

public class FeedbackActivityTest extends AppTest {

    @Test
    public void sendFeedbackWithTheChosenReason() throws Exception {
        HomeScreenActivity home = signInAsJane();
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        Intent opened = nextStarted(home);
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        FeedbackActivity feedback = launch(FeedbackActivity.class, opened);

        // A description of only spaces counts as empty, so the dialog appears and no postFeedback
        // call is recorded.
        type(feedback, R.id.edtTxt_feedbackDescription, "   ");
        click(feedback, R.id.sendFeedbackBtn);
        assertEquals("Please enter feedback", dialogMessage());
        assertTrue(stub.calls("postFeedback").isEmpty());

        ListView reasons = feedback.findViewById(R.id.feedbackOptionsListView);
        // Picks the second option in the reasons list, which the test expects to be sent as the
        // reason Request Coverage.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        type(feedback, R.id.edtTxt_feedbackDescription, "Please cover the solar sector in more depth, with weekly charts.");
        click(feedback, R.id.sendFeedbackBtn);
        // Sending is asynchronous, so the test polls for the thanks dialog before reading what the
        // stub recorded.
        waitFor("the thanks", () -> "Thank you for your feedback".equals(dialogMessage()));
        Map<String, String> sent = stub.calls("postFeedback").get(0);
        assertEquals("Request Coverage", sent.get("reason"));
        // The expected subject is "Android : " followed by the description cut after its first 39
        // characters and an ellipsis.
        assertEquals("Android : Please cover the solar sector in more d...", sent.get("Subject"));
        assertEquals("Please cover the solar sector in more depth, with weekly charts.", sent.get("Description"));
        confirmDialog();
        // Confirming the thanks dialog closes the screen.
        assertTrue(feedback.isFinishing());
    }
}
