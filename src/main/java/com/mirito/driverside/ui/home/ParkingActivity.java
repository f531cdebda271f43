/*
 * Shows a Baidu map centred on the position stored in MyApplication and marks taxi parking spots
 * inside the visible area. After the map loads, and again after every pan or zoom finishes,
 * refreshParkingList reads the screen corners as coordinates. It then cancels any request still
 * running and starts a GetParkingList task for the new bounds. That task calls MemberServiceCenter
 * off the main thread and, back on it, draws one numbered marker per returned spot. The MapView is
 * driven by the activity's resume, pause and destroy callbacks, which the Baidu SDK expects to be
 * forwarded.
 */
package com.mirito.driverside.ui.home;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.MyApplication;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.Parking;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.ui.base.BaseActivity;
import com.mirito.driverside.util.Utils;
import com.mirito.driverside.view.SkmProcessDialog;

import java.util.List;

public class ParkingActivity extends BaseActivity {

    private MapView mMapView;
    /**
     * Taken from mMapView in initView; onCreate runs initView before any listener or task can use
     * it.
     */
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi_parking);
        getOwnActionBar().setTitle("出租车泊位");
        initView();
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.mapview_taxi_parking);
        mBaiduMap = mMapView.getMap();

        //设置是否开启路况
        mBaiduMap.setTrafficEnabled(true);

        //设置地图加载回调
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The first fetch starts here rather than in onCreate, so the bounds are read from
                // a loaded map.
                refreshParkingList();
            }
        });

        //设置地图状态改变监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Fires once per finished gesture or animation, not on each intermediate frame
                // (onMapStatusChange is empty), so one drag produces one request.
                refreshParkingList();
            }
        });
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(100)
                .direction(100)
                .latitude(MyApplication.getInstance().getLat())
                .longitude(MyApplication.getInstance().getLon())
                .build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);

        // The camera starts at the same stored coordinates as the location dot, at zoom level 18;
        // both are read once here and not updated while the activity is open.
        LatLng ll = new LatLng(MyApplication.getInstance().getLat(),MyApplication.getInstance().getLon());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Keeps the most recent task so a newer refresh can cancel it; a cancelled task never reaches
     * onPostExecute, so only the latest bounds are drawn.
     */
    GetParkingList mGetParkingList;
    private int mParkingRetryCount;

    private void refreshParkingList() {
        // Screen point (0,0) gives the top-left coordinate and the display's full width and height
        // give the opposite corner, e.g. (1080,1920) on a 1080×1920 display; the size comes from
        // the display metrics, not from the MapView itself.
        LatLng leftTop = mBaiduMap.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng rightBottom = mBaiduMap.getProjection().fromScreenLocation(new Point(MyApplication.getDisplayMetrics().widthPixels, MyApplication.getDisplayMetrics().heightPixels));
        if (mGetParkingList != null) {
            // cancel(true) may interrupt the background request; the dialog of that task is then
            // closed by its onCancelled.
            mGetParkingList.cancel(true);
        }
        mGetParkingList = new GetParkingList(String.valueOf(leftTop.latitude),String.valueOf(leftTop.longitude),String.valueOf(rightBottom.latitude),String.valueOf(rightBottom.longitude));
        mGetParkingList.execute();
    }

    /**
     * Fetches the parking spots inside the given corner coordinates and adds one marker per spot.
     * The loading dialog is shown before the request and dismissed when the result arrives or when
     * the task is cancelled.
     */
    private class GetParkingList extends AsyncTask<Void, Void, YLResult<Parking>> {
        /**
         * Created per task, so each refresh shows and dismisses its own dialog.
         */
        SkmProcessDialog mSkmDialog;

        private String leftTopLat;
        private String leftTopLon;
        private String rightBottomLat;
        private String rightBottomLon;

        public GetParkingList(String leftTopLat,String leftTopLon,String rightBottomLat,String rightBottomLon) {
            this.leftTopLat = leftTopLat;
            this.leftTopLon = leftTopLon;
            this.rightBottomLat = rightBottomLat;
            this.rightBottomLon = rightBottomLon;
            mSkmDialog = new SkmProcessDialog(ParkingActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSkmDialog.show();
        }

        @Override
        protected YLResult<Parking> doInBackground(Void... params) {
            return MemberServiceCenter.getParkingList(leftTopLat,leftTopLon,rightBottomLat,rightBottomLon);
        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls this instead of onPostExecute after cancel, so without it the dialog
            // of a superseded request would stay on screen.
            mSkmDialog.dismiss();
        }

        @Override
        protected void onPostExecute(YLResult<Parking> ylResult) {
            super.onPostExecute(ylResult);
            mSkmDialog.dismiss();
            // A null result is reported as a network failure, and a non-OK result shows the
            // service's error text. An OK result with a null or empty list draws nothing.
            if (ylResult != null) {
                if(ylResult.isResultOk()) {
                    List<Parking> parkingList = ylResult.getDataList();
                    if (parkingList != null && parkingList.size() > 0) {
                        for (Parking item : parkingList) {
                            // Each icon is rendered from a freshly inflated overlay_parking view
                            // whose label is the spot's parking number turned into text.
                            View overlay = LayoutInflater.from(ParkingActivity.this).inflate(R.layout.overlay_parking, null);
                            TextView tvParkingNum = (TextView) overlay.findViewById(R.id.tv_parking_num);
                            tvParkingNum.setText(String.valueOf(item.getParkingNum()));
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(overlay);
                            // Spot coordinates pass through Utils.convertGps2Baidu before becoming
                            // the marker position.
                            LatLng point = Utils.convertGps2Baidu(item.getLat(), item.getLon());
                            OverlayOptions option = new MarkerOptions()
                                    .position(point)
                                    .icon(bitmap);
                            // Markers are added to whatever overlays the map already holds;
                            // nothing in this method removes any.
                            mBaiduMap.addOverlay(option);
                        }
                    }
                } else {
                    LibToast.show(ylResult.getErrorInfo());
                }
            } else {
                Utils.showNetWorkError();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}
