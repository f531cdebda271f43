/*
 * Tests extend this class to drive the real app under Robolectric. AppTestRunner supplies the
 * driver service, login talks to it, start builds screens, and until pumps the main looper while
 * requests run on background threads. Results are read back from started intents, toasts and
 * Logger's output.
 */
package com.mirito.driverside;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.mirito.driverside.bean.DriverToken;
import com.mirito.driverside.bean.YLTextInfo;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.service.MemberServiceCenter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The app as the host starts it (MyApplication from the manifest), the driver service running. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    /** Seed drivers: 张师傅 with 12 orders today and an emergency contact; 李师傅 with neither. */
    protected static final String ZHANG = "13800000001";
    protected static final String LI = "13800000002";

    /** The device's notification sound, which JPushReceiver plays for each message. */
    @Before
    public void notificationSound() {
        // ShadowMediaPlayer can only prepare sources it has media info for; this registers the
        // notification tone with a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; requests run on real background threads. */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs the callbacks that background threads have posted, so the
            // condition sees their effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Gives up after 15 s of wall time and fails the test.
                fail("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs in through the service calls LoginActivity makes and caches what it caches. */
    protected static String login(String phone) {
        // The captcha the service returns is entered as the code; a missing item anywhere in this
        // chain throws NullPointerException and errors the test.
        String code = MemberServiceCenter.getCaptcha(phone).getSingleData(YLTextInfo.class).getText();
        String token = MemberServiceCenter.userLogin(phone, code).getSingleData(DriverToken.class).getToken();
        // Caching the token makes LauncherActivity open MainActivity instead of LoginActivity.
        CacheCenter.cacheDriverToken(token);
        CacheCenter.cacheDriverPhone(phone);
        return token;
    }

    /** Makes the installed version the service's newest, so no update dialog comes up. */
    protected static void newestVersionInstalled() {
        // Writes straight into the shadow package manager's record for this package, so later
        // package info queries return the new version code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts the screen an intent names, as the system would for startActivity. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            // The class is loaded by the component's name; because of the unchecked cast, a wrong
            // T only fails where the caller assigns the result.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Intent nextStarted() {
        // Removes the intent from the recorded queue; returns null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen started, once the main looper has handed it on. */
    protected static Intent waitStarted() {
        // Peeks while waiting so that nothing is consumed before nextStarted takes it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** The driver pulls a list down: the refresh layout calls its listener. */
    protected static void pull(SwipeRefreshLayout layout) {
        try {
            // Looked up on the support SwipeRefreshLayout class because getDeclaredField does not
            // search superclasses, and the app's layouts are subclasses.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Refreshing is set first, as a real pull would set it, so SwipeRefreshLoadMoreLayout
            // holds back load more during the refresh.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static boolean logged(String tag, String text) {
        // ShadowLog only holds what Logger let through, so this finds nothing unless LibConfig's
        // debug flag is on; any part of the message can match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The driver service drops off the network; serviceUp brings it back with its data. */
    protected static void serviceDown() {
        // The service object is shared by every test in the JVM, so a test that stops it has to
        // bring it back with serviceUp.
        AppTestRunner.service.stop();
    }

    protected static void serviceUp() {
        try {
            AppTestRunner.service.listen();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void waitToast(String text) {
        // Matches the latest toast's whole text exactly, not a part of it.
        until(() -> text.equals(toast()));
    }
}
