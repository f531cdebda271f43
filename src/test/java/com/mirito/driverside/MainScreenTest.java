/*
 * Drives the main screen after login. It covers tab switching between the four fragments, push
 * registration with the token-derived alias, and the double-back exit prompt. It also covers the
 * update offer at start, the home header's driver data and statistics, the jump to parking, the
 * member tab's links, and the return to login when the service rejects the token.
 */
package com.mirito.driverside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.ui.LoginActivity;
import com.mirito.driverside.ui.MainActivity;
import com.mirito.driverside.ui.home.HomeFragment;
import com.mirito.driverside.ui.home.ParkingActivity;
import com.mirito.driverside.ui.member.GradeActivity;
import com.mirito.driverside.ui.member.MemberFragment;
import com.mirito.driverside.ui.member.PeccancyAcquireActivity;
import com.mirito.driverside.ui.member.SettingActivity;
import com.mirito.driverside.ui.member.order.MissOrderListActivity;
import com.mirito.driverside.ui.member.order.MyOrderListActivity;
import com.mirito.driverside.ui.message.MessageFragment;
import com.mirito.driverside.ui.warning.WarningFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTestBase {

    /**
     * The home list carries a header, so its adapter is a HeaderViewListAdapter and position 0
     * builds the header view.
     */
    private static View homeHeader(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_home_message);
        return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
    }


    @Test
    public void tabsSwitchFragmentsAndPushIsRegistered() {
        String token = login(ZHANG);
        MainActivity main = start(MainActivity.class);
        assertEquals(HomeFragment.class.getName(), main.getCurrentFragmentName());
        // The selected tab is disabled, so the home tab cannot be clicked again while it is shown.
        assertFalse(main.findViewById(R.id.main_tab_1).isEnabled());
        // The order ends back on the home tab, so the member tab is left enabled afterwards.
        int[] tabs = {R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4, R.id.main_tab_1};
        Class<?>[] fragments = {WarningFragment.class, MessageFragment.class, MemberFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i].getName(), main.getCurrentFragmentName());
            // Fragments are looked up by tags equal to their class names.
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(fragments[i].getName()).isVisible());
        }
        assertTrue(main.findViewById(R.id.main_tab_4).isEnabled());
        // the alias is the token with '_' for '-', and the registration id reaches the service
        until(() -> logged("JPush", "Set tag success-" + token.replace('-', '_'))
                && logged("dbg", "sendJPushRegId:<?xml"));
        // A single back press only shows the exit prompt and leaves the screen open.
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void silentUpdateCheckOffersTheNewerVersion() {
        login(ZHANG);
        start(MainActivity.class);
        // The update check starts on its own when the main screen opens, and its dialog is
        // awaited.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否现在更新?", shadowOf(dialog).getMessage().toString());
        // Accepting the update opens the package URL with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = waitStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://driver-service.example:18008/driverside.apk", view.getDataString());
    }

    @Test
    public void homeHeaderShowsDriverAndTodaysStatistics() {
        login(ZHANG);
        MainActivity main = start(MainActivity.class);
        View header = homeHeader(main);
        TextView name = header.findViewById(R.id.tv_driver_name_head_list_view);
        TextView income = header.findViewById(R.id.tv_income_head_list_view);
        // Both the name and the income arrive asynchronously, so the header is checked only once
        // both are filled.
        until(() -> "张师傅".equals(name.getText().toString()) && income.length() > 0);
        // A 4.5 star assessment is shown as a 4.5 rating, within float tolerance.
        assertEquals(4.5f, ((RatingBar) header.findViewById(R.id.rating_bar_home)).getRating(), 0.01);
        // Loading the header also caches the driver info.
        assertEquals("张师傅", CacheCenter.getDriverInfo().getName());
        assertEquals("收入：306.00 元", income.getText().toString());
        assertEquals("营运单数：12", ((TextView) header.findViewById(R.id.tv_operate_order_count_head_list_view)).getText().toString());
        assertEquals("收入排名：2", ((TextView) header.findViewById(R.id.tv_income_rank_head_list_view)).getText().toString());
        assertEquals("今日积分：18", ((TextView) header.findViewById(R.id.tv_today_score_head_list_view)).getText().toString());
        assertEquals("总积分：144", ((TextView) header.findViewById(R.id.tv_total_score_head_list_view)).getText().toString());

        // Clearing the income first is what lets the refresh button's reload be seen.
        income.setText("");
        header.findViewById(R.id.btn_refresh_driver_info).performClick();
        until(() -> income.length() > 0);
        header.findViewById(R.id.btn_taxi_parking).performClick();
        assertEquals(ParkingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void invalidTokenSendsTheDriverBackToLogin() {
        // The token is cached directly and never came from a login, so the service rejects it.
        CacheCenter.cacheDriverToken("expired-token");
        CacheCenter.cacheDriverPhone(ZHANG);
        MainActivity main = start(MainActivity.class);
        until(main::isFinishing);
        Intent next;
        // Other screens may have been started before login. The loop skips them, and an intent
        // with no component counts as a non-match.
        do {
            next = nextStarted();
        } while (!LoginActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        // Rejection clears both the token and the phone.
        assertNull(CacheCenter.getDriverToken());
        assertNull(CacheCenter.getDriverPhone());
    }

    @Test
    public void memberTabShowsTheDriverAndOpensItsScreens() {
        login(ZHANG);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_tab_4).performClick();
        TextView name = main.findViewById(R.id.tv_driver_name_member);
        until(() -> "张师傅".equals(name.getText().toString()));
        assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.rating_bar_member)).getRating(), 0.01);
        // Each link is paired by index with the screen it must start.
        int[] links = {R.id.tv_grade_acquire, R.id.tv_my_order, R.id.tv_peccancy_acquire, R.id.tv_miss_order_report};
        Class<?>[] screens = {GradeActivity.class, MyOrderListActivity.class, PeccancyAcquireActivity.class, MissOrderListActivity.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // The settings button is taken from the member fragment's own view.
        View settings = main.getSupportFragmentManager().findFragmentByTag(MemberFragment.class.getName())
                .getView().findViewById(R.id.header_btn_settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
