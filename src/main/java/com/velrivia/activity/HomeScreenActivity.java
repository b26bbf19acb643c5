/*
 * Shows the user's monitor list, or a get-started panel that launches account setup. Loading is
 * driven by the drawer base class: each time the tray listener set in onCreate completes, the
 * first pass reads the auth code from the intent, sends the read-config request and calls
 * getOrSetData, which reads the cached user off the UI thread, shows it, then refreshes from the
 * server. Replies reach HomeScreenResponses, whose request code picks the handler; landing replies
 * rebuild the adapters and rewrite the cache. onDestroy cancels the latest request and stops the
 * two services started in onCreate.
 */
package com.velrivia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.HomeScreenMonitorAdapter;
import com.velrivia.adapter.expandanim.SlideExpandableListAdapter;
import com.velrivia.entity.FavMonitor;
import com.velrivia.entity.MonitorBucket;
import com.velrivia.entity.User;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.NavDrawerUpdaterService;
import com.velrivia.frandroid.R;
import com.velrivia.notifications.NotificationCountService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeScreenActivity extends BaseDrawerActivity{  

	TextView noResultsFoundTV;
	TextView getStartedButtonTv;
	LinearLayout getStartedLayout;
	private PullToRefreshListView listVw_monitors;
	/**
	 * Holds only the most recently sent request; each new read-config or monitor request
	 * overwrites it, so onDestroy cancels just that one.
	 */
	private Request<?> mVolleyRequest;
	
	public SlideExpandableListAdapter slideExpandableListAdapter;
	HomeScreenMonitorAdapter homeScreenMonitorAdapter;
	ProgressBar progBar_homePage;
	User user;
	/**
	 * Auth code from the launching intent, sent with every request and passed to the adapter; it
	 * stays null when the intent has no extras.
	 */
	private String code;
	ProgressDialog pd;
	List<FavMonitor> extendedFavMonitorList = new ArrayList<FavMonitor>();
	private List<MonitorBucket> monitorBucketList;
	PageIndicator mIndicator;
	ViewPager mPager;
	/**
	 * Set once the monitor adapter is installed; after that, tray completions skip the intent and
	 * config pass.
	 */
	boolean isListLoadComplete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homescreen);	 
		getActionBar().setTitle("VelriVia");
        
		listVw_monitors = (PullToRefreshListView) findViewById(R.id.listVw_monitors);
		progBar_homePage = (ProgressBar) findViewById(R.id.progBar_homePage);
		// progressBar_homescreen belongs to the base class; this screen shows its own
		// progBar_homePage instead.
		progressBar_homescreen.setVisibility(View.GONE);
		noResultsFoundTV = (TextView) findViewById(R.id.noResultsFoundTV);
		getStartedLayout = (LinearLayout) findViewById(R.id.getStartedLayout);
		getStartedButtonTv = (TextView)findViewById(R.id.getStartedButtonTv);
		// All loading starts from this listener's onComplete, so nothing loads until the base
		// class reports a finished tray.
		setMonitorTrayListener(mMonitorTrayCompleteListener);
		setPullToRefreshOnMonitorList();	
		
		FlurryAnalyticsFR.logEvent("Home screen opened");
		
		// Both services run for the life of this screen and are stopped in onDestroy.
		Intent navDrawerServiceIntent = new Intent(this, NavDrawerUpdaterService.class);
		startService(navDrawerServiceIntent);
		
		Intent notificationCountServiceIntent = new Intent(this, NotificationCountService.class);
		startService(notificationCountServiceIntent);	
		
	}

	/**
	 * Runs on each tray completion until the list has loaded, so the config request can be sent
	 * more than once.
	 */
	private void checkUserDataOrSetNewData() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
		code = bundle.getString("auth_code");
		Logger.d("Calling getReadConfigDetails");
		}
		// Order matters: the auth code is read from the intent, used for the config request, then
		// stored in VelriViaApp before the cache or server load. If the intent has no extras,
		// code stays null.
		sendPushStatusDetails();
		getReadConfigDetails();
		VelriViaApp.get().setCode(code);
		getOrSetData();
	}
	
	/**
	 * isAccountConfigured is static state set by the setup activity when it ends successfully;
	 * reading and clearing it here causes one reload after setup.
	 */
	BaseDrawerActivity.MonitorTrayCompleteListener mMonitorTrayCompleteListener =new BaseDrawerActivity.MonitorTrayCompleteListener() {
		
		@Override
		public void onComplete() {
			if(!isListLoadComplete())
				checkUserDataOrSetNewData();
			if(isAccountConfigured)	{
				getOrSetData();
				isAccountConfigured = false;
			}
		}
	};
	
	private void getOrSetData(){
		
		Thread t = new Thread() {
            public void run() {
            	// The cache is read off the UI thread, and every view change is posted back with
            	// runOnUiThread.
            	user =  (User) CacheData.readFromInternalStorage("userCacheObj");
        		// No cached user or an empty monitor list means nothing to show, so the fetch uses
        		// a blocking dialog; with a cached list the data shows at once and is refreshed
        		// silently.
        		if(user == null || user.getMonitorList() == null || user.getMonitorList().size()<=0){
        			runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
			        			if (Common.isConnectedToInternet(HomeScreenActivity.this)) {
			        				getMonitorTrayData(true);
			        			}else{
			        				listVw_monitors.onRefreshComplete();
			        				Common.showAlertDialog("The Internet connection appears to be offline.","",HomeScreenActivity.this);
			        			}
                        }
                     });
        			
        		}else{
        			
        			// The user is non-null on this branch, so both lists come from the cache;
        			// parseLandinPageResponse later attaches them to the fresh user.
        			monitorBucketList = (user!=null)? user.getMonitorBucketList():null;
        			extendedFavMonitorList = (user!=null)?user.getExtendedMonitorList():null;
        			runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
			                    loadLandingPageData(user);
			        			if (Common.isConnectedToInternet(HomeScreenActivity.this)) {
			        				getMonitorTrayData(false);
			        			}else{
			        				listVw_monitors.onRefreshComplete();
			        			}
                        }
                     });

        		}
            }
		};
		t.start();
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
	
	private void setPullToRefreshOnMonitorList(){
		listVw_monitors.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				if (Common.isConnectedToInternet(HomeScreenActivity.this)){
					// The label records the date and time, abbreviated, when this refresh started.
					String dateString = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(dateString);
					getMonitorTrayData(false);
				}else {
					Handler h = new Handler();		
					Runnable r = new Runnable() {	
						@Override
						public void run() {
							listVw_monitors.onRefreshComplete();
						}
					};
					// Offline, the pull is ended 50 ms later through a Handler rather than inside
					// this callback.
					h.postDelayed(r, 50);
					Common.showAlertDialog("The Internet connection appears to be offline.","",HomeScreenActivity.this);
				}				
			}
		});
	}

	private void showProgressDialog(){
		try {
			// A new dialog is made only when none is showing, so repeated calls do not stack
			// dialogs.
			if (pd == null || !pd.isShowing()) {
				pd = new ProgressDialog(this);
				pd.setMessage("Please wait...");
				pd.setCancelable(false);
				pd.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void hideProgressDialog(){
		if(pd!=null){
			pd.dismiss();
		}
	}
	
	/**
	 * The parameter is boxed, so a null argument would throw on unboxing.
	 */
	private void getMonitorTrayData(Boolean showProgressDialog) {
		if(showProgressDialog){
			showProgressDialog();
		}
		
		getAllMonitorData();
	}
	
	private void loadLandingPageData(User user) {
		progBar_homePage.setVisibility(View.GONE);
		noResultsFoundTV.setVisibility(View.GONE);
		// Without a "My Monitors" entry the get-started panel is shown even when other monitors
		// exist.
		if(userHasMyMonitors()){    //new landing screen
			getStartedLayout.setVisibility(View.GONE);
			listVw_monitors.setVisibility(View.VISIBLE);
			Logger.d("NotifyDataSet not called");
			// The parameter user, not the field, goes to the adapter; the slide adapter also takes
			// the row header and row item ids and the user's monitor list.
			homeScreenMonitorAdapter = new HomeScreenMonitorAdapter(this,this,listVw_monitors, getSupportFragmentManager(),user,code);
			slideExpandableListAdapter = new SlideExpandableListAdapter(homeScreenMonitorAdapter,R.id.lnrLyt_rowHeader,R.id.lnrLyt_rowItem,user.getMonitorList());
			listVw_monitors.setAdapter(slideExpandableListAdapter);
			// Marks the list as loaded, which stops later tray completions from repeating the
			// intent and config pass.
			setListLoadComplete(true);
			showWidgetDialog();
		}else{							//getStarted screen
			getStartedLayout.setVisibility(View.VISIBLE);
			listVw_monitors.setVisibility(View.GONE);
			getStartedButtonTv.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					sendStartHereButtonUel();
					Intent intent = new Intent(HomeScreenActivity.this,GetStartedActivity.class);
					// Request code 0 is not checked in onActivityResult, where any OK result swaps
					// the panels.
					startActivityForResult(intent, 0);
				}
			});
		}
	}
	
	/* get called to set state of message and layouts in case of successfull account configuration */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the layouts change here; the data reloads when the next tray completion sees
		// isAccountConfigured.
		if(resultCode==RESULT_OK){	
			getStartedLayout.setVisibility(View.GONE);
			listVw_monitors.setVisibility(View.VISIBLE);
			progBar_homePage.setVisibility(View.VISIBLE);
		} 
	}

	boolean userHasMyMonitors() {
		boolean hasMonitors = true;
		// Reads the base class's list, not this class's field of the same name that getOrSetData
		// sets.
		List<FavMonitor> extendedFavMonitorList = super.extendedFavMonitorList;
		if(extendedFavMonitorList != null) {
			int i;
			for(i = 0; i < extendedFavMonitorList.size(); i++) {
				if("My Monitors".equalsIgnoreCase(extendedFavMonitorList.get(i).getMonitorType())) {
					hasMonitors = true;
					break;
				}
			}
			// The index reaches the size only when nothing matched, an empty list included; types
			// Shared, My Monitors break at index 1 of size 2, so the result is true.
			if(i == extendedFavMonitorList.size()) hasMonitors = false;
		} else return false;
		return hasMonitors;
	}
		
	private void getAllMonitorData() {
		Map<String, String> monitorParamsMap = new HashMap<String, String>();
		monitorParamsMap.put("code", code);
		// The code passed here routes a successful reply to parseLandinPageResponse.
		HomeScreenResponses homeScreenResponses = new HomeScreenResponses(HomeScreenResponses.LANDING_PAGE_RESPONSE);
		mVolleyRequest = VelriViaApp.get().getApi().getHomeMonitors(monitorParamsMap,homeScreenResponses,homeScreenResponses);			
	}
	
	private void parseLandinPageResponse(JSONObject response) {
		try {
		    if (response.getString("status").equalsIgnoreCase("success")) {
		    	JsonParser jsonParser = new JsonParser();
		    	User u = jsonParser.parseMonitors(response);
		    	if(u!=null){
			    	// The extended and bucket lists held in the fields are attached to the parsed
			    	// user before it replaces user and is cached.
			    	u.setExtendedMonitorList(extendedFavMonitorList);
			    	u.setMonitorBucketList(monitorBucketList);
			    	user = u;
			    	// A null monitor list shows the server message instead, and a null parsed user
			    	// changes no view.
			    	if( u.getMonitorList() != null) loadLandingPageData(u);
			    	else { //status success but still no monitors to display
			    		progBar_homePage.setVisibility(View.GONE);
			    		noResultsFoundTV.setVisibility(View.VISIBLE);
			    		listVw_monitors.setVisibility(View.GONE);
			    		noResultsFoundTV.setText(response.getString("message"));
			    	}
		    	}
		    	// Only a non-empty list is cached, so an empty reply leaves the previous cache in
		    	// place.
		    	if((u != null)&&(u.getMonitorList()!= null && u.getMonitorList().size()>0)){
		    		CacheData.writeToInternalStorage(u, "userCacheObj");
		    	}
		    }else{
		    	progBar_homePage.setVisibility(View.GONE);
		    	noResultsFoundTV.setText("No Data Available");
		    	noResultsFoundTV.setVisibility(View.VISIBLE);
			    if (listVw_monitors.isRefreshing()) {
					listVw_monitors.onRefreshComplete();
				}
			    // Only this message text raises the authentication failure alert; other failures
			    // just show No Data Available.
			    if(response.getString("message").contains("User Validation Failed for encodedKey")){
			    	Common.showAuthenticationFailureAlert(this, response.getString("message"));
			    }
		    }
		    
		    if (listVw_monitors.isRefreshing()) {
				listVw_monitors.onRefreshComplete();
			}
		} catch (Exception e) {
			// A missing status or message key throws a JSONException that is only logged, leaving
			// the views as they were.
			Logger.e(e.getMessage()+""); 
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending request and its dialog go with the screen.
		if (mVolleyRequest != null)
			mVolleyRequest.cancel();
		hideProgressDialog();
		Intent navDrawerServiceIntent = new Intent(this, NavDrawerUpdaterService.class);
		stopService(navDrawerServiceIntent);
		
		Intent notificationCountServiceIntent = new Intent(this, NotificationCountService.class);
		stopService(notificationCountServiceIntent);	
	}
	
	private void getReadConfigDetails(){
		Map<String, String> readConfigParamsMap = new HashMap<String, String>();
		readConfigParamsMap.put("code", code);
		HomeScreenResponses homeScreenResponses = new HomeScreenResponses(HomeScreenResponses.READ_CONFIGURATIN_DATA);
		mVolleyRequest = VelriViaApp.get().getApi().getReadConfigData(readConfigParamsMap,homeScreenResponses,homeScreenResponses);
	}
	
	private void sendPushStatusDetails() {
		if(VelriViaApp.get().isPushStatusChanged()){
			VelriViaApp.get().isPushEnabled();
		}
	}
	
	/**
	 * One instance per request; requestCode decides how a successful reply is handled, and
	 * MONITOR_TRAY_DATA_RESPONSE has no case, so it falls to default and does nothing.
	 */
	public class HomeScreenResponses implements Response.Listener<JSONObject>,Response.ErrorListener{
		public static final int LANDING_PAGE_RESPONSE = 1;
		public static final int READ_CONFIGURATIN_DATA = 2;
		public static final int MONITOR_TRAY_DATA_RESPONSE = 3;
		int requestCode;
		
		public HomeScreenResponses(int requestCode) {
			this.requestCode = requestCode;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			// Errors show no message: the dialog is dismissed and any pull in progress is ended.
			hideProgressDialog();
			if (listVw_monitors.isRefreshing()) {
				listVw_monitors.onRefreshComplete();
			}
		}

		@Override
		public void onResponse(JSONObject response) {
			Logger.d("response success --  "+response);
			switch (requestCode) {
			case LANDING_PAGE_RESPONSE:
				hideProgressDialog();
				parseLandinPageResponse(response);
				break;
            case READ_CONFIGURATIN_DATA:
            	com.velrivia.frandroid.JsonParser parser = new com.velrivia.frandroid.JsonParser();
            	// The parser's result is not used here.
            	parser.parseReadConfigData(response);
				break;
			default:
				break;
			}
		}
		
	}
	
	public void setListLoadComplete(boolean isListLoadComplete) {
		this.isListLoadComplete = isListLoadComplete;
	}
	
	public boolean isListLoadComplete() {
		return isListLoadComplete;
	}
	
    public void sendStartHereButtonUel(){
    	
    	// The tracking user id carries a "U:" prefix ahead of the stored userID.
    	String userID = "U:"+VelriViaApp.get().getPref().getString("userID", "");
    	String activityType = "starthere";
    	String target ="link";
    	String view = "homescreen";
    	Map<String, String> paramsMap = new HashMap<String, String>();
    	paramsMap.put("userID", userID);
    	paramsMap.put("activityType", activityType);
    	paramsMap.put("target", target);
    	paramsMap.put("view", view);
    	FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.START_HERE, paramsMap);
    }   

}
