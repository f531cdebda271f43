/*
 * Drives the screens reached from the member area and settings. It covers the warning flow that
 * asks for an emergency contact first, saving and validating that contact, logout with its
 * confirmation, the on-request update check, the problem report's minimum size and the in-app
 * browser's history buttons and share mode. Results between activities are delivered by hand, and
 * screens opened from settings are started from the intent that settings fired.
 */
package com.mirito.driverside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.ui.LauncherActivity;
import com.mirito.driverside.ui.LoginActivity;
import com.mirito.driverside.ui.MainActivity;
import com.mirito.driverside.ui.WebBrowserActivity;
import com.mirito.driverside.ui.member.EmergencyContactActivity;
import com.mirito.driverside.ui.member.ReportActivity;
import com.mirito.driverside.ui.member.SettingActivity;
import com.mirito.driverside.util.Const;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

public class MemberScreensTest extends AppTestBase {

    /**
     * The returned screen is typed by the caller. If the fired intent targets another activity,
     * the cast fails with ClassCastException at the call site.
     */
    private static <T extends Activity> T openFromSettings(int item) {
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(item).performClick();
        return start(nextStarted());
    }

    @Test
    public void warningGoesToTheContactSetFirst() {
        login(ZHANG);
        // The update check at start then finds nothing newer and shows no dialog in the way.
        newestVersionInstalled();
        serviceDown();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_tab_2).performClick();
        // Home's and the warning's requests for the driver's name both fail
        until(() -> ShadowLog.getLogsForTag("dbg").stream().filter(l -> l.msg.equals("getDriverInfo:null")).count() == 2);
        serviceUp();
        TextView content = main.findViewById(R.id.tv_warning_content);
        // without the text nothing is sent: the name is fetched again
        main.findViewById(R.id.btn_send_warning).performClick();
        until(() -> content.getText().toString().startsWith("我是张师傅,现在是 "));
        // With the text ready but no contact cached, the second press opens the contact screen
        // instead of sending.
        main.findViewById(R.id.btn_send_warning).performClick();
        Intent contactIntent = nextStarted();
        EmergencyContactActivity contact = start(contactIntent);
        EditText name = contact.findViewById(R.id.et_name_emergency_contact);
        // The contact screen fills in the name the service holds for this driver.
        until(() -> "王芳".equals(name.getText().toString()));
        contact.findViewById(R.id.btn_save_emergency_contact).performClick();
        until(contact::isFinishing);
        // Saving finishes with RESULT_OK and caches the service's phone.
        assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());
        assertEquals("13900000009", CacheCenter.getEmergencyContact().getPhone());
        // The result is handed to the main screen by hand so that its result handling runs and
        // sends the warning.
        shadowOf(main).receiveResult(contactIntent, Activity.RESULT_OK, shadowOf(contact).getResultIntent());
        waitToast("发送成功");
    }

    @Test
    public void emergencyContactIsCheckedAndSaved() {
        login(LI);
        EmergencyContactActivity contact = openFromSettings(R.id.tv_set_emergency_contact);
        EditText name = contact.findViewById(R.id.et_name_emergency_contact);
        EditText phone = contact.findViewById(R.id.et_phone_emergency_contact);
        // The screen's loading dialog must close before saving, or the checks could run against
        // fields not yet filled.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        contact.findViewById(R.id.btn_save_emergency_contact).performClick();
        // The name is checked before the phone.
        assertEquals("请填写紧急联系人姓名", toast());
        name.setText("李娟");
        // The phone is refused when it is empty, starts with 2, or has ten digits.
        for (String bad : new String[] {"", "23911112222", "1391111222"}) {
            phone.setText(bad);
            contact.findViewById(R.id.btn_save_emergency_contact).performClick();
            assertEquals("请填写合法的紧急联系人手机号", toast());
        }
        phone.setText("13911112222");
        contact.findViewById(R.id.btn_save_emergency_contact).performClick();
        waitToast("保存成功");
        // A valid save finishes the screen.
        assertTrue(contact.isFinishing());
        assertEquals("李娟", CacheCenter.getEmergencyContact().getName());

        // A new instance reads the saved contact back into both fields.
        EmergencyContactActivity again = start(EmergencyContactActivity.class);
        EditText savedPhone = again.findViewById(R.id.et_phone_emergency_contact);
        until(() -> "13911112222".equals(savedPhone.getText().toString()));
        assertEquals("李娟", ((EditText) again.findViewById(R.id.et_name_emergency_contact)).getText().toString());
    }

    @Test
    public void logoutStopsPushClearsTheDriverAndClosesScreens() {
        login(ZHANG);
        newestVersionInstalled();
        MainActivity main = start(MainActivity.class);
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.tv_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出帐号?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog is what triggers the logout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(settings::isFinishing);
        // Logout also finishes the main screen started earlier, stops push and clears the cached
        // token, phone and driver info.
        assertTrue(main.isFinishing());
        assertTrue(JPushInterface.isPushStopped(app()));
        assertNull(CacheCenter.getDriverToken());
        assertNull(CacheCenter.getDriverPhone());
        assertNull(CacheCenter.getDriverInfo());
        // With the token gone, the launcher routes to login again.
        start(LauncherActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void updateCheckOnRequestSaysWhenNewest() {
        login(ZHANG);
        newestVersionInstalled();
        start(SettingActivity.class).findViewById(R.id.tv_check_update).performClick();
        waitToast("当前已是最新版本");
    }

    @Test
    public void problemReportNeedsFiveBytes() {
        login(ZHANG);
        ReportActivity report = openFromSettings(R.id.tv_report_problem);
        EditText content = report.findViewById(R.id.report_content);
        // Four ASCII characters are four bytes and are refused with an error on the field.
        content.setText("abcd");
        report.submit(null);
        assertEquals(report.getString(R.string.message_report_less_character), content.getError().toString());
        // Two CJK characters are accepted, so the limit counts bytes, not characters.
        content.setText("车门");
        report.submit(null);
        waitToast(report.getString(R.string.message_report_success));
        assertTrue(report.isFinishing());
    }

    @Test
    public void browserFollowsItsHistoryAndCloses() {
        WebBrowserActivity browser = openFromSettings(R.id.tv_questionnaire);
        WebView web = browser.findViewById(R.id.webbrowser_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(Const.QUESTIONNAIRE_URL, shadow.getLastLoadedUrl());
        // Back is disabled while the history holds only the first page.
        assertFalse(browser.findViewById(R.id.webbrowser_back).isEnabled());
        // a link inside the page loads in place; the web engine keeps both pages as history
        shadow.pushEntryToHistory(Const.QUESTIONNAIRE_URL);
        // Returning true means the link is loaded by the app's own handling and not passed to
        // another app.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/next"));
        shadow.pushEntryToHistory("http://example.org/next");
        // The button states are refreshed when a page finishes loading, which is why each
        // navigation is followed by onPageFinished.
        shadow.getWebViewClient().onPageFinished(web, "http://example.org/next");
        assertTrue(browser.findViewById(R.id.webbrowser_back).isEnabled());
        assertFalse(browser.findViewById(R.id.webbrowser_forward).isEnabled());
        browser.onButtonClick(browser.findViewById(R.id.webbrowser_back));
        shadow.getWebViewClient().onPageFinished(web, Const.QUESTIONNAIRE_URL);
        assertTrue(browser.findViewById(R.id.webbrowser_forward).isEnabled());
        browser.onButtonClick(browser.findViewById(R.id.webbrowser_forward));
        browser.onButtonClick(browser.findViewById(R.id.webbrowser_refresh));
        // Going back, then forward, then refreshing ends on the second page, with each call made
        // exactly once.
        assertEquals("http://example.org/next", web.getUrl());
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        // In normal mode, close finishes the browser.
        browser.onButtonClick(browser.findViewById(R.id.webbrowser_close));
        assertTrue(browser.isFinishing());

        WebBrowserActivity share = start(new Intent(app(), WebBrowserActivity.class)
                .setData(android.net.Uri.parse("http://example.org/a"))
                .putExtra(WebBrowserActivity.EXTRA_MODE, WebBrowserActivity.Mode.MODE_SHARE));
        // In share mode, close keeps the browser open and sends the page's URL out with
        // ACTION_VIEW.
        share.onButtonClick(share.findViewById(R.id.webbrowser_close));
        assertFalse(share.isFinishing());
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.org/a", outside.getDataString());
    }
}
