/** Stand-in for the location SDK's BDLocation (the real SDK is not served here): one location fix. */
package com.baidu.location;

public class BDLocation {
    /**
     * Type codes run from 1 to 6 here, not the SDK's own values, so compare only against these
     * constants.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeServerError = 4;
    public static final int TypeNetWorkException = 5;
    public static final int TypeCriteriaException = 6;

    /** The fix's address text ("" when unknown). */
    public static class AddressInfo {
        public final String address;

        AddressInfo(String address) {
            this.address = address == null ? "" : address;
        }
    }

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final AddressInfo address;

    BDLocation(int locType, double latitude, double longitude, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = new AddressInfo(address);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public AddressInfo getAddress() {
        return address;
    }
}
