package com.ixnelio.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixnelio.framework.LibApplication;

/**
 * One Toast is shared and created with the first caller's application context, so it holds on to
 * no activity. A new message replaces the one on screen instead of queuing behind it.
 */
public class LibToast {
    private static Toast toast = null;

    public static void show(Context context, String message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setDuration(duration);
        // A null or empty message shows nothing, though the duration is still updated.
        if (!TextUtils.isEmpty(message)) {
            toast.setText(message);
            toast.show();
        }
    }

    public static void show(Context context, int stringId, int duration) {
        show(context, context.getString(stringId), duration);
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int stringId) {
        show(context, context.getString(stringId));
    }

    /**
     * Uses the application instance, so LibApplication must already be created.
     */
    public static void show(String message) {
        show(LibApplication.getInstance(), message);
    }

    public static void show(int stringId) {
        Context context = LibApplication.getInstance();
        show(context.getString(stringId));
    }

}
