/*
 * Lets the driver view and change an emergency contact name and mobile number. onCreate fills the
 * two fields from the server's driver info, and the save button validates them and sends them
 * through MemberServiceCenter. On success the pair is cached, a toast confirms it and the activity
 * finishes with RESULT_OK. Each network call runs in its own AsyncTask with a progress dialog
 * shown while it runs.
 */
package com.mirito.driverside.ui.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.DriverInfo;
import com.mirito.driverside.bean.EmergencyContact;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.ui.base.BaseActivity;
import com.mirito.driverside.util.Utils;
import com.mirito.driverside.view.SkmProcessDialog;

public class EmergencyContactActivity extends BaseActivity {

    private EditText mEtName;
    private EditText mEtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact);
        getOwnActionBar().setTitle("设置紧急联系人");
        initView();
        // Runs after initView so the fields exist when the result arrives; anything typed before
        // then is overwritten by the server values.
        new GetDriverInfoTask().execute();
    }

    private void initView() {
        mEtName = (EditText) findViewById(R.id.et_name_emergency_contact);
        mEtPhone = (EditText) findViewById(R.id.et_phone_emergency_contact);
        Button btnSave = (Button) findViewById(R.id.btn_save_emergency_contact);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEtName.getText().toString();
                // Only emptiness is checked for the name, and the number is checked only after the
                // name passes, so one toast appears at a time.
                if (TextUtils.isEmpty(name)) {
                    LibToast.show("请填写紧急联系人姓名");
                } else {
                    String phoneNum = mEtPhone.getText().toString();
                    // A number is accepted only when it starts with "1" and is exactly 11
                    // characters long, e.g. a 1 followed by ten more characters passes, while ten
                    // characters or a leading 2 fail; the remaining characters are not inspected.
                    if (!TextUtils.isEmpty(phoneNum) && phoneNum.startsWith("1") && phoneNum.length() == 11) {
                        // Argument order is phone first, then name, matching the task's
                        // constructor.
                        new RegisterEmergencyContactTask(phoneNum, name).execute();
                    } else {
                        LibToast.show("请填写合法的紧急联系人手机号");
                    }
                }
            }
        });
    }

    private class GetDriverInfoTask extends AsyncTask<Void, Void, YLResult<DriverInfo>> {
        /**
         * Built when the task is constructed in onCreate and bound to this activity as its
         * context.
         */
        private SkmProcessDialog dialog = new SkmProcessDialog(EmergencyContactActivity.this);

        public GetDriverInfoTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected YLResult<DriverInfo> doInBackground(Void... params) {
            // The token is read from CacheCenter at the moment the request runs.
            return MemberServiceCenter.getDriverInfo(CacheCenter.getDriverToken());
        }

        @Override
        protected void onPostExecute(YLResult<DriverInfo> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result != null) {
                if (result.isResultOk()) {
                    // Only the contact name and phone are taken from the returned driver info.
                    DriverInfo driverInfo = result.getSingleData(DriverInfo.class);
                    mEtName.setText(driverInfo.getEmergencyContactName());
                    mEtPhone.setText(driverInfo.getEmergencyPhone());
                } else {
                    LibToast.show(result.getErrorInfo());
                }
            } else {
                Utils.showNetWorkError();
            }
        }
    }

    private class RegisterEmergencyContactTask extends AsyncTask<Void, Void, YLResult<Void>> {
        private String phone;
        private String name;
        private SkmProcessDialog dialog;

        public RegisterEmergencyContactTask(String phone, String name) {
            this.phone = phone;
            this.name = name;
            dialog = new SkmProcessDialog(EmergencyContactActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected YLResult<Void> doInBackground(Void... params) {
            // Sends the cached driver token together with the validated phone and name.
            return MemberServiceCenter.registerEmergencyContact(CacheCenter.getDriverToken(), phone, name);
        }

        @Override
        protected void onPostExecute(YLResult<Void> voidYLResult) {
            super.onPostExecute(voidYLResult);
            dialog.dismiss();
            if (voidYLResult != null) {
                // On success, returns RESULT_OK with the launching intent and closes. A non-OK
                // result keeps the screen open and shows the service's message.
                if (voidYLResult.isResultOk()) {
                    CacheCenter.cacheEmergencyContact(new EmergencyContact(phone, name));
                    LibToast.show("保存成功");
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    LibToast.show(voidYLResult.getErrorInfo());
                }
            } else {
                // A null result is reported as a network error and the screen stays open, so the
                // user can press save again.
                Utils.showNetWorkError();
            }
        }
    }
}
