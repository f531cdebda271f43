/*
 * Hosts the four-tab main screen after login and handles push notifications. onCreate keeps the
 * screen on, records the activity in the application's list and in a static instance, then reads
 * the cached token and any push order from the launch intent. After that it shows the home tab,
 * checks for an update, registers a JPush alias built from the token, uploads the registration id,
 * and listens for two local broadcasts that open order dialogs. A JPush timeout is retried through
 * mHandler and mTagsCallback: the callback posts MSG_SET_TAGS 60 s later, the handler resends, and
 * the same callback sees the new result.
 */
package com.mirito.driverside.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.update.AutoUpdate;
import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.MyApplication;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.PushMessage;
import com.mirito.driverside.bean.PushOrder;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.service.ServiceCenter;
import com.mirito.driverside.ui.home.HomeFragment;
import com.mirito.driverside.ui.member.MemberFragment;
import com.mirito.driverside.ui.message.MessageFragment;
import com.mirito.driverside.ui.order.GrabOrderActivity;
import com.mirito.driverside.ui.warning.WarningFragment;
import com.mirito.driverside.util.FragmentHelper;

import java.util.Set;

public class MainActivity extends FragmentActivity {
    
	/**
	 * The message code the handler uses for a delayed alias-and-tags retry.
	 */
	private static final int MSG_SET_TAGS = 9001;
	
	/**
	 * Set in onCreate and returned by getInstance. It is null until the first onCreate.
	 */
	private static MainActivity mInstance;
	/**
	 * Comes from the "push_order" extra of the launching intent and is forwarded to the home tab.
	 */
	private PushOrder mPushOrder;
	private FragmentHelper mFragmentHelper;
	/**
	 * The currently selected tab view, which is kept disabled so it cannot be selected twice.
	 */
	private View currentButton;
	private View mHomeTab;
	private String mDriverToken;
	
