/*
 * Builds the rows of the bookmark list from a shared list of BookmarkModel entries, inflating a
 * document row for DOC_TYPE entries and a tweet-style row for every other type. Each row stores
 * its list position as a view tag; the bookmark button listener reads that tag to unbookmark the
 * entry through BookMarkArticle and remove it from the list, and the row listener reads it to open
 * the detail pager at the same index. Swipe state lives on the models so it survives row
 * rebuilding, and toggleCurrentListData writes a changed bookmark flag back into the list.
 */
package com.velrivia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.velrivia.activity.BookMarkDetailActivity;
import com.velrivia.activity.BookmarkActivity;
import com.velrivia.entity.BookmarkModel;
import com.velrivia.entity.Document;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.Tweet;
import com.velrivia.frandroid.BookMarkArticle;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.Constants.AdapterType;
import com.velrivia.frandroid.Constants.BookmarkModelType;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.SwipeDetector;

import java.util.ArrayList;

// -------------------------------Description--------------------------------------------------
// It is used to manage the list view of bookmark
public class BookmarkListAdapter extends BaseAdapter{
	
	/**
	 * Must be the BookmarkActivity itself, since sendToDetailListener casts it to start the detail
	 * screen.
	 */
	Context _mcontext;
	/**
	 * Held by reference and mutated here (removal, replacement, swipe flags), so the caller sees
	 * every change.
	 */
	ArrayList<BookmarkModel>_bookmarkList;
	

