/*
 * Exercises bookmarking through BackendStub after signing jane in: from a swiped row of her M1
 * FirstReads, from the article detail pager and from her bookmarks list. Each step checks both the
 * stub's record of bookmarked items for user 1001 and the bookMarkCache entries in internal
 * storage. Failures set with stub.fail show that a refused or failed clip or unclip restores the
 * cache, and that a refused list request ends on the empty-state message. The row helper finds a
 * row by its text, scrolling as needed.
 */
package com.velrivia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velrivia.AppTest;
import com.velrivia.entity.BookMarkCache;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BookmarkActivityTest extends AppTest {

    /**
     * Robolectric records the resource id a drawable was created from, so the bookmark icon's
     * state is compared by resource rather than by pixels.
     */
    private static int drawable(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    /** The row of the list that shows the text, waiting for it and scrolling down to it. */
    static View row(ListView list, String text) throws Exception {
        // Each waiting turn scrolls half the list's height while the text is not on screen, since
        // a ListView only holds views for the rows it shows.
        waitFor(text, () -> {
            if (list.getAdapter() != null && withText(list, text) == null) {
                list.scrollListBy(list.getHeight() / 2);
            }
            return list.getAdapter() != null && withText(list, text) != null;
        });
        View row = withText(list, text);
        // withText returns the TextView itself; climbing to the list's direct child gives the row
        // view, whose other controls are then looked up by id.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Signs jane in and opens her bookmarks, once they show. */
    private BookmarkActivity openJanesBookmarks() throws Exception {
        signInAsJane();
        BookmarkActivity bookmarks = launch(BookmarkActivity.class, new Intent());
        row(bookmarks.findViewById(R.id.sectionresult_listview), "ACME opens a new plant in Ohio");
        return bookmarks;
    }

    /** Signs jane in and opens the FirstReads of her monitor M1. */
    private SectionFullListActivity openJanesFirstReads() throws Exception {
        signInAsJane();
        return launch(SectionFullListActivity.class,
                new Intent().putExtra("sectionType", "FirstReads").putExtra("monitorID", "M1").putExtra("headertext", "FirstReads"));
    }

    @Test
    public void bookmarkAndUnbookmarkFromTheDetailAndFromASwipedRow() throws Exception {
        SectionFullListActivity list = openJanesFirstReads();
        ListView rows = list.findViewById(R.id.sectionresult_listview);
        View swiped = row(rows, "ACME names a new chief technology officer");
        swiped.findViewById(R.id.bookmarkSwipeButton).performClick();
        // The wait is on the stub's record, so the bookmark icon is checked only after the request
        // has reached the backend.
        waitFor("the list bookmark", () -> stub.bookmarkedItems("1001").contains("D:1004"));
        assertEquals(View.VISIBLE, swiped.findViewById(R.id.imgVw_bookmark).getVisibility());

        row(rows, "Analysts upgrade ACME to buy").findViewById(R.id.lnrLyt_viewPagerDoc).performClick();
        FirstReadDetailActivity detail = launch(FirstReadDetailActivity.class, nextStarted(list));
        ViewPager pager = detail.findViewById(R.id.pager_firstReadDetails);
        waitFor("the detail", () -> pager.getChildCount() > 0 && withText(pager, "QUOTES") != null);
        // The pager can lay out more than one page at a time; finding this article's title and
        // going to its parent picks the bookmark button of this article.
        View bookmarkButton = ((View) withText(pager, "Analysts upgrade ACME to buy").getParent()).findViewById(R.id.imgBtn_bookMarkArticle);
        assertEquals(R.drawable.bookmarkblue, drawable(bookmarkButton));

        bookmarkButton.performClick();
        // A bookmark ID other than "0" in the cache shows the reply has reached the cache, not
        // only the click.
        waitFor("the detail bookmark", () -> stub.bookmarkedItems("1001").contains("D:1003")
                && !"0".equals(((BookMarkCache) CacheData.readFromInternalStorage("bookMarkCacheD:1003")).getBookMarkID()));
        assertEquals(R.drawable.bookmarkpurple, drawable(bookmarkButton));

        bookmarkButton.performClick();
        waitFor("the unbookmark", () -> !stub.bookmarkedItems("1001").contains("D:1003"));
        assertEquals(R.drawable.bookmarkblue, drawable(bookmarkButton));
        assertFalse(((BookMarkCache) CacheData.readFromInternalStorage("bookMarkCacheD:1003")).getISBookMarked());
    }

    @Test
    public void bookmarksListOpensADetailAndUnbookmarkingThereUpdatesTheList() throws Exception {
        BookmarkActivity bookmarks = openJanesBookmarks();
        ListView list = bookmarks.findViewById(R.id.sectionresult_listview);
        // Footer views count as adapter items, so they are subtracted to leave the three
        // bookmarked documents.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("30", stub.calls("getItemsByOwner").get(0).get("rows"));

        row(list, "ACME opens a new plant in Ohio").findViewById(R.id.lnrLyt_viewPagerDoc).performClick();
        Intent opened = nextStarted(bookmarks);
        BookMarkDetailActivity detail = launch(BookMarkDetailActivity.class, opened);
        ViewPager pager = detail.findViewById(R.id.pager_firstReadDetails);
        waitFor("the bookmarked document", () -> withText(pager, "QUOTES") != null || withText(pager, "RELATED TWEETS") != null);
        View bookmarkButton = ((View) withText(pager, "ACME opens a new plant in Ohio").getParent()).findViewById(R.id.imgBtn_bookMarkArticle);
        bookmarkButton.performClick();
        waitFor("the unbookmark", () -> !stub.bookmarkedItems("1001").contains("D:1002"));

        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        // The detail's result code and intent are handed to the list here, as the system would do
        // when the detail finishes.
        shadowOf(bookmarks).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor("the list to drop it", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        assertEquals(null, withText(list, "ACME opens a new plant in Ohio"));
    }

    private static BookMarkCache cached(String id) {
        return (BookMarkCache) CacheData.readFromInternalStorage("bookMarkCache" + id);
    }

    @Test
    public void aRefusedBookmarkOrAFailedUnbookmarkIsRolledBackInTheCache() throws Exception {
        SectionFullListActivity list = openJanesFirstReads();
        ListView rows = list.findViewById(R.id.sectionresult_listview);
        // The clip failure is still expected to be in force for the detail bookmark further down,
        // which must roll back as well.
        stub.fail("clip", "status");
        row(rows, "ACME names a new chief technology officer").findViewById(R.id.bookmarkSwipeButton).performClick();
        waitFor("the list bookmark's rollback", () -> stub.calls("clip").size() == 1 && !cached("D:1004").getISBookMarked());
        stub.fail("unclip", "network");
        row(rows, "ACME opens a new plant in Ohio").findViewById(R.id.bookmarkSwipeButton).performClick();
        waitFor("the list unbookmark's rollback", () -> stub.calls("unclip").size() == 1 && cached("D:1002").getISBookMarked());
        // After the rollback, the cache entry keeps its original bookmark ID as well as its
        // bookmarked flag.
        assertEquals("BM-1", cached("D:1002").getBookMarkID());

        row(rows, "Analysts upgrade ACME to buy").findViewById(R.id.lnrLyt_viewPagerDoc).performClick();
        FirstReadDetailActivity detail = launch(FirstReadDetailActivity.class, nextStarted(list));
        ViewPager pager = detail.findViewById(R.id.pager_firstReadDetails);
        waitFor("the detail", () -> withText(pager, "QUOTES") != null);
        ((View) withText(pager, "Analysts upgrade ACME to buy").getParent()).findViewById(R.id.imgBtn_bookMarkArticle).performClick();
        waitFor("the detail bookmark's rollback", () -> stub.calls("clip").size() == 2 && !cached("D:1003").getISBookMarked());

        // Page 1 brings up the already bookmarked D:1002 article, whose button then exercises the
        // unbookmark failures.
        pager.setCurrentItem(1);
        waitFor("the bookmarked document", () -> withText(pager, "ACME opens a new plant in Ohio") != null);
        View bookmarkButton = ((View) withText(pager, "ACME opens a new plant in Ohio").getParent()).findViewById(R.id.imgBtn_bookMarkArticle);
        bookmarkButton.performClick();
        waitFor("the detail unbookmark's rollback", () -> stub.calls("unclip").size() == 2 && cached("D:1002").getISBookMarked());
        // Changing the unclip failure from a network error to a refused status checks that both
        // kinds roll back the same way.
        stub.fail("unclip", "status");
        bookmarkButton.performClick();
        waitFor("the refused unbookmark's rollback", () -> stub.calls("unclip").size() == 3 && cached("D:1002").getISBookMarked());
        assertEquals("BM-1", cached("D:1002").getBookMarkID());
    }

    @Test
    public void aRefusedListRequestSaysThereIsNoData() throws Exception {
        signInAsJane();
        // The failure is set before the bookmarks screen starts, so its first list request is
        // refused.
        stub.fail("getItemsByOwner", "status");
        BookmarkActivity bookmarks = launch(BookmarkActivity.class, new Intent());
        waitForNoData(bookmarks, R.id.progBar_sectionList);
    }

    @Test
    public void unbookmarkingTheFirstRowTwiceInTurnRemovesBothBookmarks() throws Exception {
        BookmarkActivity bookmarks = openJanesBookmarks();
        ListView list = bookmarks.findViewById(R.id.sectionresult_listview);
        // Each pass unbookmarks whatever row is first at that moment; from the three the list
        // started with, the stub should hold 2 after the first pass and 1 after the second.
        for (int left = 2; left >= 1; left--) {
            ShadowLog.clear();
            list.getChildAt(0).findViewById(R.id.bookmarkSwipeButton).performClick();
            // The log is cleared on each pass, so this waits for the current reply rather than the
            // previous one.
            waitFor("the reply", () -> ShadowLog.getLogsForTag("VelriVia").toString().contains("response success"));
            assertEquals(left, stub.bookmarkedItems("1001").size());
        }
    }
}
