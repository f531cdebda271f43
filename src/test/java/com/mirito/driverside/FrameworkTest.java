/*
 * Exercises the app's framework layer in a Robolectric app. It covers crash reports kept on disk
 * and retried at the next start, a paging list fragment with a "more" footer and pull-to-refresh,
 * display-date parsing and the one-hour rule, service XML results, the file cache, UDID building,
 * HTTP failure results and query-safe Base64. The tests share state through the app's files
 * directory and the static Rows.SOURCE, so each test that depends on them sets them up itself.
 */
package com.mirito.driverside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.framework.encode.YLBase64;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.ResponseHelper;
import com.ixnelio.framework.widget.CommonViewHolder;
import com.ixnelio.framework.widget.ListMoreFragment;
import com.mirito.driverside.bean.DriverInfo;
import com.mirito.driverside.bean.EmergencyContact;
import com.mirito.driverside.bean.YLResult;
import com.mirito.driverside.bean.YLTextInfo;
import com.mirito.driverside.cache.CacheCenter;
import com.mirito.driverside.util.TimeUtils;
import com.mirito.driverside.util.XmlUtils;

import im.fir.sdk.FIR;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class FrameworkTest extends AppTestBase {

    /**
     * listFiles gives null while the fir-reports directory does not exist yet, so that case maps
     * to an empty array and a count check reads 0 before the first crash.
     */
    private static File[] reports() {
        File[] files = new File(app().getFilesDir(), "fir-reports").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * The exception is thrown on a fresh thread so that it is uncaught there and reaches the
     * thread's uncaught-exception handling instead of failing the test. join returns only after
     * that thread has died.
     */
    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    @Test
    public void uncaughtCrashIsKeptOnDiskAndSentAgainOnNextStart() throws Exception {
        crash("worker-crash-1");
        until(() -> reports().length == 1);
        File kept = reports()[0];
        // ISO-8859-1 maps every byte to one char, so reading never fails on whatever bytes the
        // report holds, and the ASCII message is still found.
        assertTrue(new String(Files.readAllBytes(kept.toPath()), StandardCharsets.ISO_8859_1).contains("worker-crash-1"));

        // Initialising FIR again stands for the next app start, which is when the file kept from
        // the first crash is expected to be retried.
        FIR.init(app());
        // the reports are sent one after another: a crash after the new start is saved after the retry
        crash("worker-crash-2");
        until(() -> reports().length == 2);
        // The first report is still on disk after the retry. The FIR log line naming its file is
        // the test's only sign that the retry happened.
        assertTrue(kept.exists());
        assertTrue(ShadowLog.getLogsForTag("FIR").stream().anyMatch(l -> l.msg.contains(kept.getName())));
    }

    /** The caller's list: pages of an in-test list, rows through CommonViewHolder. */
    public static class Rows extends ListMoreFragment<String> {
        /**
         * The list is static and shared by every Rows instance, so each test must fill it again
         * before use.
         */
        static final List<String> SOURCE = new ArrayList<>();
        /**
         * The adapter is kept so the test can read its row count without going through the list's
         * wrapping adapter.
         */
        ArrayAdapter<String> adapter;

        @Override
        public List<String> fetchFirst() {
            return page(0);
        }

        @Override
        public List<String> fetchMore() {
            // The next page starts just after the last shown item. For example, with "行9" last,
            // indexOf gives 9 and the page starts at 10. indexOf finds the first match, so this
            // relies on every source item being distinct.
            return page(SOURCE.indexOf(getLast()) + 1);
        }

        private List<String> page(int from) {
            // The end is clamped to the source size, so the last page may be short. With 15 items
            // and a fetch number of 10, page(10) returns items 10 to 14. The copy makes the page
            // independent of SOURCE, because subList is only a view of it.
            return new ArrayList<>(SOURCE.subList(from, Math.min(SOURCE.size(), from + getFetchNumber())));
        }

        @Override
        public ArrayAdapter<String> getAdapter() {
            // Resource 0 is passed because getView is overridden and never falls back to the
            // adapter's own layout.
            adapter = new ArrayAdapter<String>(getActivity(), 0) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    CommonViewHolder holder = CommonViewHolder.inflate(getContext(), convertView, R.layout.item_lv_message);
                    ((TextView) holder.getView(R.id.tv_title_item_lv_message)).setText(getItem(position));
                    // The row's root view is what the list receives, with the title already set
                    // from the item at this position.
                    return holder.getView(R.id.rl_parent_item_lv_message);
                }
            };
            return adapter;
        }

        @Override
        public ListView getListView() {
            // The override is public so the enclosing test can reach the fragment's list.
            return super.getListView();
        }
    }

    /**
     * A fresh view is built with no convertView for the list's own adapter. That adapter includes
     * the footer, so positions match what the list shows.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.tv_title_item_lv_message)).getText().toString();
    }

    @Test
    public void listFragmentPagesMoreAndPullRefresh() {
        // Clearing comes first because the static list may still hold rows from an earlier test in
        // the same JVM.
        Rows.SOURCE.clear();
        // Fifteen rows give one full page of 10 and a short second page of 5.
        for (int i = 0; i < 15; i++) {
            Rows.SOURCE.add("行" + i);
        }
        Rows rows = new Rows();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its first load has begun by the time
        // the activity is paused and resumed.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, rows).commitNow();
        // paused and resumed while the first page loads: the page still arrives
        screen.pause().resume();
        until(() -> rows.adapter.getCount() == 10);
        ListView list = rows.getListView();
        // Position 10 comes right after the ten loaded rows, so it is the footer button.
        Button more = (Button) list.getAdapter().getView(10, null, list);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("更多", more.getText().toString());
        assertEquals("行9", row(list, 9));

        more.performClick();
        until(() -> rows.adapter.getCount() == 15);
        assertEquals("行10", row(list, 10));
        assertEquals("行14", row(list, 14));
        // The second page held only 5 of the 10 asked for, so the footer treats the source as
        // ended, hides itself and changes its text.
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("无更多内容", more.getText().toString());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // A pull-to-refresh reloads only the first page. The count falls back to 10 and the footer
        // becomes visible again, and the spinner must be off once the load has finished.
        pull(swipe);
        until(() -> rows.adapter.getCount() == 10);
        assertEquals("行0", row(list, 0));
        assertEquals("行9", row(list, 9));
        assertEquals(View.VISIBLE, more.getVisibility());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void displayDatesAndTheOneHourRule() {
        // A yyyy-MM-dd date expands to the first or last second of that day in yyyyMMddHHmmss
        // form. Input in any other shape gives an empty string, not an exception.
        assertEquals("20131201000000", TimeUtils.parseDisplayStartTime("2013-12-01"));
        assertEquals("20131201235959", TimeUtils.parseDisplayEndTime("2013-12-01"));
        assertEquals("", TimeUtils.parseDisplayStartTime("12/01/2013"));
        assertEquals("", TimeUtils.parseDisplayEndTime("昨天"));

        // The timestamps use the same yyyy-MM-dd HH:mm:ss shape that isLatestTime is given.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        // Thirty minutes ago is inside the hour and two hours ago is not. A time one hour ahead
        // also counts as latest, so the rule does not reject future times. Text that cannot be
        // parsed gives false.
        assertTrue(TimeUtils.isLatestTime(format.format(now - 30 * 60000)));
        assertFalse(TimeUtils.isLatestTime(format.format(now - 2 * 3600000)));
        assertTrue(TimeUtils.isLatestTime(format.format(now + 3600000)));
        assertFalse(TimeUtils.isLatestTime("2013-12-01 99"));
    }

    /**
     * Builds a service reply in the Result, ErrorCode and ErrorInfo shape, with ErrorInfo derived
     * from the code. A null list leaves out the List element.
     */
    private static String result(String code, String list) {
        return "<Result><ErrorCode>" + code + "</ErrorCode><ErrorInfo>信息" + code + "</ErrorInfo>"
                + (list == null ? "" : "<List>" + list + "</List>") + "</Result>";
    }

    @Test
    public void serviceXmlParsesAndResultCodes() {
        // Code "2" is the invalid-token code. parseBaseXml ignores the List, so the data list
        // stays null even though one is present.
        YLResult<Void> base = XmlUtils.parseBaseXml(result("2", "<Info><Name>张师傅</Name></Info>"));
        assertEquals("2", base.getErrorCode());
        assertEquals("信息2", base.getErrorInfo());
        assertNull(base.getDataList());
        assertTrue(base.isInvalidToken());
        assertFalse(base.isResultOk());

        // The tag name selects which field of the Info element becomes the single text value, here
        // Vcode.
        YLResult<YLTextInfo> text = XmlUtils.parseTextXml(result("0", "<Info><Vcode>4821</Vcode></Info>"), "Vcode");
        assertTrue(text.isResultOk());
        assertFalse(text.isInvalidToken());
        assertEquals("4821", text.getSingleData(YLTextInfo.class).getText());

        // Code "1" is neither OK nor an invalid token. The second Info lacks most fields and still
        // becomes a second entry.
        YLResult<DriverInfo> drivers = XmlUtils.parseBeanXml(result("1",
                "<Info><Name>张师傅</Name><StarAssess>4.5</StarAssess><EmergencyPhone>13912345678</EmergencyPhone>"
                        + "<EmergencyName>王芳</EmergencyName></Info><Info><Name>李师傅</Name></Info>"), DriverInfo.class);
        assertFalse(drivers.isResultOk());
        assertFalse(drivers.isInvalidToken());
        assertEquals(2, drivers.getDataList().size());
        DriverInfo first = drivers.getSingleData(DriverInfo.class);
        assertEquals("张师傅", first.getName());
        // StarAssess lands in getStartRating, and EmergencyPhone and EmergencyName land in the
        // emergency contact getters.
        assertEquals("4.5", first.getStartRating());
        assertEquals("13912345678", first.getEmergencyPhone());
        assertEquals("王芳", first.getEmergencyContactName());
        assertEquals("李师傅", drivers.getDataList().get(1).getName());
        // With no List element, getSingleData returns null instead of throwing.
        assertNull(XmlUtils.parseBeanXml(result("0", null), DriverInfo.class).getSingleData(DriverInfo.class));
    }

    @Test
    public void cachedValuesAreFilesReadBackAndRemoved() {
        // Being logged in is false from the start, so the test relies on a cache with no files.
        assertFalse(CacheCenter.isLogin());
        DriverInfo info = new DriverInfo();
        info.setName("张师傅");
        assertTrue(CacheCenter.cacheDriverToken("token-1"));
        assertTrue(CacheCenter.cacheDriverPhone(ZHANG));
        assertTrue(CacheCenter.cacheDriverInfo(info));
        assertTrue(CacheCenter.cacheEmergencyContact(new EmergencyContact("13912345678", "王芳")));
        // Each cached value is stored as a file named after its key under the app's files
        // directory.
        for (String key : Arrays.asList("driver_token", "driver_phone", "driver_info", "emergency_contact")) {
            assertTrue(key, new File(app().getFilesDir(), key).isFile());
        }
        assertTrue(CacheCenter.isLogin());
        assertEquals("token-1", CacheCenter.getDriverToken());
        assertEquals(ZHANG, CacheCenter.getDriverPhone());
        assertEquals("张师傅", CacheCenter.getDriverInfo().getName());
        assertEquals("王芳", CacheCenter.getEmergencyContact().getName());
        assertEquals("13912345678", CacheCenter.getEmergencyContact().getPhone());

        // The emergency contact is not removed here. Login state follows the token alone.
        assertTrue(CacheCenter.removeDriverToken());
        assertTrue(CacheCenter.removeDriverPhone());
        assertTrue(CacheCenter.removeDriverInfo());
        assertFalse(CacheCenter.isLogin());
        assertNull(CacheCenter.getDriverToken());
        assertNull(CacheCenter.getDriverPhone());
        assertNull(CacheCenter.getDriverInfo());
    }

    @Test
    public void udidPadsAShortImsi() {
        // A 15-digit device id is used unchanged. The 8-digit subscriber id is padded with 7 'N'
        // up to 15 characters.
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("867530912345678");
        shadowOf(app().getSystemService(TelephonyManager.class)).setSubscriberId("12345678");
        assertEquals("IMEI867530912345678-IMSI12345678NNNNNNN", app().getUDID());
    }

    @Test
    public void udidWithoutIdsUsesPlaceholders() {
        // With no ids, the IMEI part is 15 'N' and the IMSI part is a fixed 3-digit prefix
        // followed by 12 'N', again 15 characters.
        assertEquals("IMEINNNNNNNNNNNNNNN-IMSI460NNNNNNNNNNNN", app().getUDID());
    }

    @Test
    public void failedRequestsGiveNoBody() {
        // A reply that arrived with status 404 gives a null string but Boolean.FALSE, not null,
        // from parseBoolean.
        HttpResponse notFound = HttpKit.get("http://driver-service.example:18008/nothing", null);
        assertEquals(404, notFound.getStatusLine().getStatusCode());
        assertNull(ResponseHelper.parseString(notFound));
        assertEquals(Boolean.FALSE, ResponseHelper.parseBoolean(notFound));

        // Port 1 refuses the connection. HttpKit then returns null instead of throwing, and
        // parseBoolean passes the null through, which keeps "no reply" distinct from "failed
        // reply".
        HttpResponse unreachable = HttpKit.get("http://127.0.0.1:1/", null);
        assertNull(unreachable);
        assertNull(ResponseHelper.parseBoolean(unreachable));
    }

    @Test
    public void base64IsQuerySafe() {
        // plain Base64 of this text has '+', '/' and padding: "546L6IqzIH5+fj8/Pw=="
        String encoded = YLBase64.encode("王芳 ~~~???");
        // Only the URL-safe alphabet may appear, with no '=' padding. The URL decoder accepts
        // unpadded input and must restore the UTF-8 text exactly.
        assertTrue(encoded, encoded.matches("[A-Za-z0-9_-]+"));
        assertEquals("王芳 ~~~???", new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8));
    }
}
