/*
 * Checks location handling and the parking map. Each GPS fix is converted and stored in the app,
 * and it is reported to the service only when a driver token exists. The parking screen centres on
 * the stored position, and for each visible area it marks exactly the seeded spots inside it.
 * Spots are compared in map coordinates after the same GPS-to-Baidu conversion the app uses.
 */
package com.mirito.driverside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.mirito.driverside.ui.home.ParkingActivity;
import com.mirito.driverside.util.Utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MapTest extends AppTestBase {

    /** A GPS fix from the device; the app asks for one every five minutes. */
    private static void fix(double lat, double lon) {
        // The clock is moved five minutes ahead first, so the fix falls into the next periodic
        // request.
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
        // The stored position differs from the raw fix: 31.30, 120.62 is stored as about 31.3039,
        // 120.6311, so the app converts before storing. The address stays empty.
        assertEquals(31.3039, app().getLat(), 0.001);
        assertEquals(120.6311, app().getLon(), 0.001);
        assertEquals("", app().getAddress());
        // Without a token the fix is only logged, not reported.
        assertTrue(logged("leo", "driverToken is null"));

        login(ZHANG);
        fix(31.31, 120.63);
        assertEquals(31.3139, app().getLat(), 0.001);
        // After login the same path reports the fix, and the service answers with code 0.
        until(() -> logged("leo", "code:0info:"));
    }

    /** Whether p lies in the box between the map points at view pixels (0, 0) and (x, y). */
    private static boolean inBox(BaiduMap map, int x, int y, LatLng p) {
        // Point (0, 0) is the top-left corner, which gives the largest latitude and smallest
        // longitude. (x, y) gives the opposite corner. The check therefore assumes a north-up map
        // without rotation.
        LatLng a = map.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng b = map.getProjection().fromScreenLocation(new Point(x, y));
        return p.latitude <= a.latitude && p.latitude >= b.latitude
                && p.longitude >= a.longitude && p.longitude <= b.longitude;
    }

    @Test
    public void parkingSpotsOfTheVisibleAreaAreMarked() throws IOException {
        // where the seeded spots (GPS) lie on the map (BD-09)
        Map<String, LatLng> spots = new HashMap<>();
        // Seed lines are '|'-separated. Lines tagged "P" carry a spot number, a GPS latitude and a
        // longitude, and are converted so they match marker positions.
        for (String line : Files.readAllLines(Paths.get("stubs/driver-service/seed.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("P")) {
                spots.put(f[1], Utils.convertGps2Baidu(Double.parseDouble(f[2]), Double.parseDouble(f[3])));
            }
        }
        fix(31.3001, 120.6201);
        ParkingActivity parking = start(ParkingActivity.class);
        MapView view = parking.findViewById(R.id.mapview_taxi_parking);
        BaiduMap map = view.getMap();
        LatLng here = map.getMapStatus().target;
        // The map opens on the app's converted position, not on the raw fix.
        assertEquals(app().getLat(), here.latitude, 1e-9);
        DisplayMetrics display = MyApplication.getDisplayMetrics();
        // the driver looks at the opening view, zooms out, then pans about 1 km south-west
        MapStatus[] looks = {null, new MapStatus.Builder().target(here).zoom(16f).build(),
                new MapStatus.Builder().target(new LatLng(31.3001, 120.6201)).zoom(16f).build()};
        Map<String, LatLng> marked = new HashMap<>();
        for (MapStatus look : looks) {
            // Only markers added by this view are checked. The opening view counts from 0.
            int before = look == null ? 0 : map.getOverlays().size();
            if (look != null) {
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(look));
            }
            // No dialog still showing is taken as the end of the spot request for this view.
            until(() -> {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            });
            for (Object overlay : map.getOverlays().subList(before, map.getOverlays().size())) {
                MarkerOptions marker = (MarkerOptions) overlay;
                // Every new marker must lie inside the screen-sized box from the map's top-left
                // corner.
                assertTrue(inBox(map, display.widthPixels, display.heightPixels, marker.getPosition()));
                // Spots are keyed by the number shown on the marker's icon, and the keys
                // accumulate across all three views.
                marked.put(((TextView) marker.getIcon().getView().findViewById(R.id.tv_parking_num)).getText().toString(),
                        marker.getPosition());
            }
            // Every seeded spot inside the view's box must have been marked by now, at its
            // converted position to within 1e-9.
            for (Map.Entry<String, LatLng> spot : spots.entrySet()) {
                if (inBox(map, view.getWidth(), view.getHeight(), spot.getValue())) {
                    assertTrue(spot.getKey(), marked.containsKey(spot.getKey()));
                    assertEquals(spot.getKey(), spot.getValue().latitude, marked.get(spot.getKey()).latitude, 1e-9);
                    assertEquals(spot.getKey(), spot.getValue().longitude, marked.get(spot.getKey()).longitude, 1e-9);
                }
            }
        }
        // Sorting the keys gives a stable text form, and across the three views exactly spots 101
        // to 103 were marked.
        assertEquals("[101, 102, 103]", new TreeSet<>(marked.keySet()).toString());
    }
}
