/*
 * Shows a list of feedback options as platform single-choice rows, each reflecting its option's
 * selected flag; the adapter never changes the selection itself.
 */
package com.velrivia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.velrivia.entity.FeedbackOptions;

import java.util.List;

/**
 * One single-choice row per feedback reason, checked when the reason is selected.
 */
public class FeedbackOptionsAdapter extends BaseAdapter {
	LayoutInflater _inflater;
	List<FeedbackOptions> _optionsList;

	public FeedbackOptionsAdapter(LayoutInflater inflater, List<FeedbackOptions> optionsList) {
		this._inflater = inflater;
		this._optionsList = optionsList;
	}

	@Override
	public int getCount() {
		return _optionsList.size();
	}

	@Override
	public Object getItem(int position) {
		return _optionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever inflates CheckedTextView single-choice
		// rows, and those are what it gets back for recycling.
		CheckedTextView row = (CheckedTextView) convertView;
		if (row == null) {
			row = (CheckedTextView) _inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		FeedbackOptions option = _optionsList.get(position);
		row.setText(option.getName());
		// Set on every bind, so a recycled row does not keep the previous option's check mark.
		row.setChecked(option.isSelected());
		return row;
	}
}
