/*
 * Supplies the pages of one brief section's horizontal pager as fragments. getCount, getItem and
 * getPageWidth each choose the mode in the same order: chart mode when the section's visualization
 * flag is set, otherwise by section type (FirstReads, SEARCH, FirstTweets or one of the two event
 * types). In list modes, the last item becomes a see-more page when the section has more, and an
 * empty FirstReads or SEARCH section shows one placeholder page. In each matched mode, every page
 * except the last is narrowed so the next page peeks in.
 */
package com.velrivia.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrivia.entity.Document;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.MonitorBriefSection;
import com.velrivia.entity.Tweet;
import com.velrivia.fragment.LastFeedFragment;
import com.velrivia.fragment.MonitorBriefDocFragment;
import com.velrivia.fragment.VisualizationWebFragment;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.Logger;

// Take care of monitor ,doc case
public class MonitorBriefPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The same section object the row adapter holds, so the flag, lists and active index are read
	 * live on each call.
	 */
	private MonitorBriefSection _monitorBriefSection;
	Integer _monitorPosition, clickedPageIndex;
	Context _context;
	String _monitorID;
	Integer _currentPageIndex;
	Constants.BriefAdapterType _adapterType;

	/**
	 * A width below 1 lets part of the next page show, and the last page always takes the full
	 * width: 3 charts give positions 0 and 1 CHARTS_PAGER_WIDTH and position 2 full width.
	 */
	@Override
	public float getPageWidth(int position) {
		float width = 1.0f;
		// The flag is a Boolean, so it is null-checked before unboxing, and a null flag falls
		// through to the type checks.
		if (_monitorBriefSection.getHasVisualizationButtonTapped() != null && _monitorBriefSection.getHasVisualizationButtonTapped()) {
			if (position < _monitorBriefSection.getChartTypeList().size() - 1)
				width = PagerAdapter.CHARTS_PAGER_WIDTH;
			else width = 1.0f;
		} else if (_monitorBriefSection.getModifiedSectionType().equals("FirstReads") ||
				_monitorBriefSection.getModifiedSectionType().equals("SEARCH")) {
			// An empty FirstReads or SEARCH list gives its single placeholder page the full width.
			if (_monitorBriefSection.getBriefDocList() != null &&
					_monitorBriefSection.getBriefDocList().size() > 0 &&
					(position < _monitorBriefSection.getBriefDocList().size() - 1)) {
				width = PagerAdapter.DOCUMENT_PAGER_WIDTH;
			}
		} else if (_monitorBriefSection.getModifiedSectionType().equals("FirstTweets")) {
			if (position < _monitorBriefSection.getBriefTweetList().size() - 1)
				width = PagerAdapter.DOCUMENT_PAGER_WIDTH;
		} else if (_monitorBriefSection.getModifiedSectionType().equals("Management Changes") ||
				_monitorBriefSection.getModifiedSectionType().equals("Major Stock and Financial Events")) {
			if (position < _monitorBriefSection.getEventList().size() - 1)
				width = PagerAdapter.DOCUMENT_PAGER_WIDTH;
		}
		// Types not matched above keep the full width for every page.
		return width;
	}

	public MonitorBriefPagerAdapter(FragmentManager fm, Context context,
									MonitorBriefSection monitorBriefSection, Integer monitorPosition,
									String monitorID, Integer currentPageIndex, Constants.BriefAdapterType monitorBriefAdapter) {
		super(fm);
		this._monitorBriefSection = monitorBriefSection;
		this._monitorPosition = monitorPosition;
		this._monitorID = monitorID;
		this._context = context;
		this._currentPageIndex = currentPageIndex;
		this._adapterType = monitorBriefAdapter;
	}

	@Override
	public Fragment getItem(int position) {
		Document object;
		Tweet tweetObject;
		MBEvent eventObject;
		Fragment fragment = null;

		// In chart mode each page is one entry of the chart type list: the Go To Monitor entry
		// becomes a link page to FirstReads, and every other entry becomes a web chart for this
		// monitor.
		if (_monitorBriefSection.getHasVisualizationButtonTapped() != null && _monitorBriefSection.getHasVisualizationButtonTapped()) {
			if (_monitorBriefSection.getChartTypeList().get(position).equals("Go To Monitor")) {
				String text = "See More FirstReads";
				Document d = new Document();
				d.setIsGoToMonitorLink(true);
				d.setDocFeedStatus(1);
				fragment = LastFeedFragment.newInstance("FirstReads", _monitorID, text, _monitorBriefSection.getModifiedSectionType(), _adapterType);
			} else {
				String chartType = _monitorBriefSection.getChartTypeList().get(position);
				fragment = VisualizationWebFragment.newInstance(_monitorID, chartType);
			}
		}

		else if (_monitorBriefSection.getModifiedSectionType().equals(
				"FirstReads")) {
			if (_monitorBriefSection.getBriefDocList() != null
					&& _monitorBriefSection.getBriefDocList().size() > 0) {
				object = _monitorBriefSection.getBriefDocList().get(position);
				clickedPageIndex = _monitorBriefSection.getActiveDocumentIndex();
				// With more items available, the last document slot becomes the see-more page: 5
				// documents with hasMore give document pages 0 to 3 and the link at 4.
				if (position == _monitorBriefSection.getBriefDocList().size() - 1 && _monitorBriefSection.getHasMore()) {
					String text = "See More FirstReads";
					fragment = LastFeedFragment.newInstance("FirstReads", _monitorID, text, _monitorBriefSection.getModifiedSectionType(), _adapterType);
				} else {
					// Only FirstReads documents pass true as the second argument; tweets, events
					// and search results pass false.
					fragment = MonitorBriefDocFragment.newInstance(object, true,
							_monitorBriefSection.getModifiedSectionType(), position,
							_monitorBriefSection, _monitorID, _adapterType);
				}
			} else {
				// Matches getCount's single placeholder page for an empty or null list.
				fragment = LastFeedFragment.newInstance("FirstReads", _monitorID, "There are currently no FirstReads"
						+ " available for this monitor.", "FirstReads", _adapterType);
			}
		}
      else if(_monitorBriefSection.getModifiedSectionType().equals("FirstTweets")){

          // Tweet and event lists are not null-checked here; when they are null or empty, getCount
          // reports 0, so no page is requested.
          tweetObject=_monitorBriefSection.getBriefTweetList().get(position);
          if(position==_monitorBriefSection.getBriefTweetList().size()-1 && _monitorBriefSection.getHasMore())
          {
              String text="See More FirstTweets";
              fragment=LastFeedFragment.newInstance("FirstTweets", _monitorID, text, _monitorBriefSection.getModifiedSectionType(), _adapterType);
          }
          else {
              fragment=MonitorBriefDocFragment.newInstance(tweetObject, false,
                      _monitorBriefSection.getModifiedSectionType(), position, _monitorBriefSection, _monitorID, _adapterType);
          }
      }
        else if(_monitorBriefSection.getModifiedSectionType().equals("Management Changes")){
            eventObject=_monitorBriefSection.getEventList().get(position);
            if(position==_monitorBriefSection.getEventList().size()-1 && _monitorBriefSection.getHasMore())
            {
                String text="See More Management Changes";
                fragment=LastFeedFragment.newInstance("Management Changes", _monitorID, text, _monitorBriefSection.getModifiedSectionType(), _adapterType);
            }
            else
            {
                fragment=MonitorBriefDocFragment.newInstance(eventObject, false,
                        _monitorBriefSection.getModifiedSectionType(), position, _monitorBriefSection, _monitorID, _adapterType);
            }
        }
        else if(_monitorBriefSection.getModifiedSectionType().equals("Major Stock and Financial Events")){
            eventObject=_monitorBriefSection.getEventList().get(position);
            if(position==_monitorBriefSection.getEventList().size()-1 && _monitorBriefSection.getHasMore())
            {
                String text="See More Events";
                // Same see-more rule as the other list types, with this event type's own label.
                fragment=LastFeedFragment.newInstance("Major Stock and Financial Events", _monitorID, text, _monitorBriefSection.getModifiedSectionType(), _adapterType);
            }
            else
            {
                fragment=MonitorBriefDocFragment.newInstance(eventObject, false,
                        _monitorBriefSection.getModifiedSectionType(), position, _monitorBriefSection, _monitorID, _adapterType);
            }
        }
      else if (_monitorBriefSection.getModifiedSectionType().equals(
            "SEARCH"))
      {
         // With no documents, getCount reports 1 page, which is a placeholder as in FirstReads.
         if (_monitorBriefSection.getBriefDocList() == null || _monitorBriefSection.getBriefDocList().size() == 0)
            return LastFeedFragment.newInstance(_monitorBriefSection.getSectionTitle(), _monitorBriefSection.getSearchId(),
                  "There are currently no search results available.", _monitorBriefSection.getModifiedSectionType(), _adapterType);
         object = _monitorBriefSection.getBriefDocList().get(position);
         if (position == _monitorBriefSection.getBriefDocList().size() - 1 && _monitorBriefSection.getHasMore()) {
            String text = "See More Search Results";
            // Search pages are keyed by the section title and search id rather than the monitor
            // id.
            fragment = LastFeedFragment.newInstance(_monitorBriefSection.getSectionTitle(),
                  _monitorBriefSection.getSearchId(), text, _monitorBriefSection.getModifiedSectionType(), _adapterType);
         } else {
            fragment = MonitorBriefDocFragment.newInstance(object, false,
                  _monitorBriefSection.getModifiedSectionType(),
                  position, _monitorBriefSection, _monitorID, _adapterType);
         }
      }
      // Types not matched above return null, but getCount gives them 0 pages, so the pager never
      // asks for one.
      return fragment;
   }

   @Override
   public int getCount() {
      int docCount = 0;

      try   {
				// In chart mode the count is the chart list size, so 4 charts give 4 pages,
				// including any Go To Monitor entry.
				if (_monitorBriefSection.getHasVisualizationButtonTapped() != null && _monitorBriefSection.getHasVisualizationButtonTapped()) {
					docCount = _monitorBriefSection.getChartTypeList().size();
				} else if (_monitorBriefSection.getModifiedSectionType().equals(
								"FirstReads")
						|| _monitorBriefSection.getModifiedSectionType().equals(
						"SEARCH")) {
			 // This must match getItem: a null or empty FirstReads or SEARCH list gives 1 page,
			 // not 0.
			 if (_monitorBriefSection.getBriefDocList() != null
					&& _monitorBriefSection.getBriefDocList().size() > 0) {
				docCount = _monitorBriefSection.getBriefDocList().size();
			} else {
				// a single placeholder page when there are no documents
				docCount = 1;
			}
		} else if (_monitorBriefSection.getModifiedSectionType().equals("FirstTweets")) {
			docCount = _monitorBriefSection.getBriefTweetList().size();
		} else if (_monitorBriefSection.getModifiedSectionType().equals("Management Changes")
               || _monitorBriefSection.getModifiedSectionType().equals("Major Stock and Financial Events")) {
			docCount = _monitorBriefSection.getEventList().size();
		}
	} catch (Exception ex) {
		Logger.e("" + ex.getMessage());
	}
	return docCount;
	}
}