	LayoutInflater inflater;
	public BookmarkListAdapter(Context context, ArrayList<BookmarkModel> bookmarkList) {
		
		_bookmarkList=bookmarkList;
		_mcontext = context;
		inflater = (LayoutInflater) _mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

	@Override
	public int getCount() {
		// A null or empty list both give zero rows.
		return (_bookmarkList !=null && _bookmarkList.size()>0)? _bookmarkList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the model; callers wanting the model must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A fresh row is inflated on every call and convertView is only returned when the model or its
	 * type is null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		BookmarkModel _doc = _bookmarkList.get(position);
		if (_doc != null && _doc.getObjectType()!=null ) {
			// Only documents use the document layout; tweets, events and management entries all
			// share the tweet-style row.
			if (_doc.getObjectType().equals(BookmarkModelType.DOC_TYPE)) {
			 row = setAdaptorForSearchResults(parent, _doc, position);
			} 
			else 
			{
			row = loadManagemntAdapter(parent, position, _doc);
			}
		}

		return row;
	}
	
	//Used to manage doc type
	private View setAdaptorForSearchResults(ViewGroup parent, BookmarkModel _doc, int position) {
		// The holder is filled but never attached to the row, so it only groups view references
		// for this call.
		Document doc = (Document) _doc.getObj();
		SearchViewholder viewHolder = new SearchViewholder();
		View row = inflater.inflate(R.layout.fragment_viewpager_document,
				parent, false);

		viewHolder.txtVw_documentSource = (TextView) row
				.findViewById(R.id.txtVw_documentSource);
		viewHolder.txtVw_documentText = (TextView) row
				.findViewById(R.id.txtVw_documentText);
		viewHolder.imgVw_faviIcon = (ImageView) row
				.findViewById(R.id.imgVw_faviIcon);
		viewHolder.imgVw_documentImg = (ImageView) row
				.findViewById(R.id.imgVw_documentImg);
		viewHolder.lnrLyt_docSource = (RelativeLayout) row
				.findViewById(R.id.lnrLyt_docSource);
		viewHolder.frmLyt_imageLoader = (FrameLayout) row
				.findViewById(R.id.frmLyt_imageLoader);
		viewHolder.progressBar = (ProgressBar) row
				.findViewById(R.id.bar_imageLoader);
		viewHolder.lnrLyt_viewPagerDoc = (LinearLayout) row
				.findViewById(R.id.lnrLyt_viewPagerDoc);
		// The position tag is what sendToDetailListener passes as the pager's start index.
		viewHolder.lnrLyt_viewPagerDoc.setTag(Integer.valueOf(position));
		viewHolder.lnrLyt_viewPagerDoc.setBackgroundColor(_mcontext
				.getResources().getColor(R.color.white));
		viewHolder.txtVw_documentText.setTextColor(_mcontext.getResources()
				.getColor(R.color.black));
		viewHolder.txtVw_documentText.setText(doc.getTitle());
		viewHolder.txtVw_documentText.setMinLines(0);
		// Without an image URL the whole image frame is hidden instead of showing an empty view.
		if (doc.getImageURL() != null && doc.getImageURL().length() > 0) {
			viewHolder.imgVw_documentImg.setVisibility(View.VISIBLE);
			setImageForUrl(doc.getImageURL(), viewHolder.imgVw_documentImg,
					viewHolder.progressBar, viewHolder.frmLyt_imageLoader,
					false, viewHolder.lnrLyt_docSource);
		} else {
			viewHolder.frmLyt_imageLoader.setVisibility(View.GONE);
		}

		viewHolder.txtVw_documentSource.setText(doc.getDocSource());
		// The favicon load passes true, so a failed favicon hides the source row rather than the
		// document image frame.
		if (doc.getFaviIcon() != null && doc.getFaviIcon().length() > 0) {
			viewHolder.imgVw_faviIcon.setVisibility(View.VISIBLE);
			setImageForUrl(doc.getFaviIcon(), viewHolder.imgVw_faviIcon,
					viewHolder.progressBar, viewHolder.frmLyt_imageLoader,
					true, viewHolder.lnrLyt_docSource);
		} else {
			viewHolder.lnrLyt_docSource.setVisibility(View.GONE);
		}

		viewHolder.imgBtn_bookmark = (ImageButton) row.findViewById(R.id.bookmarkSwipeButton);
		// bookMarkClickListener reads this tag to find which entry to unbookmark and remove.
		viewHolder.imgBtn_bookmark.setTag(Integer.valueOf(position));
		viewHolder.imgBtn_bookmark.setVisibility(View.VISIBLE);
		viewHolder.imgBtn_bookmark.setOnClickListener(bookMarkClickListener);
		viewHolder.imgVw_bookmark = (ImageView) row.findViewById(R.id.imgVw_bookmark);
		viewHolder.txtVw_documentSource.setTextColor(_mcontext.getResources()
				.getColor(R.color.greyish_black));
		viewHolder.imgVw_bookmark.setVisibility(View.VISIBLE);
		viewHolder.imgVw_bookmark.setVisibility(View.VISIBLE);
		 viewHolder.imgBtn_bookmark.setImageResource(R.drawable.bookmark);
		   
		viewHolder.seperatorView = row
				.findViewById(R.id.seperatorView);
		viewHolder.seperatorView.setVisibility(View.GONE);
		viewHolder.lnrLyt_viewPagerDoc.setOnClickListener(sendToDetailListener);

		 // Rows are rebuilt from scratch, so the swipe position is restored from the model rather
		 // than from the view.
		 final boolean isSwiped = _bookmarkList.get(position).getIsSwiped();
			SwipeDetector swipeDetector = new SwipeDetector(viewHolder.lnrLyt_viewPagerDoc, isSwiped);
			viewHolder.lnrLyt_viewPagerDoc.setOnTouchListener(swipeDetector); //Set the touch listener

			// Remember the swipe state of the row
			swipeDetector.setSwipeDetectListener(new SwipeDetector.SwipeDetectListener()
			{
				@Override
				public void swipeDetected(View  row, SwipeDetector.Action action)
				{
					
					// A right-to-left swipe marks the entry swiped; any other detected action
					// clears it.
					if(action == SwipeDetector.Action.RL )
						{
						_bookmarkList.get(position).setIsSwiped(true);
						
					  }
					else
					{
						  _bookmarkList.get(position).setIsSwiped(false);
						
					 }
				}
			});
		return row;
	}

	
	// It is used to set image from url if any images are needed in document and tweet's details page
	void setImageForUrl(String imageUrl, final ImageView imageView,
			final ProgressBar progressBar, final FrameLayout frmLyt_imageLoader,
			final Boolean isFavIcon, final RelativeLayout lnrLyt_docSource) {
		// Uses the app-wide Volley ImageLoader, so repeated URLs can be served from its cache.
		ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
		// Volley may first call onResponse immediately with a null bitmap when the image is not
		// cached, then again when it arrives.
		imageLoader.get(imageUrl, new ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// The main image and the favicon share one progress bar and frame, so the flag
				// decides which views an error hides.
				if (!isFavIcon) {
					progressBar.setVisibility(View.GONE);
					frmLyt_imageLoader.setVisibility(View.GONE);
				} else if (lnrLyt_docSource != null) {
					lnrLyt_docSource.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// Skips the immediate null-bitmap callback so the progress bar keeps spinning
				// until the real image arrives.
				if (response.getBitmap() != null) {
					// Only the main image clears the spinner, so a quick favicon does not hide it
					// while the larger image is still loading.
					if (!isFavIcon) {
						progressBar.setVisibility(View.GONE);
					}
					Bitmap docImage = response.getBitmap();
					imageView.setImageBitmap(docImage);
				}

			}
		});
	}

	
	// ---------------------------------Description-----------------------------------------------------------
	// set adapter for management
	private View loadManagemntAdapter(ViewGroup parent, int position, BookmarkModel _doc) {
		// The same tweet row layout serves tweets, events and management entries; only the filled
		// texts differ.
		View row = inflater.inflate(R.layout.row_frdetails_tweet, parent, false);
		final ManagementHolder holder = new ManagementHolder();

		holder.txtVw_tweetTitle = (TextView) row
				.findViewById(R.id.txtVw_TweetTitle);
		holder.txtVw_tweetDetail = (TextView) row
				.findViewById(R.id.txtVw_TweetText);
		holder.imgVw_tweetImg = (ImageView) row
				.findViewById(R.id.imgVw_frDetail_userImg);
		holder.lnrLyt_viewPagerDoc = (LinearLayout) row
				.findViewById(R.id.lnrLyt_frDetail_tweetRow);
		holder.lnrLyt_viewPagerDoc.setTag(Integer.valueOf(position));

		
		 // Same swipe persistence as the document row: the model keeps the flag across rebuilds.
		 final boolean isSwiped = _bookmarkList.get(position).getIsSwiped();
			SwipeDetector swipeDetector = new SwipeDetector(holder.lnrLyt_viewPagerDoc, isSwiped);
			holder.lnrLyt_viewPagerDoc.setOnTouchListener(swipeDetector); //Set the touch listener

			// Remember the swipe state of the row
			swipeDetector.setSwipeDetectListener(new SwipeDetector.SwipeDetectListener()
			{
				@Override
				public void swipeDetected(View  row, SwipeDetector.Action action)
				{
					
					if(action == SwipeDetector.Action.RL )
						{
						_bookmarkList.get(position).setIsSwiped(true);
						
					  }
					else
					{
						  _bookmarkList.get(position).setIsSwiped(false);
						
					 }
				}
			});
		holder.imgVw_bookmark = (ImageView) row
				.findViewById(R.id.imgVw_bookmark);
		holder.frmLyt_imageLoader = (FrameLayout) row
				.findViewById(R.id.frmLyt_frDetail_imageLoader);
		holder.progressBar = (ProgressBar) row
				.findViewById(R.id.bar_frDetail_imageLoader);
		holder.bookmarkImageButton=(ImageButton) row.findViewById(R.id.bookmarkSwipeButton);
		holder.bookmarkImageButton.setTag(Integer.valueOf(position));
		holder.bookmarkImageButton.setVisibility(View.VISIBLE);
		holder.bookmarkImageButton.setOnClickListener(bookMarkClickListener);
		// Anything that is not a tweet is cast to MBEvent, which covers both EVENT_TYPE and
		// MANAGEMENT_TYPE.
		if (_doc.getObjectType().equals(BookmarkModelType.TWEET_TYPE)) {
			Tweet tweet = (Tweet) _doc.getObj();
			setTweetDetailsData(tweet, holder);
		} 
		
			else {
				MBEvent _mbEvent = (MBEvent) _doc.getObj();
				setManagementDetailsData(_mbEvent, holder);
			}

		holder.lnrLyt_viewPagerDoc.setOnClickListener(sendToDetailListener);
		return row;
	}

