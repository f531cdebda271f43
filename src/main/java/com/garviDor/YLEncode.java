/*
 * Loads the native library once, when the class is first used, and exposes native password and URI
 * encoders through synchronized public wrappers that add the current time in whole seconds; two
 * decoders are also declared native.
 */
package com.garviDor;

public class YLEncode {

    static {
        System.loadLibrary("YLEncode");
    }

    public synchronized static String composePassword(String password, String deviceId) {
        // Integer division drops the milliseconds, e.g. 12345 ms becomes the string "12".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        return composePassword(password, deviceId, timeStamp);
    }

    private static native String composePassword(String password, String deviceId, String timeStamp);

    public synchronized static String composeUri(String uri, String deviceId, String deviceInfo) {
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        return composeUri(uri, deviceId, deviceInfo, timeStamp);
    }

    private static native String composeUri(String uri, String deviceId, String deviceInfo, String timeStamp);

    private static native String decomposePassword(String timeSeed);

    private static native String decomposeUri(String uri);
}
