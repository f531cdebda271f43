/*
 * XStream fills the four text fields from an Info item's Desc, Remark, CallGuid and CreatedAt
 * elements; the class only exposes them, and the time stays the string the service sent.
 */
package com.mirito.driverside.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A submitted miss-order report.
 */
@XStreamAlias("Info")
public class MissOrder {
    @XStreamAlias("Desc")
    private String desc;
    @XStreamAlias("Remark")
    private String remark;
    @XStreamAlias("CallGuid")
    private String callGuid;
    @XStreamAlias("CreatedAt")
    private String createdAt;

    public String getDesc() {
        return desc;
    }

    public String getRemark() {
        return remark;
    }

    public String getCallGuid() {
        return callGuid;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
