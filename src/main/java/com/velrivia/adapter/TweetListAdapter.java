/*
 * Binds tweets to list rows showing the user name, the tweet text rendered from HTML, an avatar
 * loaded through the shared Volley image loader, and a bookmark button. Each row tags its views
 * with the list index, and the click and swipe listeners read that tag back to find and change the
 * matching tweet in the shared _tweetList. Tapping a row opens the tweet detail screen with the
 * whole list. Tapping the bookmark button while online flips the tweet's flag and icon and hands
 * the request to BookMarkArticle along with this adapter. toggleCurrentListData records a bookmark
 * ID and writes a snapshot of the list to storage on a background thread.
 */
package com.velrivia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velrivia.activity.FirstTweetDetailActivity;
import com.velrivia.entity.BookMarkCache;
import com.velrivia.entity.Tweet;
import com.velrivia.frandroid.BookMarkArticle;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.SwipeDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class TweetListAdapter.
 */
public class TweetListAdapter extends BaseAdapter
{

	/** The context. */
	Context mcontext;

	/** The tweet list. */
	List<Tweet> _tweetList;

	private LayoutInflater inflater;

	/** The search token. */
	String _searchToken;

	/**
	 * Instantiates a new tweet list adapter.
	 *
	 * @param context the context
	 * @param tweetList the tweet list
	 * @param searchToken the search token
	 */
	public TweetListAdapter(Context context, List<Tweet> tweetList, String searchToken) 
	{
		mcontext = context;
		_tweetList = tweetList;
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// Used only to build the storage key when the list is saved.
		_searchToken = searchToken;
		
	}

	/**
	 * Gets the count.
	 *
	 * @return the count
	 */
	@Override
	public int getCount() 
	{
		// A null list and an empty list both give 0, so no rows are requested and getView never
		// indexes a null list.
		return (_tweetList != null && _tweetList.size() > 0) ? _tweetList.size() : 0;
	}