	/**
	 * Built with the no-argument constructor, so it runs on the thread that creates the activity,
	 * the main thread.
	 */
	private final Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case MSG_SET_TAGS:
				Logger.d("JPush", "Set tags in handler.");
				// Resends the alias and tags that timed out: the tags in msg.obj, the alias in its data.
				JPushInterface.setAliasAndTags(getApplicationContext(), msg.getData().getString("alias"), (Set<String>)msg.obj, mTagsCallback);
				break;
			default:
				Logger.i("JPush", "Unhandled msg - " + msg.what);
				break;
    		}
    	}
    };
    
	/**
	 * Shared by the first alias call and every retry. Code 0 is logged as success, code 6002
	 * schedules a retry while the network is up, and any other code is only logged.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
            case 0:
                logs = "Set tag success";
                Logger.e("JPush", logs + "-" +alias);
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Logger.e("JPush", logs);
                if (MyApplication.getInstance().isNetworkAvailable()) {
                    // The retry goes through MSG_SET_TAGS with the alias and tags returned here.
                    Message retry = mHandler.obtainMessage(MSG_SET_TAGS, tags);
                    retry.getData().putString("alias", alias);
                    // 1000 * 60 = 60000 ms. The retry repeats each time an attempt times out with
                    // the network available.
                    mHandler.sendMessageDelayed(retry, 1000 * 60);
                } else {
                	Logger.e("JPush", "No network");
                }
                break;
            default:
                logs = "Failed with errorCode = " + code;
                Logger.e("JPush", logs);
            }
        }
    };
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Removed again in onDestroy.
        MyApplication.getInstance().getActivityList().add(this);
        setContentView(R.layout.activity_main);
        mInstance = this;
        // initData must run before setDefaultTab so the home tab sees mPushOrder. initView must
        // run before it so mFragmentHelper exists.
        initData();
        initView();
        setDefaultTab();
        // The update URL is built from the encoded name of a text file among the shared resources.
        new AutoUpdate(MainActivity.this, false).check(
        		ServiceCenter.getSmartMachineResource(ServiceCenter.encodeUrl("ANDROID_NEWEST_VERSION_FOR_DRIVER.txt")));
        if (!TextUtils.isEmpty(mDriverToken)) {
        	// The alias is the token with every '-' replaced by '_', for example "ab-cd-ef"
        	// becomes "ab_cd_ef". This whole step is skipped when no token is cached.
        	registerJPushAlias(mDriverToken.replaceAll("-", "_"));
        	String jPushRegId = JPushInterface.getRegistrationID(this);
        	// Uploads the registration id in the background. Its result is not read.
        	new SendJPushRegIdTask(mDriverToken, jPushRegId).execute();
        }
        
        //--注册广播接收器  
        IntentFilter intentFilter = new IntentFilter(); 
	    // These actions match the two branches in mBroadcastReceiver. The receiver is registered
	    // locally and unregistered in onDestroy.
	    intentFilter.addAction("1");
	    intentFilter.addAction("CallResult");
	    LocalBroadcastManager.getInstance(this).registerReceiver(
	    		mBroadcastReceiver, intentFilter);
    }
    
    public static MainActivity getInstance() {
    	return mInstance;
    }
    
    private void initData() {
    	mDriverToken = CacheCenter.getDriverToken();
    	Logger.d("leo", "mDriverToken:" + mDriverToken);
    	mPushOrder  = (PushOrder) getIntent().getSerializableExtra("push_order");
    }
    
    private void initView() {
    	mFragmentHelper = new FragmentHelper(this, getSupportFragmentManager(), R.id.main_container);
    	mHomeTab = findViewById(R.id.main_tab_1);
    }
    
    /**
     * Maps the tab id to a fragment class name, used as the helper's id, and to an Intent naming
     * that class. An unknown id leaves the intent null, so nothing changes.
     */
    public void tabClick(View tab) {

        Intent intent = null;
        String id = null;

        switch (tab.getId()) {
            case R.id.main_tab_1:
                id = HomeFragment.class.getName();
                intent = new Intent(getApplicationContext(), HomeFragment.class);
                // Only the home tab receives the push order that came with the launching intent.
                if (mPushOrder != null) {
                	intent.putExtra("push_order", mPushOrder);
                }
                break;
            case R.id.main_tab_2:
                id = WarningFragment.class.getName();
                intent = new Intent(getApplicationContext(), WarningFragment.class);
                break;
            case R.id.main_tab_3:
                id = MessageFragment.class.getName();
                intent = new Intent(getApplicationContext(), MessageFragment.class);
                break;
            case R.id.main_tab_4:
                id = MemberFragment.class.getName();
                intent = new Intent(getApplicationContext(), MemberFragment.class);
                break;
        }

        if (intent != null) {
        	mFragmentHelper.switchFragment(id, intent);
            setButton(tab);
        }
    }

    public void setDefaultTab() {

        tabClick(findViewById(R.id.main_tab_1));
    }

    /**
     * Re-enables the previous tab unless it is the same view, then disables the new one so it
     * reads as selected.
     */
    private void setButton(View v) {

        if (currentButton != null) {

            if (currentButton.getId() != v.getId()) {

                currentButton.setEnabled(true);
            }
        }

        v.setEnabled(false);
        currentButton = v;
    }
    
    private void registerJPushAlias(String alias) {
    	Logger.d("leo", "alias:" + alias);
    	JPushInterface.setAlias(getApplicationContext(), alias, mTagsCallback);
    }

    public String getCurrentFragmentName() {

        // Returns null before any instance exists; otherwise it returns the helper's current
        // fragment id.
        return mInstance != null ? mFragmentHelper.getCurrentFragmentId() : null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent brings the user back to the home tab. mPushOrder is still the value read
        // in onCreate.
        tabClick(mHomeTab);
    }

    private long exitTime = 0;
    @Override
    public void onBackPressed() {
        // Needs two presses within 2000 ms. Because exitTime starts at 0, the first press always
        // shows the toast and records the time. A second press within 2 s releases the navigation
        // SDK, finishes and ends the process.
        if ((System.currentTimeMillis() - exitTime) > 2 * 1000) {
            LibToast.show("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            BaiduNaviManager.getInstance().uninit();
            finish();
            System.exit(0);
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	MyApplication.getInstance().getActivityList().remove(this);
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }
    
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    	@Override
        public void onReceive(final Context context, Intent intent) {
    		String action = intent.getAction();
    		
			// Action "1" shows the push message's content in the result dialog. "CallResult" shows
			// the success dialog for the attached order.
			if ("1".equals(action)) {
				PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("push_message");
				showOrderResultDialog(pushMessage.getContent());
			}
			if ("CallResult".equals(action)) {
				PushOrder pushOrder = (PushOrder) intent.getSerializableExtra("push_order");
				showOrderSuccessDialog(pushOrder);
            }
        }
    };
    
    /**
     * 抢单反馈
     */
    private void showOrderResultDialog(String content) {
    	
    	// show() comes first because AlertDialog installs its own layout when it is first shown,
    	// which would replace a layout set earlier. The dialog is not cancelable, so only the back
    	// icon closes it.
    	final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).create();
    	dialog.show();
    	Window window = dialog.getWindow();
    	window.setContentView(R.layout.dialog_grab_order_result);
    	
    	TextView tvContent = (TextView) window.findViewById(R.id.tv_content_order_result);
    	tvContent.setText(content);
    	
    	window.findViewById(R.id.iv_back_order).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
    }
    
    /**
     * Shows the passenger location. The pick button opens GrabOrderActivity with the order and
     * closes the dialog; the call icon leaves the dialog open.
     */
    private void showOrderSuccessDialog(final PushOrder pushOrder) {
    	
    	final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).create();
    	dialog.show();
    	Window window = dialog.getWindow();
    	window.setContentView(R.layout.dialog_grab_order_success);
    	
    	TextView tvTitle = (TextView) window.findViewById(R.id.tv_title_dialog_grab_order_success);
    	tvTitle.setText("抢单成功");
    	TextView tvPassengerAddress = (TextView) window.findViewById(R.id.tv_passenger_address_dialog_grab_order_success);
    	tvPassengerAddress.setText(pushOrder.getApplicat_loc());
    	
    	window.findViewById(R.id.btn_pick_passenger).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent =new Intent();  
		        intent.putExtra("push_order", pushOrder);
		        intent.setClass(MainActivity.this, GrabOrderActivity.class);
		        startActivity(intent);
				dialog.dismiss();
			}
		});
    	
    	window.findViewById(R.id.iv_call_passenger).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the dialer with the order's number and places no call
				// itself.
				Intent call = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:"+ pushOrder.getApplicat_tel()); 
				call.setData(data);
				startActivity(call);
			}
		});
    }
    
    /**
     * Sends the token and registration id once, ignoring the outcome.
     */
    class SendJPushRegIdTask extends AsyncTask<Void, Void, Void> {

    	private String driverToken;
    	private String jPushRegId;
		public SendJPushRegIdTask(String driverToken, String jPushRegId) {
			this.driverToken = driverToken;
			this.jPushRegId = jPushRegId;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			MemberServiceCenter.sendJPushRegId(driverToken, jPushRegId);
			return null;
		}

    }
}
