/*
 * Drives the home screen: a list of pushed orders the driver can grab, and a message list whose
 * header row shows the driver's name, star rating and today's trip statistics. onCreateSubView
 * builds both lists, then loads driver info (requested only when none is cached), today's
 * itinerary, an order passed in the arguments, and stored push messages. Background tasks deliver
 * results in onPostExecute, which fills the adapters or header views. The latest instance sits in
 * a static field so other code can add orders or messages, and showing the fragment again
 * refetches the itinerary without a dialog.
 */
package com.mirito.driverside.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.DriverInfo;
import com.mirito.driverside.bean.Itinerary;
import com.mirito.driverside.bean.PushMessage;
import com.mirito.driverside.bean.PushOrder;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.service.OrderServiceCenter;
import com.mirito.driverside.ui.LoginActivity;
import com.mirito.driverside.ui.MainActivity;
import com.mirito.driverside.ui.base.BaseFragment;
import com.mirito.driverside.util.Const;
import com.mirito.driverside.util.TimeUtils;
import com.mirito.driverside.util.Utils;
import com.mirito.driverside.view.SkmProcessDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment {

    /**
     * Set in onCreate and read by getInstance, refreshPushMessage and addNewPushOrder; it holds
     * the most recently created instance, and nothing in this class clears it.
     */
    private static HomeFragment mInstance;

    private PushOrderAdapter mOrderAdapter;
    private HomeMessageAdapter mMessageAdapter;

    //    head view
    private TextView mTvDriverName;
    private TextView mTvOnlineTime;
    private TextView mTvOperateCount;
    private TextView mTvIncome;
    private TextView mTvOnlineAmount;
    private TextView mTvCallOrderCount;
    private TextView mTvCallOrderRank;
    private TextView mTvTotalMileage;
    private TextView mTvIncomeRank;
    private TextView mTvTotalScore;
    private TextView mTvTodayScore;
    private RatingBar mRatingBar;

    /**
     * Last itinerary received from the server, null until the first successful
     * GetTodayItineraryTask; exposed through getTodayItinerary.
     */
    private Itinerary mItinerary;
    /**
     * Read once from the cache in onCreateSubView and reused by the refresh button and
     * onHiddenChanged, whereas GrabOrderTask reads the token from the cache at click time.
     */
    private String mDriverToken;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapters are only created later in initView, so callers reaching this instance
        // through getInstance need its view to exist before calling addNewPushOrder.
        mInstance = this;
    }

    public static HomeFragment getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because BaseFragment adds the returned view to its own container.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        setTitle("首页");

        // initView must run before the loading steps below, because the tasks and addNewPushOrder
        // write into the views and adapters it creates.
        initView(view);

//        1、加载司机信息
        DriverInfo driverInfo = CacheCenter.getDriverInfo();
        mDriverToken = CacheCenter.getDriverToken();
        // Cached info is shown straight away; otherwise GetDriverInfoTask asks the server and
        // fills the header and the cache when it returns.
        if (driverInfo == null) {
            GetDriverInfoTask task = new GetDriverInfoTask(mDriverToken);
            task.execute();
        } else {
            mTvDriverName.setText(driverInfo.getName());

            String starNum = driverInfo.getStartRating();
            if (!TextUtils.isEmpty(starNum)) {
                // The rating string is parsed with Float.valueOf, so "4.5" shows four and a half
                // stars; an empty or null string is skipped by the check above.
                mRatingBar.setRating(Float.valueOf(starNum));
            }
        }


//        2、加载当天行程
        new GetTodayItineraryTask(mDriverToken).execute();

//        3、推单抢单
        Bundle bundle = getArguments();
        // An order delivered in the arguments under the key push_order is put at the top of the
        // order list.
        if (bundle != null) {
            PushOrder pushOrder = (PushOrder) bundle.getSerializable("push_order");
            if (pushOrder != null) {
                addNewPushOrder(pushOrder);
            }
        }

