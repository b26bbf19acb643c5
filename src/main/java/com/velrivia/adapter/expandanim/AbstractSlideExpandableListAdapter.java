package com.velrivia.adapter.expandanim;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.velrivia.entity.Monitor;

import java.util.List;

/**
 * Wraps a list adapter whose rows have a toggle header and an expandable part, and shows or hides
 * that part by each position's open state. The wrapped adapter records the state through
 * setGroupExpanded, also while its own getView runs; positions it never set follow the
 * monitor's stored expansion.
 */
public abstract class AbstractSlideExpandableListAdapter implements WrapperListAdapter {

    private final ListAdapter wrapped;
    /**
     * Keyed by position, so a state stays with its position even if rows are added or removed.
     */
    private final SparseBooleanArray openItems = new SparseBooleanArray();

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    public abstract View getExpandToggleButton(View parent);

    public abstract View getExpandableView(View parent);

    public abstract List<Monitor> getMonitorList();

    public boolean isExpanded(int position) {
        // A negative index means the position was never set. A null list or a position past its
        // end counts as collapsed.
        if (openItems.indexOfKey(position) < 0) {
            List<Monitor> monitorList = getMonitorList();
            return monitorList != null && position < monitorList.size() && monitorList.get(position).getIsExpanded();
        }
        return openItems.get(position);
    }

    /**
     * Records the state; a non-null target is the row's expandable view, shown or hidden at once.
     */
    public void setGroupExpanded(int position, boolean expanded, View target) {
        // Recorded first, so a later getView for this position shows the same state.
        openItems.put(position, expanded);
        if (target != null) {
            target.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = wrapped.getView(position, convertView, parent);
        // Applied after the wrapped getView, so this overrides any visibility the wrapped adapter
        // set, unless it recorded that state through setGroupExpanded.
        View expandable = getExpandableView(row);
        if (expandable != null) {
            expandable.setVisibility(isExpanded(position) ? View.VISIBLE : View.GONE);
        }
        return row;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
