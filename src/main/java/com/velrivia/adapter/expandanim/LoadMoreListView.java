/*
 * Registers itself as its own scroll listener and appends a non-selectable footer that holds a
 * hidden spinner. onScroll turns the scroll position into a request for the next page, remembering
 * the row count it asked at. It shows the spinner and blocks further requests until
 * onLoadMoreComplete clears the flag and hides the spinner.
 */
package com.velrivia.adapter.expandanim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks its listener for the next page once the last row shows, with a spinner
 * in its footer until the listener calls onLoadMoreComplete. Each row count asks only once, so a
 * list that has no more pages is not asked again until rows are added.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private ProgressBar mProgressBarLoadMore;
    private boolean mIsLoadingMore;
    private int mAskedAtCount;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        FrameLayout footer = new FrameLayout(context);
        mProgressBarLoadMore = new ProgressBar(context);
        mProgressBarLoadMore.setVisibility(View.GONE);
        footer.addView(mProgressBarLoadMore, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so it is taken off to get adapter rows only; for
        // example, 20 rows plus 1 footer gives 21 - 1 = 20.
        int rowCount = totalItemCount - getFooterViewsCount();
        if (mOnLoadMoreListener == null || mIsLoadingMore || rowCount <= 0) {
            return;
        }
        // The adapter shrank below the count last asked at, for example from 40 rows to 10 after a
        // refresh, so the mark drops to 0 and the shorter list may ask again.
        if (rowCount < mAskedAtCount) {
            mAskedAtCount = 0;
        }
        // The footer becomes visible when first plus visible reaches the total, for example 15 + 6
        // >= 21. After asking at 20 rows, it asks again only once more than 20 rows exist.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && rowCount > mAskedAtCount) {
            mAskedAtCount = rowCount;
            mIsLoadingMore = true;
            mProgressBarLoadMore.setVisibility(View.VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The listener must call this after each page, even a failed one; until it does,
     * mIsLoadingMore stays true and onScroll asks for nothing.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
    }
}
