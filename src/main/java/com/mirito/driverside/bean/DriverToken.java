/*
 * XStream reads the Token child of an Info item into token, which login then caches through
 * CacheCenter.
 */
package com.mirito.driverside.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Info")
public class DriverToken {
    @XStreamAlias("Token")
    private String token;

    public String getToken() {
        return token;
    }
}
