/*
 * Offers a share menu for one article and then either opens the article in a web view or shares it
 * by email, Twitter, LinkedIn, Chatter or Yammer. A menu choice logs click events and calls
 * createTinyUrl, which records the chosen channel in shareViaNo and requests a shortened link for
 * _shareUrl. This object is the request's listener, and both the success and error callbacks call
 * shareViaDialog, which dispatches on shareViaNo. So shareViaNo must be set before the request
 * goes out. The text builders and event senders all read the same article fields that the
 * constructor fills.
 */
package com.velrivia.frandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.activity.StockPriceIndexActivity;
import com.velrivia.activity.WebViewActivity;
import com.velrivia.social.chatter.ChatterSharing;
import com.velrivia.social.twitter.Twitt_Sharing;
import com.velrivia.social.yammer.YammerSharing;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONObject;

public class ShareArticle implements Response.ErrorListener, Response.Listener<JSONObject> {
	
	/**
	 * The Twitter dialog's watcher and its send button both check the edited text against this
	 * limit.
	 */
	final int TWEET_CHAR_LIMIT = 140;
	/**
	 * The LinkedIn dialog's watcher disables sending above this limit, but its send button does
	 * not check the limit again.
	 */
	final int LINKEDIN_CHAR_LIMIT = 600;

	/**
	 * Holds the channel chosen in the menu until the short-link request finishes; shareViaDialog
	 * compares it with the Constants share codes.
	 */
	int shareViaNo;
	/**
	 * Static, so a newer LinkedIn share replaces this adapter for every instance; ResponseListener
	 * posts through whatever adapter is stored here at that moment.
	 */
	public static SocialAuthAdapter linkedInShareAdapter;
	ProgressDialog progress;
	Context _context;
	String _title;
	String _url;
	String _shareUrl;
	String _summary;
	Activity _activity;
	String _docSource;
	String _shareFrom;
	String _twitterText;
	String _imageUrl;
	String _companyName;
	String _itemId;
	String twitterKey;
	String twitterSecretKey;
	String linkedInKey;
	String lInkedInSecretKey;
	String tinyUrlDomain;
	/**
	 * Starts as the stored "tinyurlDomain" preference and is later overwritten with each parsed
	 * short link; while it is null, every menu choice only shows an error alert.
	 */
	String tinyUrl;
	String chatterKey;
	String chatterLoginUrl;
	String chatterRedirectUrl;
	String yammerKey;
	/**
	 * Text the user confirmed in the LinkedIn dialog; ResponseListener.onComplete posts it once
	 * authorization completes.
	 */
	private String linkedInSharingData;
	/**
	 * URL-encoded form of _shareUrl that getTinyURL sends as the "longUrl" parameter.
	 */
	private String encodedUrl;
	boolean isSocialSharingON;

    Request<?> mRequest;
	
	public ShareArticle(Context context, String url, String title, String Summary, String shareUrl, Activity activity , String docSource,String shareFrom, String twitterText, String imageUrl, String companyName, String itemId) {
		super();
		_context = context;
		_title = title;
		_url = url;
		_shareUrl = shareUrl;
		_summary = Summary;
		_activity = activity;
		_docSource = docSource;
		_shareFrom = shareFrom;
		_twitterText = twitterText;
		_imageUrl = imageUrl;
		_companyName = companyName;
		_itemId = itemId;
		//remove url from Twitter text
		_twitterText = removeUrlsFromTweet(_twitterText);
		getConfigReadData();
	}
	
	private String removeUrlsFromTweet(String twitterText) {
		if(twitterText != null){
			while(twitterText.contains("http:") || twitterText.contains("https:")){
				String urlText = ""; 
				// When both schemes appear, the first "http:" is taken first; an "https:" link is
				// handled on a later pass.
				int fromIndex = twitterText.contains("http:") ? twitterText.indexOf("http:") : twitterText.indexOf("https:");
				int toIndex = twitterText.indexOf(" ", fromIndex);
				if(toIndex < 0){
					toIndex = twitterText.length();
				}
				
				urlText = twitterText.substring(fromIndex, toIndex);
				// replace removes every copy of the same link at once; collapsing double spaces
				// closes the gap the link left.
				twitterText = twitterText.replace(urlText, "").replace("  ", " ");
			}
		}
		return twitterText;
	}

