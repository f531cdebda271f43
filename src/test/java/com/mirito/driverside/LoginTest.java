/*
 * Checks how the driver gets in: the launcher routes by cached token, and SMS-code login caches
 * the token and phone. It also covers the phone-length rule for the get-code button, hints for
 * empty fields, and a wrong code showing the service's error. A tapped order notification is
 * carried through the launcher into the main screen's order list.
 */
package com.mirito.driverside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mirito.driverside.bean.PushOrder;
import com.mirito.driverside.bean.YLTextInfo;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;
import com.mirito.driverside.ui.LauncherActivity;
import com.mirito.driverside.ui.LoginActivity;
import com.mirito.driverside.ui.MainActivity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherOpensLoginWithoutTokenAndMainWithOne() {
        // With no cached token, the launcher starts the login screen.
        start(LauncherActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Caching a token is enough for the next launch to go to the main screen, without any real
        // login.
        CacheCenter.cacheDriverToken("any-token");
        // a tapped order notification starts the closed app with its order
        PushOrder order = new PushOrder();
        order.setCall_guid("CALL-1001");
        // The order travels as a Serializable extra under "push_order" from the launcher to the
        // main screen.
        start(new Intent(app(), LauncherActivity.class).putExtra("push_order", order));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("CALL-1001", ((PushOrder) main.getSerializableExtra("push_order")).getCall_guid());
        // The forwarded order becomes the first row of the main screen's order list.
        ListView orders = start(main).findViewById(R.id.lv_push_order);
        assertEquals("CALL-1001", ((PushOrder) orders.getAdapter().getItem(0)).getCall_guid());
    }

    @Test
    public void smsCodeLoginCachesTokenAndOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username)).setText(ZHANG);
        // Asking for a code must succeed before a code can be fetched for the login itself.
        login.findViewById(R.id.login_get_code).performClick();
        waitToast(login.getString(R.string.sms_captcha_success));
        // the service "sent" the code by SMS; ask again to know one (it replaces the first)
        String code = MemberServiceCenter.getCaptcha(ZHANG).getSingleData(YLTextInfo.class).getText();
        ((EditText) login.findViewById(R.id.login_password)).setText(code);
        // A correct code ends the login screen and opens the main screen. The token and phone it
        // caches are what later launches route on.
        login.findViewById(R.id.login_submit).performClick();
        until(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(CacheCenter.isLogin());
        assertEquals(ZHANG, CacheCenter.getDriverPhone());
    }

    @Test
    public void getCodeNeedsElevenCharactersAndEmptyFieldsGiveHints() {
        LoginActivity login = start(LoginActivity.class);
        EditText phone = login.findViewById(R.id.login_username);
        Button getCode = login.findViewById(R.id.login_get_code);
        // Ten digits leave the get-code button disabled.
        phone.setText("1380000000");
        assertFalse(getCode.isEnabled());
        // Surrounding spaces are trimmed before counting, so this text counts as eleven characters
        // and enables the button.
        phone.setText(" 13800000001 ");
        assertTrue(getCode.isEnabled());
        // Twelve characters disable it again, so exactly eleven is needed.
        phone.setText("138000000011");
        assertFalse(getCode.isEnabled());

        phone.setText("");
        // The phone is checked before the code, so an empty phone gives the phone hint first.
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(login.getString(R.string.hint_phone), toast());
        phone.setText(ZHANG);
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(login.getString(R.string.hint_validate_code), toast());
    }

    @Test
    public void wrongCodeShowsTheServiceError() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username)).setText(LI);
        ((EditText) login.findViewById(R.id.login_password)).setText("0000");
        login.findViewById(R.id.login_submit).performClick();
        waitToast("验证码错误");
        // A failed login caches no token and leaves the login screen open.
        assertNull(CacheCenter.getDriverToken());
        assertFalse(login.isFinishing());
    }
}