	//---------------------------------------------Description-----------------------------------------------------------------
	// set management object type details
	private void setManagementDetailsData(MBEvent _mbEvent,
			final ManagementHolder holder) {
		// The event title goes into the detail text and the entity name into the single-line,
		// end-ellipsized title above it.
		holder.txtVw_tweetDetail.setTextSize(14);
		holder.txtVw_tweetTitle.setSingleLine(true);
		holder.txtVw_tweetTitle.setTextSize(16);
		holder.frmLyt_imageLoader.setVisibility(View.GONE);
		// The title is parsed as HTML, so tags in it render as formatting rather than raw text.
		Spanned spannedTitle = Html.fromHtml(_mbEvent.getTitle().toString());
		holder.txtVw_tweetDetail.setText(spannedTitle);
		holder.txtVw_tweetTitle.setEllipsize(TruncateAt.END);
		// With no entity name the title view keeps whatever text the layout gave it.
		if (_mbEvent.getEntityName() != null)
			holder.txtVw_tweetTitle
					.setText(_mbEvent.getEntityName().toUpperCase());

		holder.imgVw_bookmark.setVisibility(View.VISIBLE);
		holder.bookmarkImageButton.setImageResource(R.drawable.bookmark);
	
	}

	//---------------------------------------------Description-----------------------------------------------------------------
		//Set Tweet details
	private void setTweetDetailsData(Tweet _tweet, final ManagementHolder holder) {
		holder.imgVw_bookmark.setVisibility(View.VISIBLE);
		holder.bookmarkImageButton.setImageResource(R.drawable.bookmark);
		holder.txtVw_tweetTitle.setTextSize(16);
		// The tweet value is preferred and the plain tweet text is the fallback.
		if (_tweet.getTweetValue() != null)
			holder.txtVw_tweetDetail.setText(Html.fromHtml(_tweet
					.getTweetValue()));
		else
			holder.txtVw_tweetDetail.setText(Html.fromHtml(_tweet
					.getTweetText()));
		holder.txtVw_tweetTitle.setText(_tweet.getUserName());
		// With no user image URL the frame and spinner are hidden; otherwise both are shown until
		// the load finishes.
		if (_tweet.getUserImageURL() == null) {
			holder.frmLyt_imageLoader.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		} else {
			holder.frmLyt_imageLoader.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			// Passes false and null: the error path then hides the image frame and never touches a
			// source row.
			setImageForUrl(_tweet.getUserImageURL(), holder.imgVw_tweetImg,
					holder.progressBar, holder.frmLyt_imageLoader, false, null);
		}
	}

	
	// Unbookmarks the tapped item and removes it from the list
	OnClickListener bookMarkClickListener = new OnClickListener() {
		
		// The tag holds the row's position, set when the row was built.
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {

			BookmarkModel bookmarkModel = _bookmarkList.get((Integer)v.getTag());
			BookMarkArticle bookMarkArticle = new BookMarkArticle(_mcontext,BookmarkListAdapter.this,AdapterType.BOOKMARK_LIST);
			// Documents are always unbookmarked; tweets, events and management entries only when
			// their bookmark flag is non-null.
			if (bookmarkModel.getObjectType().equals(BookmarkModelType.DOC_TYPE)) {
			    Document doc = (Document) bookmarkModel.getObj();
				bookMarkArticle.unBookMarkButtonTapped(doc.getDocumentId(),(Integer)v.getTag(),doc.getBookMarkID());
			}else if (bookmarkModel.getObjectType().equals(BookmarkModelType.EVENT_TYPE)) {
				MBEvent _mbEvent = (MBEvent) bookmarkModel.getObj();
			
				if (_mbEvent.getISBookmarked() != null) 
					bookMarkArticle.unBookMarkButtonTapped(_mbEvent.getEventId(),(Integer)v.getTag(),_mbEvent.getBookMarkID());
			}else if (bookmarkModel.getObjectType().equals(BookmarkModelType.TWEET_TYPE)) {
				Tweet _tweet = (Tweet) bookmarkModel.getObj();
				if (_tweet.getIsBookmarked() != null) 
					bookMarkArticle.unBookMarkButtonTapped(_tweet.getTweetID(),(Integer)v.getTag(),_tweet.getBookMarkID());
			
			}else if (bookmarkModel.getObjectType().equals(BookmarkModelType.MANAGEMENT_TYPE)) {
				MBEvent _mbEvent = (MBEvent) bookmarkModel.getObj();
				if (_mbEvent.getISBookmarked() != null) 
					bookMarkArticle.unBookMarkButtonTapped(_mbEvent.getEventId(),(Integer)v.getTag(),_mbEvent.getBookMarkID());
				
			}
			// The entry is removed even when no unbookmark call was made.
			Integer index = (Integer) v.getTag();
			// intValue() selects remove(int); passing the Integer would call remove(Object) and
			// remove nothing.
			_bookmarkList.remove(index.intValue());
			// Rebuilding the rows re-tags every view with its new position after the shift.
			BookmarkListAdapter.this.notifyDataSetChanged();
		}	
		
	};
	
	
	//----------------------------Description-----------------------------------------------------------
	//set currrent list data once user change the isBookmarked property
	public void toggleCurrentListData(int position, String bookMarkID,boolean isBookMarked) {
		// Updates the existing entity in place, then wraps it in a new model of the same type;
		// only the object and type are set on it.
		BookmarkModel model =  new BookmarkModel();
		BookmarkModelType modelType = _bookmarkList.get(position).getObjectType();
		if (modelType.equals(BookmarkModelType.DOC_TYPE)) {
		 Document doc = (Document) _bookmarkList.get(position).getObj();
		 doc.setBookMarkID(bookMarkID);
		 doc.setISBookmarked(isBookMarked);
		 model.setObj(doc);
		 Logger.d("ID: " + doc.getDocumentId() +"  isBookMarked:  "+isBookMarked+"  bookMarkID: "+bookMarkID );
		 model.setObjectType(BookmarkModelType.DOC_TYPE);
		}else if (modelType.equals(BookmarkModelType.EVENT_TYPE)) 
		{
		 MBEvent mbEvent = (MBEvent) _bookmarkList.get(position).getObj();
		 mbEvent.setBookMarkID(bookMarkID);
		 mbEvent.setISBookmarked(isBookMarked);
		 model.setObj(mbEvent);
		 Logger.d("ID: " + mbEvent.getEventId() +"isBookMarked:  "+isBookMarked+"bookMarkID: "+bookMarkID );
		 model.setObjectType(BookmarkModelType.EVENT_TYPE);
			
		}else if (modelType.equals(BookmarkModelType.TWEET_TYPE)) 
		{
		Tweet tweet = (Tweet) _bookmarkList.get(position).getObj();			
		tweet.setBookMarkID(bookMarkID); 
		tweet.setIsBookmarked(isBookMarked);
		model.setObj(tweet);
		Logger.d("ID: " + tweet.getTweetID() +"isBookMarked:  "+isBookMarked+"bookMarkID: "+bookMarkID );
		model.setObjectType(BookmarkModelType.TWEET_TYPE);
			 
		}else if (modelType.equals(BookmarkModelType.MANAGEMENT_TYPE)) 
		{
		MBEvent mbEvent = (MBEvent) _bookmarkList.get(position).getObj();		
		mbEvent.setBookMarkID(bookMarkID); 
		mbEvent.setISBookmarked(isBookMarked);
		model.setObj(mbEvent);
		Logger.d("ID: " + mbEvent.getEventId() +"isBookMarked:  "+isBookMarked+"bookMarkID: "+bookMarkID );
		model.setObjectType(BookmarkModelType.MANAGEMENT_TYPE);	
		}
		
		// Replaces the old model, so any swipe flag on it is not carried over.
		_bookmarkList.set(position, model);
	}

	
	// Opens the bookmark detail page at the tapped item
	OnClickListener sendToDetailListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes the whole list and the tapped index so the detail pager opens on the same
			// entry.
			Intent intent = new Intent(_mcontext, BookMarkDetailActivity.class);
			// The list travels as a Serializable extra, so the detail screen gets its own list
			// rather than this one.
			intent.putExtra("bookMarkList", _bookmarkList);
			intent.putExtra("viewPagerCurrentItemIndex", (Integer) v.getTag());
			// Throws ClassCastException if the adapter was built with any other context.
			BookmarkActivity activityObj = ((BookmarkActivity) _mcontext);
			// The bookmark activity receives this request code back in onActivityResult.
			activityObj.startActivityForResult(intent, Constants.BOOKMARK_DETAIL_REQUEST_CODE);
		}
	};
	
	/**
	 * Groups the document row's views for one getView call; it is not stored as a view tag.
	 */
	static class SearchViewholder {
	
		ImageView imgVw_documentImg;
		ImageView imgVw_faviIcon;
		ImageButton imgBtn_bookmark;
		RelativeLayout lnrLyt_docSource;
		FrameLayout frmLyt_imageLoader;
		ProgressBar progressBar;
		LinearLayout lnrLyt_viewPagerDoc;
		TextView txtVw_documentText;
		TextView txtVw_documentSource;
		ImageView imgVw_bookmark;
		View seperatorView;
	}
	/**
	 * Used for tweet, event and management rows alike, despite its name.
	 */
	static class ManagementHolder {
		TextView txtVw_tweetTitle;
		TextView txtVw_tweetDetail;
		ImageView imgVw_tweetImg;
		public FrameLayout frmLyt_imageLoader;
		public ProgressBar progressBar;
		public LinearLayout lnrLyt_viewPagerDoc;
		ImageView imgVw_bookmark;
		ImageButton bookmarkImageButton;
	}
	
	
}
