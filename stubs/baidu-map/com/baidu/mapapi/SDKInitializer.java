/** Stand-in for the map SDK's initializer (the real SDK is not served here): nothing to set up. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Does nothing, unlike the SDK's, which must run before any MapView is created.
     */
    public static void initialize(Context context) {
    }
}
