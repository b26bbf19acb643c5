/*
 * Adapts a company brief screen for a list: the first rows each hold a horizontal ViewPager over
 * one MonitorBriefSection, and the rows after them show search-result Documents with a bookmark
 * button and swipe handling. Row counts, the section/search split and the search list are read
 * from the hosting CompanyBriefActivity during getCount and getView, so the context must be that
 * activity. Every getView call inflates a fresh row and does not reuse the recycled view. Bookmark
 * taps update the Document and the row at once, hand the request to BookMarkArticle, and
 * toggleCurrentListData later records the result and persists _briefList on a background thread.
 */
package com.velrivia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velrivia.activity.CompanyBriefActivity;
import com.velrivia.activity.FirstReadDetailActivity;
import com.velrivia.activity.SectionFullListActivity;
import com.velrivia.entity.BookMarkCache;
import com.velrivia.entity.Document;
import com.velrivia.entity.MonitorBriefSection;
import com.velrivia.frandroid.BookMarkArticle;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.SwipeDetector;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class CompanyBriefAdapter extends BaseAdapter{

	Context _mcontext;
	ArrayList<MonitorBriefSection> _briefList;
	/**
	 * Counter for ViewPager ids; it is never reset, so each built section row gets a larger id,
	 * starting at 1.
	 */
	private int viewPagerID=0;
	FragmentManager _fm;
	/**
	 * Last total row count read from the activity in getCount.
	 */
	int _totalRowCount=0;
	/**
	 * Number of leading section rows; a row at position p at or past this value shows _searchList
	 * entry p - _otherSectionsCount.
	 */
	int _otherSectionsCount=0;
	LayoutInflater inflater;
	/**
	 * Replaced by the activity's search list at the start of each getView, so this initial empty
	 * list is only used before the first row is built.
	 */
	ArrayList<Document> _searchList = new ArrayList<Document>();
	/**
	 * Holds only the pager adapter of the most recently built section row.
	 */
	private MonitorBriefPagerAdapter briefPagerAdapter;
	String _searchToken;
	String _searchId;
	
	/**
	 * _searchId comes from the activity's getSearchId(), not from the searchId argument, and the
	 * cast throws ClassCastException if context is not a CompanyBriefActivity.
	 */
	public CompanyBriefAdapter(Context context, ArrayList<MonitorBriefSection> objects, FragmentManager fm,
			String searchId, String searchToken){
		_mcontext = context; _briefList = objects; _fm = fm;_searchId = ((CompanyBriefActivity)context).getSearchId();
		inflater =(LayoutInflater)_mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_searchToken = searchToken;
		
	}
	
	/**
	 * Reports the activity's total row count only when there is at least one brief section; with a
	 * null or empty _briefList it returns 0 even if search results exist.
	 */
	public int getCount() {
		int count=0;
		if(_briefList!=null && _briefList.size()>0){
			_totalRowCount = ((CompanyBriefActivity)_mcontext).gettotalRowCount();
			count=_totalRowCount;
		}
		return count;
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than a data object.
	 */
	public Object getItem(int position) {
		return position;
		
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Example: with 3 section rows, positions 0 to 2 build pager rows from _briefList and position
	 * 5 shows search document 2; if the search list is empty, the incoming view is returned
	 * unchanged.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View row = v;
		_otherSectionsCount = ((CompanyBriefActivity)_mcontext).getotherSectionsCount();
		_searchList = ((CompanyBriefActivity)_mcontext).getSearchList();
		if(position<_otherSectionsCount){
			MonitorBriefSection briefSection = _briefList.get(position);
			row = setPagerAdaptor(parent, position, briefSection);
		}
		else if(_searchList!=null && _searchList.size()>0) {
			
			row = setAdaptorForSearchResults(parent, position);
			}
		
		return row;
	}

	/**
	 * Builds a new search-result row each call; the holder only groups the looked-up views and is
	 * not kept as a tag.
	 */
	private View setAdaptorForSearchResults(ViewGroup parent, final int position) {
		SearchViewholder viewHolder = new SearchViewholder();
		final Document doc = _searchList.get(position-_otherSectionsCount);
		View row =inflater.inflate(R.layout.fragment_viewpager_document,parent,false);
		
		
		viewHolder.txtVw_documentSource = (TextView)row.findViewById(R.id.txtVw_documentSource);
		viewHolder.txtVw_documentText = (TextView)row.findViewById(R.id.txtVw_documentText);
		viewHolder.imgVw_faviIcon = (ImageView)row.findViewById(R.id.imgVw_faviIcon);
		viewHolder.imgVw_documentImg = (ImageView)row.findViewById(R.id.imgVw_documentImg);
		viewHolder.lnrLyt_docSource = (RelativeLayout)row.findViewById(R.id.lnrLyt_docSource);
		viewHolder.frmLyt_imageLoader = (FrameLayout)row.findViewById(R.id.frmLyt_imageLoader);
		viewHolder.progressBar = (ProgressBar)row.findViewById(R.id.bar_imageLoader);
		viewHolder.bookmarkImageButton=(ImageButton)row.findViewById(R.id.bookmarkSwipeButton);
		viewHolder.lnrLyt_viewPagerDoc= (LinearLayout)row.findViewById(R.id.lnrLyt_viewPagerDoc);
		viewHolder.imgVw_bookmark= (ImageView)row.findViewById(R.id.imgVw_bookmark);
		
		viewHolder.lnrLyt_viewPagerDoc.setBackgroundColor(_mcontext.getResources().getColor(R.color.white));
		viewHolder.txtVw_documentText.setTextColor(_mcontext.getResources().getColor(R.color.black));
		viewHolder.txtVw_documentText.setText(doc.getTitle());
		
		// A null bookmark flag is treated as not bookmarked here; the cache check at the end of
		// this method sets the final icon state.
		if(doc.getISBookmarked()!=null && doc.getISBookmarked()){
			viewHolder.imgVw_bookmark.setVisibility(View.VISIBLE);
			viewHolder.bookmarkImageButton.setImageResource(R.drawable.bookmark);
		}
		else{
			viewHolder.bookmarkImageButton.setImageResource(R.drawable.unbookmark);
		}
		
		// A document image is loaded only for a non-empty URL; otherwise its whole loader frame is
		// hidden.
		if(doc.getImageURL()!=null && doc.getImageURL().length()>0){
			viewHolder.imgVw_documentImg.setVisibility(View.VISIBLE);
			setImageForUrl(doc.getImageURL(), viewHolder.imgVw_documentImg,viewHolder,false);
		}else{
			viewHolder.frmLyt_imageLoader.setVisibility(View.GONE);
		}
		
		viewHolder.txtVw_documentSource.setText(doc.getDocSource());
		if(doc.getFaviIcon()!=null && doc.getFaviIcon().length()>0){
			viewHolder.imgVw_faviIcon.setVisibility(View.VISIBLE);
			setImageForUrl(doc.getFaviIcon(), viewHolder.imgVw_faviIcon,viewHolder,true);
		}else{
			viewHolder.imgVw_faviIcon.setVisibility(View.GONE);
		}
		viewHolder.txtVw_documentSource.setTextColor(_mcontext.getResources().getColor(R.color.greyish_black));

		viewHolder.seperatorView = row.findViewById(R.id.seperatorView);
		// This method runs only when the search list is non-empty, so the separator is hidden on
		// every search row.
		if(_searchList!=null && _searchList.size()>0)
			viewHolder.seperatorView.setVisibility(View.GONE);
			
		
		// The index is recomputed at click time, and the whole search list plus that index go to
		// the detail screen so it can page through all results.
		viewHolder.lnrLyt_viewPagerDoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int currentSearchIndex = position-_otherSectionsCount;
				Document doc =  _searchList.get(position-_otherSectionsCount);
				
				Intent intent = new Intent(_mcontext, FirstReadDetailActivity.class);
				intent.putExtra("monitor", _searchList);
				intent.putExtra("viewPagerCurrentItemIndex", currentSearchIndex);
				intent.putExtra("monitorID", _searchId);
				intent.putExtra("monitorIndex", 0);
				intent.putExtra("docID", doc.getDocumentId());
				intent.putExtra("className", "com.velrivia.adapter.CompanyBriefAdapter");
				
				// A failure reading the caller field is only printed, so the detail screen still
				// opens.
				try {
					intent.putExtra("campanyBriefCaller", ((CompanyBriefActivity)_mcontext)._comapanyBriefCaller);
				} catch (Exception e) {
					e.printStackTrace();
				}
				_mcontext.startActivity(intent);
			}
		});
		
		// The tag carries the search-list index that bookMarkClickListener uses to find the
		// Document.
		viewHolder.bookmarkImageButton.setTag(position-_otherSectionsCount);
		viewHolder.bookmarkImageButton.setVisibility(View.VISIBLE);
		viewHolder.bookmarkImageButton.setOnClickListener(bookMarkClickListener);

		// Swipe state is stored on the Document so a swiped-open row stays open when the row is
		// rebuilt.
		boolean isSwiped = doc.getIsSwiped();
		SwipeDetector swipeDetector = new SwipeDetector(viewHolder.lnrLyt_viewPagerDoc,isSwiped);
		swipeDetector.setSwiped(isSwiped);
		viewHolder.lnrLyt_viewPagerDoc.setOnTouchListener(swipeDetector);
		
		// A right-to-left swipe marks the document as swiped; any other detected action clears it.
		swipeDetector.setSwipeDetectListener(new SwipeDetector.SwipeDetectListener() {
			public void swipeDetected(View rowView,SwipeDetector.Action action) {
				if(action == SwipeDetector.Action.RL)
					{
						_searchList.get(position-_otherSectionsCount).setIsSwiped(true);
					}
					else{
						_searchList.get(position-_otherSectionsCount).setIsSwiped(false);
					}
			}
		});
		
		
		
		// Runs last so the cached bookmark state overrides the icon chosen from the Document
		// above.
		getBookMarkImageFromCache(viewHolder.bookmarkImageButton,viewHolder.imgVw_bookmark,position-_otherSectionsCount);
				
		return row;
	}

	/**
	 * Builds one section row: a ViewPager over the section's documents, a page indicator and a
	 * title that may open the full section list.
	 */
	private View setPagerAdaptor(ViewGroup parent, int position, MonitorBriefSection briefSection){
		View row =inflater.inflate(R.layout.row_home_screen_monitors,parent,false);
		SectionHolder sectionHolder = new SectionHolder();
		sectionHolder.mPager= (ViewPager) row.findViewById(R.id.viewPager);
		sectionHolder. mIndicator= (PageIndicator) row.findViewById(R.id.indicator);;
		sectionHolder.circlePageIndicator =(CirclePageIndicator) row.findViewById(R.id.indicator);
		sectionHolder.circlePageIndicator.setSnap(true);
		sectionHolder.imgBtn_showVisualization = (ImageButton)row.findViewById(R.id.btn_showVisualization);
		sectionHolder.bar = (ProgressBar)row.findViewById(R.id.progressBar);
		sectionHolder.lnrLyt_rowItem = (FrameLayout)row.findViewById(R.id.lnrLyt_rowItem);
		sectionHolder.lnrLyt_rowHeader = (LinearLayout)row.findViewById(R.id.lnrLyt_rowHeader);
		sectionHolder. txtVw_SectionTitle = (TextView)row.findViewById(R.id.txtVw_documentTitle);
		
		// each pager gets its own id
		viewPagerID++;
		sectionHolder.mPager.setId(viewPagerID);
		row.setTag(sectionHolder);		
		briefPagerAdapter = new MonitorBriefPagerAdapter(_fm,
				_mcontext, briefSection, position, ((CompanyBriefActivity)_mcontext).getSearchId(), 
				_briefList.get(position).getActiveDocumentIndex(), Constants.BriefAdapterType.COMPANY_BRIEF_ADAPTER);
		// Keeps one page on each side of the current one alive.
		sectionHolder.mPager.setOffscreenPageLimit(1);
		sectionHolder.mPager.setCurrentItem(briefSection.getActiveDocumentIndex());
		sectionHolder.mPager.setAdapter(briefPagerAdapter);
		briefPagerAdapter.notifyDataSetChanged();
		
		sectionHolder.txtVw_SectionTitle.setTextColor(Color.parseColor("#1ab8e0"));
		sectionHolder.txtVw_SectionTitle.setText(briefSection.getSectionTitle());
		if(briefSection.getHasMore())
			sectionHolder.txtVw_SectionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_chev_blue, 0);
		sectionHolder.mIndicator.setViewPager(sectionHolder.mPager);
		sectionHolder.circlePageIndicator.setBackgroundColor(Color.TRANSPARENT);
		sectionHolder.circlePageIndicator.setPageColor(_mcontext.getResources().getColor(R.color.black));
		sectionHolder.mPager.setBackgroundColor(_mcontext.getResources().getColor(R.color.white));
		sectionHolder.circlePageIndicator.setVisibility(View.VISIBLE);
		// Writes each page selection back into the section so the pager reopens on the same
		// document when the row is rebuilt.
		sectionHolder.mIndicator.setOnPageChangeListener(new StateSavePagerListener(position));
		// Repeated after the adapter and indicator are attached so the saved document index is the
		// page shown.
		sectionHolder.mPager.setCurrentItem(briefSection.getActiveDocumentIndex());
		
		sectionHolder.txtVw_SectionTitle.setTag(position);
		// The title is clickable only for sections that have more items and whose modified type is
		// not SEARCH, ignoring case.
		if(!_briefList.get(position).getModifiedSectionType().equalsIgnoreCase("SEARCH") && briefSection.getHasMore())
		sectionHolder.txtVw_SectionTitle.setOnClickListener(goToSectionListClickListener);
		return row;
	}
	
	/**
	 * Remembers the section index it was created for and stores the selected page index on that
	 * section.
	 */
	class StateSavePagerListener implements ViewPager.OnPageChangeListener{
		
		int groupPosition;
		public StateSavePagerListener(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		public void onPageScrollStateChanged(int arg0) {
			
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		public void onPageSelected(int index) {
			_briefList.get(groupPosition).setActiveDocumentIndex(index);
			Logger.d("Position is -- "+ _briefList.get(groupPosition).getActiveDocumentIndex());
		}		
	}
	
	
	/**
	 * Stored as the section row's tag; this adapter does not read it back.
	 */
	static  class SectionHolder{
		ImageView chevronImageView;
		ViewPager mPager;
		PageIndicator mIndicator;
		CirclePageIndicator circlePageIndicator;
		ImageButton imgBtn_showVisualization;
		ProgressBar bar;
		FrameLayout lnrLyt_rowItem;
		LinearLayout lnrLyt_rowHeader;
		TextView txtVw_SectionTitle;
	}
	
	/**
	 * The clicked title's tag is the section index, used for both the header text and the section
	 * type.
	 */
	View.OnClickListener goToSectionListClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent(_mcontext, SectionFullListActivity.class);
			intent.putExtra("headertext", _briefList.get((Integer) v.getTag()).getSectionTitle());
			intent.putExtra("monitorID", "");
			intent.putExtra("searchId", ((CompanyBriefActivity)_mcontext).getSearchId());
			intent.putExtra("sectionType", _briefList.get((Integer) v.getTag()).getModifiedSectionType());
			_mcontext.startActivity(intent);
		}
	};
	
	/**
	 * View references for one search-result row, filled in setAdaptorForSearchResults.
	 */
	static class  SearchViewholder{
		TextView txtVw_documentSource;
		TextView txtVw_documentText;
		ImageView imgVw_faviIcon;
		ImageView imgVw_documentImg;
		RelativeLayout lnrLyt_docSource;
		FrameLayout frmLyt_imageLoader;
		ProgressBar progressBar;
		ImageButton bookmarkImageButton;
		LinearLayout lnrLyt_viewPagerDoc;
		View seperatorView;
		ImageView imgVw_bookmark;
	}
	
	/**
	 * Needs an internet connection; otherwise only an offline alert is shown. The button and
	 * indicator are found through the tapped view's parent, so both must sit in that same parent
	 * layout.
	 */
	View.OnClickListener bookMarkClickListener = new View.OnClickListener() {
		@SuppressLint("ResourceAsColor")
		public void onClick(View v) {
			if(Common.isConnectedToInternet(_mcontext)) {
				BookMarkArticle bookMarkArticle = new BookMarkArticle(_mcontext, 
					CompanyBriefAdapter.this,Constants.AdapterType.COMPANY_LIST);
				View tempView = (View)v.getParent();
				ImageButton bookMarkButton = (ImageButton) tempView.findViewById(R.id.bookmarkSwipeButton);
				ImageView imgVw_bookmark = (ImageView) tempView.findViewById(R.id.imgVw_bookmark);
				
				Document doc = _searchList.get((Integer) v.getTag());
				
				// The icon, flag and indicator are flipped before the network request, and the
				// swipe flag is cleared either way; a null bookmark flag leaves the document
				// unchanged.
				if(doc.getISBookmarked() != null){
					if(doc.getISBookmarked()){
						bookMarkButton.setImageResource(R.drawable.unbookmark);
						doc.setISBookmarked(false);
						imgVw_bookmark.setVisibility(View.INVISIBLE);
						bookMarkArticle.unBookMarkButtonTapped(doc.getDocumentId(),(Integer) v.getTag(), doc.getBookMarkID());
						doc.setIsSwiped(false);
					}
					else{
						doc.setISBookmarked(true);
						bookMarkButton.setImageResource(R.drawable.bookmark);
						imgVw_bookmark.setVisibility(View.VISIBLE);
						bookMarkArticle.bookMarkButtonTapped(doc.getDocumentId(),(Integer) v.getTag());
						doc.setIsSwiped(false);
						}
				}
				_searchList.set((Integer) v.getTag(), doc);
				// Asks SwipeDetector to reset the swipe action on the tapped button.
				SwipeDetector.resetAction(v);
			}
			else{
				Common.showAlertDialog("The Internet connection appears to be offline.", null,_mcontext);
			}
		}
	};
	
	
	/**
	 * Loads through the app-wide Volley ImageLoader; on error the image view is hidden, and for
	 * document images the progress bar too, while favicons never touch the progress bar.
	 */
	void setImageForUrl(final String imageUrl, final ImageView imageView, final SearchViewholder holder, final Boolean isFavIcon) {
		ImageLoader imageLoader =  VelriViaApp.get().getImageLoader();
		imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
			public void onErrorResponse(VolleyError error) {
				if(!isFavIcon){
					holder.progressBar.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
				}else
					imageView.setVisibility(View.GONE);
				}
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley can report an immediate response with no bitmap before the real one
				// arrives, so only a non-null bitmap hides the spinner and is shown.
				if(response.getBitmap()!=null){
					if(!isFavIcon){
						holder.progressBar.setVisibility(View.GONE);
					}
					Bitmap docImage = response.getBitmap();
					imageView.setImageBitmap(docImage);
				}
			}
		});
	}
	
	/**
	 * Records the outcome of a bookmark request for the search document at this index, then
	 * persists the brief data.
	 */
	public void toggleCurrentListData(int position, String bookMarkID, boolean isBookMarked){
		Document doc = _searchList.get(position);
		doc.setBookMarkID(bookMarkID);
		doc.setISBookmarked(isBookMarked);
		Logger.d("ID: " + doc.getDocumentId() + "  isBookMarked:  " + isBookMarked + "  bookMarkID: " + bookMarkID );
		_searchList.set(position, doc);
		
		saveDataIntoCache();	
	}
	

	/**
	 * Writes _briefList, not the search list, under the key "companyBriefData" plus the search
	 * token; the write runs on a new thread and any exception is only printed.
	 */
	public  void saveDataIntoCache(){
		Thread t = new Thread(){
			public void run(){
				try {
					CacheData.writeToInternalStorage(_briefList, 
							"companyBriefData" + _searchToken);
				} catch (Exception ex) {
					ex.printStackTrace();
					}
			} 
		};
		t.start(); 
	}
	
	/**
	 * Reads the per-document BookMarkCache keyed "bookMarkCache" plus the document id on the
	 * calling thread. A document counts as bookmarked only when its flag is true and its bookmark
	 * id is non-null and not "0".
	 */
	void getBookMarkImageFromCache(ImageButton imgBtn_bookMarkArticle, ImageView bookmarkIndicator,int position) {
		Document doc = _searchList.get(position);
		BookMarkCache cache = (BookMarkCache) CacheData.readFromInternalStorage("bookMarkCache" + doc.getDocumentId());
		
		if(cache!=null){
			if(cache.getISBookMarked()!=null && cache.getISBookMarked() && cache.getBookMarkID() != null
					&& !cache.getBookMarkID().equals("0")){
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmark);
				bookmarkIndicator.setVisibility(View.VISIBLE);
			}
			else{
				imgBtn_bookMarkArticle.setImageResource(R.drawable.unbookmark);
				bookmarkIndicator.setVisibility(View.INVISIBLE);
			}
			
			// When a cache entry exists its id and flag are copied into the Document, even when
			// they mark it as not bookmarked.
			doc.setBookMarkID(cache.getBookMarkID());
			doc.setISBookmarked(cache.getISBookMarked());
			_searchList.set(position, doc);
		}
		else{
			// Without a cache entry the Document's own fields decide, and its flag is normalized
			// so a null becomes false.
			if(doc.getISBookmarked()!=null && doc.getISBookmarked() && doc.getBookMarkID() != null
					&& !doc.getBookMarkID().equals("0")){
				imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmark);
				bookmarkIndicator.setVisibility(View.VISIBLE);
				doc.setISBookmarked(true);
			}
			else{
				imgBtn_bookMarkArticle.setImageResource(R.drawable.unbookmark);
				bookmarkIndicator.setVisibility(View.INVISIBLE);
				doc.setISBookmarked(false);
			}
		}
	}
}
