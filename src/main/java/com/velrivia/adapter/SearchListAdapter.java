/*
 * Lists search suggestions or recent searches, one text row per AutoCompleteSearch. The flag given
 * to the constructor picks the field shown: the title for recent searches, the name otherwise.
 */
package com.velrivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrivia.entity.AutoCompleteSearch;
import com.velrivia.frandroid.R;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
	Context _context;
	ArrayList<AutoCompleteSearch> _searchList;
	LayoutInflater inflater;
	/**
	 * Unboxed in getView, so it must not be null.
	 */
	Boolean _showResultFromRecentSearch;
	
	public SearchListAdapter(Context context, ArrayList<AutoCompleteSearch> searchList,Boolean showResultFromRecentSearch) {
		this._context = context;
		this._searchList = searchList;
		this._showResultFromRecentSearch=showResultFromRecentSearch;
	}

	@Override
	public int getCount() {
		if(_searchList!=null && _searchList.size()>0) {
			return _searchList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// With a null or empty list this returns the Integer 0, not an item.
		if(_searchList!=null && _searchList.size()>0) {
			return _searchList.get(position);
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// A new row is inflated on every call, and convertView is not used. The holder only keeps
		// the view lookup local.
		inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row=inflater.inflate(R.layout.row_search_listitem, parent, false);
		SearchHolder searchHolder=new SearchHolder();
		searchHolder.recentSearchTextView = (TextView)row.findViewById(R.id.searchItemName);
		
		AutoCompleteSearch auto = _searchList.get(position);

			if (_showResultFromRecentSearch) {
				searchHolder.recentSearchTextView.setText(auto.getTitle());
			} else {
				searchHolder.recentSearchTextView.setText(auto.getName());
			}

		return row;
	}
	
	static class SearchHolder{
		TextView recentSearchTextView;
	}
}
