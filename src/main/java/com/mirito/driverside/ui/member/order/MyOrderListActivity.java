/*
 * Lists the driver's orders for a chosen date range, one server page at a time, and opens an
 * order's detail screen when a row is tapped. Every fetch goes through GetMyOrderTask, which
 * clears the list for page 1 and otherwise appends to it. The counter mPage is shared: the first
 * load, swipe-to-refresh and search set it to 1, while load-more advances it before the request. A
 * failed request moves it back so the same page is asked for again. Search turns the two picked
 * dates into the start-of-day and end-of-day strings used by every later request.
 */
package com.mirito.driverside.ui.member.order;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.MyOrder;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.ui.base.BaseActivity;
import com.mirito.driverside.util.TimeUtils;
import com.mirito.driverside.util.Utils;
import com.mirito.driverside.view.SkmProcessDialog;
import com.mirito.driverside.view.SwipeRefreshLayout;

import java.util.Calendar;
import java.util.List;

/**
 * 我的订单列表
 *
 */
public class MyOrderListActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mTvStartTime;

	private TextView mTvEndTime;

	private SwipeRefreshLayout mSwipeLayout;
	
	private MyAdapter mAdapter;
	
	/**
	 * Page number of the most recent request. It starts at 0, so the first pre-increment asks for
	 * page 1.
	 */
	private int mPage;
	
	/**
	 * End bound sent to the server. A search sets it to the picked date's digits followed by
	 * 235959.
	 */
	private String mETime;
	
	/**
	 * Start bound sent to the server. A search sets it to the picked date's digits followed by
	 * 000000.
	 */
	private String mSTime;
	
	private String mDriverToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		getOwnActionBar().setTitle("我的订单");
		
		initData();
		initView();
		// initData must run first so the token and today's bounds are set. ++mPage turns 0 into 1,
		// so the task also clears the adapter.
		new GetMyOrderTask(mDriverToken, mSTime, mETime, ++mPage).execute();
	}
	
	private void initData() {
		mDriverToken = CacheCenter.getDriverToken();
		mSTime = TimeUtils.getTodayStart();
		mETime = TimeUtils.getTodayEnd();
	}

	private void initView() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_my_order);
		mSwipeLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes onPreExecute clear the old rows before the reload.
				mPage = 1;
				new GetMyOrderTask(mDriverToken, mSTime, mETime, mPage).execute();
			}
		});
		mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // The page is advanced before the request; onPostExecute moves it back if this
                // page fails.
                new GetMyOrderTask(mDriverToken, mSTime, mETime, ++mPage).execute();
            }
        });
		
		// 列表数据
		ListView listView = (ListView) findViewById(R.id.lv_my_order);
		mAdapter = new MyAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row that cannot be cast or opened only logs the exception, and the tap does
				// nothing.
				try {
					Object obj = parent.getItemAtPosition(position);
					OrderDetailActivity.show(MyOrderListActivity.this, (MyOrder)obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		// 时间 - 起始时间
		mTvStartTime = (TextView) findViewById(R.id.tv_start_time_my_order);
		mTvStartTime.setOnClickListener(this);
		// Both fields start with today's display text, matching the today bounds set in initData.
		mTvStartTime.setText(TimeUtils.getDisplayToday());
		// 时间 - 结束时间
		mTvEndTime = (TextView) findViewById(R.id.tv_end_time_my_order);
		mTvEndTime.setOnClickListener(this);
		mTvEndTime.setText(TimeUtils.getDisplayToday());
		
		// 查询按钮
		ImageButton btnSearch = (ImageButton) findViewById(R.id.btn_search_my_order);
		btnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_time_my_order:
			showDatePickDialog((TextView) v);
			break;
		case R.id.tv_end_time_my_order:
			showDatePickDialog((TextView) v);
			break;
		case R.id.btn_search_my_order:
			searchMyOrder();
			break;
		default:
			break;
		}
	}
	
	private void searchMyOrder() {
		String sTime = mTvStartTime.getText().toString();
		String eTime = mTvEndTime.getText().toString();
		if (TextUtils.isEmpty(sTime) || TextUtils.isEmpty(eTime)) {
			LibToast.show("请选择时间");
		} else {
			// Text comparison works as date comparison here because the picker writes fixed-width,
			// zero-padded year-month-day text.
			if (sTime.compareTo(eTime) > 0) {
				LibToast.show("起始时间大于结束时间");
			} else {
				// Removing the dashes gives eight digits. Appending the time of day gives a
				// 14-character bound covering the whole start and end days.
				mSTime = sTime.replace("-", "") + "000000";
				mETime = eTime.replace("-", "") + "235959";
				mPage = 1;
				new GetMyOrderTask(mDriverToken, mSTime, mETime, mPage).execute();
			}
		}
	}

	private void showDatePickDialog(TextView tv) {
		Calendar now = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(tv.getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are 0-based, so January arrives as 0 and is shown as
						// 01.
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
	 * Holds its own copies of the query and page taken at construction, so a later change to mPage
	 * does not alter a running request.
	 */
	class GetMyOrderTask extends AsyncTask<Void, Void, YLResult<MyOrder>> {
		
		private String driverToken;
		private String startTime;
		private String endTime;
		private int page;
		private SkmProcessDialog dialog;
		
		public GetMyOrderTask(String driverToken, String startTime, String endTime, int page) {
			this.driverToken = driverToken; 
			this.startTime = startTime;
			this.endTime = endTime;
			this.page = page;
			dialog = new SkmProcessDialog(MyOrderListActivity.this);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			// Page 1 means a new query, so the old rows are removed before the request rather than
			// after it.
			if (page == 1) {
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected YLResult<MyOrder> doInBackground(Void... params) {
			// Runs off the UI thread. A null result is treated below as a network error.
			return MemberServiceCenter.getMyOrderList(driverToken, startTime, endTime, page);
		}
		
		@Override
		protected void onPostExecute(YLResult<MyOrder> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			
			// Both indicators are stopped, whichever gesture started this task.
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setLoading(false);
			// A failed page is asked for again by the next load-more.
			if ((result == null || !result.isResultOk()) && page == mPage) {
				// The page == mPage check stops a stale failure from undoing a newer reset.
				// Example: load-more for page 3 fails after a refresh has set mPage to 1; since 3
				// != 1, mPage stays 1.
				mPage--;
			}
			
			if (result != null) {
				if (result.isResultOk()) {
					List<MyOrder> list = result.getDataList();
					// A successful but empty page shows a toast and keeps mPage advanced.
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
	 * Resource 0 is passed because getView inflates its own row layout instead of using a default
	 * one.
	 */
	private class MyAdapter extends ArrayAdapter<MyOrder> {

		public MyAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// New rows cache their four TextViews in a ViewHolder tag, and recycled rows reuse
			// them without further lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_lv_my_order, parent, false);
				vh = new ViewHolder();
				vh.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time_item_lv_my_order);
				vh.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time_item_lv_my_order);
				vh.tvMileage = (TextView) convertView.findViewById(R.id.tv_mileage_item_lv_my_order);
				vh.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount_item_lv_my_order);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			MyOrder item = getItem(position);
			if (item != null) {
				vh.tvStartTime.setText(getString(R.string.get_order_on_time, item.getStartTime()));
				vh.tvEndTime.setText(getString(R.string.get_order_off_time, item.getEndTime()));
				vh.tvMileage.setText(getString(R.string.get_order_mileage, item.getMileage()));
				// The amount string is parsed as HTML, so markup in that resource is rendered.
				vh.tvAmount.setText(Html.fromHtml(getString(R.string.get_order_amount, item.getAmount())));
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tvStartTime;
			TextView tvEndTime;
			TextView tvAmount;
			TextView tvMileage;
		}
		
	}

}
