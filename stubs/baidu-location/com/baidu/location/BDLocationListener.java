/** Stand-in for the location SDK's listener (the real SDK is not served here): receives each fix. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
