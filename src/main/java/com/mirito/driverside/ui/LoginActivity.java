/*
 * Runs the phone-and-code login screen. The phone field enables the code button only at exactly 11
 * trimmed characters. CaptchaTask asks the server for a code and starts a 120-second countdown on
 * that button. LoginTask sends the phone and the entered code; on success it caches the token and
 * phone, opens MainActivity with the token and closes this screen. enableCaptchaButton is shared
 * by the text watcher, CaptchaTask and the countdown, so the button's state is whatever the last
 * of them set.
 */
package com.mirito.driverside.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.DriverToken;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.bean.YLTextInfo;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.view.SkmProcessDialog;

public class LoginActivity extends Activity {

	EditText mEtUsername;
	EditText mEtPassword;
	Button mBtnGetCode;
	Button mBtnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		mEtUsername = (EditText) findViewById(R.id.login_username);
		mEtPassword = (EditText) findViewById(R.id.login_password);
		mBtnGetCode = (Button) findViewById(R.id.login_get_code);
		mBtnSubmit = (Button) findViewById(R.id.login_submit);
		// The code button starts disabled until the watcher sees a full-length number.
		enableCaptchaButton(false);
		
		mEtUsername.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String phone = s.toString().trim();
				// The length test uses the trimmed text, so typing a tenth digit disables the
				// button, the eleventh enables it and a twelfth disables it again.
				if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
					enableCaptchaButton(true);
				} else {
					enableCaptchaButton(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mBtnGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is sent untrimmed; only emptiness is checked here.
				String phone = mEtUsername.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					LibToast.show(R.string.hint_phone);
				} else {
					new CaptchaTask(phone).execute();
				}
			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = mEtUsername.getText().toString();
				if (TextUtils.isEmpty(username)) {
					LibToast.show(R.string.hint_phone);
				} else {
					String password = mEtPassword.getText().toString();
					if (TextUtils.isEmpty(password)) {
						// The second field holds the code sent by SMS, which is why its empty case
						// shows the code hint.
						LibToast.show(R.string.hint_validate_code);
					} else {
						new LoginTask(username, password).execute();
					}
				}
			}
		});
    }
	
	/**
	 * Enabled means white text and disabled means grey text, so the colour always matches the
	 * clickable state.
	 */
	private void enableCaptchaButton(boolean enable) {
		if (enable) {
			mBtnGetCode.setEnabled(true);
			mBtnGetCode.setTextColor(getResources().getColor(R.color.white));
		} else {
			mBtnGetCode.setEnabled(false);
			mBtnGetCode.setTextColor(getResources().getColor(R.color.grey));
		}
	}
	
	/**
	 * Shows the dialog before the request and dismisses it after. A null result is treated as a
	 * network failure and a non-OK result shows the server's error text.
	 */
	class LoginTask extends AsyncTask<Void, Void, YLResult<DriverToken>> {
		
		String username;
		String password;
		SkmProcessDialog mSkmDialog;
		
		public LoginTask(String username, String password) {
			this.username = username;
			this.password = password;
			mSkmDialog = new SkmProcessDialog(LoginActivity.this);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSkmDialog.show();
		}

		@Override
		protected YLResult<DriverToken> doInBackground(Void... params) {
			return MemberServiceCenter.userLogin(username, password);
		}
		
		@Override
		protected void onPostExecute(YLResult<DriverToken> result) {
			super.onPostExecute(result);
			mSkmDialog.dismiss();
			if (result != null) {
				if (result.isResultOk()) {
					LibToast.show(R.string.member_login_success);
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					// The token is passed to MainActivity as the "driver_token" extra and is also
					// cached with the phone number. finish() removes this screen from the back
					// stack.
					String driverToken = result.getSingleData(DriverToken.class).getToken();
					intent.putExtra("driver_token", driverToken);
					startActivity(intent);
					CacheCenter.cacheDriverToken(driverToken);
					CacheCenter.cacheDriverPhone(username);
					finish();
				} else {
					LibToast.show(result.getErrorInfo());
				}
			} else {
				LibToast.show(R.string.network_error);
			}
		}

	}
	
	/**
	 * Disables the code button before the request so the same number cannot be sent again while it
	 * is in flight.
	 */
	class CaptchaTask extends AsyncTask<Void, Void, YLResult<YLTextInfo>> {
		
		String phone;
		SkmProcessDialog mSkmDialog;
		public CaptchaTask(String phone) {
			this.phone = phone;
			mSkmDialog = new SkmProcessDialog(LoginActivity.this);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSkmDialog.show();
			enableCaptchaButton(false);
		}

		@Override
		protected YLResult<YLTextInfo> doInBackground(Void... params) {
			return MemberServiceCenter.getCaptcha(phone);
		}
		
		@Override
		protected void onPostExecute(YLResult<YLTextInfo> result) {
			super.onPostExecute(result);
			mSkmDialog.dismiss();
			// Counts 2 * 60 * 1000 = 120000 ms in 1000 ms ticks. The label shows the remaining
			// seconds rounded, so 119600 ms becomes 119.6 and is shown as "120". onFinish restores
			// the label and enables the button.
			CountDownTimer countDown = new CountDownTimer(2 * 60 * 1000, 1000) {
	            public void onTick(long millisUntilFinished) {
	                String leaveSecond = "" + Math.round(millisUntilFinished / 1000f);
	                mBtnGetCode.setText(leaveSecond);
	            }
	            public void onFinish() {
	            	mBtnGetCode.setText(R.string.get);
	            	enableCaptchaButton(true);
	            }
			}.start();
			if (result != null) {
				if (result.isResultOk()) {
					LibToast.show(R.string.sms_captcha_success);
				} else {
					// A server error stops the countdown and re-enables the button at once.
					countDown.cancel();
					mBtnGetCode.setText(R.string.get);
					enableCaptchaButton(true);
					LibToast.show(result.getErrorInfo());
				}
			} else {
				LibToast.show(R.string.sms_captcha_failure);
			}
		}

	}
}
