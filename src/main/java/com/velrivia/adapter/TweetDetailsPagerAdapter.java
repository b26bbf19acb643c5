/*
 * Supplies one tweet detail fragment per position to a state-saving view pager, each built with
 * SECTION_LIST. The page count is docCount, not the tweet list's size.
 */
package com.velrivia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrivia.entity.Tweet;
import com.velrivia.fragment.FirstTweetDetailsFragment;
import com.velrivia.frandroid.Constants;

import java.util.ArrayList;

public class TweetDetailsPagerAdapter extends FragmentStatePagerAdapter
{
	private ArrayList<Tweet> _tweetList;								
	private Integer _tweetIndex;		
	private String _tweetId;
	private int _docCount;	
	
	public TweetDetailsPagerAdapter (FragmentManager fm, ArrayList<Tweet> tweetList,Integer tweetIndex,String tweetId, int docCount) 
	{
		super(fm);
		_tweetList = tweetList;	
		_tweetIndex = tweetIndex;
		_tweetId = tweetId;
		_docCount = docCount;
	}
	
	@Override
	public Fragment getItem(int position) 
	{
		Fragment fragment;
		
		Tweet tweet = null;
		try
		{ 			
			// An index past the list end is caught and leaves tweet null, so that page's fragment
			// gets a null tweet.
			tweet = _tweetList.get(position);
		}
		catch(Exception ex)
		{
			ex.getMessage();
		}
		
		fragment = FirstTweetDetailsFragment.newInstance(tweet, Constants.AdapterType.SECTION_LIST);

		return fragment;
	}
		
	@Override
	public int getCount() 
	{
		return _docCount;
	}

}
