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

import com.velrivia.activity.SectionFullListActivity;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.R;

/**
 * 
 * LastFeedFragment will shows text for navigating to the section full list
 * screen. User can navigate on click on this if feed is present, other wise it
 * will shows a text message
 */
public class LastFeedFragment extends Fragment {

	/**
	 * The ID may be a monitor or a search ID; which extra it goes to depends on adapter type and
	 * section type.
	 */
	public static LastFeedFragment newInstance(String seactionHeaderText, String ID, String feedText, String sectionType,Constants.BriefAdapterType adapterType) {
		LastFeedFragment obj = new LastFeedFragment();
		obj._seactionHeaderText = seactionHeaderText;
		obj._monitorID = ID;
		obj._feedText = feedText;
		obj._sectionType = sectionType;
		obj._adapterType = adapterType;
		return obj;
	}

	/**
	 * Header text passed on to the section full list screen
	 */
	String _seactionHeaderText;

	/**
	 * Monitor or search id passed on to the section full list screen
	 */
	String _monitorID;

	/**
	 * Parameters to check the feed is present to activate the listner
	 * otherwise show messge
	 */
	String _feedText;

	View fragmentView;

	LinearLayout lnrLyt_goToMonitors;
	/**
	 * Defaults to empty so the equalsIgnoreCase check is non-null when only the field default
	 * applies; newInstance overwrites it, possibly with null.
	 */
	String _sectionType = "";
	Constants.BriefAdapterType _adapterType;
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

		// The cached view is detached from any old parent before being returned again.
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

		txtVw_doc.setText(_feedText);
		// The listener is always attached; whether a tap navigates is decided in onClick from the
		// text.
		lnrLyt_goToMonitors.setOnClickListener(goToSectionListClickListener);
		txtVw_doc.setTextColor(getResources().getColor(R.color.headerText_blue));

		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * listner to move on section full list screen on clicking on this view
	 */
	View.OnClickListener goToSectionListClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The text doubles as the feed flag: exactly this sentence means no feed, and the tap
			// does nothing. A null _feedText throws here.
			if (!_feedText.equals("There are currently no FirstReads available for this monitor.")) {

				Intent sectionFullList = new Intent(getActivity(), SectionFullListActivity.class);
				sectionFullList.putExtra("headertext", _seactionHeaderText);
				// monitorID is always set, so the screen gets it even when the ID is also sent as
				// searchId.
				sectionFullList.putExtra("monitorID", _monitorID);
				// Only the monitor brief adapter looks at the section type; every other adapter
				// type sends the ID as searchId.
				if(_adapterType.equals(Constants.BriefAdapterType.MONITOR_BRIEF_ADAPTER)){
					if (_sectionType.equalsIgnoreCase("SEARCH")) {
						sectionFullList.putExtra("searchId", _monitorID);		
					} else {
						sectionFullList.putExtra("monitorID", _monitorID);
					}
				}
				else{
					sectionFullList.putExtra("searchId", _monitorID);
				}
				
				sectionFullList.putExtra("sectionType", _sectionType);
				startActivity(sectionFullList);
			}
		}
	};

}
