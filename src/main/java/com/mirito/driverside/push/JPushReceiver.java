/*
 * Receives JPush broadcasts and turns custom messages into app actions. The msg_type field of the
 * JSON extras selects a new call order, an SMSIssued message or a call result. New orders and type
 * "2" messages go to the home fragment when it exists. They raise a system notification only when
 * the driver is not viewing HomeFragment inside MainActivity. Type "1" messages and call results
 * go out as local broadcasts to whatever registered for them. Orders have their coordinates
 * converted from GPS before anything else sees them.
 */
package com.mirito.driverside.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnelio.framework.log.Logger;
import com.mirito.driverside.MyApplication;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.PushMessage;
import com.mirito.driverside.bean.PushOrder;
import com.mirito.driverside.ui.LauncherActivity;
import com.mirito.driverside.ui.MainActivity;
import com.mirito.driverside.ui.home.HomeFragment;
import com.mirito.driverside.ui.order.GrabOrderActivity;
import com.mirito.driverside.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG_LOG = "JPush";

    // Skips reflection types when (de)serializing push messages
    ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return clazz == Field.class || clazz == Method.class;
        }
    };

    /**
     * Fetched once in the constructor from the application context, not a receiver context, and
     * reused by both notification helpers.
     */
    private NotificationManager mNotifyManager;

    public JPushReceiver() {
        mNotifyManager = (NotificationManager) MyApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    /**
     * Dispatches on the intent action: registration ids are only logged, custom messages do the
     * real work, the other listed JPush actions are accepted with no action, and any other action
     * is logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.d(TAG_LOG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // The default notification sound plays for every custom message, before the extras are
            // checked, so it sounds even for empty, untyped or unknown payloads.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(MyApplication.getInstance(), notification);
            r.play();
            Logger.d(TAG_LOG, "[MyReceiver] 接收到推送下来的自定义消息: ");
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Extras must parse to a JSON object for the cast to succeed; a payload without
            // msg_type is dropped with no further action.
            if (!TextUtils.isEmpty(extras)) {
                JsonObject object = (JsonObject) new JsonParser().parse(extras);
                if (object.has("msg_type")) {
                    String pushType = object.get("msg_type").getAsString();
                    // May be null when the home screen has not been created; each branch checks
                    // before calling it.
                    HomeFragment homeFragment = HomeFragment.getInstance();
                    if ("CallOrder".equals(pushType)) {
                        // The whole extras JSON is mapped onto PushOrder, so its keys must match
                        // PushOrder's field names.
                        PushOrder order = new Gson().fromJson(extras, PushOrder.class);
                        // Converts the pushed GPS latitude and longitude into the Baidu map SDK's
                        // coordinate system. The results overwrite the order's fields, so the home
                        // fragment and the notification intent both get converted values.
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(new LatLng(order.getLat(), order.getLon()));
                        LatLng desLatLng = converter.convert();
                        order.setLat(desLatLng.latitude);
                        order.setLon(desLatLng.longitude);
                        if (homeFragment != null) {
                            homeFragment.addNewPushOrder(order);
                        }
                        // Notifies when another activity is on top, for example after the driver
                        // opened a different screen. It also notifies when MainActivity is on top
                        // but shows another fragment. When HomeFragment is showing, the list
                        // update above is the only signal.
                        if (!MainActivity.class.getName().equals(Utils.getTopActivity(context))) {
                            String messageContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                            // The push's message id is used both as the PendingIntent request code
                            // and as the notification id, so pushes with different ids get
                            // separate notifications.
                            int messageId = bundle.getInt(JPushInterface.EXTRA_MSG_ID);
                            showNotification(context, messageId, messageContent, order);
                        } else if (MainActivity.getInstance() != null
                                && !HomeFragment.class.getName().equals(MainActivity.getInstance().getCurrentFragmentName())) {
                            String messageContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                            int messageId = bundle.getInt(JPushInterface.EXTRA_MSG_ID);
                            showNotification(context, messageId, messageContent, order);
                        }
                    } else if ("SMSIssued".equals(pushType)) {
                        // Only this branch uses a Gson with the exclusion strategy, registered for
                        // both directions; the order branches use a default Gson.
                        Gson gson = new GsonBuilder()
                                .addSerializationExclusionStrategy(exclusionStrategy)
                                .addDeserializationExclusionStrategy(exclusionStrategy).create();
                        PushMessage msg = gson.fromJson(extras, PushMessage.class);
                        // A type "2" message is saved before the home fragment refreshes, so the
                        // refresh can include it. Its notification text comes from the message
                        // content, not from EXTRA_MESSAGE as for orders.
                        if ("2".equals(msg.getSms_type())) {
                            msg.save();
                            if (homeFragment != null) {
                                homeFragment.refreshPushMessage();
                            }
                            if (!MainActivity.class.getName().equals(Utils.getTopActivity(context))) {
                                String messageContent = msg.getContent();
                                int messageId = bundle.getInt(JPushInterface.EXTRA_MSG_ID);
                                showNotification(context, messageId, messageContent, null);
                            } else if (MainActivity.getInstance() != null
                                    && !HomeFragment.class.getName().equals(MainActivity.getInstance().getCurrentFragmentName())) {
                                String messageContent = msg.getContent();
                                int messageId = bundle.getInt(JPushInterface.EXTRA_MSG_ID);
                                showNotification(context, messageId, messageContent, null);
                            }
                        } else if ("1".equals(msg.getSms_type())) {
                            // A type "1" message is not saved. It travels as the "push_message"
                            // extra of a local broadcast with action "1", so only receivers
                            // registered in this process for that action get it. Any other
                            // sms_type is ignored.
                            Intent messageIntent = new Intent("1");
                            messageIntent.putExtra("push_message", msg);
                            Logger.d("leo", "sendBroadcast");
                            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(messageIntent);
                        }
                    } else if ("CallResult".equals(pushType)) {
                        // Call results get the same GPS conversion as new orders but no
                        // notification; they are sent only as a local broadcast with action
                        // "CallResult" and extra "push_order".
                        PushOrder order = new Gson().fromJson(extras, PushOrder.class);
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(new LatLng(order.getLat(), order.getLon()));
                        LatLng desLatLng = converter.convert();
                        order.setLat(desLatLng.latitude);
                        order.setLon(desLatLng.longitude);
                        Intent messageIntent = new Intent("CallResult");
                        messageIntent.putExtra("push_order", order);
                        Logger.d("leo", "sendBroadcast");
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(messageIntent);
                    }
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

        } else {
            Logger.d(TAG_LOG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * The order extra is attached only when an order is given, so message notifications open the
     * activity with no order. The target is MainActivity when Utils.isAppAlive reports true and
     * LauncherActivity otherwise.
     */
    private void showNotification(Context context, int messageId, String content, PushOrder order) {
        Intent intent = new Intent();
        if (order != null) {
            intent.putExtra("push_order", order);
        }
        if (Utils.isAppAlive()) {
            intent.setClass(context, MainActivity.class);
        } else {
            intent.setClass(context, LauncherActivity.class);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, messageId,
                intent, 0);
        Notification noti = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("苏州行司机端")
                .setContentTitle("苏州行司机端").setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).getNotification();
        // The OR keeps any flags the builder set while ensuring auto-cancel; assigning defaults
        // replaces any earlier defaults with sound only.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.defaults = Notification.DEFAULT_SOUND;
        // A later push with the same message id replaces this notification instead of adding
        // another.
        mNotifyManager.notify(messageId, noti);
    }

    /**
     * Builds the same kind of notification as showNotification, but it always opens
     * GrabOrderActivity with the order attached, whether or not the app is alive.
     */
    private void showGrabOrderSuccessNotification(Context context, int messageId, String content, PushOrder order) {
        Intent intent = new Intent();
        intent.putExtra("push_order", order);
        intent.setClass(context, GrabOrderActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, messageId,
                intent, 0);
        Notification noti = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("苏州行司机端")
                .setContentTitle("苏州行司机端").setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).getNotification();
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.defaults = Notification.DEFAULT_SOUND;
        mNotifyManager.notify(messageId, noti);
    }
}
