package com.mirito.driverside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.mirito.driverside.ui.home.ParkingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MapTest extends AppTestBase {

    /** A GPS fix from the device; the app asks for one every five minutes. */
    private static void fix(double lat, double lon) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        until(() -> true);
    }


    @Test
    public void eachFixIsStoredAndReportedWhenLoggedIn() {
        fix(31.30, 120.62);
        assertEquals(31.3039, app().getLat(), 0.001);
        assertEquals(120.6311, app().getLon(), 0.001);
        assertEquals("", app().getAddress());
        assertTrue(logged("leo", "driverToken is null"));

        login(ZHANG);
        fix(31.31, 120.63);
        assertEquals(31.3139, app().getLat(), 0.001);
        until(() -> logged("leo", "code:0info:"));
    }

    @Test
    public void parkingSpotsOfTheVisibleAreaAreMarked() {
        fix(31.30, 120.62);
        ParkingActivity parking = start(ParkingActivity.class);
        BaiduMap map = ((MapView) parking.findViewById(R.id.mapview_taxi_parking)).getMap();
        assertEquals(31.3039, map.getMapStatus().target.latitude, 0.001);
        // the driver pans and zooms out to the spots around the square
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(31.3003, 120.6203)).zoom(16f).build()));
        until(() -> map.getOverlays().size() == 3);
        List<String> numbers = new ArrayList<>();
        for (Object overlay : map.getOverlays()) {
            MarkerOptions marker = (MarkerOptions) overlay;
            numbers.add(((TextView) marker.getIcon().getView().findViewById(R.id.tv_parking_num)).getText().toString());
        }
        numbers.sort(null);
        assertEquals("[101, 102, 103]", numbers.toString());
        // the GPS spots are drawn in Baidu's coordinates
        for (Object overlay : map.getOverlays()) {
            assertEquals(31.3039, ((MarkerOptions) overlay).getPosition().latitude, 0.002);
        }
    }
}
