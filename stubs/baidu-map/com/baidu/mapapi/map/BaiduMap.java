/**
 * Stand-in for the map SDK's BaiduMap (the real SDK is not served here): keeps the map status,
 * location data and added overlays, and projects screen points with Web-Mercator.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** Turns view pixels into coordinates around the current target (at the view's centre). */
    public class Projection {
        public LatLng fromScreenLocation(Point p) {
            double size = 256 * Math.pow(2, status.zoom);
            double cx = (status.target.longitude + 180) / 360 * size;
            double s = Math.sin(Math.toRadians(status.target.latitude));
            double cy = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
            double x = cx + p.x - view.getWidth() / 2.0;
            double y = cy + p.y - view.getHeight() / 2.0;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
            return new LatLng(lat, x / size * 360 - 180);
        }
    }

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;
    private OnMapStatusChangeListener statusListener;
    private MyLocationData myLocationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Calls the loaded callback once, the first time both it and a view size exist. */
    void checkLoaded() {
        if (!loaded && loadedCallback != null && view.getWidth() > 0 && view.getHeight() > 0) {
            loaded = true;
            loadedCallback.onMapLoaded();
        }
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        checkLoaded();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * Ignored; nothing is drawn.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * Ignored; location data is kept regardless and never drawn.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    /**
     * Applies the status at once and fires start, change and finish synchronously, instead of
     * animating as the SDK does.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection();
    }

    /**
     * Only kept for getOverlays; nothing is drawn, and no Overlay is returned as in the SDK.
     */
    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    /** The overlays added so far, in order. */
    public List<OverlayOptions> getOverlays() {
        return overlays;
    }
}
