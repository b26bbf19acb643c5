/*
 * Shows pull notifications as list rows tinted by read state, and opens the related monitor when a
 * row is tapped. A tap marks that notification read through the API, starts MonitorBriefActivity
 * for its subject and sends a tracking event. The adapter itself listens for the API reply, and on
 * success it starts NotificationCountService. Only one read request is kept in mVolleyRequest, and
 * while online a new tap cancels the previous one.
 */
package com.velrivia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.activity.MonitorBriefActivity;
import com.velrivia.entity.NotificationModel;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.R;
import com.velrivia.notifications.NotificationCountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationsListAdapter extends BaseAdapter implements Response.Listener<JSONObject>,
Response.ErrorListener {
	Context _context;
	/**
	 * May be null, in which case getCount reports no rows.
	 */
	ArrayList<NotificationModel> _notificationsList;
	private LayoutInflater inflater;
	String _cacheID ;
	/**
	 * The last read request, cancelled when the next one starts online.
	 */
	Request<?> mVolleyRequest;


	public NotificationsListAdapter( Context mcontext, ArrayList<NotificationModel> notificationsList){
		this._context=mcontext;
		this._notificationsList=notificationsList;
		inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return _notificationsList != null ? _notificationsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NotificationModel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and fills a new holder, and neither convertView nor the
		// holder is reused.
		View row=inflater.inflate(R.layout.row_notification_listitem, parent, false);
		NotificationHolder notificationHolder = new NotificationHolder();
		notificationHolder.txtVw_notifTitle =  (TextView) row.findViewById(R.id.txtVw_notifTitle);
		notificationHolder.txtVw_notifText =  (TextView) row.findViewById(R.id.txtVw_notifText);
		notificationHolder.lnrLyt_notifRoot =  (LinearLayout) row.findViewById(R.id.lnrLyt_notifRoot);
		NotificationModel notification  = _notificationsList.get(position);
		if(notification != null){
			if(notification.getTitle()!=null){
				notificationHolder.txtVw_notifTitle.setText(notification.getTitle());
			}
			if(notification.getTimeLabel()!=null){
				notificationHolder.txtVw_notifText.setText(notification.getTimeLabel());
			}	
			
			// Read notifications get a white background, unread ones the blue list colour.
			if(notification.isRead()){
				notificationHolder.lnrLyt_notifRoot.setBackgroundColor(_context.getResources().getColor(R.color.white));
			}else{
				notificationHolder.lnrLyt_notifRoot.setBackgroundColor(_context.getResources().getColor(R.color.blue_list_bg));
			}
			// The position goes into the tag so the one shared click listener knows which
			// notification was tapped.
			notificationHolder.lnrLyt_notifRoot.setTag(position);
			notificationHolder.lnrLyt_notifRoot.setOnClickListener(notificationClickListener);
		}
		return row;
	}
	View.OnClickListener notificationClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try{
				// The notification's subject id is used as the monitor id for
				// MonitorBriefActivity, whose name and class extras are sent empty. Any exception
				// is printed, and the remaining steps of the tap are skipped.
				int postion = (Integer) v.getTag();
				String monitorId =  _notificationsList.get(postion).getSubjectId();
				String notificationId = _notificationsList.get(postion).getId();
				markNotificationsRead(notificationId);
				Intent intent = new Intent(_context, MonitorBriefActivity.class);
				intent.putExtra("monitorID", monitorId);
				intent.putExtra("MonitorName", "");
				intent.putExtra("className", "");
				_context.startActivity(intent);
				sendPullNotificationViewedUel(monitorId);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	static class NotificationHolder{
		TextView txtVw_notifTitle;
		TextView txtVw_notifText;
		LinearLayout lnrLyt_notifRoot;
	}
	/**
	 * Takes one notification id, sent as "messageIdCSV" with the stored auth code. The pending
	 * request is cancelled only when online, but the new request is sent either way.
	 */
	private void markNotificationsRead(String messageCsv) {
		if(Common.isConnectedToInternet(_context)){	
			if(mVolleyRequest != null){
				mVolleyRequest.cancel();
			}		
		}
		mVolleyRequest = null;
		Map<String, String> notificationsListParams = new HashMap<String, String>();
		String _authCode = VelriViaApp.get().getCode("auth_code");		
		notificationsListParams.put("code", _authCode);
		notificationsListParams.put("messageIdCSV", messageCsv);
		

		mVolleyRequest = VelriViaApp.get().getApi().viewNotification(notificationsListParams, this, this);



	}

	void sendPullNotificationViewedUel (String monitorId){
		String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("targetId", monitorId);
		paramsMap.put("view", "Default");
		paramsMap.put("userID", userID);
		paramsMap.put("activityType", "pullNotificationClick");
		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.NOTIFICATION_PULL_CLICK,paramsMap);
	}
	/**
	 * Failures are ignored.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {

	}
	@Override
	public void onResponse(JSONObject arg0) {
		// A successful reply starts NotificationCountService, and the reply body is not read.
		try{
			_context.startService(new Intent(_context, NotificationCountService.class));
		}catch(Exception e){
			e.printStackTrace();
		}


	}

}
