package com.velrivia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivia.activity.MonitorBriefActivity;
import com.velrivia.entity.Monitor;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * GoToMonitorFragment will shows text for navigating to the monitor brief
 * screen. User can navigate on click on this if feed is present, other wise it
 * will shows a text message
 */
public class GoToMonitorFragment extends Fragment {

	/**
	 * Arguments live only in fields, so they are gone if the system recreates the fragment.
	 */
	public static GoToMonitorFragment newInstance(Integer feedStatus, String monitorID, Monitor monitor) {
		GoToMonitorFragment obj = new GoToMonitorFragment();
		obj._feedStatus = feedStatus;
		obj._monitorID = monitorID;
		obj._monitor = monitor;
		return obj;
	}

	/**
	 * Parameters to check the feed is present to activate the listner
	 * otherwise show messge
	 */
	Integer _feedStatus;

	/**
	 * Parameters to View the place on click of go to monitor brief
	 */
	String _monitorID;

	Monitor _monitor;

	View fragmentView;

	LinearLayout lnrLyt_goToMonitors;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cached view is reused and must be detached from its previous parent before it is
		// returned again.
		if (fragmentView != null) {
			ViewParent parent = fragmentView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(fragmentView);
			}
		} else {
			fragmentView = inflater.inflate(R.layout.fragment_goto_monitor, container, false);
		}

		lnrLyt_goToMonitors = (LinearLayout) fragmentView.findViewById(R.id.lnrLyt_goToMonitors);
		TextView txtVw_doc = (TextView) fragmentView.findViewById(R.id.txtVw_goToMontor);
		// Only a feed status of exactly LAST_FEED attaches the click listener; null or any other
		// value shows the empty message and the row stays inert.
		if (_feedStatus != null && _feedStatus == Constants.LAST_FEED) {

			txtVw_doc.setText("Go To Monitor");
			lnrLyt_goToMonitors.setOnClickListener(goToMonitorBriefListner);
			txtVw_doc.setTextColor(getResources().getColor(R.color.headerText_blue));
		} else {
			txtVw_doc.setText("There are currently no FirstReads available for this monitor.");
			// Both branches use the same colour, so the non-clickable message looks like the link.
			txtVw_doc.setTextColor(getResources().getColor(R.color.headerText_blue));
		}

		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * listner to move on monitor brief screen on clicking on this view
	 */
	View.OnClickListener goToMonitorBriefListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tracking event is sent before the brief screen starts, on every tap.
			sendUelEvents(_monitorID);
			Intent docDetailView = new Intent(getActivity(), MonitorBriefActivity.class);
			docDetailView.putExtra("monitorID", _monitorID);
			// _monitor must be non-null whenever the feed status is 1, or this throws
			// NullPointerException.
			docDetailView.putExtra("MonitorName", _monitor.getMonitorName());
			
			startActivity(docDetailView);
		}
	};
	
	/**
	 * Send UEL event when Monitor Brief screen is accessed
	 * @param monitorID
	 */
	void sendUelEvents(String monitorID) {
		// With no stored user ID the value is just the "U:" prefix.
		String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("targetId", monitorID);
		paramsMap.put("view", "Landing");
		paramsMap.put("activityType", "Monitor");
		paramsMap.put("userID", userID);
		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.MONITOR_BRIEF_ACCESSED, paramsMap); 
	}
}
