/*
 * Supplies one fragment per position to a state-saving view pager, with the page count set by the
 * caller. The section type picks the fragment: exactly "Major Stock and Financial Events" gives an
 * event fragment with the constructor's adapter type, and any other text gives a document fragment
 * with SECTION_LIST.
 */
package com.velrivia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrivia.entity.MBEvent;
import com.velrivia.fragment.ManagementDocFragment;
import com.velrivia.fragment.StockAndFinanialEventFragment;
import com.velrivia.frandroid.Constants;

import java.util.ArrayList;

public class StockPriceIndexPagerAdapter extends FragmentStatePagerAdapter 
{	
	private ArrayList<MBEvent> _eventList;
	int _fragmentCount = 0;
	String _sectionType;
	Constants.AdapterType _adapterType;
		
		
	public StockPriceIndexPagerAdapter(FragmentManager fm, ArrayList<MBEvent> eventList, int fragmentCount,String sectionType,Constants.AdapterType adapterType) 
	{
		super(fm);
		_eventList = eventList;
		_fragmentCount = fragmentCount;
		_sectionType = sectionType;
		_adapterType = adapterType;
	}
	
	@Override
	public Fragment getItem(int position) 
	{
		Fragment fragment;
		MBEvent event = null;
		try{
			// A position past the list end throws, is caught, and leaves event null, so the
			// fragment gets a null event.
			event = _eventList.get(position);
			}catch(Exception ex){
				ex.getMessage();
			}
		if(_sectionType.equals("Major Stock and Financial Events"))
		{
			fragment = StockAndFinanialEventFragment.newInstance(event,_adapterType);
		}
		else
		{
			fragment = ManagementDocFragment.newInstance(event, Constants.AdapterType.SECTION_LIST);	
		}
		
		return fragment;
	}
	
	
	@Override
	public int getCount() 
	{		
		return _fragmentCount;
	}	
	
	

}
