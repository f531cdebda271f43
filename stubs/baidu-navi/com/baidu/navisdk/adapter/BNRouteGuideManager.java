/** Stand-in for the navigation SDK's guidance screen (the real SDK is not served here): the route as text. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class BNRouteGuideManager {
    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();
    private TextView view;

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a text view naming the route's two ends, not the SDK's live guidance view.
     */
    public View onCreate(Activity activity) {
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoute();
        view = new TextView(activity);
        if (route == null) {
            view.setText("无路线");
        } else {
            BNRoutePlanNode s = route.get(0), e = route.get(route.size() - 1);
            view.setText("导航中\n起点: " + s.getLatitude() + ", " + s.getLongitude()
                    + "\n终点: " + e.getLatitude() + ", " + e.getLongitude());
        }
        return view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        view = null;
    }
}
