/*
 * Wraps a list adapter and supplies the slide-expand base class with each row's toggle and
 * expandable views, found by resource id, and with a monitor list kept in a static field.
 */
package com.velrivia.adapter.expandanim;

import android.view.View;
import android.widget.ListAdapter;

import com.velrivia.entity.Monitor;
import com.velrivia.frandroid.R;

import java.util.List;

public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

	private int toggle_button_id;
	private int expandable_view_id;
	/**
	 * Static, so every four-argument construction replaces the list that all instances return.
	 */
	private static List<Monitor> _monitorList;

	public SlideExpandableListAdapter(ListAdapter wrapped,int toggleId,int expandableViewId, List<Monitor> monitorList) {
		super(wrapped);
		toggle_button_id = toggleId;
		expandable_view_id = expandableViewId;
		_monitorList = monitorList;
	}
	
	// Reuses the monitor list last set by another instance
	public SlideExpandableListAdapter(ListAdapter wrapped) {
		this(wrapped,R.id.expandable_toggle_button,R.id.expandable, _monitorList);
	}

	@Override
	public View getExpandToggleButton(View parent) {
		return parent.findViewById(toggle_button_id);
	}

	@Override
	public View getExpandableView(View parent) {
		return parent.findViewById(expandable_view_id);
	}
	
	@Override
	public List<Monitor> getMonitorList() {
		return _monitorList;
	}
	
	
}
