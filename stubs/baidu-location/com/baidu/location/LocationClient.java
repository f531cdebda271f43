/**
 * Stand-in for the location SDK's LocationClient (the real SDK is not served here): takes GPS fixes
 * from the platform's LocationManager and hands them to the registered listeners.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private LocationClientOption option = new LocationClientOption();
    private final List<BDLocationListener> listeners = new ArrayList<>();

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            deliver(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Throws SecurityException when the app lacks the location permission. */
    public void start() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the platform's GPS provider is used, with scanSpan as the minimum milliseconds
        // between fixes, whereas the SDK locates by its own means and treats spans under 1000 as a
        // single fix.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0f, platformListener,
                Looper.getMainLooper());
    }

    private void deliver(Location fix) {
        double lat = fix.getLatitude(), lon = fix.getLongitude();
        String address = option.needAddress ? address(lat, lon) : "";
        // Only "bd09ll" is converted; any other type, or none, passes WGS-84 through, whereas the
        // SDK defaults to gcj02.
        if ("bd09ll".equals(option.coorType)) {
            LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(lat, lon)).convert();
            lat = bd.latitude;
            lon = bd.longitude;
        }
        BDLocation location = new BDLocation(BDLocation.TypeGpsLocation, lat, lon, address);
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }

    private String address(double lat, double lon) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(lat, lon, 1);
            if (found == null || found.isEmpty()) {
                return "";
            }
            Address a = found.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                sb.append(i > 0 ? " " : "").append(a.getAddressLine(i));
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        }
    }
}
