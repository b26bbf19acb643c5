package com.velrivia.frandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.velrivia.AppTest;
import com.velrivia.activity.FirstReadDetailActivity;
import com.velrivia.activity.SectionFullListActivity;
import com.velrivia.social.chatter.AccessToken;
import com.velrivia.social.yammer.YammerHandler;
import com.velrivia.social.yammer.YammerPreferences;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ShareArticleTest extends AppTest {

    private FirstReadDetailActivity detail;

    /** Opens "Analysts upgrade ACME to buy" (D:1003) and picks the share option. */
    private void share(String option) throws Exception {
        if (detail == null) {
            signInAsJane();
            SectionFullListActivity list = launch(SectionFullListActivity.class,
                    new Intent().putExtra("sectionType", "FirstReads").putExtra("monitorID", "M1").putExtra("headertext", "FirstReads"));
            ListView rows = list.findViewById(R.id.sectionresult_listview);
            waitFor("the rows", () -> rows.getAdapter() != null && withText(rows, "Analysts upgrade ACME to buy") != null);
            View row = withText(rows, "Analysts upgrade ACME to buy");
            while (row.getId() != R.id.lnrLyt_viewPagerDoc) {
                row = (View) row.getParent();
            }
            row.performClick();
            detail = launch(FirstReadDetailActivity.class, nextStarted(list));
        }
        ViewPager pager = detail.findViewById(R.id.pager_firstReadDetails);
        waitFor("the detail", () -> withText(pager, "QUOTES") != null);
        ((View) withText(pager, "Analysts upgrade ACME to buy").getParent()).findViewById(R.id.imgBtn_shareArticle).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        waitFor("the options", () -> options.getChildCount() > 0);
        int position = texts(options).indexOf(option);
        options.performItemClick(options.getChildAt(position), position, position);
    }

    /** The edit box of the share dialog with the text, then its send button. */
    private static void send(int box, int ok, String text) throws Exception {
        waitFor("the post box", () -> ShadowDialog.getLatestDialog().findViewById(box) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(box)).setText(text);
        }
        dialog.findViewById(ok).performClick();
    }

    /** Signs in on the provider's page shown in the OAuth dialog, following its redirect. */
    private static void signInOnProviderPage() throws Exception {
        waitFor("the sign-in page", () -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class) != null
                && shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl() != null);
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String redirect = providerRedirect(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
    }

    @Test
    public void shareByEmailWithAShortLink() throws Exception {
        share("Share Article");
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("FW: Analysts upgrade ACME to buy", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Intelligence found by VelriVia\n\nAnalysts upgrade ACME to buy\n\nTwo brokers raised their targets"));
        String shortLink = body.substring(body.lastIndexOf('\n') + 1);
        assertTrue(shortLink, shortLink.startsWith("https://tiny.briefing.example/s/"));
        assertEquals("https://news.example/articles/1003", providerRedirect(shortLink));
    }

    @Test
    public void shareToTwitterSignsInThenPostsAndRefusesADuplicate() throws Exception {
        share("Share via Twitter");
        send(R.id.twitterInPostBox, R.id.twitterPostOkButton, null);
        signInOnProviderPage();
        waitFor("the post", () -> "Posted Successfully".equals(dialogMessage()));
        List<String> tweets = stub.posts("twitter");
        assertEquals(1, tweets.size());
        assertTrue(tweets.get(0), tweets.get(0).matches("Analysts upgrade ACME to buy https://tiny\\.briefing\\.example/s/\\d+ from MarketWatch via @VelriVia"));
        waitFor("the success event", () -> activityTypes().contains("tweetthis"));

        ShadowDialog.getLatestDialog().dismiss();
        share("Share via Twitter");
        send(R.id.twitterInPostBox, R.id.twitterPostOkButton, tweets.get(0));
        waitFor("the refusal", () -> "Posting Failed because of Duplicate message...".equals(dialogMessage()));
        assertEquals(1, stub.posts("twitter").size());
    }

    @Test
    public void shareToLinkedInThroughTheSocialAuthStandIn() throws Exception {
        share("Share via LinkedIn");
        send(R.id.linkedInPostBox, R.id.linkedInPostOkButton, "Worth a read");
        waitFor("the post", () -> "Posted Successfully.".equals(dialogMessage()));
        assertEquals("updateStatus LINKEDIN: Worth a read", ShadowLog.getLogsForTag("SocialAuthAdapter").get(0).msg);
    }

    @Test
    public void shareToChatterSignsInAndPostsToAGroupWithMentions() throws Exception {
        share("Share via Chatter");
        signInOnProviderPage();
        waitFor("the feeds", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                && texts(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).contains("Sales Team"));
        ListView feeds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(Arrays.asList("My Chatter feed", "Sales Team", "Market Research"), texts(feeds));
        feeds.performItemClick(feeds.getChildAt(1), 1, 1);
        waitFor("the post", () -> stub.posts("chatter:record/0F9000000000001").size() == 1);
        String post = stub.posts("chatter:record/0F9000000000001").get(0);
        assertTrue(post, post.contains("via @[005000000000001]."));
        waitFor("the success", () -> "Shared successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the success event", () -> activityTypes().contains("chatthis"));
    }

    @Test
    public void yammerDropsARefusedTokenAndASignInWithoutOne() throws Exception {
        new YammerPreferences().storeAccessToken(new AccessToken("ya-stale"));
        share("Share via Yammer");
        send(R.id.linkedInPostBox, R.id.linkedInPostOkButton, "ACME looks strong");
        waitFor("the error", () -> Constants.USER_MESSAGE_UNABLE_TO_SHARE.equals(dialogMessage()));
        assertEquals(null, new YammerPreferences().getAccessToken());

        YammerHandler handler = new YammerHandler(detail, "yammer-key");
        handler.processToken("https://www.yammer.com/velrivia/callback");
        assertFalse(handler.hasAccessToken());
    }

    @Test
    public void shareToYammerSignsInAndPostsButNotAnEmptyText() throws Exception {
        share("Share via Yammer");
        waitFor("the post box", () -> ShadowDialog.getLatestDialog().findViewById(R.id.linkedInPostBox) != null);
        Dialog yammer = ShadowDialog.getLatestDialog();
        ((EditText) yammer.findViewById(R.id.linkedInPostBox)).setText("");
        yammer.findViewById(R.id.linkedInPostOkButton).performClick();
        assertEquals("Please enter text to share", dialogMessage());
        ((EditText) yammer.findViewById(R.id.linkedInPostBox)).setText("ACME looks strong");
        yammer.findViewById(R.id.linkedInPostOkButton).performClick();
        signInOnProviderPage();
        waitFor("the post", () -> stub.posts("yammer").size() == 1);
        assertEquals("ACME looks strong", stub.posts("yammer").get(0));
    }
}
