/*
 * Order data that Gson fills from a push message's JSON extras. No annotations rename the fields,
 * so the JSON keys must match these snake_case names exactly. It is Serializable, and
 * JPushReceiver puts it into Intent extras for notifications and local broadcasts.
 */
package com.mirito.driverside.bean;

import java.io.Serializable;

public class PushOrder implements Serializable {

    /**
     * JPushReceiver reads lat and lon as GPS coordinates, then overwrites them with the converted
     * values before passing the order on, so any order handed out holds converted coordinates.
     */
    private double lat;  //纬度
    private double lon; //经度
    /**
     * Primitive type, so an absent call_type key leaves 0, and lat and lon likewise default to
     * 0.0.
     */
    private int call_type;
    private String applicat_name;  //乘客名称
    /**
     * The string fields stay null when their keys are missing from the JSON.
     */
    private String record_guid;
    private String call_guid;
    private String applicat_loc;
    private String remarks;
    private String applicat_tel;
    private String request_time;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getCall_type() {
        return call_type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public String getApplicat_name() {
        return applicat_name;
    }

    public void setApplicat_name(String applicat_name) {
        this.applicat_name = applicat_name;
    }

    public String getRecord_guid() {
        return record_guid;
    }

    public void setRecord_guid(String record_guid) {
        this.record_guid = record_guid;
    }

    public String getCall_guid() {
        return call_guid;
    }

    public void setCall_guid(String call_guid) {
        this.call_guid = call_guid;
    }

    public String getApplicat_loc() {
        return applicat_loc;
    }

    public void setApplicat_loc(String applicat_loc) {
        this.applicat_loc = applicat_loc;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getApplicat_tel() {
        return applicat_tel;
    }

    public void setApplicat_tel(String applicat_tel) {
        this.applicat_tel = applicat_tel;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }
}
