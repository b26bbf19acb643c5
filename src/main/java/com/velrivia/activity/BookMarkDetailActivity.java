/*
 * Shows bookmarked items in a swipeable pager that opens at the index passed in the intent, and
 * hands back which items were unbookmarked. onCreate reads the list and the start index from the
 * extras, builds a status list with one true entry per bookmark, and gives the list to the pager
 * adapter. Each page that is shown sets the action bar title from its item's type and sends a
 * detail-screen tracking event, and it records the page index that getViewPagerFragmentIndex
 * returns. setUnBookMarkStatus changes entries in the shared status list, and Back returns that
 * list as the result.
 */
package com.velrivia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;

import com.velrivia.adapter.BookMarkPagerAdapter;
import com.velrivia.entity.BookmarkModel;
import com.velrivia.entity.Document;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.Tweet;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookMarkDetailActivity extends BaseDrawerActivity {

	BookMarkPagerAdapter pagerAdapter;
	ViewPager viewPager;
	/**
	 * Start page taken from the intent, or 0 when there are no extras.
	 */
	Integer currentPageIndex = 0;
	Integer _monitorIndex = 0;
	ArrayList<BookmarkModel> _bookMarklist = new ArrayList<BookmarkModel>();
	ArrayList<BookmarkModel> _tempBookMarklist = new ArrayList<BookmarkModel>();
	/**
	 * Index of the page whose title was set last, read through getViewPagerFragmentIndex.
	 */
	Integer viewPagerFragmentIndex = 0;
	boolean isBookmarkingInprogres = false;

	public void setIsBookmarkingInprogres(boolean b){
		this.isBookmarkingInprogres = b;
	}

	/**
	 * One flag per bookmark, in the same order as _bookMarklist, where true means the item is
	 * still bookmarked. It is created only when extras are present and stays null otherwise.
	 */
	ArrayList<Boolean> bookMarkStatusList;

  public ArrayList<Boolean> getBookMarkStatusList(){
    return bookMarkStatusList;
  }

  /**
   * position must be within the status list's range, because ArrayList.set throws outside it.
   */
  public void setUnBookMarkStatus(int position, boolean isBookMarked){
    bookMarkStatusList.set(position, isBookMarked);
  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstread_details);

		getActionBar().setDisplayShowHomeEnabled(true);

		viewPager = (ViewPager) findViewById(R.id.pager_firstReadDetails);

		Bundle bundle = getIntent().getExtras();

		// Without extras, _bookMarklist stays the empty list from its initializer, so the check
		// below skips setting an adapter.
		if (bundle != null){
			currentPageIndex = bundle.getInt("viewPagerCurrentItemIndex");
			_bookMarklist = (ArrayList<BookmarkModel>) getIntent().getSerializableExtra("bookMarkList");

			// Every item starts out bookmarked, and the list has the same length as _bookMarklist
			// so that positions match.
			bookMarkStatusList = new ArrayList<Boolean>();
			for(int i=0;i<_bookMarklist.size();i++){
				bookMarkStatusList.add(true);
			}

		}

		if (_bookMarklist != null && _bookMarklist.size() > 0) {
			pagerAdapter = new BookMarkPagerAdapter(getSupportFragmentManager(),_bookMarklist);
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.notifyDataSetChanged();
			// "no" marks this first title as not reached by a swipe, while onPageSelected passes
			// "yes".
			viewPager.setCurrentItem(currentPageIndex, true);
			setActionBarTitle(currentPageIndex, "no");
			// The listener is attached after setCurrentItem, so the opening page is titled and
			// tracked once, by the explicit call above.
			viewPager.setOnPageChangeListener(viewPagerListner);
		}
	}

	ViewPager.OnPageChangeListener viewPagerListner = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			setActionBarTitle(index, "yes");
		}
		@Override
		public void onPageScrollStateChanged(int arg0) { }
		@Override
		public void onPageScrolled(int v, float v1, int v2) { }
	};

	/**
	 * docIndex must be a valid index into _bookMarklist. The title comes from the tweet text for
	 * tweets, the title for documents, and the entity name for management and event items. A
	 * tracking event then goes out with that item's ID.
	 */
	void setActionBarTitle(int docIndex, String isSwiped){
		BookmarkModel bookmarkModel = _bookMarklist.get(docIndex);
		Constants.BookmarkModelType type = bookmarkModel.getObjectType();
		viewPagerFragmentIndex = docIndex;

		switch (type) {
		case TWEET_TYPE:
			Tweet obj = (Tweet)bookmarkModel.getObj();
			if (obj != null && obj.getTweetValue() != null)
				getActionBar().setTitle(Html.fromHtml(obj.getTweetValue()).toString());
			sendUelEvents(obj.getTweetID(), isSwiped);
			break;
		case MANAGEMENT_TYPE:
			MBEvent mbObj = (MBEvent)bookmarkModel.getObj();
			if (mbObj != null && mbObj.getEntityName() != null)
				getActionBar().setTitle(mbObj.getEntityName());
			sendUelEvents(mbObj.getEventId(), isSwiped);
			break;

		case DOC_TYPE:
			Document docObj = (Document) bookmarkModel.getObj();
			if (docObj != null && docObj.getTitle() != null)
				getActionBar().setTitle(docObj.getTitle());
			sendUelEvents(docObj.getDocumentId(), isSwiped);
			break;

		case EVENT_TYPE:
			MBEvent eventTypeObj = (MBEvent)bookmarkModel.getObj();
			if (eventTypeObj != null && eventTypeObj.getEntityName() != null)
				getActionBar().setTitle(eventTypeObj.getEntityName());
			sendUelEvents(eventTypeObj.getEventId(), isSwiped);
			break;

		}
	}

	public int getViewPagerFragmentIndex(){
		// Falls back to 0 if the field has been set to null.
		return viewPagerFragmentIndex != null ? viewPagerFragmentIndex : 0;
	}

	public void removeBookMarkFromList(int position){
		Logger.d("_tempBookMarklist Size Before Remove is: " + _tempBookMarklist.size());
		_tempBookMarklist.remove(position);
		Logger.d("_tempBookMarklist Size After Remove is: " + _tempBookMarklist.size());
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first Back event, so holding the key does not
		// finish the activity again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent data = new Intent();
			data.putExtra("modifiedBookMarkList", bookMarkStatusList);
			// Result code 1 carries the status list under "modifiedBookMarkList" for the caller.
			setResult(1, data);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAnalyticsFR.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAnalyticsFR.onEndSession(this);
	}

	/**
	 * The userID is "U:" followed by the stored preference, so a missing ID gives just "U:".
	 * viewId and section are always sent empty.
	 */
	void sendUelEvents(String ID, String isSwiped){
		String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("view", "Bookmark");
		paramsMap.put("userID", userID);
		paramsMap.put("swipe", isSwiped);
		paramsMap.put("targetId", ID);
		paramsMap.put("viewId", "");
		paramsMap.put("section", "");
		paramsMap.put("activityType", "titleClick");

		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DETAIL_SCREEN, paramsMap);
	}
}
