/*
 * Supplies the swipeable detail pages for a list of bookmarks, one page per BookmarkModel in the
 * list it is given. Each page is a fragment chosen by the model's object type and built with the
 * BOOKMARK_LIST adapter type. The list is held by reference, and returning POSITION_NONE makes the
 * pager rebuild its pages whenever the caller edits that list and calls notifyDataSetChanged.
 */
package com.velrivia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrivia.entity.BookmarkModel;
import com.velrivia.entity.Document;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.Tweet;
import com.velrivia.fragment.FirstReadDetailsFragment;
import com.velrivia.fragment.FirstTweetDetailsFragment;
import com.velrivia.fragment.ManagementDocFragment;
import com.velrivia.fragment.StockAndFinanialEventFragment;
import com.velrivia.frandroid.Constants.AdapterType;
import com.velrivia.frandroid.Constants.BookmarkModelType;

import java.util.ArrayList;

// -------------------------------Description--------------------------------------------------
// It is used to manage pager for book mark where more than 1 doc and tweet can be displayed
public class BookMarkPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Shared with the caller, so removals made elsewhere change the page count on the next
	 * refresh.
	 */
	private ArrayList<BookmarkModel> _bookMarkList;

	public BookMarkPagerAdapter(FragmentManager fm,
			ArrayList<BookmarkModel> bookMarkList) {
		super(fm);

		_bookMarkList = bookMarkList;
	}

	@Override
	public int getCount() {
		return _bookMarkList.size();
	}

	// For each model checks the OBJ TYPE and send the appropriate fragment 
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		BookmarkModel model = _bookMarkList.get(position);
		BookmarkModelType modelType = model.getObjectType();
		// EVENT_TYPE and MANAGEMENT_TYPE both carry an MBEvent but open different fragments; a
		// type with no case leaves the page null.
		switch (modelType) {
		case TWEET_TYPE:
			Tweet tweet = (Tweet) model.getObj();
			fragment = FirstTweetDetailsFragment.newInstance(tweet,AdapterType.BOOKMARK_LIST);
			break;

		case DOC_TYPE:
			Document doc = (Document) model.getObj();
			fragment = FirstReadDetailsFragment.newInstance(doc,
					AdapterType.BOOKMARK_LIST);
			break;

		case EVENT_TYPE:
			MBEvent event = (MBEvent) model.getObj();
			fragment = StockAndFinanialEventFragment.newInstance(event,
					AdapterType.BOOKMARK_LIST);
			break;
		case MANAGEMENT_TYPE:
			MBEvent mbEvent = (MBEvent) model.getObj();
			fragment = ManagementDocFragment.newInstance(mbEvent,
					AdapterType.BOOKMARK_LIST);

			break;

		}
		return fragment;
	}

	/**
	 * POSITION_NONE tells the pager every existing page is stale, so all fragments are recreated
	 * on notifyDataSetChanged and a removed bookmark cannot keep its old page.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