//        4、加载推送消息
        refreshPushMessage();


        return view;
    }

    private void initView(View view) {

//        Order ListView
        ListView lvOrder = (ListView) view.findViewById(R.id.lv_push_order);
        mOrderAdapter = new PushOrderAdapter(getContext());
        lvOrder.setAdapter(mOrderAdapter);

//       Header Driver Info
        View headDriverInfo = LayoutInflater.from(getContext()).inflate(R.layout.listview_head_driver_info, null, false);
//		司机姓名
        mTvDriverName = (TextView) headDriverInfo.findViewById(R.id.tv_driver_name_head_list_view);
//		评分星级
        mRatingBar = (RatingBar) headDriverInfo.findViewById(R.id.rating_bar_home);

        mTvOnlineTime = (TextView) headDriverInfo.findViewById(R.id.tv_online_time_head_list_view);
        mTvOperateCount = (TextView) headDriverInfo.findViewById(R.id.tv_operate_order_count_head_list_view);
        mTvIncome = (TextView) headDriverInfo.findViewById(R.id.tv_income_head_list_view);
        mTvOnlineAmount = (TextView) headDriverInfo.findViewById(R.id.tv_online_amount_head_list_view);
        mTvCallOrderCount = (TextView) headDriverInfo.findViewById(R.id.tv_call_order_count_head_list_view);
        mTvCallOrderRank = (TextView) headDriverInfo.findViewById(R.id.tv_call_order_rank_head_list_view);
        mTvTotalMileage = (TextView) headDriverInfo.findViewById(R.id.tv_mileage_head_list_view);
        mTvIncomeRank = (TextView) headDriverInfo.findViewById(R.id.tv_income_rank_head_list_view);
        mTvTotalScore = (TextView) headDriverInfo.findViewById(R.id.tv_total_score_head_list_view);
        mTvTodayScore = (TextView) headDriverInfo.findViewById(R.id.tv_today_score_head_list_view);
//		刷新行程数据

        ImageButton btnRefreshDriverInfo = (ImageButton) headDriverInfo.findViewById(R.id.btn_refresh_driver_info);
//		刷新按钮
        btnRefreshDriverInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the one-argument constructor, so a progress dialog is shown while the
                // itinerary reloads.
                new GetTodayItineraryTask(mDriverToken).execute();
            }
        });

//      停车场
        Button btnTaxiParking = (Button) headDriverInfo.findViewById(R.id.btn_taxi_parking);
        btnTaxiParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ParkingActivity.class));
            }
        });

