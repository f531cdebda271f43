/*
 * Unrelated static helpers with no shared state; isAppAlive relies on BaseActivity keeping
 * MyApplication's activity list up to date.
 */
package com.mirito.driverside.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ixnelio.framework.widget.LibToast;
import com.mirito.driverside.MyApplication;
import com.mirito.driverside.R;

import java.util.List;

public class Utils {

    public static void showNetWorkError() {
        LibToast.show(R.string.network_error);
    }

    /**
     * Class name of the activity on top of the current task, or null when it is unknown.
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, whose topActivity is the screen in front.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /**
     * The app counts as alive while one of its registered screens is open.
     */
    public static boolean isAppAlive() {
        return !MyApplication.getInstance().getActivityList().isEmpty();
    }

    /**
     * Half-width to full-width characters, e.g. "a:1" becomes "ａ：１".
     */
    public static String ToSBC(String input) {
        // A null input throws NullPointerException here.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                // The space maps to U+3000, the ideographic space, because it lies outside the
                // range that the fixed offset covers.
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < '\u007f') {
                // Printable ASCII 0x21 to 0x7E lies 65248 (0xFEE0) below its full-width form: 'a'
                // is 97, and 97 + 65248 = 65345, which is U+FF41. Other characters are kept as
                // they are.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * Null text shows as empty.
     */
    public static void setTextView(TextView textView, String text) {
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    public static LatLng convertGps2Baidu(double lat, double lon) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lon));
        // Returns the point in Baidu's coordinates, which MyOrder's points already use, so a
        // Parking position can sit on the same map.
        return converter.convert();
    }
}
