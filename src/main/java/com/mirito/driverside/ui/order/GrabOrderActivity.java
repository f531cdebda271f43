/*
 * Shows the driver's current position on a Baidu map, then plans a navigation route from there to
 * the location of the order it was started with. onCreate reads the PushOrder extra, centres the
 * map on the position held by MyApplication and then initialises the navigation engine. Route
 * planning and the progress dialog start only once initSuccess is called. RoutePlanListener closes
 * that dialog and, on success, opens NavigationActivity with the start node and finishes this
 * screen. The MapView is tied to the activity lifecycle through onResume, onPause and onDestroy.
 */
package com.mirito.driverside.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ixnelio.framework.LibConfig;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.MyApplication;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.PushOrder;
import com.mirito.driverside.ui.base.BaseActivity;
import com.mirito.driverside.view.SkmProcessDialog;

import java.util.ArrayList;
import java.util.List;

public class GrabOrderActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private String authinfo;
	private SkmProcessDialog mDialog;
	/**
	 * Order read from the "push_order" extra. It may be null, in which case initSuccess plans no
	 * route and shows an error toast.
	 */
	private PushOrder mPushOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grab_order);
		getOwnActionBar().setTitle(R.string.grab_order);
		initData();
		initView();
		initMap();
		initNavi();
	}

	private void initData() {
		mPushOrder = (PushOrder) getIntent().getSerializableExtra("push_order");
		Logger.d("leo", "loc Lat:" + MyApplication.getInstance().getLat());
		Logger.d("leo", "loc Lon:" + MyApplication.getInstance().getLon());

		if (mPushOrder != null) {
			Logger.d("leo", "p Lat:" + mPushOrder.getLat());
			Logger.d("leo", "p Lon:" + mPushOrder.getLon());
		}
	}

	private void initView() {

	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Accuracy 50 and direction 100 are fixed values; only the latitude and longitude come
		// from the application's last known position.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(50)
				.direction(100)
				.latitude(MyApplication.getInstance().getLat())
				.longitude(MyApplication.getInstance().getLon())
				.build();
		mBaiduMap.setMyLocationData(locData);

		LatLng ll = new LatLng(MyApplication.getInstance().getLat(), MyApplication.getInstance().getLon());
		MapStatus.Builder builder = new MapStatus.Builder();
		// Centres on the same point the location layer marks, at zoom 18, animating to it rather
		// than jumping.
		builder.target(ll).zoom(18.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView must receive the activity's lifecycle calls so it can pause and resume its
		// rendering.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		// The location layer is switched off and the map released before super.onDestroy.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	private void initNavi() {
		// 初始化导航引擎
		BaiduNaviManager.getInstance().init(this, LibConfig.getCacheRootFolder(), "navi", new BaiduNaviManager.NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				// Any non-zero status counts as a failed key check. The message is stored in
				// authinfo so the Runnable can read it, and the toast is posted to the UI thread.
				if (0 != status) {
					authinfo = "key校验失败, " + msg;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GrabOrderActivity.this, authinfo, Toast.LENGTH_LONG).show();
						}
					});
				}
			}

			public void initSuccess() {
				Toast.makeText(GrabOrderActivity.this, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();

				// 设置全程路况条
				BNaviSettingManager.setShowTotalRoadConditionBar(1);
				// 设置导航播报模式
				BNaviSettingManager.setVoiceMode(1);
				// 设置实时路况条
				BNaviSettingManager.setRealRoadCondition(1);

				//设置导航开始点和终点,开始路程规划
				if (mPushOrder != null) {
					List<BNRoutePlanNode> list = new ArrayList<>();

					// BNRoutePlanNode takes longitude before latitude, so the getters are passed
					// in that order. Both the start and end points use BD09LL coordinates.
					BNRoutePlanNode sNode = new BNRoutePlanNode(MyApplication.getInstance().getLon(), MyApplication.getInstance().getLat(), "", "", BNRoutePlanNode.CoordinateType.BD09LL);
					list.add(sNode);

					BNRoutePlanNode eNode = new BNRoutePlanNode(mPushOrder.getLon(), mPushOrder.getLat(), "", "", BNRoutePlanNode.CoordinateType.BD09LL);
					list.add(eNode);

					// The third argument is the route calculation mode, and true requests real
					// navigation. The outcome arrives in RoutePlanListener, which carries the
					// start node along.
					BaiduNaviManager.getInstance().launchNavigator(GrabOrderActivity.this,
							list,                                //起终点信息
							1,                                   //算路方式
							true,                                //真实导航
							new RoutePlanListener(sNode));//算路结果回调
					// The dialog is shown after launchNavigator returns and is dismissed in both
					// RoutePlanListener callbacks, so mDialog is set before either can run on this
					// path.
					mDialog = new SkmProcessDialog(GrabOrderActivity.this);
					mDialog.show();
				} else {
					LibToast.show("订单错误!");
				}

			}

			public void initStart() {
				Toast.makeText(GrabOrderActivity.this, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
			}

			public void initFailed() {
				Toast.makeText(GrabOrderActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
			}
		}, null, ttsHandler, ttsPlayStateListener);
	}

	/**
	 * 内部TTS播报状态回传handler
	 */
	private Handler ttsHandler = new Handler() {
		// Every message type falls through to default, so TTS state messages are received and
		// ignored.
		public void handleMessage(Message msg) {
			int type = msg.what;
			switch (type) {
				default:
					break;
			}
		}
	};

	/**
	 * 内部TTS播报状态回调接口
	 */
	private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

		@Override
		public void playEnd() {
		}

		@Override
		public void playStart() {
		}
	};




	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * Created per route request and keeps the start node so it can be forwarded to the navigation
	 * screen.
	 */
	public class RoutePlanListener implements BaiduNaviManager.RoutePlanListener {
		private BNRoutePlanNode mBNRoutePlanStartNode = null;

		public RoutePlanListener(BNRoutePlanNode sNode) {
			mBNRoutePlanStartNode = sNode;
		}

		@Override
		public void onJumpToNavigator() {
			// Closes the progress dialog and passes the start node under ROUTE_PLAN_NODE. finish()
			// is then called so that going back from navigation does not return to this screen.
			mDialog.dismiss();
			Intent intent = new Intent(GrabOrderActivity.this, NavigationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanStartNode);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}

		@Override
		public void onRoutePlanFailed() {
			// On failure the activity stays open showing its map, and only a toast reports that
			// the route could not be planned.
			mDialog.dismiss();
			Toast.makeText(GrabOrderActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
		}
	}
}
