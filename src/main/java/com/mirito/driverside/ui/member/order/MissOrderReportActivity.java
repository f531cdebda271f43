/*
 * Lets a driver report a missed appointment for one order passed in through the intent. Report
 * types are fetched first, and their descriptions fill the spinner in list order, so a spinner
 * position indexes straight into mReportTypeList to pick mCurrentReportType. Submitting checks the
 * order, the type and a non-blank remark in that order. It then posts them on a background task
 * and toasts success or failure. The static show method starts the screen and packs the order into
 * the intent.
 */
package com.mirito.driverside.ui.member.order;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.MissOrderReportType;
import com.mirito.driverside.bean.MyOrder;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.service.OrderServiceCenter;
import com.mirito.driverside.ui.base.BaseActivity;
import com.mirito.driverside.util.Utils;
import com.mirito.driverside.view.SkmProcessDialog;

import java.util.List;

/**
 * 失约报备
 */
public class MissOrderReportActivity extends BaseActivity {

	/**
	 * Intent key for the serialized MyOrder; show writes it and initView reads it.
	 */
	static final String EXTRA_ORDER = "EXTRA_ORDER";
	private MyOrder mCurrentOrder;
	private List<MissOrderReportType> mReportTypeList;
	/**
	 * Stays null until the spinner reports a selection after the type list loads, and while null
	 * it blocks submission.
	 */
	private MissOrderReportType mCurrentReportType;

	private Spinner mSpinner;
	private ArrayAdapter<String> mAdapter;
	private EditText mEtRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miss_order_report);
		getOwnActionBar().setTitle("失约报备");
		initView();
		new GetMissOrderReportTypeTask().execute();
	}

	private void initView() {
		if (getIntent().hasExtra(EXTRA_ORDER)) {
			// Without the extra, mCurrentOrder stays null and every submit only shows the
			// choose-order toast.
			mCurrentOrder = (MyOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
		}
		mSpinner = (Spinner) findViewById(R.id.miss_order_report_spinner);
		// The adapter is filled and attached to the spinner only once the report types arrive.
		mAdapter = new MyAdapter(this);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Guards against selections before the types load; positions match list indices
				// because the adapter was filled from this list in order.
				if (mReportTypeList != null && mReportTypeList.size() > 0) {
					mCurrentReportType = mReportTypeList.get(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mEtRemark = (EditText) findViewById(R.id.miss_order_report_remark);

		Button btnSubmitMissOrderReport = (Button) findViewById(R.id.btn_submit_miss_order_report);
		btnSubmitMissOrderReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitMissOrder();
			}
		});
	}

	private void submitMissOrder() {
		if (mCurrentOrder == null) {
			LibToast.show(getApplicationContext(), "请选择订单");
		} else if (mCurrentReportType == null) {
			LibToast.show(getApplicationContext(), "请选择类型");
		} else {

			// Trimmed, so a remark of only spaces counts as empty.
			String remark = mEtRemark.getText().toString().trim();
			if (TextUtils.isEmpty(remark)) {
				LibToast.show(getApplicationContext(), "请输入描述");
			} else {
				// Arguments follow the task constructor's order: type id, remark, then order guid.
				new SubmitMissOrderReportTask(mCurrentReportType.getId(), remark, mCurrentOrder.getOrderGuid())
						.execute();
			}
		}
	}

	/**
	 * 自定义Adapter
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context) {
			super(context, 0);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh view on each call instead of reusing convertView, and shows the
			// item text in text1.
			View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_item, null);
			if (view != null) {
				String item = getItem(position);
				if (item != null) {
					TextView tvDesc = (TextView) view.findViewById(android.R.id.text1);
					tvDesc.setText(item);
				}
			}
			return view;
		}
	}

	public static void show(Context context, MyOrder order) {
		// Does nothing, with no message, when either argument is null.
		if (context != null && order != null) {
			Intent intent = new Intent(context, MissOrderReportActivity.class);
			intent.putExtra(MissOrderReportActivity.EXTRA_ORDER, order);
			context.startActivity(intent);
		}
	}

	private class GetMissOrderReportTypeTask extends AsyncTask<Void, Void, YLResult<MissOrderReportType>> {
		SkmProcessDialog mSkmDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSkmDialog = new SkmProcessDialog(MissOrderReportActivity.this);
			mSkmDialog.show();
		}

		@Override
		protected YLResult<MissOrderReportType> doInBackground(Void... params) {
			return MemberServiceCenter.getMissOrderReportType();
		}

		@Override
		protected void onPostExecute(YLResult<MissOrderReportType> result) {
			super.onPostExecute(result);
			mSkmDialog.dismiss();
			if (result != null) {
				if (result.isResultOk()) {
					mReportTypeList = result.getDataList();
					if (mReportTypeList != null && mReportTypeList.size() > 0) {
						for (MissOrderReportType itemData : mReportTypeList) {
							// Adds in list order so spinner position i shows the description of
							// mReportTypeList.get(i); a failed or empty load leaves the spinner
							// without an adapter.
							mAdapter.add(itemData.getDesc());
						}
						mSpinner.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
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
	 * 提交 失约报备
	 */
	private class SubmitMissOrderReportTask extends AsyncTask<Void, Void, Boolean> {

		SkmProcessDialog mSkmProcessDialog = new SkmProcessDialog(MissOrderReportActivity.this);
		String guid;
		String remark;
		String descId;

		public SubmitMissOrderReportTask(String descId, String remark, String guid) {
			this.descId = descId;
			this.remark = remark;
			this.guid = guid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSkmProcessDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try {

				// Any exception is logged and reported as false, so the UI shows the failure toast
				// instead of the task throwing.
				b = OrderServiceCenter.postComplain(descId, remark, guid);
			} catch (Exception e) {
				Logger.e("ray", "SubmitMissOrderReportTask:" + e);
				b = false;
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mSkmProcessDialog.dismiss();
			// The screen stays open after either outcome, so the driver can submit again.
			if (result) {
				LibToast.show(getApplicationContext(), "提交成功");
			} else {
				LibToast.show(getApplicationContext(), "提交失败");
			}
		}

	}

}