	/**
	 * Gets the item.
	 *
	 * @param position the position
	 * @return the item
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the Tweet.
		return position;
	}

	/**
	 * Gets the item id.
	 *
	 * @param position the position
	 * @return the item id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Gets the view.
	 *
	 * @param position the position
	 * @param convertView the convert view
	 * @param parent the parent
	 * @return the view
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{

		// Every call inflates a fresh row and holder; the anonymous listeners below capture this
		// holder, so a late image callback writes into the row it was started for.
		final ViewHolder holder = new ViewHolder();
		Tweet _tweet = _tweetList.get(position);
		View row =inflater.inflate(R.layout.row_frdetails_tweet, parent, false); 		
	
		holder.txtVw_tweetTitle = (TextView) row.findViewById(R.id.txtVw_TweetTitle);
		holder.txtVw_tweetDetail = (TextView)row.findViewById(R.id.txtVw_TweetText);
		holder.imgVw_tweetImg = (ImageView) row.findViewById(R.id.imgVw_frDetail_userImg);

		holder.lnrLyt_viewPagerDoc = (LinearLayout) row.findViewById(R.id.lnrLyt_frDetail_tweetRow);
		// The tag carries the list index that tweetDocClickListner casts back to Integer to pick
		// the tweet.
		holder.lnrLyt_viewPagerDoc.setTag(position);
		holder.lnrLyt_viewPagerDoc.setOnClickListener(tweetDocClickListner);

		// Swipe state lives on the Tweet, so a rebuilt row starts as it was left; only a
		// right-to-left swipe stores true, and any other action, such as left-to-right on row 2,
		// sets row 2's flag back to false.
		boolean isSwiped = _tweetList.get(position).getIsSwiped();
		SwipeDetector swipeDetector = new SwipeDetector(holder.lnrLyt_viewPagerDoc,isSwiped);
		holder.lnrLyt_viewPagerDoc.setOnTouchListener(swipeDetector);
		swipeDetector.setSwipeDetectListener(new SwipeDetector.SwipeDetectListener() {
			
			@Override
			public void swipeDetected(View view, SwipeDetector.Action action) {
				if(action == SwipeDetector.Action.RL)
				{
					_tweetList.get(position).setIsSwiped(true);
				}
				else
				{					
					_tweetList.get(position).setIsSwiped(false);
				}

			}
		});

		holder.frmLyt_imageLoader = (FrameLayout) row.findViewById(R.id.frmLyt_frDetail_imageLoader);
		holder.progressBar = (ProgressBar) row.findViewById(R.id.bar_frDetail_imageLoader);
		
		holder.imgVw_bookmark = (ImageView) row.findViewById(R.id.imgVw_bookmark);
		if(_tweet.getTweetValue() != null) {
			holder.txtVw_tweetDetail.setText(Html.fromHtml(_tweet.getTweetValue()));
		}

		holder.txtVw_tweetTitle.setText(_tweet.getUserName());
		// Without an avatar URL both the image frame and the spinner are hidden, and no request is
		// made.
		if(_tweet.getUserImageURL() == null)
		{
			holder.frmLyt_imageLoader.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		}
		else
		{
			holder.frmLyt_imageLoader.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
			// Volley may call onResponse at once with isImmediate true and a null bitmap when the
			// image is not cached, then again once it is loaded; the null check keeps the spinner
			// showing until a real bitmap arrives.
			imageLoader.get(_tweet.getUserImageURL(), new ImageLoader.ImageListener() 
			{				
				@Override
				public void onErrorResponse(VolleyError error) 
				{
					holder.progressBar.setVisibility(View.GONE);
					holder.imgVw_tweetImg.setImageResource(R.drawable.fr_defaultimage);
				}
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) 
				{
					if(response.getBitmap() != null)
					{
						holder.progressBar.setVisibility(View.GONE);
						Bitmap bitMap = response.getBitmap();
						holder.imgVw_tweetImg.setImageBitmap(bitMap);
					}

				}
			});

		}

		holder.imgBtn_bookmark = (ImageButton)row.findViewById(R.id.bookmarkSwipeButton);
		holder.imgBtn_bookmark.setTag(position);
		holder.imgBtn_bookmark.setVisibility(View.VISIBLE);
		// Sets the button image and indicator from the cache and also copies the cached state into
		// the tweet at this position.
		getBookMarkImageFromCache(holder.imgBtn_bookmark, holder.imgVw_bookmark, position);
		holder.imgBtn_bookmark.setOnClickListener(bookMarkClickListener);
		return row;
	}

	/**
	 * Loads imageUrl into imageView, hiding the holder's spinner only when a bitmap arrives;
	 * errors leave the view and spinner as they are.
	 */
	void setImageForUrl(String imageUrl, final ImageView imageView, final ViewHolder holder){
		ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
		imageLoader.get(imageUrl, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if(response.getBitmap() !=null)
				{
					holder.progressBar.setVisibility(View.GONE);
					Bitmap docImage = response.getBitmap();
					imageView.setImageBitmap(docImage);

				}

			}
		});
	}

	/**
	 * Holds the views of a tweet row.
	 */
	static class ViewHolder{

		/** The tweet title text. */
		TextView txtVw_tweetTitle;

		/** The tweet detail text. */
		TextView txtVw_tweetDetail;

		ImageView imgVw_tweetImg;

		ImageButton imgBtn_bookmark;
		public LinearLayout lnrLyt_viewPagerDoc;
		ProgressBar progressBar;
		FrameLayout frmLyt_imageLoader;
		ImageView imgVw_bookmark;


	}

	/** The tweet row click listener. */
	View.OnClickListener tweetDocClickListner = new View.OnClickListener() 
	{		
		// The intent carries the tapped tweet's ID, its index, a fixed class name string and the
		// whole list under "monitor"; the cast requires the constructor's list to be an ArrayList,
		// or a ClassCastException is thrown here.
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(mcontext, FirstTweetDetailActivity.class);
			intent.putExtra("tweetID", _tweetList.get((Integer) v.getTag()).getTweetID());
			intent.putExtra("viewPagerCurrentItemIndex", (Integer) v.getTag());
			intent.putExtra("className", "com.velrivia.adapter.SectionListAdapter");
			intent.putExtra("monitor", (ArrayList<Tweet>)_tweetList);
			mcontext.startActivity(intent);


		}
	};	

	/** The book mark click listener. */
	View.OnClickListener bookMarkClickListener= new View.OnClickListener() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) 
		{

			// Offline taps only show an alert; no flag, icon or swipe state changes.
			if(Common.isConnectedToInternet(mcontext))
			{
				// v is the bookmark button, so its parent must directly contain both the button
				// and the indicator for these lookups to find them.
				View tempView = (View) v.getParent();
				ImageButton bookMarkButton = (ImageButton)tempView.findViewById(R.id.bookmarkSwipeButton);
				ImageView imgVw_bookmark = (ImageView)tempView.findViewById(R.id.imgVw_bookmark);
				Tweet _tweet = _tweetList.get((Integer) v.getTag());
				BookMarkArticle bookMarkArticle = new BookMarkArticle(mcontext,TweetListAdapter.this,Constants.AdapterType.ONLY_TWEETS);
				// A null bookmark flag skips both branches, leaving only the swipe reset below.
				if(_tweet.getIsBookmarked() != null)
				{
					if(_tweet.getIsBookmarked())
					{
						// The flag, icon and indicator change before BookMarkArticle is called, so
						// the row shows the new state at once; unbookmarking also passes the
						// tweet's stored bookmark ID along with its ID and index.
						_tweet.setIsBookmarked(false);
						bookMarkButton.setImageResource(R.drawable.unbookmark);
						imgVw_bookmark.setVisibility(View.INVISIBLE);
						bookMarkArticle.unBookMarkButtonTapped(_tweet.getTweetID(), (Integer) v.getTag(),_tweet.getBookMarkID());
						FRUserTracking.sendUnbookmarkedUel("tweet", _tweet.getTweetID());//UserTracking	
					}
					else
					{
						_tweet.setIsBookmarked(true);
						bookMarkButton.setImageResource(R.drawable.bookmark);
						imgVw_bookmark.setVisibility(View.VISIBLE);
						bookMarkArticle.bookMarkButtonTapped(_tweet.getTweetID(),(Integer) v.getTag());  
						FRUserTracking.sendBookmarkedUel("tweet", _tweet.getTweetID());//UserTracking
					}
				}
				// In both branches the tweet is marked unswiped and the row's swipe is reset,
				// matching what a rebuilt row will read back.
				_tweet.setIsSwiped(false);
				_tweetList.set((Integer) v.getTag(), _tweet);
				SwipeDetector.resetAction(v);
			}
			else
				Common.showAlertDialog("The Internet connection appears to be offline.", null, mcontext);
		}
	}; 

	/**
	 * Stores the bookmark ID and flag on the tweet at position, which must be a valid index, then
	 * saves the whole list so the change persists.
	 */
	public void toggleCurrentListData(int position,String bookMarkID, boolean isBookMarked)
	{
		Tweet tweet = _tweetList.get(position);
		tweet.setBookMarkID(bookMarkID);
		tweet.setIsBookmarked(isBookMarked);
		Logger.d("TWEET-LIST-ADAPTER  ID: "+ tweet.getTweetID()+"  isBookMarked:  "+ isBookMarked +"  bookMarkID: "+ bookMarkID);
		_tweetList.set(position, tweet);

		saveDataIntoCache();
	}

	public void saveDataIntoCache()
	{	
		// The write runs on a new thread, from a copy taken here, so changes made meanwhile are not
		// part of what is saved.
		final List<Tweet> tweets = new ArrayList<Tweet>(_tweetList);
		Thread t = new Thread()
		{
			@Override
			public void run() 
			{
				try {			

					// The key is a fixed prefix joined to the search token by string
					// concatenation, so a null token gives a key ending in "null".
					CacheData.writeToInternalStorage(tweets, "companyBriefData"+_searchToken);
				}
				catch(Exception ex)
				{
					// A failed write is only printed; the in-memory list keeps the change.
					ex.printStackTrace();
				}
			}
		};

		t.start();
	}

	/**
	 * Sets one row's bookmark icon and indicator, preferring the per-tweet cache entry keyed by
	 * tweet ID over the tweet's own fields.
	 */
	void getBookMarkImageFromCache(ImageButton imgBtn_bookMarkArticle, ImageView bookmarkIndicator, int position)
	{
		Tweet doc = _tweetList.get(position);
		BookMarkCache cache = (BookMarkCache) CacheData.readFromInternalStorage("bookMarkCache"+doc.getTweetID());
		if(cache != null)
		{
			// A row shows bookmarked only when the flag is true and the ID is non-null and not
			// "0"; a cache entry with flag true and ID "0" shows unbookmarked, yet the tweet still
			// receives that raw flag and ID below.
			if((cache.getISBookMarked() != null && cache.getISBookMarked()) && (cache.getBookMarkID() != null && !cache.getBookMarkID().equals("0")))
			{
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmark);
				bookmarkIndicator.setVisibility(View.VISIBLE);
			}
			else
			{
				imgBtn_bookMarkArticle.setImageResource(R.drawable.unbookmark);
				bookmarkIndicator.setVisibility(View.INVISIBLE);
			}
			Logger.d("ID: "+doc.getTweetID() +"Image loaded from Cache");
			doc.setBookMarkID(cache.getBookMarkID());
			doc.setIsBookmarked(cache.getISBookMarked());
			_tweetList.set(position, doc);

		}else
		{
			Logger.d("ID: "+doc.getTweetID() +"Image not loaded from Cache");
			// Without a cache entry the same rule is applied to the tweet's own fields, and the
			// flag is then set to the result, so a null flag becomes false.
			if((doc.getIsBookmarked() != null && doc.getIsBookmarked())  && (doc.getBookMarkID() != null && !doc.getBookMarkID().equals("0")))
			{
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmark);
				bookmarkIndicator.setVisibility(View.VISIBLE);
				doc.setIsBookmarked(true);
			}
			else
			{
				imgBtn_bookMarkArticle.setImageResource(R.drawable.unbookmark);
				bookmarkIndicator.setVisibility(View.INVISIBLE);
				doc.setIsBookmarked(false);
			}
		}


	}
}
