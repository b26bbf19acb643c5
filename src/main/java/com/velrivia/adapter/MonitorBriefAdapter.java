/*
 * Fills a list of monitor brief sections with one row per section, and each row holds a horizontal
 * ViewPager whose pages come from a MonitorBriefPagerAdapter built for that section. The section
 * list is read from the hosting MonitorBriefActivity on every call, so the context must be that
 * activity. Each row styles its title, chevron, page indicator and chart toggle by section type
 * and by the section's visualization flag. Page changes and chart-toggle taps write state back
 * into the shared section objects and send tracking events, and notifyDataSetChanged rebuilds the
 * rows so their pagers pick up that state.
 */
package com.velrivia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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

import com.velrivia.activity.MonitorBriefActivity;
import com.velrivia.activity.SectionFullListActivity;
import com.velrivia.entity.MonitorBriefSection;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorBriefAdapter extends BaseAdapter
{
	Context _context;
	List<MonitorBriefSection> _sectionList;
	String _monitorID;
	/**
	 * Counter behind the pager ids handed out in getView; it starts at 0 and is incremented before
	 * use, so the first row's pager gets id 1, and it keeps growing across every rebuild of the
	 * list.
	 */
	int viewPagerID = 0;
	/**
	 * Replaced on every getView call, so it holds only the pager adapter of the most recently
	 * built row.
	 */
	MonitorBriefPagerAdapter briefPagerAdapter;
	FragmentManager _fm;

	/**
	 * Counts and lookups below ask the activity's getBriefList each time rather than reading the
	 * list kept here.
	 */
	public MonitorBriefAdapter(Context context, int resource,
			List<MonitorBriefSection> sectionList,
			FragmentManager fm, String monitorID)
	{
		this._sectionList = sectionList;
		this._context = context;
		this._fm = fm;
		this._monitorID = monitorID;
	}

	@Override
	public int getCount()
	{
		// A null list from the activity counts as 0 rows; the cast throws ClassCastException if
		// the adapter was given any other kind of context.
		List<MonitorBriefSection> tempList = ((MonitorBriefActivity)_context).getBriefList();
		return tempList != null ? tempList.size(): 0;
	}

	@Override
	public Object getItem(int pos)
	{
		List<MonitorBriefSection> tempList = ((MonitorBriefActivity)_context).getBriefList();
		// No null check here: the list view asks only for positions below getCount, which is 0
		// when the list is null.
		return tempList.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row and holder are inflated on every call instead of reusing v, so each row gets a
		// fresh pager and fresh listeners.
		View row = inflater.inflate(R.layout.row_home_screen_monitors, parent,
				false);
		SectionHolder sectionHolder = new SectionHolder();

		sectionHolder.mPager = (ViewPager) row.findViewById(R.id.viewPager);
		sectionHolder.mIndicator = (PageIndicator) row
				.findViewById(R.id.indicator);
		sectionHolder.circlePageIndicator = (CirclePageIndicator) row
				.findViewById(R.id.indicator);
		sectionHolder.circlePageIndicator.setSnap(true);
		sectionHolder.imgBtn_showVisualization = (ImageButton) row
				.findViewById(R.id.btn_showVisualization);
		sectionHolder.bar = (ProgressBar) row.findViewById(R.id.progressBar);
		sectionHolder.lnrLyt_rowItem = (FrameLayout) row
				.findViewById(R.id.lnrLyt_rowItem);
		sectionHolder.lnrLyt_rowHeader = (LinearLayout) row
				.findViewById(R.id.lnrLyt_rowHeader);
		sectionHolder.txtVw_SectionTitle = (TextView) row
				.findViewById(R.id.txtVw_documentTitle);
		sectionHolder.relLyt_documentTitle = (RelativeLayout) row
				.findViewById(R.id.relLyt_documentTitle);
		// Every row's pager gets its own id
		viewPagerID++;
		// FragmentStatePagerAdapter adds each page fragment to the container view with the pager's
		// id, so distinct ids keep each row's fragments inside its own pager.
		sectionHolder.mPager.setId(viewPagerID);
		row.setTag(sectionHolder);
		
		// The section is taken by position from the activity's live list, and it is the same
		// object that the listeners below change.
		final List<MonitorBriefSection> tempList = ((MonitorBriefActivity)_context).getBriefList();
		final MonitorBriefSection briefSection = tempList.get(position);

		// The pager adapter gets this same section object, so its page count and page kinds follow
		// the section's visualization flag at the time the row is built.
		briefPagerAdapter = new MonitorBriefPagerAdapter(
				_fm, _context, briefSection, position, _monitorID, tempList.get(position).getActiveDocumentIndex(), Constants.BriefAdapterType.MONITOR_BRIEF_ADAPTER);
		sectionHolder.mPager.setAdapter(briefPagerAdapter);
		briefPagerAdapter.notifyDataSetChanged();

		// With charts, the limit is one less than the chart count (4 charts give 3), so every
		// chart page stays loaded while swiping; otherwise one page on each side is kept.
		if (briefSection.getChartTypeList() != null && briefSection.getChartTypeList().size() > 0) {
			sectionHolder.mPager.setOffscreenPageLimit(briefSection.getChartTypeList().size() - 1);
		} else {
			sectionHolder.mPager.setOffscreenPageLimit(1);
		}
		 // Default title colour for every type; the SEARCH and FirstReads branches below replace
		 // it.
		 sectionHolder.txtVw_SectionTitle.setTextColor(Color.parseColor("#1ab8e0"));

		// The type string must be non-null here, since equals is called on it directly.
		if (briefSection.getModifiedSectionType().equals(
				"SEARCH"))
		{
			sectionHolder.txtVw_SectionTitle
					.setEllipsize(TextUtils.TruncateAt.END);
			 sectionHolder.txtVw_SectionTitle
					.setTextColor(Color.parseColor("#89bc57"));
			if (briefSection.getHasMore()) {
				sectionHolder.txtVw_SectionTitle
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_chev_green, 0);
			}

		} else if (briefSection.getModifiedSectionType().equals(
				"FirstReads"))
		{
			// In chart mode the dots are black on a white pager and the toggle shows its selected
			// image; the indicator is bound here and again further down, and the last binding is
			// the one that stays.
			if (briefSection.getHasVisualizationButtonTapped()) {
				sectionHolder.circlePageIndicator.setBackgroundColor(0);
				sectionHolder.circlePageIndicator.setVisibility(View.VISIBLE);
				sectionHolder.circlePageIndicator.setPageColor(_context.getResources().getColor(R.color.black));
				sectionHolder.mPager.setBackgroundColor(_context.getResources().getColor(R.color.white));
				sectionHolder.imgBtn_showVisualization.setImageResource(R.drawable.ic_toggle_graph_selected);
				sectionHolder.circlePageIndicator.setVisibility(View.VISIBLE);

				sectionHolder.mIndicator.setViewPager(sectionHolder.mPager);
				sectionHolder.mIndicator.setOnPageChangeListener(new StateSavePagerListener(position));
			} else {
				// In document mode the dots are white and show only for 2 or more documents; with
				// 1 or none they are hidden.
				sectionHolder.circlePageIndicator.setPageColor(_context.getResources().getColor(R.color.white));
				if (briefSection.getBriefDocList() != null &&
						briefSection.getBriefDocList().size() > 1) {
						sectionHolder.circlePageIndicator.setVisibility(View.VISIBLE);
				} else {
					sectionHolder.circlePageIndicator.setVisibility(View.GONE);
				}
				sectionHolder.imgBtn_showVisualization.setImageResource(R.drawable.ic_toggle_graph_normal);
			}
			sectionHolder.txtVw_SectionTitle
					.setTextColor(_context.getResources().getColor(
							R.color.headerText_blue));
			if (briefSection.getHasMore())
			{
				sectionHolder.txtVw_SectionTitle
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.ic_chev_darkblue, 0);
			}
		} else {
			// Types other than SEARCH and FirstReads keep the default colour and only gain a blue
			// chevron when more items exist.
			if (briefSection.getHasMore()) {
							sectionHolder.txtVw_SectionTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.ic_chev_blue, 0);
			}
		}


		sectionHolder.txtVw_SectionTitle.setText(briefSection.getSectionTitle());
		// The position is kept as the title's tag so the shared click listener can find this row's
		// section.
		sectionHolder.txtVw_SectionTitle.setTag(position);
		if (briefSection.getHasMore())
		{
			sectionHolder.txtVw_SectionTitle
					.setOnClickListener(goToSectionListClickListener);

		}

		sectionHolder.mIndicator.setViewPager(sectionHolder.mPager);
		sectionHolder.mIndicator
				.setOnPageChangeListener(new StateSavePagerListener(position));

		if (briefSection.getChartTypeList() != null
				&& briefSection.getChartTypeList().size() > 0) {
			sectionHolder.imgBtn_showVisualization.setVisibility(View.VISIBLE);
			sectionHolder.imgBtn_showVisualization.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap flips the flag, and the tracking event is sent only when charts are
					// switched on, with swipe set to no. The page resets to 0 because the chart
					// and document lists differ in length, and notifyDataSetChanged makes getView
					// build a new pager adapter for the new mode.
					if (briefSection.getHasVisualizationButtonTapped()) {
						briefSection.setHasVisualizationButtonTapped(false);
					} else {
						briefSection.setHasVisualizationButtonTapped(true);
						sendVisualizationEvent(position, "no");
					}
					briefSection.setActiveDocumentIndex(0);
					notifyDataSetChanged();
				}
			});
		} else {
			// Without charts, FirstReads gets a translucent dark strip behind its dots, while
			// other types get black dots on a clear background that are always visible.
			if(briefSection.getModifiedSectionType().equalsIgnoreCase("FirstReads"))
				sectionHolder.circlePageIndicator.setBackgroundColor(Color.parseColor("#66000000"));
			else {
				sectionHolder.circlePageIndicator.setBackgroundColor(0);
				sectionHolder.circlePageIndicator.setPageColor(_context.getResources().getColor(R.color.black));
				sectionHolder.circlePageIndicator.setVisibility(View.VISIBLE);
			}

			sectionHolder.mPager.setBackgroundColor(_context.getResources().getColor(R.color.white));

			sectionHolder.mIndicator.setViewPager(sectionHolder.mPager);
			sectionHolder.mIndicator
					.setOnPageChangeListener(new StateSavePagerListener(position));
		}

		// Runs last, after the adapter and indicator are attached, so the indicator reflects the
		// restored page. The listener is off meanwhile, so the restore is not logged as a swipe.
		sectionHolder.mIndicator.setOnPageChangeListener(null);
		sectionHolder.mPager.setCurrentItem(briefSection.getActiveDocumentIndex());
		sectionHolder.mIndicator.setOnPageChangeListener(new StateSavePagerListener(position));
		return row;
	}

	/**
	 * Holds the row's looked-up views; it is attached as the row's tag, and each getView call
	 * builds a new one.
	 */
	static class SectionHolder
	{
		RelativeLayout relLyt_documentTitle;
		LinearLayout lnrLyt_rowHeader;
		TextView txtVw_SectionTitle;
		public ImageView chevronImageView;
		ViewPager mPager;
		PageIndicator mIndicator;
		ImageButton imgBtn_showVisualization;
		CirclePageIndicator circlePageIndicator;
		FrameLayout lnrLyt_rowItem;
		ProgressBar bar;
	}
	
	void sendVisualizationEvent(int position, String isSwiped) {
		// The stored user id gets a U: prefix, so with no stored value the id is just U:. The
		// swipe value separates a chart-toggle tap (no) from a page change in chart mode (yes).
		String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("view", "Monitor");
		paramsMap.put("userID", userID);
		paramsMap.put("targetId", _monitorID);
		paramsMap.put("swipe", isSwiped);
		paramsMap.put("activityType", "Visualization");
		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.VISUALIZATION_BUTTON_TAPPED, paramsMap);
	}

	/**
	 * Shared by every row title that has more items; the row is found from the title's Integer
	 * tag.
	 */
	View.OnClickListener goToSectionListClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			final List<MonitorBriefSection> tempList = ((MonitorBriefActivity)_context).getBriefList();
			String sectionType = tempList.get((Integer) v.getTag()).getModifiedSectionType();
			// FirstReads and SEARCH open the full list only when the section holds more than one
			// document, so with 0 or 1 nothing happens; only SEARCH adds its searchId. Every other
			// type opens the list unconditionally.
			if(sectionType.equals("FirstReads") || sectionType.equals("SEARCH")){
				if (tempList.get((Integer) v.getTag())
						.getBriefDocList() != null
						&& tempList.get(
						(Integer) v.getTag())
						.getBriefDocList()
						.size() > 1)
				{
					Intent intent = new Intent(_context,
							SectionFullListActivity.class);
					intent.putExtra("headertext", tempList.get((Integer) v.getTag()).getSectionTitle());
					if(sectionType.equalsIgnoreCase("SEARCH"))
						intent.putExtra("searchId", tempList.get((Integer) v.getTag()).getSearchId());
					intent.putExtra("monitorID", _monitorID);
					intent.putExtra("sectionType", tempList.get((Integer) v.getTag()).getModifiedSectionType());
					intent.putExtra("paginationParent", "Monitor");
					_context.startActivity(intent);
				}
			} else {
				Intent intent = new Intent(_context, SectionFullListActivity.class);
				intent.putExtra("headertext", tempList.get((Integer) v.getTag()).getSectionTitle());
				intent.putExtra("monitorID", _monitorID);
				intent.putExtra("sectionType", tempList.get((Integer) v.getTag()).getModifiedSectionType());
				intent.putExtra("paginationParent", "Monitor");
				_context.startActivity(intent);
			}
		}
	};

	/**
	 * Bound to one row by its position at build time; it saves the selected page into that section
	 * so a rebuilt row reopens on the same page.
	 */
	class StateSavePagerListener implements ViewPager.OnPageChangeListener
	{
		int groupPosition;

		public StateSavePagerListener(int groupPosition)
		{
			this.groupPosition = groupPosition;
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int index)
		{
			// The event is sent only for FirstReads rows in chart mode, marked as a swipe, and
			// then the index is written into the section for later restores.
			final List<MonitorBriefSection> tempList = ((MonitorBriefActivity)_context).getBriefList();
			if (tempList.get(groupPosition).getModifiedSectionType().equals("FirstReads") &&
					tempList.get(groupPosition).getHasVisualizationButtonTapped()) {
				sendVisualizationEvent(groupPosition, "yes");
			}
			tempList.get(groupPosition).setActiveDocumentIndex(index);
			Logger.d("Position is -- " + String.valueOf(tempList.get(groupPosition).getActiveDocumentIndex()));
		}
	}

}
