/*
 * Plain holder for three string parameters, set all at once through the constructor or one by one
 * through setters; nothing here validates or defaults them.
 */
package com.mirito.driverside.bean;

/**
 * 漏单上传参数
 */

public class MissOrderReport {
    private String descId;
    private String remark;
    private String callGuid;

    public MissOrderReport() {
    }

    /**
     * Arguments are stored in the order descId, remark, callGuid, and all are Strings, so a
     * swapped call still compiles but stores the wrong values.
     */
    public MissOrderReport(String descId, String remark, String callGuid) {
        this.descId = descId;
        this.remark = remark;
        this.callGuid = callGuid;
    }

    public String getDescId() {
        return descId;
    }

    public void setDescId(String descId) {
        this.descId = descId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCallGuid() {
        return callGuid;
    }

    public void setCallGuid(String callGuid) {
        this.callGuid = callGuid;
    }
}
