/*
 * Robolectric tests of the driver's record screens: grade statistics, own orders, missed-order
 * reports and violations, all served by a backend that the test base can take down and bring back.
 * rows waits for a list to settle at a row count, and scrollToEnd plays the driver reaching the
 * end of a list so the layout loads the next page. loadMoreFailsOnce combines them with
 * serviceDown and serviceUp to show that a failed page is asked for again. Dates are set either
 * through the picker or by writing yyyy-MM-dd text into the date fields.
 */
package com.mirito.driverside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.mirito.driverside.bean.MissOrder;
import com.mirito.driverside.bean.MyOrder;
import com.mirito.driverside.bean.PeccancyAcquire;
import com.mirito.driverside.service.OrderServiceCenter;
import com.mirito.driverside.ui.member.GradeActivity;
import com.mirito.driverside.ui.member.PeccancyAcquireActivity;
import com.mirito.driverside.ui.member.order.MissOrderListActivity;
import com.mirito.driverside.ui.member.order.MissOrderReportActivity;
import com.mirito.driverside.ui.member.order.MyOrderListActivity;
import com.mirito.driverside.ui.member.order.OrderDetailActivity;
import com.mirito.driverside.util.TimeUtils;
import com.mirito.driverside.view.SwipeRefreshLoadMoreLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RecordsTest extends AppTestBase {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void rows(ListView list, int count) {
        // The row count alone is not taken as settled: the latest dialog must also be closed
        // before the list is read.
        until(() -> list.getAdapter().getCount() == count && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The driver scrolls the list to its end. */
    private static void scrollToEnd(SwipeRefreshLoadMoreLayout layout, ListView list) {
        // setSelection moves the list but reports no scroll state, so after waiting until the last
        // row is visible, the idle state the layout listens for is passed to it directly.
        list.setSelection(list.getCount() - 1);
        until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        layout.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The service is unreachable for one load-more; the next one asks for that page again. */
    private static void loadMoreFailsOnce(SwipeRefreshLoadMoreLayout layout, ListView list) {
        // From ten rows, the failed load-more adds nothing and shows the network_error toast, and
        // the retry brings that same page; on the order and violation screens, 10 rows then become
        // 12.
        serviceDown();
        scrollToEnd(layout, list);
        waitToast(app().getString(R.string.network_error));
        serviceUp();
        scrollToEnd(layout, list);
    }

    private static String daysAgo(int days) {
        // The L suffix makes the product a long; as an int, 25 days would be 2,160,000,000 ms and
        // overflow. The result is a local calendar date, so daysAgo(1) is yesterday's date.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - days * 86400000L);
    }

    /**
     * The opening range gives 16 orders, 8 of each kind, worth 439.50; today alone gives 12
     * orders, 6 of them raise orders, worth 306.00, with rank 2.
     */
    @Test
    public void gradeShowsTheLastSevenDaysAndAPickedRange() {
        login(ZHANG);
        GradeActivity grade = start(GradeActivity.class);
        until(() -> text(grade, R.id.tv_total_order_grade).equals("16"));
        assertEquals("8", text(grade, R.id.tv_call_order_grade));
        assertEquals("8", text(grade, R.id.tv_raise_order_grade));
        assertEquals("439.50", text(grade, R.id.tv_total_amount));

        // today only, picked with the date picker
        grade.findViewById(R.id.tv_start_time_grade).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from zero, as updateDate expects, so the day picked is today.
        picker.updateDate(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), now.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The search waits until the picked date is written back into the start field in the
        // format of getDisplayToday.
        until(() -> TimeUtils.getDisplayToday().equals(text(grade, R.id.tv_start_time_grade)));
        grade.findViewById(R.id.btn_search_grade).performClick();
        until(() -> text(grade, R.id.tv_total_order_grade).equals("12"));
        assertEquals("6", text(grade, R.id.tv_raise_order_grade));
        assertEquals("306.00", text(grade, R.id.tv_total_amount));
        assertEquals("2", text(grade, R.id.tv_rank_grade));
    }

    /**
     * Each row gives a screen, its start, end and search views, then the toast for a start after
     * the end and the toast for a missing date, whose wording differs from screen to screen.
     * 2026-10-02 against 2026-09-30 trips the first check, and clearing the end date trips the
     * second.
     */
    @Test
    public void queryScreensCheckTheirDates() {
        login(ZHANG);
        Object[][] screens = {
                {GradeActivity.class, R.id.tv_start_time_grade, R.id.tv_end_time_grade, R.id.btn_search_grade, "起始时间不能大于结束时间", "请选择时间"},
                {MyOrderListActivity.class, R.id.tv_start_time_my_order, R.id.tv_end_time_my_order, R.id.btn_search_my_order, "起始时间大于结束时间", "请选择时间"},
                {MissOrderListActivity.class, R.id.tv_start_time_miss_order, R.id.tv_end_time_miss_order, R.id.btn_search_miss_order, "起始时间大于结束时间", "请选择时间"},
                {PeccancyAcquireActivity.class, R.id.tv_start_time_peccancy_acquire, R.id.tv_end_time_peccancy_acquire, R.id.btn_search_peccancy_acquire, "起始时间不能大于结束时间", "请选择查询时间"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) s[0]);
            TextView from = screen.findViewById((Integer) s[1]);
            TextView to = screen.findViewById((Integer) s[2]);
            from.setText("2026-10-02");
            to.setText("2026-09-30");
            screen.findViewById((Integer) s[3]).performClick();
            // The screen's class is the assertion message, so a failure names the screen.
            assertEquals(s[0].toString(), s[4], toast());
            to.setText("");
            screen.findViewById((Integer) s[3]).performClick();
            assertEquals(s[0].toString(), s[5], toast());
        }
    }

    /**
     * Ten rows load first, the retried load-more adds the last two, and a pull goes back to the
     * first page of ten. Yesterday-to-yesterday leaves one order. Its detail map holds two
     * markers, the end one labelled 终 at latitude 31.34, and its complain button hands the order
     * on under EXTRA_ORDER.
     */
    @Test
    public void myOrdersPageRefreshSearchAndOpenTheDetail() {
        login(ZHANG);
        MyOrderListActivity orders = start(MyOrderListActivity.class);
        ListView list = orders.findViewById(R.id.lv_my_order);
        SwipeRefreshLoadMoreLayout layout = orders.findViewById(R.id.swipe_layout_my_order);
        rows(list, 10);
        TextView amount = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_amount_item_lv_my_order);
        assertEquals("金额：28.50 元", amount.getText().toString());
        loadMoreFailsOnce(layout, list);
        rows(list, 12);
        pull(layout);
        rows(list, 10);

        ((TextView) orders.findViewById(R.id.tv_start_time_my_order)).setText(daysAgo(1));
        ((TextView) orders.findViewById(R.id.tv_end_time_my_order)).setText(daysAgo(1));
        orders.findViewById(R.id.btn_search_my_order).performClick();
        rows(list, 1);
        assertEquals("ORD-Z-0001", ((MyOrder) list.getAdapter().getItem(0)).getOrderGuid());

        // Position 0 and id 0 click the first row the way the driver would, which starts the
        // detail screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrderDetailActivity detail = start(nextStarted());
        java.util.List<?> markers = ((MapView) detail.findViewById(R.id.mapview_order_detail)).getMap().getOverlays();
        assertEquals(2, markers.size());
        MarkerOptions end = (MarkerOptions) markers.get(1);
        assertEquals("终", ((TextView) end.getIcon().getView()).getText().toString());
        assertEquals(31.34, end.getPosition().latitude, 0.0001);
        detail.findViewById(R.id.btn_complain).performClick();
        Intent complain = nextStarted();
        assertEquals(MissOrderReportActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals("ORD-Z-0001", ((MyOrder) complain.getSerializableExtra("EXTRA_ORDER")).getOrderGuid());
    }

    /**
     * A report on driver LI's first order: an empty remark is refused with 请输入描述, and spinner
     * position 2 comes back in the list as the description 联系不上乘客.
     */
    @Test
    public void missOrderReportIsSubmittedAndListed() throws Exception {
        login(LI);
        MyOrderListActivity orders = start(MyOrderListActivity.class);
        ListView orderList = orders.findViewById(R.id.lv_my_order);
        rows(orderList, 4);
        MissOrderReportActivity.show(orders, (MyOrder) orderList.getAdapter().getItem(0));
        MissOrderReportActivity report = start(nextStarted());
        Spinner types = report.findViewById(R.id.miss_order_report_spinner);
        until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        types.setSelection(2);
        until(() -> types.getSelectedItemPosition() == 2);
        report.findViewById(R.id.btn_submit_miss_order_report).performClick();
        assertEquals("请输入描述", toast());
        ((EditText) report.findViewById(R.id.miss_order_report_remark)).setText("电话一直无人接听");
        report.findViewById(R.id.btn_submit_miss_order_report).performClick();
        waitToast("提交成功");

        MissOrderListActivity missList = start(MissOrderListActivity.class);
        ListView list = missList.findViewById(R.id.lv_miss_order);
        rows(list, 1);
        MissOrder listed = (MissOrder) list.getAdapter().getItem(0);
        assertEquals("联系不上乘客", listed.getDesc());
        assertEquals("电话一直无人接听", listed.getRemark());
        assertEquals("ORD-L-0104", listed.getCallGuid());

        // ten more reports: a full first page, the rest on the next
        for (int i = 0; i < 10; i++) {
            assertTrue(OrderServiceCenter.postComplain("1", "第" + i + "次", "ORD-L-0101"));
        }
        SwipeRefreshLoadMoreLayout layout = missList.findViewById(R.id.swipe_layout_miss_order);
        pull(layout);
        rows(list, 10);
        loadMoreFailsOnce(layout, list);
        rows(list, 11);
        ((TextView) missList.findViewById(R.id.tv_start_time_miss_order)).setText(daysAgo(2));
        ((TextView) missList.findViewById(R.id.tv_end_time_miss_order)).setText(daysAgo(1));
        missList.findViewById(R.id.btn_search_miss_order).performClick();
        waitToast("暂无数据");
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Ten violations load first, the retried load-more brings two more, and a pull returns to ten.
     * Moving only the start date back four days leaves two rows, and the load-more and pull that
     * follow must not change that count.
     */
    @Test
    public void violationsOfTheLastMonthPageAndRefresh() {
        login(ZHANG);
        PeccancyAcquireActivity violations = start(PeccancyAcquireActivity.class);
        ListView list = violations.findViewById(R.id.lv_peccancy_acquire);
        SwipeRefreshLoadMoreLayout layout = violations.findViewById(R.id.swipe_layout_peccancy_acquire);
        rows(list, 10);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("车牌号：苏ET1234", ((TextView) row.findViewById(R.id.tv_car_num)).getText().toString());
        assertEquals("违章地点：干将路人民路口", ((TextView) row.findViewById(R.id.tv_peccancy_address)).getText().toString());
        assertEquals("罚款金额：100 元", ((TextView) row.findViewById(R.id.tv_fine_amount)).getText().toString());
        loadMoreFailsOnce(layout, list);
        rows(list, 12);
        pull(layout);
        rows(list, 10);
        ((TextView) violations.findViewById(R.id.tv_start_time_peccancy_acquire)).setText(daysAgo(4));
        violations.findViewById(R.id.btn_search_peccancy_acquire).performClick();
        rows(list, 2);
        assertEquals("机动车违反规定停放", ((PeccancyAcquire) list.getAdapter().getItem(1)).getPeccancyBehavior());
        assertEquals("已处理", ((PeccancyAcquire) list.getAdapter().getItem(1)).getProcessTag());
        // load more and refresh stay in the searched range
        scrollToEnd(layout, list);
        rows(list, 2);
        pull(layout);
        rows(list, 2);
    }
}
