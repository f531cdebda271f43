/*
 * Application subclass that, on startup, keeps a static reference to itself, sets up logging,
 * cache, local database, map SDK and push, and starts a location client that fixes every five
 * minutes. Each fix reaches MyLocationListener, which stores the latest latitude, longitude and
 * address for the getters. If a cached driver token exists, the listener starts ReportLocationTask
 * to send the position to the member service off the main thread. Activities added through
 * getActivityList are finished together by exit().
 */
package com.mirito.driverside;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.ixnelio.framework.LibApplication;
import com.ixnelio.framework.LibConfig;
import com.ixnelio.framework.log.Logger;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends LibApplication {
	public LocationClient mLocClient;
	
	private double mLat = 0;
	private double mLon = 0;
	
	private String mAddress;
	
	/**
	 * Nothing in this class adds to it; callers add through getActivityList, which hands out this
	 * same list.
	 */
	private ArrayList<Activity> mActivityList = new ArrayList<Activity>();
	
	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MyApplication mInstance;
	
	public void onCreate() {
		super.onCreate();
		
		mInstance = this;
		
		FIR.init(this);
		
		LibConfig.setDebug(true);
		
		ActiveAndroid.initialize(this);
		
		SDKInitializer.initialize(getApplicationContext());
		
		LibConfig.setCacheRootFolder(".driverside");
		
		JPushInterface.setDebugMode(true);
		// A push service stopped earlier is resumed rather than initialised again.
		if (JPushInterface.isPushStopped(this)){
			JPushInterface.resumePush(this);
		}else {
			JPushInterface.init(this);
		}
		
		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);//打开gps
		// 1000 * 60 * 5 = 300000 ms, so a periodic fix every five minutes.
		option.setScanSpan(1000 * 60 * 5);//设置定时定位的时间间隔。单位毫秒
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		MyLocationListener myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);    //注册监听函数
		mLocClient.start();
	}
	
	public static MyApplication getInstance() {
		return mInstance;
	}
	
	public double getLat() {
		return mLat;
	}
	
	public double getLon() {
		return mLon;
	}
	
	public String getAddress() {
		return mAddress;
	}
	
	public List<Activity> getActivityList() {
		return this.mActivityList;
	}
	
	/**
	 * Finishes each activity in the list but leaves the list itself unchanged.
	 */
	public void exit() {
		for (Activity activity : mActivityList) {
			activity.finish();
		}
	}
	
	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			StringBuffer sb = new StringBuffer(256);
			// The message depends on the fix type: GPS adds a success note, network adds nothing,
			// offline adds only a label, and the three failure types add a reason.
			if (location.getLocType() == BDLocation.TypeGpsLocation){
				sb.append("gps定位成功");
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
				// 网络定位成功时不追加描述
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
				sb.append("\ndescribe : ");
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				sb.append("\ndescribe : ");
				sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				sb.append("\ndescribe : ");
				sb.append("网络不同导致定位失败，请检查网络是否通畅");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				sb.append("\ndescribe : ");
				sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
			}
			// A failed fix carries no valid position: it is logged, not stored or reported.
			// Both stay 0 until the first good fix.
			int type = location.getLocType();
			if (type == BDLocation.TypeServerError || type == BDLocation.TypeNetWorkException
					|| type == BDLocation.TypeCriteriaException) {
				Logger.i("leo", sb.toString());
				return;
			}
			// Only GPS, network, offline and any other type not listed as a failure reach here and
			// overwrite the stored position.
			mLat = location.getLatitude();
			mLon = location.getLongitude();
			Logger.i("leo", sb.toString());
			
			String token = CacheCenter.getDriverToken();
			if (!TextUtils.isEmpty(token)) {
				// The coordinates are passed by value, so a later fix cannot change what this task
				// sends.
				new ReportLocationTask(token,mLat,mLon).execute();
			} else {
				Logger.i("leo", "driverToken is null");
			}
			
			// The address is kept only for getAddress and is not part of the report.
			mAddress = location.getAddress().address;
		}
	}
	
	/**
	 * Sends one position report in the background, then logs the returned error code and info on
	 * the main thread; a null result logs nothing.
	 */
	private class ReportLocationTask extends AsyncTask<Void, Void, YLResult<Void>> {

		private String driverToken;
		private double lat;
		private double lon;

		public ReportLocationTask(String driverToken, double lat, double lon) {
			this.driverToken = driverToken;
			this.lat =lat;
			this.lon = lon;
		}

		@Override
		protected YLResult<Void> doInBackground(Void... params) {
			return MemberServiceCenter.reportLocation(driverToken,lat,lon);
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			super.onPostExecute(result);
			if (result != null) {
				Logger.d("leo", "code:" + result.getErrorCode() + "info:" + result.getErrorInfo());
			}
		}
	}
}
