/*
 * Keeps an inflated row view paired with its holder through the view's tag, so a recycled
 * convertView returns its existing holder instead of inflating again.
 */
package com.ixnelio.framework.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class CommonViewHolder {

    private View mConvertView;

    private CommonViewHolder(Context context, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
        mConvertView.setTag(this);
    }

    public static CommonViewHolder inflate(Context context, View convertView, int layoutId) {
        return convertView == null ? new CommonViewHolder(context, layoutId) : (CommonViewHolder) convertView.getTag();
    }

    public <T extends View> T getView(int viewId) {
        // Unchecked cast: T must match the found view's type, or a ClassCastException occurs at
        // the caller's assignment.
        return (T) mConvertView.findViewById(viewId);
    }

}
