/*
 * Shows one item of a monitor brief inside a view-pager page: a document, a tweet, or a
 * stock/financial or management-change event, chosen by the section type string. A static factory
 * stores the item, its page index, the whole section and the monitor id in fields. onCreateView
 * then inflates one of two layouts and runs the matching initialize and bind pair in that order,
 * because binding writes to the views the initializer looked up. Images come through the app's
 * shared Volley ImageLoader. Each click listener opens a detail activity with the section's full
 * list and the current page index, so the detail screen can start on the same item.
 */
package com.velrivia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velrivia.activity.FirstReadDetailActivity;
import com.velrivia.activity.FirstTweetDetailActivity;
import com.velrivia.activity.StockPriceIndexActivity;
import com.velrivia.entity.Document;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.MonitorBriefSection;
import com.velrivia.entity.Tweet;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.R;

import java.util.ArrayList;

public class MonitorBriefDocFragment extends Fragment {
	TextView txtVw_documentTitle, txtVw_firstReadsHeadingText, txtVw_tweetTitle, txtVw_tweetDetail, txtVw_documentSource ;
	ImageView imgVw_documentImg, imgVw_faviIcon, imgVw_tweetImg ;
	View fragmentView ;
	Bitmap docImage , favIconImage ;
	Document _doc; 
	 RelativeLayout lnrLyt_docSource ;
	 LinearLayout lnrLyt_viewPagerDoc ;
	ProgressBar progressBar ;
	FrameLayout frmLyt_imageLoader ;
	/**
	 * Raw item for this page, cast later to Document, Tweet or MBEvent according to _sectionType,
	 * so the caller must pass an object whose type matches the section type.
	 */
	Object _monitorBriefSection ;
	Boolean IsFirstRead ;
	String _sectionType  ;
	Integer _currentPageIndex, _monitorIndex ;
	Tweet _tweet ;
	MBEvent _mbEvent ;
	String _monitorID ;
	
	/**
	 * Whole section this page belongs to; each click listener sends the list of the matching type
	 * from it to the detail activity.
	 */
	MonitorBriefSection listOfSection ;
	
	Constants.BriefAdapterType _adapterType;
	
