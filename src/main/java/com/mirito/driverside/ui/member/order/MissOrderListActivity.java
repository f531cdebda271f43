/*
 * Shows a driver's missed-appointment reports for a date range as a paged list with
 * pull-to-refresh and load-more. Dates picked in the two header text views become the query range
 * only when the search button is pressed. The first load, a refresh and a search each fetch page
 * 1, which clears the adapter before the request; load-more fetches the next page and appends it.
 * mPage is shared by all of these paths and by the GetOrderReportList task, which rolls it back
 * when the current page fails.
 */
package com.mirito.driverside.ui.member.order;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.MissOrder;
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
 * 司机失约报备列表
 */
public class MissOrderListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once from the cache in initData and passed to every list request.
	 */
	private String mDriverToken;
	private SwipeRefreshLayout mSwipeLayout;
	private MyAdapter mAdapter;

	/**
	 * Last page requested; it starts at 0, so the pre-increment in onCreate asks for page 1.
	 */
	private int mPage;

	/**
	 * Query bounds sent to the service: today's bounds at start, then rebuilt by searchMyOrder
	 * from the picked dates.
	 */
	private String mSTime;
	private String mETime;

	private TextView mTvStartTime;
	private TextView mTvEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miss_order_list);

		getOwnActionBar().setTitle("失约报备");
		// Must run before initView and the request below, which read the token and time range it
		// sets.
		initData();
		initView();

		new GetOrderReportList(mDriverToken, mSTime, mETime, ++mPage).execute();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mDriverToken = CacheCenter.getDriverToken();
		mSTime = TimeUtils.getTodayStart();
		mETime = TimeUtils.getTodayEnd();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_miss_order);
		mSwipeLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 1 makes the task clear the list before reloading, dropping pages
				// already appended.
				mPage = 1;
				new GetOrderReportList(mDriverToken, mSTime, mETime, mPage).execute();
			}
		});

		mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Advances the shared counter first, so the task's page and mPage match while it
				// runs; after pages 1 and 2 this asks for page 3.
				new GetOrderReportList(mDriverToken, mSTime, mETime, ++mPage).execute();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_miss_order);
		mAdapter = new MyAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Object obj = parent.getItemAtPosition(position);
					OrderDetailActivity.show(MissOrderListActivity.this, (MyOrder) obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mTvStartTime = (TextView) findViewById(R.id.tv_start_time_miss_order);
		mTvStartTime.setOnClickListener(this);
		// Both fields start with today's display text; searchMyOrder reads these texts, not mSTime
		// and mETime, to build the next range.
		mTvStartTime.setText(TimeUtils.getDisplayToday());
		mTvEndTime = (TextView) findViewById(R.id.tv_end_time_miss_order);
		mTvEndTime.setOnClickListener(this);
		mTvEndTime.setText(TimeUtils.getDisplayToday());

		ImageButton btnSearch = (ImageButton) findViewById(R.id.btn_search_miss_order);
		btnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_time_miss_order:
			showDatePickDialog((TextView) v);
			break;
		case R.id.tv_end_time_miss_order:
			showDatePickDialog((TextView) v);
			break;
		case R.id.btn_search_miss_order:
			searchMyOrder();
			break;
		}

	}

	private void searchMyOrder() {
		String sTime = mTvStartTime.getText().toString();
		String eTime = mTvEndTime.getText().toString();
		if (!TextUtils.isEmpty(sTime) && !TextUtils.isEmpty(eTime)) {
			// Plain string comparison orders the dates because the picker writes zero-padded
			// yyyy-MM-dd, so 2014-06-05 sorts before 2014-06-12.
			if (sTime.compareTo(eTime) > 0) {
				LibToast.show("起始时间大于结束时间");
			} else {
				// Strips the dashes and adds whole-day times, so 2014-06-05 to 2014-06-12 becomes
				// 20140605000000 through 20140612235959.
				mSTime = sTime.replace("-", "") + "000000";
				mETime = eTime.replace("-", "") + "235959";
				mPage = 1;
				new GetOrderReportList(mDriverToken, mSTime, mETime, mPage).execute();
			}
		} else {
			LibToast.show("请选择时间");
		}

	}

	private void showDatePickDialog(TextView tv) {
		Calendar now = Calendar.getInstance();
		// Opens at today's date; the chosen date overwrites only the tapped text view, and nothing
		// is fetched until search is pressed.
		DatePickerDialog dialog = new DatePickerDialog(tv.getContext(), new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are 0-based, so June arrives as 5; padding month and day to
				// two digits keeps the text comparable as a string in searchMyOrder.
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
	 * 列表里条目的adapter
	 */
	private class MyAdapter extends ArrayAdapter<MissOrder> {

		public MyAdapter(Context context) {
			// Resource id 0 is enough because getView inflates its own row layout.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.miss_order_item, parent, false);
				vh = new ViewHolder();
				vh.bg = (LinearLayout) convertView.findViewById(R.id.bg);
				vh.desc = (TextView) convertView.findViewById(R.id.desc);
				vh.remark = (TextView) convertView.findViewById(R.id.remark);
				vh.callGuid = (TextView) convertView.findViewById(R.id.call_guid);
				vh.createdAt = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			MissOrder item = getItem(position);
			if (item != null) {

				// Even positions get the blue stripe and odd positions white; both branches set a
				// color so a recycled row never keeps its old one.
				if (position % 2 == 0) {
					vh.bg.setBackgroundColor(getResources().getColor(R.color.miss_order_list_blue));
				} else {
					vh.bg.setBackgroundColor(getResources().getColor(R.color.white));
				}
				vh.desc.setText(item.getDesc());
				vh.remark.setText(item.getRemark());
				vh.callGuid.setText(item.getCallGuid());
				vh.createdAt.setText(item.getCreatedAt());
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout bg;
			TextView desc;
			TextView remark;
			TextView callGuid;
			TextView createdAt;
		}
	}

	/**
	 * 失约报备的联网task
	 */
	class GetOrderReportList extends AsyncTask<Void, Void, YLResult<MissOrder>> {

		private String driverToken;
		private String startTime; // "20140101000000"
		private String endTime; // "20140622180933"
		private int page;
		/**
		 * Each task owns its own progress dialog, shown before the request and dismissed after it.
		 */
		private SkmProcessDialog dialog;

		public GetOrderReportList(String driverToken, String startTime, String endTime, int page) {
			this.driverToken = driverToken;
			this.startTime = startTime;
			this.endTime = endTime;
			this.page = page;
			dialog = new SkmProcessDialog(MissOrderListActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			// Page 1 means a fresh load (first load, refresh or search), so old rows are cleared
			// before results arrive; later pages append.
			if (page == 1) {
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected YLResult<MissOrder> doInBackground(Void... params) {
			// Runs off the UI thread; a null return is treated as a network error in
			// onPostExecute.
			return MemberServiceCenter.getOrderReportList(driverToken, startTime, endTime, page);
		}

		@Override
		protected void onPostExecute(YLResult<MissOrder> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Both swipe indicators are stopped whichever gesture started the task, including on
			// failure.
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setLoading(false);
			// A failed page is asked for again by the next load-more.
			if ((result == null || !result.isResultOk()) && page == mPage) {
				// The page == mPage guard skips the rollback for a stale task, such as a page-3
				// load that fails after a refresh has already reset mPage to 1.
				mPage--;
			}
			if (result != null) {
				if (result.isResultOk()) {
					List<MissOrder> list = result.getDataList();
					// An empty or null page only shows a notice; rows already listed stay and
					// mPage is not rolled back.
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
}