//        Message ListView
        ListView lvMessage = (ListView) view.findViewById(R.id.lv_home_message);
        // The header is added before setAdapter, since ListView on older platform versions rejects
        // addHeaderView once an adapter is set.
        lvMessage.addHeaderView(headDriverInfo);
        mMessageAdapter = new HomeMessageAdapter(getContext());
        lvMessage.setAdapter(mMessageAdapter);

    }

    /**
     * Fetches driver info off the main thread and, when the result is ok, caches it and fills the
     * name and rating in the header.
     */
    private class GetDriverInfoTask extends AsyncTask<Void, Void, YLResult<DriverInfo>> {
        private String driverToken;

        public GetDriverInfoTask(String driverToken) {
            this.driverToken = driverToken;
        }

        @Override
        protected YLResult<DriverInfo> doInBackground(Void... params) {
            return MemberServiceCenter.getDriverInfo(driverToken);
        }

        @Override
        protected void onPostExecute(YLResult<DriverInfo> result) {
            super.onPostExecute(result);
            // A null result is reported as a network error; a result that is not ok is ignored
            // without any message.
            if (result != null) {
                if (result.isResultOk()) {
                    DriverInfo driverInfo = result.getSingleData(DriverInfo.class);
                    // Cached so the next onCreateSubView can show the name without a request.
                    CacheCenter.cacheDriverInfo(driverInfo);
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

    /**
     * 填充数据
     *
     * @param itinerary
     */
    private void setDriverItineraryHeadView(Itinerary itinerary) {
        // Each line fills a string resource with one itinerary value; every resource's format
        // placeholder must fit the type its getter returns, or String.format throws.
        mTvOnlineTime.setText(String.format(getString(R.string.itinerary_online_time), itinerary.getOnlineTime()));
        mTvOperateCount.setText(String.format(getString(R.string.itinerary_operate_order_count), itinerary.getOperateOrderCount()));
        mTvIncome.setText(String.format(getString(R.string.itinerary_income), itinerary.getIncome()));
        mTvOnlineAmount.setText(String.format(getString(R.string.itinerary_online_amount), itinerary.getOnlineAmount()));
        mTvCallOrderCount.setText(String.format(getString(R.string.itinerary_call_order_count), itinerary.getCallOrderCount()));
        mTvCallOrderRank.setText(String.format(getString(R.string.itinerary_call_order_rank), itinerary.getCallOrderRank()));
        mTvTotalMileage.setText(String.format(getString(R.string.itinerary_mileage), itinerary.getTotalMileage()));
        mTvIncomeRank.setText(String.format(getString(R.string.itinerary_income_rank), itinerary.getIncomeRank()));
        mTvTotalScore.setText(String.format(getString(R.string.itinerary_total_score), itinerary.getTotalScore()));
        mTvTodayScore.setText(String.format(getString(R.string.itinerary_today_score), itinerary.getTodayScore()));
    }


    /**
     * 刷新推送消息
     */
    public void refreshPushMessage() {
        // Checks the static field rather than this instance, so nothing happens until some
        // HomeFragment has gone through onCreate.
        if (mInstance != null) {
            new RefreshPushMessageTask().execute();
        }
    }

    /**
     * Loads locally stored push messages off the main thread and replaces the message list
     * contents with them.
     */
    private class RefreshPushMessageTask extends AsyncTask<Void, Void, List<PushMessage>> {
        @Override
        protected List<PushMessage> doInBackground(Void... params) {
            List<PushMessage> pushMessageList = null;
            try {
                // Reads every stored PushMessage row, newest first by id.
                pushMessageList = new Select()
                        .from(PushMessage.class)
                        .orderBy("id desc")
                        .execute();
            } catch (Exception e) {
                // A failing query yields null, which onPostExecute treats as nothing to show, so
                // the old list stays.
                e.printStackTrace();
            }

            return pushMessageList;
        }

        @Override
        protected void onPostExecute(List<PushMessage> pushMessages) {
            super.onPostExecute(pushMessages);
            if (pushMessages != null) {
                // Clearing before addAll replaces the list instead of appending, so refreshing
                // twice never duplicates messages.
                mMessageAdapter.clear();
                mMessageAdapter.addAll(pushMessages);
                mMessageAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 添加已推送的订单到显示area
     *
     * @param pushOrder
     */
    public void addNewPushOrder(PushOrder pushOrder) {
        if (mInstance != null) {

            // Current orders are copied out so the new one can go in at index 0 before the adapter
            // is refilled; with A and B showing, adding C gives C, A, B. Duplicates are not
            // checked, so an order added twice shows twice.
            List<PushOrder> orderList = new ArrayList<>();
            for (int i = 0; i < mOrderAdapter.getCount(); i++) {
                orderList.add(mOrderAdapter.getItem(i));
            }

            orderList.add(0, pushOrder);
            mOrderAdapter.clear();
            mOrderAdapter.addAll(orderList);
            mOrderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows each pushed order as a row with its call type, time, passenger address and a grab
     * button; getView inflates the row layout itself, so the resource id passed to super is 0.
     */
    private class PushOrderAdapter extends ArrayAdapter<PushOrder> {
        public PushOrderAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            // A row is inflated only when the ListView has none to reuse, and its looked-up child
            // views travel with it as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_push_order, parent, false);
                vh = new ViewHolder();
                vh.ivUseType = (ImageView) convertView.findViewById(R.id.iv_use_type_item_lv_push_order);
                vh.tvUseType = (TextView) convertView.findViewById(R.id.tv_use_type_item_lv_push_order);
                vh.tvAppointedTime = (TextView) convertView.findViewById(R.id.tv_appointed_time_item_lv_push_order);
                vh.tvPassengerAddress = (TextView) convertView.findViewById(R.id.tv_passenger_address_item_lv_push_order);
                vh.btnGrabOrder = (Button) convertView.findViewById(R.id.btn_grab_order_item_lv_push_order);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final PushOrder item = getItem(position);
            if (item != null) {
                // Appointment calls get the red icon and the requested time; every other call type
                // gets the blue icon and the time row set back to GONE, which a recycled row may
                // still be showing.
                if (Const.CALL_TYPE_APPOINT == item.getCall_type()) {
                    vh.ivUseType.setImageResource(R.mipmap.ic_use_car_red);
                    vh.tvUseType.setText("预约电召");
                    vh.tvAppointedTime.setVisibility(View.VISIBLE);
                    vh.tvAppointedTime.setText(Utils.ToSBC("预约时间:" + item.getRequest_time()));
                } else {
                    vh.ivUseType.setImageResource(R.mipmap.ic_use_car_blue);
                    vh.tvUseType.setText("实时电召");
                    vh.tvAppointedTime.setVisibility(View.GONE);
                }
                Utils.setTextView(vh.tvPassengerAddress, item.getApplicat_loc());

                // A new listener is set on each bind, so a recycled row's button always acts on
                // the order it now shows.
                vh.btnGrabOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order leaves the list before the server answers, so it does not
                        // return if grabbing fails.
                        remove(item);
                        notifyDataSetChanged();
                        new GrabOrderTask(CacheCenter.getDriverToken(), item).execute();
                    }
                });
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView ivUseType;
            TextView tvUseType;
            TextView tvAppointedTime;
            TextView tvPassengerAddress;
            Button btnGrabOrder;
        }
    }

    /**
     * Rows alternate background by position, pick an icon by message type and show a new marker
     * when TimeUtils.isLatestTime accepts the message time.
     */
    private class HomeMessageAdapter extends ArrayAdapter<PushMessage> {

        public HomeMessageAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_home_message, parent, false);
                vh = new ViewHolder();
                vh.llParent = (LinearLayout) convertView.findViewById(R.id.ll_parent_item_lv_home_message);
                vh.ivMessageType = (ImageView) convertView.findViewById(R.id.iv_message_type_item_lv_home_message);
                vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time_lv_home_message);
                vh.tvContent = (TextView) convertView.findViewById(R.id.tv_content_item_lv_home_message);
                vh.llNewFlag = (LinearLayout) convertView.findViewById(R.id.home_message_ll_new_flag);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Reset first so a recycled row never keeps the marker of an earlier message.
            vh.llNewFlag.setVisibility(View.INVISIBLE);
            PushMessage item = getItem(position);
            //奇偶行交替背景色
            if (position % 2 == 0) {
                vh.llParent.setBackgroundResource(R.color.transparent);
            } else {
                vh.llParent.setBackgroundResource(R.color.half_transparent);
            }

            if (item != null) {
                //按消息类型设置图标
                if ("调度信息".equals(item.getSms_type())) {
                    vh.ivMessageType.setImageResource(R.mipmap.ic_round_alert);
                }
                // The two checks are independent; a type matching neither leaves the icon from the
                // layout or from the message this row showed before.
                if ("路况信息".equals(item.getSms_type())) {
                    vh.ivMessageType.setImageResource(R.mipmap.ic_round_message);
                }

                Utils.setTextView(vh.tvTime, item.getTime());
                Utils.setTextView(vh.tvContent, item.getContent());

                if (TimeUtils.isLatestTime(item.getTime())) {
                    vh.llNewFlag.setVisibility(View.VISIBLE);
                } else {
                    vh.llNewFlag.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            LinearLayout llParent;
            ImageView ivMessageType;
            TextView tvTime;
            TextView tvContent;
            LinearLayout llNewFlag;


        }
    }

    /**
     * Sends a grab request for one pushed order behind a progress dialog; the dialog is built in
     * the constructor from getContext, so the task must be created while the fragment is attached.
     */
    class GrabOrderTask extends AsyncTask<Void, Void, YLResult<Void>> {
        private String driverToken;
        private PushOrder pushOrder;

        SkmProcessDialog mSkmDialog;

        public GrabOrderTask(String driverToken, PushOrder pushOrder) {
            this.driverToken = driverToken;
            this.pushOrder = pushOrder;
            mSkmDialog = new SkmProcessDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mSkmDialog.show();
        }

        @Override
        protected YLResult<Void> doInBackground(Void... params) {
            // The server is told which order through its call guid and record guid.
            return OrderServiceCenter.grabOrder(driverToken, pushOrder.getCall_guid(), pushOrder.getRecord_guid());
        }

        @Override
        protected void onPostExecute(YLResult<Void> result) {
            super.onPostExecute(result);
            mSkmDialog.dismiss();
            if (result != null) {
                // An ok result only shows a toast; neither outcome changes the order list, which
                // was already updated on click.
                if (result.isResultOk()) {
                    LibToast.show("抢单中");
                } else {
                    LibToast.show("抢单失败");
                }
            } else {
                Utils.showNetWorkError();
            }
        }
    }

    /**
     * Loads today's statistics for the header; started at creation, from the refresh button and
     * whenever the fragment is shown again.
     */
    private class GetTodayItineraryTask extends AsyncTask<Void, Void, YLResult<Itinerary>> {
        SkmProcessDialog mSkmDialog;
        private String driverToken;
        /**
         * Defaults to true; only the two-argument constructor can turn it off, and then mSkmDialog
         * stays null, which is why every use of the dialog checks this flag.
         */
        private boolean needShowDialog = true;

        public GetTodayItineraryTask(String driverToken) {
            this.driverToken = driverToken;
            mSkmDialog = new SkmProcessDialog(getContext());
        }

        public GetTodayItineraryTask(String driverToken, boolean needShowDialog) {
            this.driverToken = driverToken;
            this.needShowDialog = needShowDialog;
            if (this.needShowDialog) {
                mSkmDialog = new SkmProcessDialog(getContext());
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (needShowDialog) {
                mSkmDialog.show();
            }
        }

        @Override
        protected YLResult<Itinerary> doInBackground(Void... params) {
            return MemberServiceCenter.getTodayItinerary(driverToken);
        }

        @Override
        protected void onPostExecute(YLResult<Itinerary> result) {
            super.onPostExecute(result);
            if (needShowDialog) {
                mSkmDialog.dismiss();
            }
            if (result != null) {
                // An invalid token opens the login screen, clears the cached driver info, token
                // and phone, and finishes MainActivity; execution still continues to the ok check
                // below.
                if (result.isInvalidToken()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    CacheCenter.removeDriverInfo();
                    CacheCenter.removeDriverToken();
                    CacheCenter.removeDriverPhone();
                    MainActivity.getInstance().finish();
                }

                // A fragment whose screen was closed meanwhile has no header to fill.
                if (result.isResultOk() && isAdded()) {
                    // Stored before display so getTodayItinerary returns the same data the header
                    // shows.
                    mItinerary = result.getSingleData(Itinerary.class);
                    setDriverItineraryHeadView(mItinerary);
                }
            } else {
                Utils.showNetWorkError();
            }
        }
    }

    /**
     * Null until the first itinerary has loaded.
     */
    public Itinerary getTodayItinerary() {
        return mItinerary;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment becomes visible after being hidden, refreshing the
        // statistics without a progress dialog.
        if (!hidden) {
            new GetTodayItineraryTask(mDriverToken, false).execute();
        }
    }

}
