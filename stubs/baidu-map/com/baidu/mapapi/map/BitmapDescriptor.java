/** Stand-in for the map SDK's BitmapDescriptor (the real SDK is not served here): a marker icon made from a view. */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    /**
     * Holds the live view, where the SDK renders the view into a bitmap.
     */
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
