/*
 * Shows a driver's order and income figures for a chosen date range. On creation it queries the
 * last seven days, taking both the request range and the displayed dates from TimeUtils. Tapping
 * either date field opens a picker that writes the chosen day into that field as zero-padded
 * year-month-day text. The search button checks both texts, turns them into start-of-day and
 * end-of-day timestamps and starts GetItineraryListTask. Its result fills five text views, one
 * derived from two of the others.
 */
package com.mirito.driverside.ui.member;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.Itinerary;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.ui.base.BaseActivity;
import com.mirito.driverside.util.TimeUtils;
import com.mirito.driverside.util.Utils;
import com.mirito.driverside.view.SkmProcessDialog;

import java.util.Calendar;

public class GradeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTotalOrder;
    private TextView mTvCallOrder;
    private TextView mTvRaiseOrder;
    private TextView mTvTotalAmount;
    private TextView mTvRank;
    private TextView mTvStartTime;
    private TextView mTvEndTime;

    /**
     * mSTime and mETime hold the range of the latest request in the service's compact form, while
     * the text views hold the readable form.
     */
    private String mSTime;
    private String mETime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        getOwnActionBar().setTitle("成绩查询");
        initView();
        mSTime = TimeUtils.getSevenDayAgoStart();
        mETime = TimeUtils.getTodayEnd();
        // The first query uses the TimeUtils values directly instead of parsing the displayed
        // texts.
        new GetItineraryListTask(CacheCenter.getDriverToken(), mSTime, mETime).execute();
    }

    private void initView() {
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time_grade);
        mTvStartTime.setOnClickListener(this);
        mTvStartTime.setText(TimeUtils.getDisplaySevenDayAgo());
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time_grade);
        mTvEndTime.setOnClickListener(this);
        mTvEndTime.setText(TimeUtils.getDisplayToday());
        ImageButton btnSearch = (ImageButton) findViewById(R.id.btn_search_grade);
        btnSearch.setOnClickListener(this);

        mTvTotalOrder = (TextView) findViewById(R.id.tv_total_order_grade);
        mTvCallOrder = (TextView) findViewById(R.id.tv_call_order_grade);
        mTvRaiseOrder = (TextView) findViewById(R.id.tv_raise_order_grade);
        mTvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        mTvRank = (TextView) findViewById(R.id.tv_rank_grade);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both date fields share one picker routine, which writes the result back into
            // whichever field was tapped.
            case R.id.tv_start_time_grade:
                showDatePickDialog((TextView) v);
                break;
            case R.id.tv_end_time_grade:
                showDatePickDialog((TextView) v);
                break;
            case R.id.btn_search_grade:
                searchGrade();
                break;
            default:
                break;
        }
    }

    private void searchGrade() {
        String sTime = mTvStartTime.getText().toString();
        String eTime = mTvEndTime.getText().toString();
        if (!TextUtils.isEmpty(sTime) && !TextUtils.isEmpty(eTime)) {
            // For texts in the picker's fixed-width, zero-padded format, string order equals date
            // order, so the same day on both sides passes and a start after the end is rejected.
            if (sTime.compareTo(eTime) > 0) {
                LibToast.show("起始时间不能大于结束时间");
            } else {
                // Removing the dashes and appending a time gives a full-day range: yyyy-MM-dd
                // becomes yyyyMMdd000000 for the start and yyyyMMdd235959 for the end.
                mSTime = sTime.replace("-", "") + "000000";
                mETime = eTime.replace("-", "") + "235959";
                new GetItineraryListTask(CacheCenter.getDriverToken(),mSTime,mETime).execute();
            }
        } else {
            LibToast.show("请选择时间");
        }
    }

    private void showDatePickDialog(final TextView tv) {
        // The picker opens on today's date, not on the date already shown in the field.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(tv.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so monthOfYear 0 is shown as "01"; months and
                // days below 10 get a leading zero (day 9 becomes "09"), keeping every text the
                // same width for the comparison in searchGrade.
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

    class GetItineraryListTask extends AsyncTask<Void, Void, YLResult<Itinerary>> {
        private String driverToken;
        private String startTime;
        private String endTime;
        /**
         * Each task makes its own dialog, shown in onPreExecute and dismissed in onPostExecute.
         */
        SkmProcessDialog mSkmDialog;

        public GetItineraryListTask(String driverToken, String startTime, String endTime) {
            this.driverToken = driverToken;
            this.startTime = startTime;
            this.endTime = endTime;
            mSkmDialog = new SkmProcessDialog(GradeActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSkmDialog.show();
        }

        @Override
        protected YLResult<Itinerary> doInBackground(Void... params) {
            // The token and range are those captured when the task was created.
            return MemberServiceCenter.getHistoryItinerary(driverToken, startTime, endTime);
        }

        @Override
        protected void onPostExecute(YLResult<Itinerary> result) {
            super.onPostExecute(result);
            mSkmDialog.dismiss();
            if (result != null) {
                if (result.isResultOk()) {
                    Itinerary itinerary = result.getSingleData(Itinerary.class);
                    // An OK result with no itinerary object leaves the previous figures on screen.
                    if (itinerary != null) {
                        mTvTotalOrder.setText(itinerary.getOperateOrderCount());
                        mTvCallOrder.setText(itinerary.getCallOrderCount());
                        int leftOrderCount = 0;
                        try {
                            // The third figure is operated orders minus call orders, e.g. 12 and 5
                            // give 7; if either value fails to parse, the exception is printed and
                            // 0 is shown.
                            leftOrderCount = Integer.valueOf(itinerary.getOperateOrderCount()) - Integer.valueOf(itinerary.getCallOrderCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mTvRaiseOrder.setText(String.valueOf(leftOrderCount));
                        mTvTotalAmount.setText(itinerary.getIncome());
                        mTvRank.setText(itinerary.getIncomeRank());
                    }
                } else {
                    LibToast.show(result.getErrorInfo());
                }
            } else {
                // A null result is reported as a network error and the figures stay unchanged.
                Utils.showNetWorkError();
            }
        }
    }
}
