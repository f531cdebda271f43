/*
 * Robolectric tests that drive the app's handling of pushed messages end to end. Each test logs a
 * driver in, starts the main screen and sends JPush custom-message broadcasts whose JSON extras
 * decide what the app does. That can be listing an order, saving a message, showing a dialog or
 * dropping the message. mainOnTop sets the task list the app sees, and notifications reads back
 * whether the driver was notified. Assertions read list adapters, the database through Select,
 * dialogs via ShadowDialog and the intents the app starts.
 */
package com.mirito.driverside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.query.Select;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.mirito.driverside.bean.PushMessage;
import com.mirito.driverside.bean.PushOrder;
import com.mirito.driverside.ui.MainActivity;
import com.mirito.driverside.ui.order.GrabOrderActivity;
import com.mirito.driverside.ui.order.NavigationActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PushTest extends AppTestBase {
    /**
     * Each push sends the current value and then increments it, so successive broadcasts carry
     * distinct message ids; being static, the count is not reset between tests.
     */
    private static int messageId = 1;

    /** A custom message as the push client broadcasts it to JPushReceiver. */
    static void push(String extras) {
        // Sent through the application context to whatever is registered for
        // ACTION_MESSAGE_RECEIVED; the order or message JSON travels in EXTRA_EXTRA, while
        // EXTRA_MESSAGE is always the same text.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您有新的订单")
                .putExtra(JPushInterface.EXTRA_MSG_ID, messageId++));
        // The condition holds at once, so this call matters only for what until does before its
        // first check; callers make their assertions right after push without waiting themselves.
        until(() -> true);
    }

    /**
     * Builds the extras of an order push with a fixed passenger, place, phone and coordinates;
     * type becomes msg_type, and record_guid follows from callGuid, so order("CallOrder",
     * "CALL-1002") carries record_guid REC-1002.
     */
    static String order(String type, String callGuid) {
        return "{\"msg_type\":\"" + type + "\",\"lat\":31.30,\"lon\":120.62,\"call_type\":1,"
                + "\"applicat_name\":\"陈女士\",\"applicat_loc\":\"观前街北局\",\"applicat_tel\":\"13912345678\","
                + "\"request_time\":\"09:30\",\"call_guid\":\"" + callGuid + "\",\"record_guid\":\""
                + callGuid.replace("CALL", "REC") + "\"}";
    }

    private static int notifications() {
        return ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length;
    }

    /**
     * Robolectric reports no running tasks unless they are set, so this makes the ActivityManager
     * report MainActivity as the top activity; the tests that expect no notification while Home
     * shows call it first.
     */
    private static void mainOnTop() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Two orders pushed in turn are listed newest first, so CALL-1001, pushed second, is row 0,
     * and its request_time 09:30 is shown with full-width digits after the label. A grab takes the
     * row away (2 becomes 1), and the same order pushed to a second driver cannot be grabbed.
     */
    @Test
    public void pushedOrderIsListedFirstAndGrabbed() {
        login(ZHANG);
        newestVersionInstalled();
        MainActivity main = start(MainActivity.class);
        mainOnTop();
        push(order("CallOrder", "CALL-1002"));
        push(order("CallOrder", "CALL-1001"));
        ListView orders = main.findViewById(R.id.lv_push_order);
        assertEquals(2, orders.getAdapter().getCount());
        PushOrder first = (PushOrder) orders.getAdapter().getItem(0);
        assertEquals("CALL-1001", first.getCall_guid());
        // GPS 31.30,120.62 shown in Baidu's coordinates, a few hundred metres off
        assertEquals(31.3039, first.getLat(), 0.001);
        assertEquals(120.6311, first.getLon(), 0.001);
        assertEquals("预约时间：０９：３０", ((TextView) orders.getAdapter().getView(0, null, orders)
                .findViewById(R.id.tv_appointed_time_item_lv_push_order)).getText().toString());
        // Home is on screen: no notification
        assertEquals(0, notifications());

        // getView with no convertView builds a fresh row, and its grab button is clicked directly
        // rather than through the ListView.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.btn_grab_order_item_lv_push_order).performClick();
        waitToast("抢单中");
        assertEquals(1, orders.getAdapter().getCount());

        // another driver was first for CALL-1001
        login(LI);
        push(order("CallOrder", "CALL-1001"));
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.btn_grab_order_item_lv_push_order).performClick();
        waitToast("抢单失败");

        // Home hidden behind another tab: the driver is notified
        main.findViewById(R.id.main_tab_2).performClick();
        push(order("CallOrder", "CALL-1003"));
        assertEquals(1, notifications());
    }

    /**
     * Messages of sms_type 2 are saved and listed. On Home, two pushes give three rows with the
     * newer one at index 1; on the Message tab they are newest first. A type 1 message only opens
     * a dialog.
     */
    @Test
    public void pushedMessagesAreSavedListedAndShown() {
        login(ZHANG);
        newestVersionInstalled();
        MainActivity main = start(MainActivity.class);
        mainOnTop();
        push("{\"msg_type\":\"SMSIssued\",\"sms_type\":\"2\",\"content\":\"南门路施工，请绕行\",\"time\":\"2026-12-16 08:00:00\"}");
        push("{\"msg_type\":\"SMSIssued\",\"sms_type\":\"2\",\"content\":\"人民路拥堵\",\"time\":\"2026-12-16 08:30:00\"}");
        // Select passes the order string to the stub Model as it stands; SQLite matches the column
        // Id without regard to case, so "id desc" lists the latest inserts first.
        List<PushMessage> saved = new Select().from(PushMessage.class).orderBy("id desc").execute();
        assertEquals(2, saved.size());
        ListView home = main.findViewById(R.id.lv_home_message);
        until(() -> home.getAdapter().getCount() == 3);
        assertEquals("人民路拥堵", ((PushMessage) home.getAdapter().getItem(1)).getContent());
        // Home is on screen: no notification
        assertEquals(0, notifications());

        main.findViewById(R.id.main_tab_3).performClick();
        ListView messages = main.findViewById(R.id.lv_message_notification);
        until(() -> messages.getAdapter().getCount() == 2);
        assertEquals("人民路拥堵", ((PushMessage) messages.getAdapter().getItem(0)).getContent());
        assertEquals("南门路施工，请绕行", ((PushMessage) messages.getAdapter().getItem(1)).getContent());
        push("{\"msg_type\":\"SMSIssued\",\"sms_type\":\"2\",\"content\":\"石路畅通\",\"time\":\"2026-12-16 08:40:00\"}");
        // Home hidden behind the Message tab: the driver is notified
        assertEquals(1, notifications());
        pull(main.findViewById(R.id.swipe_layout_message_notification));
        until(() -> messages.getAdapter().getCount() == 3);
        assertEquals("石路畅通", ((PushMessage) messages.getAdapter().getItem(0)).getContent());

        // type 1: a grab feedback, shown by MainActivity and not saved
        push("{\"msg_type\":\"SMSIssued\",\"sms_type\":\"1\",\"content\":\"您已成功抢到订单\",\"time\":\"2026-12-16 09:00:00\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您已成功抢到订单", ((TextView) dialog.findViewById(R.id.tv_content_order_result)).getText().toString());
        dialog.findViewById(R.id.iv_back_order).performClick();
        // Still three rows, as before the type 1 push, so that message was not stored.
        assertEquals(3, new Select().from(PushMessage.class).orderBy("id desc").execute().size());
    }

    /**
     * A CallResult push must reach only the open main screen. Its dialog shows applicat_loc, dials
     * applicat_tel and opens GrabOrderActivity, which starts NavigationActivity with a route node
     * and finishes. The guide then shows the converted latitude 31.3039, not the pushed 31.30.
     */
    @Test
    public void grabResultLeadsToNavigationToThePassenger() {
        login(ZHANG);
        newestVersionInstalled();
        // a main screen closes while Home, shown again, reloads the day's statistics
        ActivityController<MainActivity> closing = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity closed = closing.get();
        closed.findViewById(R.id.main_tab_2).performClick();
        closed.findViewById(R.id.main_tab_1).performClick();
        closing.destroy();
        start(MainActivity.class);
        push(order("CallResult", "CALL-1002"));
        // the closed screen shows no dialog
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> ((ContextWrapper) d.getContext()).getBaseContext() == closed
                && d.findViewById(R.id.tv_passenger_address_dialog_grab_order_success) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("观前街北局", ((TextView) dialog.findViewById(R.id.tv_passenger_address_dialog_grab_order_success)).getText().toString());
        dialog.findViewById(R.id.iv_call_passenger).performClick();
        assertEquals("tel:13912345678", nextStarted().getDataString());
        dialog.findViewById(R.id.btn_pick_passenger).performClick();
        Intent grab = nextStarted();
        assertEquals(GrabOrderActivity.class.getName(), grab.getComponent().getClassName());

        GrabOrderActivity activity = start(grab);
        Intent navigation = waitStarted();
        assertEquals(NavigationActivity.class.getName(), navigation.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(navigation.getSerializableExtra(GrabOrderActivity.ROUTE_PLAN_NODE) instanceof BNRoutePlanNode);
        NavigationActivity guide = start(navigation);
        String text = ((TextView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(text, text.contains("31.3039"));
    }

    /**
     * A message with no msg_type, one of an unknown type and an SMSIssued of sms_type 3 must leave
     * no row, no listed order and no notification. mainOnTop is not called here, so the zero count
     * does not rest on Home being reported on top.
     */
    @Test
    public void messagesOfOtherTypesAreDropped() {
        login(ZHANG);
        newestVersionInstalled();
        MainActivity main = start(MainActivity.class);
        push("{\"sms_type\":\"2\",\"content\":\"无类型\"}");
        push("{\"msg_type\":\"Unknown\",\"content\":\"未知\"}");
        push("{\"msg_type\":\"SMSIssued\",\"sms_type\":\"3\",\"content\":\"其他\"}");
        assertEquals(0, new Select().from(PushMessage.class).orderBy("id desc").execute().size());
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_push_order)).getAdapter().getCount());
        assertEquals(0, notifications());
    }
}
