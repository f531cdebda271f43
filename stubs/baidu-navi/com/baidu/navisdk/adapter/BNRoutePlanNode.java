/** Stand-in for the navigation SDK's route node (the real SDK is not served here): one route point. */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    public enum CoordinateType { BD09LL }

    private final double longitude;
    private final double latitude;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
            CoordinateType coType) {
        // Name, description and coordinate type are dropped; only the position is kept.
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