	//Getting TinyURL from URL
    private void getTinyURL() {

        // Passes this object as both listeners, so the reply arrives in onResponse or
        // onErrorResponse.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("longUrl", encodedUrl);

        mRequest = VelriViaApp.get().getApi().getTinyURL(paramsMap, this, this);
    }
	
	/**
	 * Builds and shows the share menu. Entries are told apart in the click handler by their label
	 * text, so a label must be spelled the same where it is added and where it is compared.
	 */
	public void showShareOptions(){
	
		// The social entries are shown unless the "isSharingON" preference is stored as false; a
		// missing preference counts as on.
		isSocialSharingON = VelriViaApp.get().getPref().getBoolean("isSharingON", true);
		
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(_context);
       
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_dropdown_item_1line);
        arrayAdapter.add("Share Article");
        
        if(isSocialSharingON){
        		arrayAdapter.add("Share via Twitter");
                arrayAdapter.add("Share via LinkedIn");
                arrayAdapter.add("Share via Chatter");
                arrayAdapter.add("Share via Yammer");
        }
       
        // The read entry appears only when there is a non-empty article URL.
        if(_url!=null&&_url.length()>0){
        	arrayAdapter.add("Read Full Article");
        }

        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int position) {
                   
            		// This check runs before every branch, so even "Read Full Article" is blocked
            		// while tinyUrl is null.
            		if(tinyUrl == null){
            			Common.showAlertDialog("There was an error while sharing. Please try again later!", null, _context);
            		}else if(arrayAdapter.getItem(position).equals("Share Article")){ 
	            		
	            		// Each share branch logs the click first and then starts the short-link
	            		// request; the chosen channel opens later from the request callback.
	            		sendClickUel(Constants.EMAIL_ARTICLE);
	            		createTinyUrl(Constants.EMAIL_ARTICLE);
	            	}else if(arrayAdapter.getItem(position).equals("Share via Twitter")){ 
	            		
	            		sendClickUel(Constants.SHARE_VIA_TWITTER);
	            		createTinyUrl(Constants.SHARE_VIA_TWITTER);
	            		
	            	}else if(arrayAdapter.getItem(position).equals("Share via LinkedIn")){
	            		
	            		sendClickUel(Constants.SHARE_VIA_LINKEDIN);
	            		createTinyUrl(Constants.SHARE_VIA_LINKEDIN);
	            		
	            	}else if(arrayAdapter.getItem(position).equals("Share via Chatter")){
	            		
	            		sendClickUel(Constants.SHARE_VIA_CHATTER);
	            		createTinyUrl(Constants.SHARE_VIA_CHATTER);
	            		
	            	}else if(arrayAdapter.getItem(position).equals("Share via Yammer")){
	         
	            		sendClickUel(Constants.SHARE_VIA_YAMMER);
	            		createTinyUrl(Constants.SHARE_VIA_YAMMER);
	            	
	            	} else if(arrayAdapter.getItem(position).equals("Read Full Article")){
	            		sendClickUel(Constants.READ_FULL_ARTICLE);//Send UEL data
	            		// Reading does not need a short link, so this branch opens WebViewActivity
	            		// directly without createTinyUrl.
	            		sendShareFlurryEvent("Read full Article", _shareFrom, _itemId);
	            		if(_url!=null&&_url.length()>0){
	            			Intent intent = new Intent(_context,  WebViewActivity.class);
	            			intent.putExtra("url", _url);
	                		_context.startActivity(intent);
	            		}
	        		} 
            		
            	}
       
        });
        builderSingle.show();
		}	

    /**
     * Opens the system share chooser with a subject and body built from the article fields. It
     * runs from shareViaDialog after the short-link request, so _shareUrl is then either the short
     * link or empty.
     */
    private void emailArticle(){
    	sendShareFlurryEvent("Email Article", _shareFrom, _itemId);
    	String mailSubject;
		// From the stock price screen the subject gets a company prefix; for example, company
		// "Acme" and title "Q3 results" give "FW: Acme Q3 results".
		if(_activity instanceof StockPriceIndexActivity){
			String companyName = "";
			if(_companyName != null){
				companyName = _companyName + " ";
			}
			mailSubject = "FW: "+companyName +_title+"";
			// The title is upper-cased after the subject is built, so only the body, and any later
			// use of _title on this instance, sees the upper-case form.
			_title = _title.toUpperCase();
		}else{
			mailSubject = "FW: "+_title+"";
		}
    	
    	String mailBody;
    	// A null summary leaves the summary out of the body. A non-empty share URL is appended
    	// only when a summary exists; with no summary the URL is always appended, even when it is
    	// empty.
    	if(_summary == null){
    		mailBody = "Intelligence found by VelriVia\n\n"+_title+"\n\n"+_shareUrl;
    	}else if(_shareUrl !=null && _shareUrl.length() > 0){
    		mailBody = "Intelligence found by VelriVia\n\n"+_title+"\n\n"+_summary+"\n\n"+_shareUrl;
    	}else{
    		mailBody = "Intelligence found by VelriVia\n\n"+_title+"\n\n"+_summary;
    	}
    	
        Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
    	intent.putExtra(Intent.EXTRA_TEXT, mailBody);
    	_context.startActivity(Intent.createChooser(intent,"Share Article"));
    }
    
	private void shareViaChatter() {
		
		String shareText = getShareTextLong(true);
		
		// Passes this object so ChatterSharing can call back into it; the long text uses the "@"
		// prefix.
		ChatterSharing chatterSharing = new ChatterSharing(_activity, chatterKey, chatterLoginUrl, chatterRedirectUrl, this);
		chatterSharing.shareToChatter(shareText);
	}
    
	private void shareViaLinkedIn() {
		try{
			// Errors while building the adapter are only printed, and the dialog still opens.
			linkedInShareAdapter = new SocialAuthAdapter(new ResponseListener());
			linkedInShareAdapter.addConfig(SocialAuthAdapter.Provider.LINKEDIN, linkedInKey, lInkedInSecretKey, null);
		}catch(Exception ee){
			ee.printStackTrace();
		}

		// The dialog cannot be cancelled, so it closes only through the send or cancel buttons.
		final Dialog linkedInDialog = new Dialog(_context);
		linkedInDialog.setContentView(R.layout.linked_in_custom_box);
		linkedInDialog.setTitle("LinkedIn");
		linkedInDialog.setCancelable(false);

		Button linkedinSendButton = (Button) linkedInDialog.findViewById(R.id.linkedInPostOkButton);
		Button linkedinCancelButton = (Button) linkedInDialog.findViewById(R.id.linkedInPostCancelButton);

		final EditText linkedInEditBox = (EditText) linkedInDialog.findViewById(R.id.linkedInPostBox);
		final TextView charCountText = (TextView) linkedInDialog.findViewById(R.id.charCountText);

		/* LinkedIn Custom Dialog */
		linkedInEditBox.addTextChangedListener(new TextWatcher() {

			// Updates the remaining count as the user types; for example, 620 characters show
			// "-20" in red and disable sending.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Total char allowed : 600
				charCountText.setText(String.valueOf(LINKEDIN_CHAR_LIMIT - s.length()));
				
				if(s.length() <= LINKEDIN_CHAR_LIMIT){
					charCountText.setTextColor(_context.getResources().getColor(R.color.greyish_black));
					linkedinSendButton.setEnabled(true);
				}else{
					charCountText.setTextColor(_context.getResources().getColor(R.color.red));
					linkedinSendButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		String shareText = getShareTextLong(true);
		
		linkedInEditBox.setText(shareText);
		linkedInEditBox.setSelection(linkedInEditBox.getText().length());

		linkedinSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only checks that the text is non-empty; the length limit is enforced only by the
				// watcher disabling this button.
				if (isValidMessageLength((linkedInEditBox.getText().toString()))) {

					sendShareFlurryEvent("Shared on LinkedIn", _shareFrom, _itemId);

					// Posting does not happen here. Authorization starts here, and
					// ResponseListener.onComplete later posts linkedInSharingData.
					linkedInShareAdapter.authorize(_context, SocialAuthAdapter.Provider.LINKEDIN);
					linkedInShareAdapter.enable(linkedinSendButton);
					linkedInSharingData = linkedInEditBox.getText().toString();
					linkedInDialog.dismiss();
				} else {
					Common.showAlertDialog("Please enter text to share", null, _context);
				}
			}
		});

		linkedinCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				linkedInDialog.dismiss();
			}
		});
		
		try {
			linkedInDialog.show();
		} catch (Exception e) {	e.printStackTrace(); }
	}
	
	private void shareViaYammer() {
		
		final Dialog yammerDialog = new Dialog(_context);
		// Reuses the LinkedIn layout and its view ids; the character counter is hidden, and Yammer
		// text has no length limit here.
		yammerDialog.setContentView(R.layout.linked_in_custom_box);
		yammerDialog.setTitle("Yammer");
		yammerDialog.setCancelable(false);
		
		Button yammerSendButton = (Button) yammerDialog.findViewById(R.id.linkedInPostOkButton);
		Button yammerCancelButton = (Button) yammerDialog.findViewById(R.id.linkedInPostCancelButton);
		
		final EditText yammerEditBox = (EditText) yammerDialog.findViewById(R.id.linkedInPostBox);
		TextView charCountText = (TextView) yammerDialog.findViewById(R.id.charCountText);
		charCountText.setVisibility(View.GONE);

		String shareText = getShareTextLong(true);
		
		yammerEditBox.setText(shareText);
		yammerEditBox.setSelection(yammerEditBox.getText().length());

		yammerSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new YammerSharing is created on each press, and this object is passed as its
				// callback.
				YammerSharing yammerSharing = new YammerSharing(_activity, yammerKey,ShareArticle.this);
				String string_msg = yammerEditBox.getText().toString();

				if (isValidMessageLength(string_msg)) {
					yammerSharing.shareToYammer(string_msg);
					yammerDialog.dismiss();
				} else {
					Common.showAlertDialog("Please enter text to share", null, _context);
				}
			}
		});
		
		yammerCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yammerDialog.dismiss();
			}
		});
		
		try {
			yammerDialog.show();
		} catch (Exception e) {	e.printStackTrace(); }
	}

	private void shareViaTwitters() {
		final Dialog twitterDialog = new Dialog(_context);
		twitterDialog.setContentView(R.layout.twitter_custom_box);
		twitterDialog.setTitle("Twitter");
		twitterDialog.setCancelable(false);

		Button twitterSendButton = (Button) twitterDialog.findViewById(R.id.twitterPostOkButton);
		Button twitterCancelButton = (Button) twitterDialog.findViewById(R.id.twitterPostCancelButton);

		final EditText twitterEditBox = (EditText) twitterDialog.findViewById(R.id.twitterInPostBox);
		final TextView charCountText = (TextView) twitterDialog.findViewById(R.id.charCountText);

		/* Twitter Custom Dialog */
		twitterEditBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Total char allowed : 140
				charCountText.setText(String.valueOf(TWEET_CHAR_LIMIT - s.length()));
				
				if(s.length() <= TWEET_CHAR_LIMIT){
					charCountText.setTextColor(_context.getResources().getColor(R.color.greyish_black));
					twitterSendButton.setEnabled(true);
				}else{
					charCountText.setTextColor(_context.getResources().getColor(R.color.red));
					twitterSendButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// Twitter gets the short text form, which leaves out the summary so it fits the limit more
		// easily.
		String shareText = getShareTextShort();
		
		twitterEditBox.setText(shareText);
		twitterEditBox.setSelection(twitterEditBox.getText().length());

		twitterSendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This repeats the watcher's limit in case the button is pressed while over it.
				if (twitterEditBox.getText().length() <= TWEET_CHAR_LIMIT) {

					Twitt_Sharing twitt = new Twitt_Sharing(_activity, twitterKey, twitterSecretKey, ShareArticle.this);

					// Only non-empty text is sent; after a send, the share event is logged and the
					// dialog closes.
					if (twitterEditBox.getText() != null) {
						String string_msg = twitterEditBox.getText().toString();
						if (isValidMessageLength(string_msg)) {
							twitt.shareToTwitter(string_msg);
							// Create flurry event for share on Twitter
							sendShareFlurryEvent("Shared on Twitter", _shareFrom, _itemId);
							twitterDialog.dismiss();
						} else {
							Common.showAlertDialog("Please enter text to share", null, _context);
						}
					}
				} else {
					// The alert title reports the current length, for example "Error -152
					// characters".
					Common.showAlertDialog("The tweet exceeds " + TWEET_CHAR_LIMIT + " character limit. Please remove some text.", "Error -" + twitterEditBox.getText().length() + " characters", _context);
				}
			}
		});
		twitterCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				twitterDialog.dismiss();
			}
		});
		
		try {
			twitterDialog.show();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	String getShareTextShort() {
		
		String shareText = "";

		// The "from" phrase is prepared first and used only by the "document" and "MT" forms.
		if (_docSource != null && !_docSource.equals("")) {
			shareText = "from " + _docSource;
		}
		
		if(_shareFrom == "document")
		{
			shareText = _title + " " + _shareUrl + " " + shareText + " via @VelriVia";
		}
		else if(_shareFrom == "MT")
		{
			shareText = _companyName + ": " + _title + " " + _shareUrl + " " + shareText + ", via @VelriVia";
		}
		else if(_shareFrom == "SEC")
		{
			// Outside debug mode the share URL is always inserted; in debug mode an empty URL
			// falls back to a form without it.
			if(!Constants.isDebugModeOn){
				shareText = _companyName + ": " + _title + " " + _shareUrl + " " + "via @VelriVia";
			}else{	
				if(_shareUrl != null && _shareUrl != ""){
					shareText = _companyName + ": " + _title + " " + _shareUrl + " " + "via @VelriVia";
				}else{
					shareText = _companyName + ": " + _title + " via @VelriVia";
				}
			}	
		}
		else if(_shareFrom == "tweet")
		{
			// Tweet shares use _twitterText, which the constructor has already stripped of links.
			shareText = _twitterText + "  " + _shareUrl + " Twitter";
			shareText = shareText + ", via @VelriVia";
		}
		
		return shareText;
	}
    
	String getShareTextLong(boolean addAnchorTag){
		String velriVia = "VelriVia";
		
		if(addAnchorTag){
			velriVia = "@" + velriVia;
		}
		
		String shareText = "";
		
		if(_shareFrom == "document")
		{
			shareText = _title + "- from " + _docSource + " via " + velriVia + ".- " + _summary + " " + _shareUrl;
		}
		else if(_shareFrom == "MT")
		{
			shareText = _companyName + ": " + _title + " - from " + _docSource + ", via " + velriVia + ". - " + _summary + "... " + _shareUrl;
		}
		else if(_shareFrom == "SEC")
		{
			// With no share URL, the SEC text names a fixed site instead of a link.
			if(_shareUrl != null && _shareUrl.length() > 0){				
				shareText = _companyName + ": " + _title + " sec.gov, - via " + velriVia + " - " + _shareUrl;
			}
			else{
				shareText = _companyName + ": " + _title + " research.velrivia.com, - via " + velriVia + " ";
			}
		}
		else if(_shareFrom == "tweet")
		{
			shareText = _twitterText + " " + _shareUrl + " - From Twitter, via " + velriVia + ". ";
		}
		
		return shareText;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The request failed, so the channel still opens, without a short link.
		if(progress != null && progress.isShowing()){
			progress.dismiss();
		}
		Logger.d("VelriVia ShareArtical TinyURL Error Result: " + error);
		// An empty URL makes the text builders and the email body add nothing in place of a link.
		_shareUrl = "";
		shareViaDialog();
	}

	@Override
	public void onResponse(JSONObject response) {
		Logger.d("VelriVia ShareArtical TinyURL OnResponse Result: " + response);
		JsonParser parser = new JsonParser();
		// The parsed short link replaces the long share URL for this share and for later shares by
		// this instance.
		_shareUrl = parser.parseTinyURL(response);
        // If parsing yields null, tinyUrl becomes null and later menu choices on this instance
        // show the error alert.
        tinyUrl = _shareUrl;

		if(progress != null && progress.isShowing()){
			progress.dismiss();
		}
		
		// Both branches open the chosen channel; a missing short link is replaced by an empty
		// string first.
		if(_shareUrl != null && _shareUrl != ""){
			shareViaDialog();
		}else{
			_shareUrl = "";
			shareViaDialog();
		}
	}
	
	/**
	 * Starts a share for the given channel code. The code is stored first, because the
	 * asynchronous callbacks read shareViaNo to decide which dialog to open.
	 */
	private void createTinyUrl(int openDialogNo){
		shareViaNo = openDialogNo;
		try{
			// With no share URL there is nothing to shorten, so the channel opens at once with an
			// empty link and no progress dialog.
			if(_shareUrl != null){

 	            // The progress dialog cannot be cancelled; both request callbacks dismiss it.
 	            progress = new ProgressDialog(_context, 0);
 	            progress.setMessage("Loading data...");
 	            progress.setTitle("Please Wait!");
 	            progress.setCancelable(false);
 	            progress.show();
 	            // Encodes the URL as UTF-8 so it can be sent as a query parameter.
 	            encodedUrl = URLEncoder.encode(_shareUrl, "utf-8");
 	            getTinyURL();
			}else{
				Logger.d("Share URL is null");
				_shareUrl = "";
				shareViaDialog();
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
		
	}
	
	/**
	 * Opens the channel recorded in shareViaNo. An unmatched code, such as READ_FULL_ARTICLE,
	 * opens nothing.
	 */
	private void shareViaDialog(){
		if(shareViaNo == Constants.EMAIL_ARTICLE){
    		emailArticle();
    	}else if(shareViaNo == Constants.SHARE_VIA_TWITTER){
    		shareViaTwitters();
    	}else if(shareViaNo == Constants.SHARE_VIA_LINKEDIN){
    		shareViaLinkedIn();
    	}else if(shareViaNo == Constants.SHARE_VIA_CHATTER){
    		shareViaChatter();
    	}else if(shareViaNo == Constants.SHARE_VIA_YAMMER){
    		shareViaYammer();
    	}		
	}
	
	/**
	 * Logs an analytics event named eventName, with the item type and id as parameters.
	 */
	void sendShareFlurryEvent(String eventName, String itemType, String itemID){
		
		Map<String, String>  flurryParams = new HashMap<String, String>();
		flurryParams.put("itemType", itemType);
		flurryParams.put("itemID", itemID);
		FlurryAnalyticsFR.logEvent(eventName, flurryParams);
	}
	
	/**
	 * Loads service keys and endpoints from shared preferences; any missing entry is left null.
	 */
	void getConfigReadData(){
		SharedPreferences myprefs  = VelriViaApp.get().getPref();
		twitterKey = myprefs.getString("mobileTwitterKey", null);
		twitterSecretKey = myprefs.getString("mobileTwitterSecretKey", null);
		linkedInKey = myprefs.getString("mobileLinkedinKey", null);
		lInkedInSecretKey = myprefs.getString("mobileLinkedinSecretKey", null);
		tinyUrl = myprefs.getString("tinyurlDomain", null);
		chatterKey = myprefs.getString("chatterKey", null);
		chatterLoginUrl = myprefs.getString("salesforceLoginUrl", null);
		chatterRedirectUrl = myprefs.getString("salesforceOauthRedirectUri", null);
		yammerKey = myprefs.getString("yammerOauthClientId", null);
	}
	
	/**
	 * Receives the result of LinkedIn authorization; only success is acted on, and the other
	 * callbacks do nothing.
	 */
	private final class ResponseListener implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			// Posting needs the text that the send button stored; without it, a completed
			// authorization posts nothing.
			if (linkedInSharingData != null) {
				linkedInShareAdapter.updateStatus(linkedInSharingData, new MessageListener(), true);
			}
		}
		@Override
		public void onError(SocialAuthError arg0) {
		}
		@Override
		public void onBack() {
		}
		@Override
		public void onCancel() {
		}
	}

	/**
	 * Accepts any non-null, non-empty text, so text made only of spaces also passes.
	 */
	boolean isValidMessageLength(String message) {
		if (message != null && message.length() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Receives the HTTP status of the LinkedIn post.
	 */
	private final class MessageListener implements SocialAuthListener<Integer> {
		@Override
		public void onError(SocialAuthError arg0) {
		}
		@Override
		public void onExecute(String provider, Integer statusCode) {
			// Only statuses 200, 201 and 204 count as success; any other status shows nothing.
			if (statusCode.intValue() == 200 || statusCode.intValue() == 201 || statusCode.intValue() == 204) {
				Common.showAlertDialog("Posted Successfully.", null, _context);
				// Success is recorded under the LinkedIn code, because this listener is used only
				// for LinkedIn posts.
				sendShareSuccessUel(Constants.SHARE_VIA_LINKEDIN);
			}
		}
	}
	
	/**
	 * Sends a click event whose target names the chosen action, then sends the short-link event. A
	 * code that matches no branch sends an empty target.
	 */
	void sendClickUel(int shareType){
		
		// A missing stored user id still gives the prefix, so the value is "U:".
		String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		String activityType = "click";
		String target = "";
		if(shareType == Constants.EMAIL_ARTICLE){
			target = "emailthis";
		}else if(shareType == Constants.SHARE_VIA_TWITTER){
			target = "tweetthis";
		}else if(shareType == Constants.SHARE_VIA_LINKEDIN){
			target = "shareonlinkedin";
		}else if(shareType == Constants.SHARE_VIA_CHATTER){
			target = "chatthis";
		}else if(shareType == Constants.SHARE_VIA_YAMMER){
			target = "yammerthis";
		}else if(shareType == Constants.READ_FULL_ARTICLE){
			target = "ReadArticle";
		}
		
		String targetId = _itemId;
		
		Map<String, String>  paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userID);
		paramsMap.put("activityType", activityType);
		paramsMap.put("target", target);
		paramsMap.put("targetId", targetId);
		
        FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.SHARE_CLICK, paramsMap);
        
        //Get ShortURL UEL
        sendShortUrlUel(shareType);
	}
	
	/**
	 * Records a completed share, with the channel name as activityType and the source kind as
	 * target. An unmatched channel or source leaves that field empty.
	 */
	public void sendShareSuccessUel(int shareType){
		
		String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		String activityType = "";
		String target = "";
		
		if(shareType == Constants.EMAIL_ARTICLE){
			activityType = "emailthis";
		}else if(shareType == Constants.SHARE_VIA_TWITTER){
			activityType = "tweetthis";
		}else if(shareType == Constants.SHARE_VIA_LINKEDIN){
			activityType = "shareonlinkedin";
		}else if(shareType == Constants.SHARE_VIA_CHATTER){
			activityType = "chatthis";
		}else if(shareType == Constants.SHARE_VIA_YAMMER){
			activityType = "yammerthis";
		}
		
		// Maps the source kind to a target; "MT" becomes "managementchanges" and "SEC" becomes
		// "event".
		if(_shareFrom == "document")
		{
			target = "document";
		}
		else if(_shareFrom == "tweet")
		{
			target = "tweet";
		}
		else if(_shareFrom == "MT")
		{
			target = "managementchanges";
		}
		else if(_shareFrom == "SEC")
		{
			target = "event";
		}
	
		String targetId = _itemId;
		
		Map<String, String>  paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userID);
		paramsMap.put("activityType", activityType);
		paramsMap.put("target", target);
		paramsMap.put("targetId", targetId);
		
        FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.SHARE_SUCCESS, paramsMap);
	}
	
	/**
	 * Records a short-link request for the current item, called from sendClickUel for every menu
	 * action.
	 */
	public void sendShortUrlUel(int shareType){
		
		String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		String activityType = "getshorturl";
		String target = "";
		
		// Same mapping as in sendShareSuccessUel, except that "document" becomes "firstreads"
		// here.
		if(_shareFrom == "document")
		{
			target = "firstreads";
		}
		else if(_shareFrom == "tweet")
		{
			target = "tweet";
		}
		else if(_shareFrom == "MT")
		{
			target = "managementchanges";
		}
		else if(_shareFrom == "SEC")
		{
			target = "event";
		}
	
		String targetId = _itemId;
		
		Map<String, String>  paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userID);
		paramsMap.put("activityType", activityType);
		paramsMap.put("target", target);
		paramsMap.put("targetId", targetId);
		
        FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.SHARE_SHORT_URL, paramsMap);
	}
}
