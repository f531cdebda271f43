/*
 * Lets the driver send a problem report. submit checks the text length, appends an origin marker,
 * and runs SendReport, which posts the text, a fixed type and the cached driver phone through
 * MemberServiceCenter. The screen closes only after the server accepts the report.
 */
package com.mirito.driverside.ui.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.R;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.ui.base.BaseActivity;
import com.mirito.driverside.util.Utils;
import com.mirito.driverside.view.SkmProcessDialog;

public class ReportActivity extends BaseActivity {

	/** Log 使用的 Tag */
	private final String TAG = getClass().getSimpleName();

	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		getOwnActionBar().setTitle("报告问题");
		mEditText = (EditText) findViewById(R.id.report_content);
	}

	public void submit(View view) {
		String content = mEditText.getText().toString();
		// The length is counted in bytes of the platform charset, which is UTF-8 on Android. Two
		// Chinese characters are therefore 6 bytes and pass, while four ASCII letters fail.
		if (content.getBytes().length < 5) {
			mEditText.setError(getString(R.string.message_report_less_character));
		} else {
			// Type 1 and the driver's cached phone go with every report. The suffix marks the text
			// as coming from the driver app.
			int type = 1;
			String contact = CacheCenter.getDriverPhone();
			content = content + "【来自司机端】";
			try {
				new SendReport(content, type, contact).execute();
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	}

	class SendReport extends AsyncTask<Void, Void, Boolean> {

		String content;
		int type;
		String contact;

		SkmProcessDialog mSkmProcessDialog;

		public SendReport(String content, int type, String contact) {
			this.content = content;
			this.type = type;
			this.contact = contact;
			mSkmProcessDialog = new SkmProcessDialog(ReportActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSkmProcessDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// b stays null if postReport throws. onPostExecute shows that as a network error,
			// while false means the report was rejected.
			Boolean b = null;
			try {
				b = MemberServiceCenter.postReport(content, type, contact);
			} catch (Exception e) {
				Logger.e("ben", "SendReport:" + e);
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mSkmProcessDialog.dismiss();
			if (result != null) {
				if (result) {
					LibToast.show(R.string.message_report_success);
					finish();
				} else {
					LibToast.show(R.string.message_report_fail);
				}
			} else {
				Utils.showNetWorkError();
			}
		}
	}
}
