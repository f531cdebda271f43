/** Stand-in for the map SDK's BitmapDescriptorFactory (the real SDK is not served here). */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
    /** Keeps the view, measured and laid out at its own size. */
    public static BitmapDescriptor fromView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return new BitmapDescriptor(view);
    }
}
