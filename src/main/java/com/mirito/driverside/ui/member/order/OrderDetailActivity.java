/*
 * Shows one order on a Baidu map: the map is centered on the start point, and start and end
 * markers are added once the map has loaded. The order arrives as a Serializable intent extra put
 * there by show(). The complain button passes the same order to MissOrderReportActivity. The
 * MapView receives the activity's resume, pause and destroy calls.
 */
package com.mirito.driverside.ui.member.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.MyOrder;
import com.mirito.driverside.ui.base.BaseActivity;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity {
	
	/**
	 * Key of the serialized MyOrder extra that show() writes and initView reads.
	 */
	static final String EXTRA_ORDER = "EXTRA_ORDER";

	private MapView mMapView;
	
	private BaiduMap mBaiduMap;
	
	private MyOrder mCurrentOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		getOwnActionBar().setTitle("订单详情");
		
		initView();
	}
	
	private void initView() {
		// show() puts this extra only for a non-null order.
		if (getIntent().hasExtra(EXTRA_ORDER)) {
			mCurrentOrder = (MyOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
		}
		
		// 投诉按钮
		Button mBtnComplain = (Button) findViewById(R.id.btn_complain);
		mBtnComplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MissOrderReportActivity.show(OrderDetailActivity.this, mCurrentOrder);
			}
		});
		
		// 轨迹
		mMapView = (MapView) findViewById(R.id.mapview_order_detail);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(false);
		LatLng sPoint = mCurrentOrder.getStartPoint();
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(100f)
				.latitude(sPoint.latitude).longitude(sPoint.longitude).build();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		// 地图状态
		MapStatus.Builder builder = new MapStatus.Builder();
		// Centers on the start point at zoom level 15, with animation.
		builder.target(sPoint).zoom(15f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		// Markers are added only after the map reports it has loaded.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				if (mCurrentOrder != null) {
					markStartEndPoint(mCurrentOrder);
				}
			}
		});
	}
	
	/**
	 * Both markers inflate the same overlay layout, set its label to 起 or 终, and turn the view
	 * into a bitmap icon.
	 */
	private void markStartEndPoint(MyOrder order) {
		// 标出起点
		LatLng sPoint = order.getStartPoint();
		View sOverlay = LayoutInflater.from(this).inflate(R.layout.overlay_parking, null);
		((TextView) sOverlay.findViewById(R.id.tv_parking_num)).setText("起");
		BitmapDescriptor sBitmap = BitmapDescriptorFactory.fromView(sOverlay);
		OverlayOptions sOption = new MarkerOptions().position(sPoint).icon(sBitmap);
		mBaiduMap.addOverlay(sOption);
		
		// 标出终点
		LatLng ePoint = order.getEndPoint();
		View eOverlay = LayoutInflater.from(this).inflate(R.layout.overlay_parking, null);
		((TextView) eOverlay.findViewById(R.id.tv_parking_num)).setText("终");
		BitmapDescriptor eBitmap = BitmapDescriptorFactory.fromView(eOverlay);
		OverlayOptions eOption = new MarkerOptions().position(ePoint).icon(eBitmap);
		mBaiduMap.addOverlay(eOption);
	}

	/**
	 * Returns without starting anything when the context or order is null. The order travels as a
	 * Serializable extra.
	 */
	public static void show(Context context, MyOrder order) {
		if (context == null || order == null) {
			return;
		}
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra(EXTRA_ORDER, order);
		context.startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle calls forwarded to it.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		// The map view is destroyed and its reference cleared before the superclass teardown.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

}
