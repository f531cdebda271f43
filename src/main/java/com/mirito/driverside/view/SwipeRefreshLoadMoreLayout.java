/*
 * The layout attaches itself as the scroll listener of its ListView child. onScrollStateChanged
 * starts a load when scrolling stops at the last row. setLoading adds or removes the footer and
 * keeps mLoading, which blocks further loads until the caller clears it.
 */
package com.mirito.driverside.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mirito.driverside.R;

/**
 * Pull to refresh around a ListView, plus load more: when the list is scrolled to its end and no
 * load is running, OnLoadListener.onLoad() fires and the footer shows until setLoading(false).
 */
public class SwipeRefreshLoadMoreLayout extends android.support.v4.widget.SwipeRefreshLayout
        implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView mListView;
    private View mFooter;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;

    public SwipeRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the last child counts, and only when it is a ListView present at inflation;
        // otherwise mListView stays null and load more never fires.
        if (getChildCount() > 0 && getChildAt(getChildCount() - 1) instanceof ListView) {
            mListView = (ListView) getChildAt(getChildCount() - 1);
            // This replaces any scroll listener set on the list before, and a listener set later
            // would replace this one.
            mListView.setOnScrollListener(this);
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        // With no list, or no change, only the flag is stored, so a repeated setLoading(true)
        // never adds the footer twice.
        if (mListView == null || mLoading == loading) {
            mLoading = loading;
            return;
        }
        mLoading = loading;
        if (loading) {
            mListView.addFooterView(mFooter, null, false);
        } else {
            mListView.removeFooterView(mFooter);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !mLoading && !isRefreshing() && mOnLoadListener != null
                && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
