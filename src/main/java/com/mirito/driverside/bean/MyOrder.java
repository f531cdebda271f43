/*
 * XStream fills an order's times, mileage and amount as strings and its two end points as four
 * doubles from an Info item; the getters pair the doubles into LatLng values for the map.
 */
package com.mirito.driverside.bean;

import com.baidu.mapapi.model.LatLng;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Serializable because it travels as an intent extra. The coordinates are Baidu's, as the map
 * shows them.
 */
@XStreamAlias("Info")
public class MyOrder implements Serializable {
    @XStreamAlias("OrderGuid")
    private String orderGuid;
    @XStreamAlias("StartTime")
    private String startTime;
    @XStreamAlias("EndTime")
    private String endTime;
    @XStreamAlias("Mileage")
    private String mileage;
    @XStreamAlias("Amount")
    private String amount;
    /**
     * Primitive doubles, so a point whose elements are missing reads as 0.0, 0.0 rather than null.
     */
    @XStreamAlias("StartLat")
    private double startLat;
    @XStreamAlias("StartLon")
    private double startLon;
    @XStreamAlias("EndLat")
    private double endLat;
    @XStreamAlias("EndLon")
    private double endLon;

    public String getOrderGuid() {
        return orderGuid;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMileage() {
        return mileage;
    }

    public String getAmount() {
        return amount;
    }

    public LatLng getStartPoint() {
        // Builds a new LatLng on each call from the stored doubles, without any conversion.
        return new LatLng(startLat, startLon);
    }

    public LatLng getEndPoint() {
        return new LatLng(endLat, endLon);
    }
}
