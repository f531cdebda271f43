/*
 * Builds a safety-warning text from the driver's name, the current time and the address held by
 * MyApplication, shows it, and sends it to the driver's emergency contact when the button is
 * pressed. The name comes from CacheCenter, or from GetDriverInfoTask when no profile is cached;
 * that task fills mWarningContent once the server answers. SendSMSTask does the sending behind a
 * progress dialog, handing the text and driver token to MemberServiceCenter. When no emergency
 * contact is cached, EmergencyContactActivity is opened first, and a RESULT_OK return triggers the
 * send.
 */
package com.mirito.driverside.ui.warning;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.MyApplication;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.DriverInfo;
import com.mirito.driverside.bean.EmergencyContact;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.ui.base.BaseFragment;
import com.mirito.driverside.ui.member.EmergencyContactActivity;
import com.mirito.driverside.util.TimeUtils;
import com.mirito.driverside.util.Utils;
import com.mirito.driverside.view.SkmProcessDialog;

public class WarningFragment extends BaseFragment {

    /**
     * Request code that lets onActivityResult recognise the return from the emergency-contact
     * screen.
     */
    private static final int REQUEST_EMERGENCE_CONTACT = 10001;

    /**
     * Stays null until driver info is available, and the send button checks it before anything is
     * sent.
     */
    private String mWarningContent;
    private TextView mTvWarningContent;

    @Override
    public View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warning, container, false);
        setTitle("安全预警");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTvWarningContent = (TextView) view.findViewById(R.id.tv_warning_content);
        DriverInfo driverInfo = CacheCenter.getDriverInfo();
        if (driverInfo != null) {
            StringBuilder sb = new StringBuilder();
            // The time and address are read when the view is built, so a later send still carries
            // the values from that moment.
            sb.append("我是").append(driverInfo.getName()).append(",现在是 ")
                    .append(TimeUtils.getNowYMDHMTime())
                    .append(",所在位置:").append(MyApplication.getInstance().getAddress())
                    .append(",这是安全预警发出的信息,为了防止意外,请联系我或者报警。");
            mWarningContent = sb.toString();
            mTvWarningContent.setText(mWarningContent);
        } else {
            new GetDriverInfoTask(CacheCenter.getDriverToken()).execute();
        }

        TextView tvWarningTime = (TextView) view.findViewById(R.id.tv_warning_time);
        // The time label is set independently of the warning text, so it is shown even while the
        // profile is still loading.
        tvWarningTime.setText(TimeUtils.getNowYMDHMTime());

        Button btnSendWarning = (Button) view.findViewById(R.id.btn_send_warning);
        btnSendWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text needs the driver's name: while it is missing, the name is fetched
                // again and nothing is sent.
                if (mWarningContent == null) {
                    new GetDriverInfoTask(CacheCenter.getDriverToken()).execute();
                    return;
                }
                // When no contact is cached, the flow goes through the contact screen and the send
                // happens later in onActivityResult.
                EmergencyContact emergencyContact = CacheCenter.getEmergencyContact();
                if(emergencyContact==null){
                    Intent intent = new Intent(getContext(), EmergencyContactActivity.class);
                    startActivityForResult(intent, REQUEST_EMERGENCE_CONTACT);
                }else{
                    new SendSMSTask(mWarningContent).execute();
                }
            }
        });
    }

    private void sendWarningSMS(String phoneNum, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum));
        intent.putExtra("sms_body", content);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EMERGENCE_CONTACT:
                // Only RESULT_OK sends; cancelling the contact screen sends nothing.
                // mWarningContent is non-null here because the click handler opens that screen
                // only after passing its null check.
                if(resultCode == Activity.RESULT_OK){
                    new SendSMSTask(mWarningContent).execute();
                }
                break;
        }
    }

    /**
     * Fetches the profile for the given token off the main thread and rebuilds the warning text
     * from it. The time and address are read when the task completes.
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
            // A null result is reported as a network error. A non-OK result is dropped without
            // notice, leaving mWarningContent unchanged.
            if (result != null) {
                if (result.isResultOk()) {
                    DriverInfo driverInfo = result.getSingleData(DriverInfo.class);

                    StringBuilder sb = new StringBuilder();
                    sb.append("我是").append(driverInfo.getName()).append(",现在是 ")
                            .append(TimeUtils.getNowYMDHMTime())
                            .append(",所在位置:").append(MyApplication.getInstance().getAddress())
                            .append(",这是安全预警发出的信息,为了防止意外,请联系我或者报警。");
                    mWarningContent = sb.toString();
                    mTvWarningContent.setText(mWarningContent);
                }
            } else {
                Utils.showNetWorkError();
            }
        }
    }


    private class SendSMSTask extends AsyncTask<Void, Void, YLResult<Void>> {

        private String content;
        private SkmProcessDialog dialog;
        public SendSMSTask(String content) {
            this.content = content;
            // The dialog is created in the constructor, so the task must be built while the
            // fragment has a context.
            dialog = new SkmProcessDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected YLResult<Void> doInBackground(Void... params) {
            // The token is read from CacheCenter when the request runs, not when the task is
            // created.
            return MemberServiceCenter.sendSMS2EmergencyContact(CacheCenter.getDriverToken(), content);
        }

        @Override
        protected void onPostExecute(YLResult<Void> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // The dialog is closed before the result is checked. Success shows a toast, a null
            // result shows a network error, and a non-OK result shows nothing.
            if (result != null) {
                if (result.isResultOk()) {
                    LibToast.show("发送成功");
                }
            } else {
                Utils.showNetWorkError();
            }
        }
    }
}
