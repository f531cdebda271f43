/*
 * Holds the single Vcode value read from an XML Info element, mapped by XStream aliases into a
 * plain bean.
 */
package com.mirito.driverside.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Info")
public class Captcha {
    @XStreamAlias("Vcode")
    String captcha;

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