	/**
	 * Attached only for event sections; it reads _mbEvent, which is assigned only when an event
	 * section is bound, and sends the event list with this event's id and page index.
	 */
	View.OnClickListener StockAndFinancialClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(getActivity(), StockPriceIndexActivity.class);
			intent.putExtra("monitor", (ArrayList<MBEvent>) listOfSection.getEventList());
			intent.putExtra("viewPagerCurrentItemIndex", _currentPageIndex);
			intent.putExtra("eventID", _mbEvent.getEventId());
			intent.putExtra("monitorID", _monitorID);
			intent.putExtra("className", "com.velrivia.fragment.MonitorBriefDocFragment");
			intent.putExtra("activityParent", Constants.StockParent.MONITOR_BRIEF);
			intent.putExtra("section_type", _sectionType);
			intent.putExtra("briefAdapterType", _adapterType);
			startActivity(intent);
		}
	};
	
	/**
	 * Set on the document layout. The monitor index is always 0, and the extra section-type flag
	 * is added only for search results.
	 */
	View.OnClickListener docClickListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(getActivity(), FirstReadDetailActivity.class);
			intent.putExtra("monitor", (ArrayList<Document>)listOfSection.getBriefDocList());
			intent.putExtra("viewPagerCurrentItemIndex", _currentPageIndex);
			intent.putExtra("monitorIndex", 0);
			intent.putExtra("monitorID", _monitorID);
			intent.putExtra("docID", _doc.getDocumentId());
			intent.putExtra("className", "com.velrivia.fragment.MonitorBriefDocFragment");
			intent.putExtra("briefAdapterType", _adapterType);
			if(_sectionType.equals("SEARCH"))
				intent.putExtra("sectionTypeExtra", "Search");
			startActivity(intent);
		}
	};

	/**
	 * Attached in setValuesForFirsTweets only for the FirstTweets section, after _tweet has been
	 * assigned there.
	 */
	View.OnClickListener tweetDocClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(getActivity(), FirstTweetDetailActivity.class);
			intent.putExtra("tweetID", _tweet.getTweetID());
			intent.putExtra("viewPagerCurrentItemIndex", _currentPageIndex);
			intent.putExtra("monitorID", _monitorID);
			intent.putExtra("briefAdapterType", _adapterType);
			intent.putExtra("className", "com.velrivia.fragment.MonitorBriefDocFragment");
			intent.putExtra("monitor", (ArrayList<Tweet>) listOfSection.getBriefTweetList());

			startActivity(intent);
		}
	};
	
	public static MonitorBriefDocFragment newInstance(Object _monitorBriefSection,
			Boolean IsFirstRead, String sectionType, Integer currentPageIndex,
			MonitorBriefSection briefSection, String monitorID, Constants.BriefAdapterType adapterType)
	{
		MonitorBriefDocFragment fragment = new MonitorBriefDocFragment();
		fragment._monitorBriefSection = _monitorBriefSection;
		fragment.IsFirstRead = IsFirstRead;
		fragment._sectionType = sectionType;
		fragment._currentPageIndex = currentPageIndex;
		fragment.listOfSection =  briefSection;
		fragment._monitorID = monitorID; 
		fragment._adapterType = adapterType;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Method to initialize the UI elements.
	 */
	private void initializeUIElementsForFirstReads()
	{
		// Looks up the document layout's views into the fields that setValuesForFirstReads writes
		// to, so it must run first.
		txtVw_documentSource = (TextView) fragmentView
				.findViewById(R.id.txtVw_documentSource);
		txtVw_documentTitle = (TextView) fragmentView
				.findViewById(R.id.txtVw_documentTitle);
		imgVw_faviIcon = (ImageView) fragmentView
				.findViewById(R.id.imgVw_faviIcon);
		imgVw_documentImg = (ImageView) fragmentView
				.findViewById(R.id.imgVw_documentImg);
		lnrLyt_docSource = (RelativeLayout) fragmentView
				.findViewById(R.id.lnrLyt_docSource);
		frmLyt_imageLoader = (FrameLayout) fragmentView
				.findViewById(R.id.frmLyt_imageLoader);

		progressBar = (ProgressBar) fragmentView
				.findViewById(R.id.bar_imageLoader);
		lnrLyt_viewPagerDoc = (LinearLayout) fragmentView
				.findViewById(R.id.lnrLyt_viewPagerDoc);

		txtVw_firstReadsHeadingText = (TextView) fragmentView
				.findViewById(R.id.txtVw_documentText);

		// The whole page is the click target and opens the document detail screen.
		fragmentView.setOnClickListener(docClickListner);

		fragmentView.setBackgroundColor(getActivity().getResources()
				.getColor(R.color.monitor_row_background));
		View seperatorView = fragmentView
				.findViewById(R.id.seperatorView);

		// Search results get a white page, dark text and no separator, replacing the row
		// background set just above.
		if (_sectionType.equals("SEARCH"))
		{
			lnrLyt_viewPagerDoc.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			txtVw_firstReadsHeadingText.setTextColor(getActivity().getResources().getColor(R.color.black));
			txtVw_documentSource.setTextColor(getActivity().getResources().getColor(R.color.greyish_black));
			fragmentView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			seperatorView.setVisibility(View.GONE);
		} 
		else 
		{
			// Outside search the separator is hidden only on page index 4; for example, index 3
			// shows it. Unboxing here means the factory must be given a non-null index.
			if (_currentPageIndex == 4)
				seperatorView.setVisibility(View.GONE);
			else
				seperatorView.setVisibility(View.VISIBLE);	
		}
	}
	
	
	/**
	 * Method to bind data with the ui elements.
	 */
	void setValuesForFirstReads(){
		// A document without a source or title leaves the layout's own text in place. The title is
		// parsed as HTML, so markup in it is rendered rather than shown as text.
		_doc = (Document)_monitorBriefSection;
		if (_doc.getDocSource() != null)
		 	 txtVw_documentSource.setText(_doc.getDocSource());
					
		if (_doc.getTitle() != null)
		 	txtVw_firstReadsHeadingText.setText  (Html.fromHtml(_doc.getTitle()));
		
		// With no image URL the image frame and spinner are hidden; otherwise both are shown and
		// the spinner stays until setImageForUrl gets a bitmap or an error.
		if (_doc.getImageURL() == null){
			frmLyt_imageLoader.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		else{
			 	
			frmLyt_imageLoader.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			 	  setImageForUrl(_doc.getImageURL(), imgVw_documentImg);
			 						  	
		 	}
		// The favicon is fetched on its own; on error only the favicon view is hidden.
		if (_doc.getFaviIcon() == null){
			imgVw_faviIcon.setVisibility(View.GONE);
		}
		else{
			
				imgVw_faviIcon.setVisibility(View.VISIBLE);
				ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
				imageLoader.get(_doc.getFaviIcon(), new ImageLoader.ImageListener()
				{


					@Override
					public void onErrorResponse(VolleyError error)
					{
						imgVw_faviIcon.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
					{
						// Volley can call onResponse first with a null bitmap while the request is
						// still running, so only a non-null bitmap is applied.
						if (response.getBitmap() != null){
							progressBar.setVisibility(View.GONE);
							Bitmap favIconImage = response.getBitmap();
							imgVw_faviIcon.setImageBitmap(favIconImage);
						}
					}
				});

			}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// On a later call the view built earlier is reused and not bound again. It is first
		// removed from its old parent, because a view can belong to only one parent.
		if (fragmentView != null)
		{
			ViewParent parent = fragmentView.getParent();
			if (parent != null && parent instanceof ViewGroup)
			{
				((ViewGroup) parent).removeView(fragmentView);
			}
		}
		else
		{
			// A null or unrecognised section type leaves fragmentView null, so this method returns
			// null.
			if(_sectionType!=null){
				if(_sectionType.equals("FirstReads") || _sectionType.equals("SEARCH"))
				{
					 fragmentView = inflater.inflate(R.layout.fragment_viewpager_document, container, false);
					 initializeUIElementsForFirstReads();
					 setValuesForFirstReads();
				}else if(_sectionType.equals("FirstTweets") || _sectionType.equals("Management Changes") || _sectionType.equals("Major Stock and Financial Events")){
					fragmentView = inflater.inflate(R.layout.row_frdetails_tweet, container,false);
					initializeUIElementsForFirstTweets();
					setValuesForFirsTweets();
				}
			}
			

		}
		return fragmentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Common method to set image in the imageview using an image url.
	 */
	void setImageForUrl(String imageUrl, final ImageView imageView){
		// Hides the spinner and fills imageView once a bitmap arrives. On error the default image
		// is shown only while the fragment is still visible.
		ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
		imageLoader.get(imageUrl, new ImageLoader.ImageListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(MonitorBriefDocFragment.this.isVisible()){
					progressBar.setVisibility(View.GONE);
					imageView.setImageResource(R.drawable.fr_defaultimage);
				}
			}

			@Override
			public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate)
			{
				if (response.getBitmap() != null){
					progressBar.setVisibility(View.GONE);
					// The bitmap is kept in docImage for tweet user images as well as document
					// images.
					docImage = response.getBitmap();
					imageView.setImageBitmap(docImage);
				}
			}
		});
	}
	
	
	
	/** OPTIONS FOR FIRST TWEETS
	
	*/
	
	
	/**
	 * Method to initialize the UI elements.
	 */
	void initializeUIElementsForFirstTweets()
	{
		// Looks up the tweet-row views. It reuses the lnrLyt_viewPagerDoc, frmLyt_imageLoader and
		// progressBar fields that the document layout also fills.
		txtVw_tweetTitle = (TextView) fragmentView
				.findViewById(R.id.txtVw_TweetTitle);
		txtVw_tweetDetail = (TextView) fragmentView
				.findViewById(R.id.txtVw_TweetText);
		imgVw_tweetImg = (ImageView) fragmentView
				.findViewById(R.id.imgVw_frDetail_userImg);
		lnrLyt_viewPagerDoc = (LinearLayout) fragmentView
				.findViewById(R.id.lnrLyt_frDetail_tweetRow);
		frmLyt_imageLoader = (FrameLayout) fragmentView
				.findViewById(R.id.frmLyt_frDetail_imageLoader);
		progressBar = (ProgressBar) fragmentView
				.findViewById(R.id.bar_frDetail_imageLoader);

		
		// The management check ignores case here while onCreateView's does not, but any value that
		// reached this layout already matched exactly.
		if (_sectionType.equals("Major Stock and Financial Events") || _sectionType.equalsIgnoreCase("Management Changes"))
		{
			fragmentView.setOnClickListener(StockAndFinancialClickListener);
		}
	}
	
	/**
	 * Method to bind data with the ui elements.
	 */
	void setValuesForFirsTweets(){
		 // For a tweet, the user name goes in the title and the tweet text, as HTML, in the detail
		 // line. Only the detail text is guarded by the null check; the title is always set.
		 if (_sectionType.equals("FirstTweets")){	
			   _tweet = (Tweet) _monitorBriefSection;
			   txtVw_tweetTitle.setTextSize(16);	
			   if (_tweet.getTweetValue() != null)
			 	 	txtVw_tweetDetail.setText(Html.fromHtml(_tweet.getTweetValue()));
					txtVw_tweetTitle.setText(_tweet.getUserName());
			 
					if (_tweet.getUserImageURL()==null)
					{
						frmLyt_imageLoader.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
					}
					else
					{	
				 	 	frmLyt_imageLoader.setVisibility(View.VISIBLE);
				 	 	progressBar.setVisibility(View.VISIBLE);
				 	 	setImageForUrl(_tweet.getUserImageURL(), imgVw_tweetImg);
				 	}
			
				fragmentView.setOnClickListener(tweetDocClickListner);
				
		 }else if (_sectionType.equals("Management Changes") || _sectionType.equals("Major Stock and Financial Events"))
		 {	
			 // Events reuse the tweet row. The event title, as HTML, goes in the detail line, and
			 // the entity name in capitals goes in a single-line title cut with an ellipsis. The
			 // image frame is always hidden. getEntityName must be non-null, since toUpperCase is
			 // called on it.
			 _mbEvent = (MBEvent) _monitorBriefSection;
			
			 txtVw_tweetDetail.setTextSize(13);
			 txtVw_tweetTitle.setSingleLine(true);
			 txtVw_tweetTitle.setTextSize(16);
			 frmLyt_imageLoader.setVisibility(View.GONE);
			 Spanned spannedTitle = Html.fromHtml(_mbEvent.getTitle());
			   
			 txtVw_tweetDetail.setText(spannedTitle);
			  
			 txtVw_tweetTitle.setEllipsize(TextUtils.TruncateAt.END);	
			 
			 
			 txtVw_tweetTitle.setText(_mbEvent.getEntityName().toUpperCase());	
			
		  }
	}
}
