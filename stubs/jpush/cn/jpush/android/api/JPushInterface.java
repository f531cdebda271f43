/**
 * Stand-in for the push client (the real SDK is not served here): keeps the stopped state, a
 * registration id, alias and tags in the app's preferences and broadcasts the id on init.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Set;

public class JPushInterface {
    private static final String ACTION = "cn.jpush.android.intent.";
    public static final String ACTION_REGISTRATION_ID = ACTION + "REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = ACTION + "MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = ACTION + "NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = ACTION + "NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = ACTION + "RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = ACTION + "CONNECTION_CHANGE";

    private static final String EXTRA = "cn.jpush.android.";
    public static final String EXTRA_REGISTRATION_ID = EXTRA + "REGISTRATION_ID";
    public static final String EXTRA_EXTRA = EXTRA + "EXTRA";
    public static final String EXTRA_MESSAGE = EXTRA + "MESSAGE";
    public static final String EXTRA_MSG_ID = EXTRA + "MSG_ID";

    private static final String PREFS = "push_client";
    private static boolean debug;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Only stores the flag, which nothing here reads, unlike the real SDK's debug logging.
     */
    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** Makes the registration id once, marks the service running and broadcasts the id to the app. */
    public static void init(Context context) {
        // Unlike the real SDK, which gets this id from the push server, init makes a random
        // 16-hex-character id locally and connects to nothing.
        String id = getRegistrationID(context);
        if (id.isEmpty()) {
            byte[] b = new byte[8];
            new SecureRandom().nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            id = sb.toString();
        }
        prefs(context).edit().putString("regId", id).putBoolean("stopped", false).apply();
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, id);
        context.sendBroadcast(intent);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    /** The id made by init, or "" before the first init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    /** A null alias or null tags leaves the kept value unchanged. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        SharedPreferences.Editor e = prefs(context).edit();
        if (alias != null) {
            e.putString("alias", alias);
        }
        if (tags != null) {
            e.putStringSet("tags", tags);
        }
        e.apply();
        // Always reports code 0 without contacting a server, unlike the real SDK, which reports
        // the server's result.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
