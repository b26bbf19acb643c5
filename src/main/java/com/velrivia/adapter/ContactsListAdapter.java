/*
 * Backs a checkable list of device contacts, each row showing a name and an email, and filters it
 * by name. contactsinList is the array the rows are drawn from and contactsinListtmp is the full
 * array; both start as the same array. A filter pass replaces contactsinList with fresh copies of
 * the matching contacts. A checkbox click therefore writes the state to the shown entry and then
 * back to the matching full-list entry, so checks survive later filters.
 */
package com.velrivia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velrivia.entity.DeviceContact;
import com.velrivia.frandroid.R;

import java.util.ArrayList;

/** **************************************************************************************************
 *  This class is used to create the contacts list.
 *
 * ************************************************************************************************* */

public class ContactsListAdapter extends ArrayAdapter<DeviceContact> implements Filterable {
	
	Context context;	
	/**
	 * Rows and getCount index into this array, which each published filter replaces, so a position
	 * refers to the filtered list, not the full one.
	 */
	DeviceContact[] contactsinList = null;
	/**
	 * Full contact list kept across filters; its entries hold the checked state that new filtered
	 * copies start from.
	 */
	DeviceContact[] contactsinListtmp = null;
	ItemClickListener mItemClickListener;
	
	/**
	 * The context must be an Activity, because getView casts it to get a layout inflater.
	 */
	public ContactsListAdapter(Context context, DeviceContact[] contactsinList) {
		super(context, R.layout.row_share_fr_contacts, contactsinList);
		this.context=context;		
		this.contactsinList=contactsinList;
		this.contactsinListtmp = contactsinList;
	}
	
	/*  ******************************************************************************************************
	 * This method is used to set the on item click listener.
	 *
	 ***************************************************************************************************** */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}
	
	/*  ******************************************************************************************************
	 *
	 * public interface use for the click listener to perform the respective events.
	 *
	 ***************************************************************************************************** */
	public interface ItemClickListener {
		public void onClick(View v);
	}
	
	/*  ******************************************************************************************************
	 * This will create the contact list.
	 *
	 ***************************************************************************************************** */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so each row gets its own
		// listeners bound to its position.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		final View view = inflater.inflate(R.layout.row_share_fr_contacts, parent, false);
		TextView tvname = (TextView) view.findViewById(R.id.tvContacts);
		TextView tvnameEmail = (TextView) view.findViewById(R.id.tvContactsMail);
		final CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cbSelection);
		cbSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Filtered entries are copies, so the state is also copied to the first full-list
				// entry whose email and name match ignoring case; before any filter both arrays
				// are the same, and the match is the entry itself.
				contactsinList[position].setChecked(cbSelect.isChecked());
				for (int i = 0; i < contactsinListtmp.length; i++) {
					if (contactsinList[position].getEmail().equalsIgnoreCase(contactsinListtmp[i].getEmail())
							&& contactsinList[position].getName().equalsIgnoreCase(contactsinListtmp[i].getName())) {
						contactsinListtmp[i].setChecked(cbSelect.isChecked());
						break;
		
					}
				}
                // The listener is told only after both arrays hold the new state.
                if(mItemClickListener != null) {
                    mItemClickListener.onClick(cbSelect);
                }
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap anywhere on the row goes through the checkbox's own click, which toggles
				// it first and then runs the same sync code.
				cbSelect.performClick();
			}
		});		
		tvname.setText(contactsinList[position].getName());		
		tvnameEmail.setText(contactsinList[position].getEmail());
		// Both states are set explicitly so the box always shows the stored flag, not the layout
		// default.
		if(contactsinList[position].isChecked()) {
			cbSelect.setChecked(true);
		} else {			
			cbSelect.setChecked(false);
		}
		return view;
	}
	
	Filter mFilter = new Filter() {		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults Result = new FilterResults();
			// An empty constraint returns the shown array; otherwise it collects names containing
			// the lowercased text.
			if (constraint.length() == 0) {
				Result.values = contactsinList;
				Result.count = contactsinList.length;
			} else {
				ArrayList<String> Filtered_Names = new ArrayList<String>();
				String filterString = constraint.toString().toLowerCase();
				String filterableString;
				int i;
				for (i = 0; i < contactsinList.length; i++) {
					filterableString = contactsinList[i].getName();
					if (filterableString.toLowerCase().contains(filterString)) {
						Filtered_Names.add(filterableString);
					}
				}
				Result.values = Filtered_Names;
				Result.count = Filtered_Names.size();	
			}			
			return Result;
		}
	
		/**************  Now we have to inform the adapter about the new list filtered by values the user entered. **************/
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Rebuilds the shown array straight from the full array in two passes, counting and
			// then filling; for example "an" over Anna, Brian and Carl gives a 2-element array
			// with Anna and Brian.
			contactsinList = null;
			int counter = 0;
			for (int i = 0; i < contactsinListtmp.length; i++) {
				if (contactsinListtmp[i].getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
					counter++;
				}
			}
			contactsinList = new DeviceContact[counter];
			counter = 0;
			for (int i = 0; i < contactsinListtmp.length; i++) {
				if (contactsinListtmp[i].getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
					// Each kept contact is a new object with the same name, email and checked
					// flag.
					contactsinList[counter] = new DeviceContact(contactsinListtmp[i].getName(), contactsinListtmp[i].getEmail(),
							contactsinListtmp[i].isChecked());
					counter++;
				}
			}
			notifyDataSetChanged();
		}
	};
	@Override
	public Filter getFilter() {
		return mFilter;
	}	
	@Override
	public int getCount() {
		// The count follows the current shown array, so it shrinks and grows with the filter.
		return contactsinList.length;
	}
}
