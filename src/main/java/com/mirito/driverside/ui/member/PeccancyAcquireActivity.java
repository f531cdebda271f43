/*
 * Shows a paged list of the driver's violation records for a date range, and lets the user choose
 * a new range with date dialogs. The query range mSTime/mETime and the page counter mPage are
 * shared by the first load, pull-to-refresh, load-more and search. Each of these starts a
 * GetPeccancyTask with the current values. The task clears the adapter when asked for page 1,
 * fetches the page off the main thread through MemberServiceCenter, appends the rows to MyAdapter,
 * and steps mPage back if the page it asked for failed. Picked dates are shown as zero-padded
 * yyyy-MM-dd text and become query strings only when Search is pressed.
 */
package com.mirito.driverside.ui.member;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.PeccancyAcquire;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.ui.base.BaseActivity;
import com.mirito.driverside.util.TimeUtils;
import com.mirito.driverside.util.Utils;
import com.mirito.driverside.view.SkmProcessDialog;
import com.mirito.driverside.view.SwipeRefreshLoadMoreLayout;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 违章查询 activity
 */
public class PeccancyAcquireActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Token sent with every query, read once from CacheCenter in initData.
     */
    private String mDriverToken;
    /**
     * Query start sent to the server. It starts with the TimeUtils default and is replaced by
     * searchData with the picked day plus "000000".
     */
    private String mSTime;
    private String mETime;
    /**
     * Last page asked for. It is 0 until the first load, and load-more pre-increments it so it
     * always names the page in flight.
     */
    private int mPage;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private SwipeRefreshLoadMoreLayout mRefreshLayout;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peccancy_acquire);
        getOwnActionBar().setTitle(R.string.member_peccancy_acquire);

        initData();
        initView();

        // The first load covers mSTime..mETime, which initData sets to the start of one month ago
        // through the end of today. mPage starts at 0, so ++mPage asks for page 1, and the task
        // clears the list before filling it.
        new GetPeccancyTask(mDriverToken, mSTime, mETime, ++mPage).execute();
    }

    /**
     * Must run before initView and the first task, because both read the token and range set here.
     */
    private void initData() {
        mDriverToken = CacheCenter.getDriverToken();
        mSTime = TimeUtils.getMonthAgoStart();
        mETime = TimeUtils.getTodayEnd();
    }

    private void initView() {
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time_peccancy_acquire);
        mTvStartTime.setOnClickListener(this);
        // searchData reads these texts back as the query dates, removing dashes, so they must stay
        // in the date-picker's dash form.
        mTvStartTime.setText(TimeUtils.getDisplayMonthAgo());

        mTvEndTime = (TextView) findViewById(R.id.tv_end_time_peccancy_acquire);
        mTvEndTime.setOnClickListener(this);
        mTvEndTime.setText(TimeUtils.getDisplayToday());

        ImageButton btnSearch = (ImageButton) findViewById(R.id.btn_search_peccancy_acquire);
        btnSearch.setOnClickListener(this);

        mRefreshLayout = (SwipeRefreshLoadMoreLayout) findViewById(R.id.swipe_layout_peccancy_acquire);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with the current range, so the task clears the list
                // before reloading.
                mPage = 1;

                new GetPeccancyTask(mDriverToken, mSTime, mETime, mPage).execute();
            }
        });
        mRefreshLayout.setOnLoadListener(new SwipeRefreshLoadMoreLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // mPage is advanced before the task is built, so the task carries the new page.
                // onPostExecute undoes the step if that page fails.
                new GetPeccancyTask(mDriverToken, mSTime, mETime, ++mPage).execute();
            }
        });

        ListView listView = (ListView) findViewById(R.id.lv_peccancy_acquire);
        mAdapter = new MyAdapter(this);
        listView.setAdapter(mAdapter);
    }

    /**
     * The dates are compared as strings. This orders them correctly only because
     * showDatePickDialog zero-pads the month and day: month "09" sorts before "10", but an
     * unpadded "9" would sort after it.
     */
    private void searchData() {
        String sTime = mTvStartTime.getText().toString();
        String eTime = mTvEndTime.getText().toString();

        if (TextUtils.isEmpty(sTime) || TextUtils.isEmpty(eTime)) {
            LibToast.show("请选择查询时间");
        } else {
            // Equal dates pass this check and give a one-day range.
            if (sTime.compareTo(eTime) > 0) {
                LibToast.show("起始时间不能大于结束时间");
            } else {
                // "yyyy-MM-dd" becomes "yyyyMMdd000000" for the start and "yyyyMMdd235959" for the
                // end, so both whole end days are included.
                mSTime = sTime.replace("-", "") + "000000";
                mETime = eTime.replace("-", "") + "235959";

                mPage = 1;

                new GetPeccancyTask(mDriverToken, mSTime, mETime, mPage).execute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_time_peccancy_acquire:
                showDatePickDialog((TextView) v);
                break;
            case R.id.tv_end_time_peccancy_acquire:
                showDatePickDialog((TextView) v);
                break;
            case R.id.btn_search_peccancy_acquire:
                searchData();
                break;
        }
    }

    /**
     * The dialog always opens on today's date, whatever the view shows, and writes the chosen day
     * into tv as yyyy-MM-dd.
     */
    private void showDatePickDialog(final TextView tv) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(tv.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based. For example, monthOfYear 8 becomes "09", and
                // dayOfMonth 5 is padded to "05" below.
                int trueMonth = monthOfYear + 1;
                String month = String.valueOf(trueMonth);
                if (trueMonth < 10) {
                    month = "0" + trueMonth;
                }
                String day = String.valueOf(dayOfMonth);
                if (dayOfMonth < 10) {
                    day = "0" + day;
                }
                String date = year + "-" + month + "-" + day;
                tv.setText(date);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Loads one page of violations. The token, range and page are copied at construction, so later
     * changes to mPage or the range do not affect a running task.
     */
    class GetPeccancyTask extends AsyncTask<Void, Void, YLResult<PeccancyAcquire>> {
        SkmProcessDialog mSkmDialog;
        private String driverToken;
        private String startTime;
        private String endTime;
        private int page;

        public GetPeccancyTask(String driverToken, String startTime, String endTime, int page) {
            this.driverToken = driverToken;
            this.startTime = startTime;
            this.endTime = endTime;
            this.page = page;
            // Each task owns its own progress dialog, shown in onPreExecute and dismissed in
            // onPostExecute.
            mSkmDialog = new SkmProcessDialog(PeccancyAcquireActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSkmDialog.show();

            // Only a page-1 request empties the list. Later pages are appended to what is already
            // shown.
            if (page == 1) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected YLResult<PeccancyAcquire> doInBackground(Void... params) {
            return MemberServiceCenter.getPeccancyList(driverToken, startTime, endTime, page);
        }

        @Override
        protected void onPostExecute(YLResult<PeccancyAcquire> result) {
            super.onPostExecute(result);
            mSkmDialog.dismiss();
            // Both the refresh and the load-more indicators are stopped whichever gesture started
            // the task.
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoading(false);
            // A failed page is asked for again by the next load-more.
            if ((result == null || !result.isResultOk()) && page == mPage) {
                mPage--;
            }

            // A null result is reported as a network error. An OK result with no rows shows a
            // no-data toast, and any other result shows the server's error text.
            if (result != null) {
                if (result.isResultOk()) {
                    List<PeccancyAcquire> list = result.getDataList();
                    if (list != null && list.size() > 0) {
                        mAdapter.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        LibToast.show("暂无数据");
                    }
                } else {
                    LibToast.show(result.getErrorInfo());
                }
            } else {
                Utils.showNetWorkError();
            }
        }
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout instead of using
     * ArrayAdapter's default.
     */
    private class MyAdapter extends ArrayAdapter<PeccancyAcquire> {

        public MyAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled. A new view gets a ViewHolder stored in its tag, and a reused view
            // takes its holder back from there.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_peccancy_acquire, parent, false);
                vh = new ViewHolder();

                vh.rlParent = (RelativeLayout) convertView.findViewById(R.id.rl_parent_item_lv_peccancy_acquire);
                vh.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left_item_lv_peccancy_acquire);
                vh.tvCarNum = (TextView) convertView.findViewById(R.id.tv_car_num);
                vh.tvTime = (TextView) convertView.findViewById(R.id.tv_peccancy_time);
                vh.tvAddress = (TextView) convertView.findViewById(R.id.tv_peccancy_address);
                vh.tvBehavior = (TextView) convertView.findViewById(R.id.tv_peccancy_behavior);
                vh.tvFineAmount = (TextView) convertView.findViewById(R.id.tv_fine_amount);
                vh.btnRightBottom = (Button) convertView.findViewById(R.id.btn_right_bottom_item_lv_peccancy_aquire);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            PeccancyAcquire item = getItem(position);
            if (null != item) {
                int bgColor;
                // Rows alternate: even positions are transparent and odd ones use the light
                // primary colour.
                if (position % 2 == 0) {
                    bgColor = R.color.transparent;
                } else {
                    bgColor = R.color.colorPrimaryLight;
                }
                vh.rlParent.setBackgroundResource(bgColor);

                boolean isRed = new Random().nextBoolean();
                if (isRed) {
                    vh.ivLeft.setImageResource(R.mipmap.ic_red_peccancy);
                    vh.btnRightBottom.setText("");
                    vh.btnRightBottom.setBackgroundResource(R.mipmap.ic_new_red_msg);
                } else {
                    vh.ivLeft.setImageResource(R.mipmap.ic_blue_peccancy);
                    vh.btnRightBottom.setBackgroundResource(R.color.colorPrimary);
                    vh.btnRightBottom.setText("删除");
                }
                // Each field is inserted into its own string-resource template with String.format.
                vh.tvCarNum.setText(String.format(getString(R.string.peccancy_car_num), item.getCarNum()));
                vh.tvTime.setText(String.format(getString(R.string.peccancy_time), item.getPeccancyTime()));
                vh.tvAddress.setText(String.format(getString(R.string.peccancy_address), item.getPeccancyAddress()));
                vh.tvBehavior.setText(String.format(getString(R.string.peccancy_behavior), item.getPeccancyBehavior()));
                vh.tvFineAmount.setText(String.format(getString(R.string.peccancy_fine_amount), item.getFineAmount()));
            }
            return convertView;
        }

        /**
         * Caches the row's child views so that findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder {
            RelativeLayout rlParent;
            ImageView ivLeft;
            Button btnRightBottom;
            TextView tvCarNum;
            TextView tvTime;
            TextView tvAddress;
            TextView tvBehavior;
            TextView tvFineAmount;
        }
    }
}
