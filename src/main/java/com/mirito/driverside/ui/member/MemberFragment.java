/*
 * Builds the member tab: a header with the driver's name and star rating, a settings button on the
 * base header, and four rows that each open another screen. Name and rating come from CacheCenter
 * when driver info is cached; otherwise a single background request through MemberServiceCenter
 * supplies them. All taps go through one onClick, which routes the rows by view id and then
 * compares the view with the settings button.
 */
package com.mirito.driverside.ui.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirito.driverside.R;
import com.mirito.driverside.bean.DriverInfo;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.ui.base.BaseFragment;
import com.mirito.driverside.ui.member.order.MissOrderListActivity;
import com.mirito.driverside.ui.member.order.MyOrderListActivity;
import com.mirito.driverside.util.Utils;

public class MemberFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvDriverName;
    private RatingBar mRatingBar;

    @Override
    public View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        setTitle("我");
        initView(view);
        // Cached info is shown as it is, with no refresh; only an empty cache triggers a request.
        DriverInfo driverInfo = CacheCenter.getDriverInfo();
        if (driverInfo != null) {
            mTvDriverName.setText(driverInfo.getName());
            String starNum = driverInfo.getStartRating();
            if (!TextUtils.isEmpty(starNum)) {
                // The rating text is parsed as a float, e.g. "4.5" fills four and a half stars; an
                // empty value leaves the bar at its layout default.
                mRatingBar.setRating(Float.valueOf(starNum));
            }
        } else {
            new GetDriverInfoTask(CacheCenter.getDriverToken()).execute();
        }
        return view;
    }

    private void initView(View view) {
        // The settings button belongs to the base fragment's header, not to this layout, so it is
        // fetched through getBaseRight and matched by identity in onClick.
        ImageButton btnSetting = getBaseRight();
        btnSetting.setImageResource(R.mipmap.ic_setting);
        btnSetting.setVisibility(View.VISIBLE);
        btnSetting.setOnClickListener(this);

        mTvDriverName = (TextView) view.findViewById(R.id.tv_driver_name_member);
        mRatingBar = (RatingBar) view.findViewById(R.id.rating_bar_member);

        view.findViewById(R.id.tv_grade_acquire).setOnClickListener(this);
        view.findViewById(R.id.tv_my_order).setOnClickListener(this);
        view.findViewById(R.id.tv_peccancy_acquire).setOnClickListener(this);
        view.findViewById(R.id.tv_miss_order_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_grade_acquire:
                startActivity(new Intent(getContext(), GradeActivity.class));
                break;
            case R.id.tv_my_order:
                startActivity(new Intent(getContext(), MyOrderListActivity.class));
                break;
            case R.id.tv_peccancy_acquire:
                startActivity(new Intent(getContext(), PeccancyAcquireActivity.class));
                break;
            case R.id.tv_miss_order_report:
                startActivity(new Intent(getContext(), MissOrderListActivity.class));
                break;
            default:
                break;
        }
        // Checked after the switch because the settings button's id is not among the row ids
        // handled there.
        if (v == getBaseRight()) {
            startActivity(new Intent(getContext(), SettingActivity.class));
        }
    }

    /**
     * Unlike the activities' tasks, this one shows no progress dialog and displays nothing for a
     * non-OK result; only a null result produces the network error.
     */
    private class GetDriverInfoTask extends AsyncTask<Void, Void, YLResult<DriverInfo>> {

        private String driverToken;

        public GetDriverInfoTask(String driverToken) {
            this.driverToken = driverToken;
        }

        @Override
        protected YLResult<DriverInfo> doInBackground(Void... params) {
            // Uses the token captured when the task was created.
            return MemberServiceCenter.getDriverInfo(driverToken);
        }

        @Override
        protected void onPostExecute(YLResult<DriverInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isResultOk()) {
                    // The fetched info only updates the views; this task does not store it in
                    // CacheCenter.
                    DriverInfo driverInfo = result.getSingleData(DriverInfo.class);
                    mTvDriverName.setText(driverInfo.getName());
                    String starNum = driverInfo.getStartRating();
                    if (!TextUtils.isEmpty(starNum)) {
                        mRatingBar.setRating(Float.valueOf(starNum));
                    }
                }
            } else {
                Utils.showNetWorkError();
            }
        }
    }
}
