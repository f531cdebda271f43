/*
 * Settings menu whose rows each open a screen or start an action through one onClick. Logout asks
 * for confirmation, then stops JPush, removes the cached driver info, token and phone from
 * CacheCenter, and exits through MyApplication. Check-update turns the encoded version-file name
 * into a resource URL with ServiceCenter and passes it to AutoUpdate. Rows that only open another
 * activity set intent, which is started after the switch.
 */
package com.mirito.driverside.ui.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnelio.framework.update.AutoUpdate;
import com.mirito.driverside.MyApplication;
import com.mirito.driverside.R;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.ServiceCenter;
import com.mirito.driverside.ui.WebBrowserActivity;
import com.mirito.driverside.ui.base.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvSetEmergencyContact;
    private TextView tvLogout;
    private TextView tvCheckUpdate;
    private TextView tvQuestionnaire;
    private TextView tvReportProblem;
    private TextView tvCommonQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getOwnActionBar().setTitle(R.string.member_setting);
        initView();
    }
    private void initView(){
        tvSetEmergencyContact=(TextView) findViewById(R.id.tv_set_emergency_contact);
        tvLogout=(TextView)findViewById(R.id.tv_logout);
        tvCheckUpdate=(TextView)findViewById(R.id.tv_check_update);
        tvQuestionnaire=(TextView)findViewById(R.id.tv_questionnaire);
        tvReportProblem=(TextView)findViewById(R.id.tv_report_problem);
        tvCommonQuestion=(TextView)findViewById(R.id.tv_common_question);
        tvSetEmergencyContact.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvCheckUpdate.setOnClickListener(this);
        tvQuestionnaire.setOnClickListener(this);
        tvReportProblem.setOnClickListener(this);
        tvCommonQuestion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for rows that act on their own, such as the emergency contact, logout and
        // update rows, so nothing extra is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_set_emergency_contact:
                startActivity(new Intent(this,EmergencyContactActivity.class));
                break;
            case R.id.tv_logout:
                showDialog();
                break;
            case R.id.tv_check_update:
                new AutoUpdate(this, true).check(ServiceCenter.getSmartMachineResource(
                        ServiceCenter.encodeUrl("ANDROID_NEWEST_VERSION_FOR_DRIVER.txt")));
                break;
            case R.id.tv_questionnaire:
                intent = new Intent(this,WebBrowserActivity.class);
                // The questionnaire opens inside WebBrowserActivity, which receives the page under
                // the "url" extra.
                intent.putExtra("url","http://www.sojump.com/m/10635849.aspx?pvw=1");
                break;
            case R.id.tv_report_problem:
                intent = new Intent(this, ReportActivity.class);
                break;
        }
        if(intent != null){
            startActivity(intent);
        }
    }
    /**
     * Builds a yes/no confirmation with the Holo light theme. Only "yes" logs out; "no" just
     * closes the dialog.
     */
    private void showDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
        .setMessage("是否退出帐号?")
        .setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //登出极光推送服务
                JPushInterface.stopPush(SettingActivity.this);

                // The token and phone removed here are the values that other screens read from
                // CacheCenter. For example, the violation query sends the token and the report
                // screen sends the phone.
                CacheCenter.removeDriverInfo();
                CacheCenter.removeDriverToken();
                CacheCenter.removeDriverPhone();

                MyApplication.getInstance().exit();
            }
        })
        .setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create();
        dialog.show();

    }
}
