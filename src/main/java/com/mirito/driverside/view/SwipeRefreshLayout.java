/*
 * Adds only a constructor for layout inflation and setColor, whose four arguments are colour
 * resource ids, not colour values.
 */
package com.mirito.driverside.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same refresh and load-more layout under the name some screens use, with setColor for the
 * spinner's four colour resources.
 */
public class SwipeRefreshLayout extends SwipeRefreshLoadMoreLayout {

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
    }
}
