/*
 * Static store for the driver's login token, phone, profile and emergency contact. Each item is
 * kept through FileKit under a fixed key, with the application instance as context. Save and
 * remove calls return FileKit's boolean result, and object reads cast the stored value back to the
 * expected type. Login state is taken from the token alone.
 */
package com.mirito.driverside.cache;

import android.text.TextUtils;

import com.ixnelio.framework.kit.FileKit;
import com.mirito.driverside.MyApplication;
import com.mirito.driverside.bean.DriverInfo;
import com.mirito.driverside.bean.EmergencyContact;

public class CacheCenter {

    public static boolean cacheEmergencyContact(EmergencyContact contact) {
        return FileKit.save(MyApplication.getInstance(), contact, "emergency_contact");
    }

    /**
     * Returns null when nothing is stored under the key; an object of another type stored there
     * would make the cast throw ClassCastException.
     */
    public static EmergencyContact getEmergencyContact() {
        Object object = FileKit.getObject(MyApplication.getInstance(), "emergency_contact");
        EmergencyContact contact = null;
        if (object != null) {
            contact = (EmergencyContact) object;
        }
        return contact;
    }

    public static boolean cacheDriverToken(String token) {
        return FileKit.save(MyApplication.getInstance(), token, "driver_token");
    }

    public static String getDriverToken() {
        return FileKit.getString(MyApplication.getInstance(), "driver_token");
    }

    public static boolean removeDriverToken() {
        return FileKit.remove(MyApplication.getInstance(), "driver_token");
    }

    public static boolean cacheDriverPhone(String phone) {
        return FileKit.save(MyApplication.getInstance(), phone, "driver_phone");
    }

    public static String getDriverPhone() {
        return FileKit.getString(MyApplication.getInstance(), "driver_phone");
    }

    public static boolean removeDriverPhone() {
        return FileKit.remove(MyApplication.getInstance(), "driver_phone");
    }

    /**
     * True only when getDriverToken returns a non-empty string; removeDriverToken alone makes this
     * false even if phone and profile are still cached.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getDriverToken());
    }

    public static boolean cacheDriverInfo(DriverInfo info) {
        return FileKit.save(MyApplication.getInstance(), info, "driver_info");
    }

    /**
     * Same read-and-cast pattern as getEmergencyContact; null when no profile is cached.
     */
    public static DriverInfo getDriverInfo() {
        Object object = FileKit.getObject(MyApplication.getInstance(), "driver_info");
        DriverInfo info = null;
        if (object != null) {
            info = (DriverInfo) object;
        }
        return info;
    }

    public static boolean removeDriverInfo() {
        return FileKit.remove(MyApplication.getInstance(), "driver_info");
    }
}
