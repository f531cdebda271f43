/*
 * Builds a pull-to-refresh list entirely in code and pages data through two loaders. Loader 0
 * replaces the adapter contents with fetchFirst() results, and loader 1, started by the footer
 * button, appends fetchMore() results. Subclasses must supply a non-null adapter and both fetch
 * methods, which run off the main thread, and may override hooks around each fetch. After every
 * load, resetMoreBtnStatus shows the button only when the page held at least getFetchNumber()
 * items.
 */
package com.ixnelio.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public abstract class ListMoreFragment<T> extends Fragment {
    public final String TAG = getClass().getSimpleName();

    private ArrayAdapter<T> adapter;

    /**
     * Default page size; subclasses change it by overriding getFetchNumber().
     */
    private int MAX_FETCH_NUMBER = 10;

    private ProgressBar progress;
    private TextView mMessageBox;
    private ListView mListView = null;
    private Button moreButton;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, before onCreateView attaches it to the list.
        adapter = getAdapter();
        if (adapter == null) {
            throw new RuntimeException(
                    "Adapter can't be null, please check getAdapter() method.");
        }
    }


    // 动态创建可下拉刷新的listview
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 这里创建下拉刷新控件
        mContainer = new RelativeLayout(getActivity());
        mSwipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        mListView = new ListView(getActivity());
        progress = new ProgressBar(getActivity());


        // 设置SwipeRefreshLayout的LayoutParams
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // The swipe layout fills the container; the progress bar and empty-message view are added
        // later, centred and drawn on top.
        mContainer.addView(mSwipeRefreshLayout, params);

        // 将ListView添加到SwipeRefreshLayout中
        mSwipeRefreshLayout.addView(mListView);

        // 进度条和文字提示控件居中显示
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);

        mContainer.addView(progress, params3);

        // 初始ListView为空时文字提示
        mMessageBox = new TextView(getActivity());
        mMessageBox.setText("暂无数据");
        mMessageBox.setVisibility(View.GONE);
        // The same centred params serve both overlays, so they share the middle of the screen.
        mContainer.addView(mMessageBox, params3);

        View headerView = getHeaderView();
        if (headerView != null) {
            mListView.addHeaderView(headerView);
        }
        if (hasMoreButton()) {
            // getFooterView() also creates moreButton. resetMoreBtnStatus uses it whenever
            // hasMoreButton() is true, so that method must return the same value for the
            // fragment's whole life.
            mListView.addFooterView(getFooterView());
        }

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows: with a header view, the first data row arrives as
                // position 1.
                ListMoreFragment.this.onItemClick(parent, view, position, id);
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 这个方法在手指上拉或下拉之后会被调用，我们在此方法中处理刷新逻辑
                doFetchFirst();
            }
        });
        // Runs after all views are wired, so subclasses can use getListView() here.
        init();
        return mContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "----onActivityCreated----");
        // The first load starts once the activity exists, since getActivity() supplies the
        // loaders' context.
        doFetchFirst();
    }

    //初始化
    private void doFetchFirst() {
        // restartLoader on id 0 discards any first-page load still running and starts a fresh one,
        // so repeated pulls do not stack results.
        getLoaderManager().restartLoader(0, null,
                new LoaderManager.LoaderCallbacks<List<T>>() {
                    @Override
                    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
                        beforeFetchFirst();
                        // During a pull the swipe spinner is already visible, so the centred
                        // progress bar is shown only for loads started otherwise.
                        if (!mSwipeRefreshLayout.isRefreshing())
                            progress.setVisibility(View.VISIBLE);
                        mMessageBox.setVisibility(View.GONE);
                        return new FirstTask<List<T>>(getActivity(), ListMoreFragment.this);
                    }

                    @Override
                    public void onLoadFinished(Loader<List<T>> loader,
                                               List<T> data) {
                        afterFetchFirst(data);
                        progress.setVisibility(View.GONE);
                        // Runs before the null check, so a failed load (null) still hides the more
                        // button.
                        resetMoreBtnStatus(data);
                        int size = 0;
                        if (data != null) {
                            size = data.size();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Null data, from a fetch that threw or returned null, leaves the current
                        // list in place without the empty message; the refresh spinner was already
                        // stopped above.
                        if (data == null || adapter == null) {
                            return;
                        }
                        // Replaces the contents rather than appending; an empty page clears the
                        // list and shows the "no data" message.
                        adapter.clear();
                        for (T t : data) {
                            adapter.add(t);
                        }
                        adapter.notifyDataSetChanged();
                        if (size == 0) {
                            mMessageBox.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<List<T>> loader) {
                    }

                });
    }

    private void doFetchMore() {
        // A separate id lets a more-load and a first-page load run independently; restarting id 1
        // drops an unfinished more-load.
        getLoaderManager().restartLoader(1, null,
                new LoaderManager.LoaderCallbacks<List<T>>() {
                    @Override
                    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
                        beforeFetchMore();
                        if (!mSwipeRefreshLayout.isRefreshing())
                            progress.setVisibility(View.VISIBLE);
                        return new MoreTask<List<T>>(getActivity(), ListMoreFragment.this);
                    }

                    @Override
                    public void onLoadFinished(Loader<List<T>> loader,
                                               List<T> data) {
                        afterFetchMore(data);
                        progress.setVisibility(View.GONE);
                        resetMoreBtnStatus(data);
                        // Appends only; a null or empty page leaves existing items untouched.
                        if (data == null || adapter == null) {
                            return;
                        }
                        for (T t : data) {
                            adapter.add(t);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onLoaderReset(Loader<List<T>> loader) {

                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both loaders are destroyed with the fragment, so a fetch running across a pause is
        // still delivered.
        getLoaderManager().destroyLoader(0);
        getLoaderManager().destroyLoader(1);
    }

    public abstract List<T> fetchFirst();

    public abstract List<T> fetchMore();

    public abstract ArrayAdapter<T> getAdapter();

    public void beforeFetchFirst() {
    }

    public void afterFetchFirst(List<T> data) {
    }

    public void beforeFetchMore() {
    }

    public void afterFetchMore(List<T> data) {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * 初始化其他对象
     */
    public void init() {
    }

    public View getHeaderView() {
        return null;
    }

    private View getFooterView() {
        // create the "more" button
        moreButton = new Button(getActivity());

        moreButton.setText("更多");
        moreButton.setTextColor(Color.BLACK);
        moreButton.setBackgroundResource(android.R.drawable.list_selector_background);
        moreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        moreButton.setPadding(10, 15, 10, 15);
        // Hidden until the first load shows it through resetMoreBtnStatus.
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFetchMore();
            }

        });

        return moreButton;
    }

    public boolean hasMoreButton() {
        return true;
    }

    public int getFetchNumber() {
        return MAX_FETCH_NUMBER;
    }

    @SuppressWarnings("rawtypes")
    protected void resetMoreBtnStatus(List data) {
        if (hasMoreButton()) {
            // With a page size of 10, a page of 10 keeps the button visible, while 7 items or null
            // hide it. If the last page holds exactly 10, the next click returns 0 items and hides
            // it.
            if (data == null || data.size() < getFetchNumber()) {
                moreButton.setText("无更多内容");
                moreButton.setClickable(false);
                moreButton.setVisibility(View.GONE);
                mListView.setFooterDividersEnabled(false);
            } else {
                moreButton.setText("更多");
                moreButton.setClickable(true);
                moreButton.setVisibility(View.VISIBLE);
                mListView.setFooterDividersEnabled(true);
            }
        }
    }

    public void forceFresh() {
        // Same path as a pull to refresh: the first page is reloaded and replaces the list.
        doFetchFirst();
    }

    public T getLast() {
        T data = null;
        // Returns null when the adapter is empty.
        if (adapter != null && adapter.getCount() > 0) {
            data = adapter.getItem(adapter.getCount() - 1);
        }
        return data;
    }

    protected ListView getListView() {
        return mListView;
    }


    /**
     * Static, with an explicit fragment reference instead of an implicit outer one. Because
     * onStartLoading always forces a load and no result is cached, every start of the loader runs
     * fetchFirst again.
     */
    static class FirstTask<T> extends AsyncTaskLoader<T> {
        ListMoreFragment fragment;

        public FirstTask(Context context, ListMoreFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            forceLoad();
        }

        @SuppressWarnings("unchecked")
        @Override
        public T loadInBackground() {
            T data = null;
            try {
                // Any exception from fetchFirst becomes null, which onLoadFinished treats as keep
                // the list and hide the more button.
                data = (T) fragment.fetchFirst();
            } catch (Exception e) {
            }
            return data;
        }
    }

    static class MoreTask<T> extends AsyncTaskLoader<T> {
        ListMoreFragment fragment;

        public MoreTask(Context context, ListMoreFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            forceLoad();
        }

        @SuppressWarnings("unchecked")
        @Override
        public T loadInBackground() {
            T data = null;
            try {
                // As in FirstTask, an exception from fetchMore yields null, so nothing is appended
                // and the button is hidden.
                data = (T) fragment.fetchMore();
            } catch (Exception e) {
            }
            return data;
        }
    }

}
