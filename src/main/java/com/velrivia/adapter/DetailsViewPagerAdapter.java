/*
 * Serves one FirstReadDetailsFragment per page of a document pager, each created in SECTION_LIST
 * mode.
 */
package com.velrivia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrivia.entity.Document;
import com.velrivia.fragment.FirstReadDetailsFragment;
import com.velrivia.frandroid.Constants;

import java.util.ArrayList;

public class DetailsViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Document> _docList;
	private Integer	_monitorIndex;
	private String _monitorId;
	private int _docCount;

	public DetailsViewPagerAdapter(FragmentManager fm, ArrayList<Document> doclist,
			Integer monitorIndex, Integer docIndex, String monitorId, int docCount) {
		super(fm);
		_docList=doclist;
		_monitorIndex=monitorIndex;
		_monitorId=monitorId;
		_docCount=docCount;
	}

	/**
	 * A position outside the document list is caught, and the fragment is then created with a null
	 * document.
	 */
	@Override
	public Fragment getItem(int position) {
		Document doc = null;
		try {
			doc=_docList.get(position);
		}
		catch(Exception ex) {
			ex.getMessage();
		}
		return FirstReadDetailsFragment.newInstance(doc, Constants.AdapterType.SECTION_LIST);
	}

	/**
	 * The page count is the docCount passed in, not the list size, so it can exceed the documents
	 * held.
	 */
	@Override
	public int getCount() {
		return _docCount;
	}
}
