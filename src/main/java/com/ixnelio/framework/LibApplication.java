/*
 * Publishes itself as a static singleton, caches the package's version name and code, builds a
 * device identifier from telephony IDs, and reports network state and display metrics.
 * initialize() fills the version fields in onCreate, and the getters call it again while the
 * fields still hold their defaults. Static callers such as getDisplayMetrics reach the app through
 * getInstance(), which is null until onCreate has run.
 */
package com.ixnelio.framework;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LibApplication extends Application {
    private final String TAG = getClass().getSimpleName();
    private String udid = null;
    private String appVersion = null;
    private int appVersionCode = 0;
    /**
     * One pool of five threads is shared app-wide and created when the class loads.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
    private static LibApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
        // Set after initialize(), so getInstance() returns null until this onCreate has run.
        instance = this;
    }

    public int getAppVersionCode() {
        // Zero means initialize() failed or has not run, so the package is read again; an app
        // whose real versionCode is 0 re-reads it on every call.
        if (appVersionCode == 0) {
            initialize();
        }
        return appVersionCode;
    }

    public String getAppVersion() {
        if (appVersion == null) {
            initialize();
        }
        return appVersion;
    }

    private void initialize() {
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                appVersion = info.versionName;
                appVersionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the fields keep null/0, so the next getter call retries.
            Logger.e(TAG, e.getMessage(), e);
        }
    }

    public String getUDID() {
        // Built once and cached; null or empty triggers a rebuild. Example: IMEI "123456789012345"
        // and IMSI "12345678" give "IMEI123456789012345-IMSI12345678NNNNNNN".
        if (StringKit.isEmpty(udid)) {
            String IMEI = getIMEI();
            String IMSI = getIMSI();

            // A null ID is replaced by a fixed 15-character value, so the result always has both
            // parts.
            if (IMEI == null)
                IMEI = "NNNNNNNNNNNNNNN";
            if (IMSI == null)
                IMSI = "460NNNNNNNNNNNN";
            else {
                // Only short IMSIs are padded; one of 15 or more characters is kept as is.
                if (IMSI.length() < 15) {
                    // pad the IMSI to 15 characters
                    int missing = 15 - IMSI.length();
                    for (int i = 0; i < missing; i++)
                        IMSI += "N";
                }
            }

            IMEI = "IMEI" + IMEI;
            IMSI = "IMSI" + IMSI;

            udid = IMEI + "-" + IMSI;
        }

        return udid;
    }

    public final String getIMEI() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // May return null, which getUDID handles.
        return tm.getDeviceId();
    }

    public final String getIMSI() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    public static ExecutorService getThreadPool() {
        if (threadPool == null) {
            // Because the field is assigned when the class loads, this branch runs only if
            // threadPool was set to null.
            threadPool = Executors.newCachedThreadPool();
        }
        return threadPool;
    }

    public static LibApplication getInstance() {
        return instance;
    }

    /**
     * 判断当前设备是否联网
     */
    public boolean isNetworkAvailable() {
        // Stays false when there is no active network.
        boolean state = false;
        ConnectivityManager conManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                state = true;
            } else {
                state = false;
            }
        }
        return state;
    }

    /**
     * 判断当前联网类型
     */
    public int getNetworkType() {
        // -1 when there is no active network; otherwise one of ConnectivityManager's TYPE_*
        // values.
        int type = -1;
        ConnectivityManager conManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            type = networkInfo.getType();
            Logger.d(TAG, "NetType = " + type);
        }
        return type;
    }

    /**
     * 获取屏幕显示参数
     */
    public static DisplayMetrics getDisplayMetrics() {
        // Must be called after onCreate, since it goes through getInstance().
        return getInstance().getResources().getDisplayMetrics();
    }
}
