/*
 * Supplies the pages of a ViewPager for one monitor in the list held by a
 * HomeScreenMonitorAdapter. It shows chart pages when the monitor's visualization button was
 * tapped and document pages otherwise. Each method re-reads the monitor at _monitorPosition from
 * that adapter, so counts, widths and fragments follow the current list. Chart pages become
 * VisualizationWebFragment or GoToMonitorFragment, and document pages become FirstReadsDocFragment
 * or GoToMonitorFragment by feed status.
 */
package com.velrivia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrivia.entity.Document;
import com.velrivia.entity.Monitor;
import com.velrivia.fragment.FirstReadsDocFragment;
import com.velrivia.fragment.GoToMonitorFragment;
import com.velrivia.fragment.VisualizationWebFragment;
import com.velrivia.frandroid.Constants;

public class PagerAdapter extends FragmentStatePagerAdapter {
	HomeScreenMonitorAdapter _madAdapter;

	/**
	 * Fraction of the pager width given to every document page but the last, leaving part of the
	 * next page visible.
	 */
	public static final float DOCUMENT_PAGER_WIDTH = 0.95f;

	/**
	 * Same fraction for chart pages.
	 */
	public static final float CHARTS_PAGER_WIDTH = 0.90f;
	
	private Monitor _monitor;
	
	private Integer _monitorPosition;
	
	public PagerAdapter(FragmentManager fm, Monitor monitor,Integer monitorPosition,HomeScreenMonitorAdapter homeScreenMonitorAdapter) {

		super(fm);		
		_monitor = monitor;
		_monitorPosition =monitorPosition;
		_madAdapter = homeScreenMonitorAdapter;
	}
	
	@Override
	public float getPageWidth(int position) {
		_monitor = _madAdapter.getMonitorList().get(_monitorPosition);
		float width =0;
		if (_monitor.getHasBtnVisualizationTapped()) {
			// Example: with 3 chart types, pages 0 and 1 get 0.90 and page 2 gets 1, so only the
			// last page fills the width.
			if (position<_monitor.getChartTypeList().size()-1) {
				width =CHARTS_PAGER_WIDTH;
			} else {
				width=1;
			}			
		} else {
			if (position<_monitor.getDocumentList().size()-1) {
				width =DOCUMENT_PAGER_WIDTH;
			} else {
				width=1;
			}
		}
		return width;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every fragment on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}	
	
	@Override
	public Fragment getItem(int position) {
		_monitor = _madAdapter.getMonitorList().get(_monitorPosition);
		Document doc = null;
		try{
			
		  // In chart mode the document list can be shorter than the chart list. A failed lookup
		  // leaves doc null, and only the document branch reads it.
		  doc = _monitor.getDocumentList().get(position);
		}catch(Exception ex){
			ex.getMessage();
		}
		Fragment fragment;
		if (_monitor.getHasBtnVisualizationTapped()) {
			String chartType = _monitor.getChartTypeList().get(position);			
			// The "Go To Monitor" chart entry opens GoToMonitorFragment with feed status LAST_FEED
			// rather than a chart.
			if (chartType.equals("Go To Monitor")) {
				// This Document is built only to carry LAST_FEED as the feed status argument.
				Document d = new Document();
				d.setIsGoToMonitorLink(true);
				d.setDocFeedStatus(Constants.LAST_FEED);
				fragment = GoToMonitorFragment.newInstance(
						d.getDocFeedStatus(), _monitor.getMonitorId(), _monitor);
			} else {
				fragment = VisualizationWebFragment.newInstance(_monitor
						.getMonitorId(), chartType);
			}
		} else {
			// Feed status HAS_FEEDS is a readable document; every other status shows the
			// go-to-monitor page.
			if (doc.getDocFeedStatus() == Constants.LAST_FEED) {
				fragment = GoToMonitorFragment.newInstance(
						doc.getDocFeedStatus(), _monitor.getMonitorId(),
						_monitor);
			} else if (doc.getDocFeedStatus() == Constants.HAS_FEEDS) {
				 fragment = FirstReadsDocFragment.newInstance(doc, _monitor,position, _monitorPosition);
			} else {
				fragment = GoToMonitorFragment.newInstance(
						doc.getDocFeedStatus(), _monitor.getMonitorId(),
						_monitor);
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		_monitor = _madAdapter.getMonitorList().get(_monitorPosition);
		int docCount = 0;
		
		try{
			// A null list or any other failure here yields 0 pages.
			if (_monitor.getHasBtnVisualizationTapped()) {
				docCount = _monitor.getChartTypeList().size();
			} else {
				docCount = _monitor.getDocumentList().size();
			}
		}catch(Exception ex){
		}
		return docCount;
	}
}
