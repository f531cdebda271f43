/*
 * XStream fills a spot's number and position from an Info item; before the position goes on the
 * Baidu map, it passes through Utils.convertGps2Baidu.
 */
package com.mirito.driverside.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A taxi parking spot; its coordinates are GPS (WGS-84).
 */
@XStreamAlias("Info")
public class Parking {
    @XStreamAlias("ParkingNum")
    private int parkingNum;
    @XStreamAlias("Latitude")
    private double lat;
    @XStreamAlias("Longitude")
    private double lon;

    public int getParkingNum() {
        return parkingNum;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
