/** Stand-in for the location SDK's LocationClientOption (the real SDK is not served here): request settings. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean needAddress;
    /**
     * LocationClient never reads openGps or locationMode; it always uses GPS.
     */
    boolean openGps;
    int scanSpan;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
