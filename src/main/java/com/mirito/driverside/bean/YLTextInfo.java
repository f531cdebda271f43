/*
 * A single string with only a getter, filled by XStream like the other Info beans.
 */
package com.mirito.driverside.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One text value; XmlUtils.parseTextXml names the element it is read from.
 */
@XStreamAlias("Info")
public class YLTextInfo {
    private String text;

    public String getText() {
        return text;
    }
}
