/*
 * One report type read from an Info item: an ID and its description text, both kept as strings.
 */
package com.mirito.driverside.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Info")
public class MissOrderReportType {
    @XStreamAlias("ID")
    private String id;
    @XStreamAlias("Desc")
    private String desc;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
