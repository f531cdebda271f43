/*
 * XStream parses this from a Result element. Callers check isResultOk or isInvalidToken on the
 * error code, then take getSingleData or getDataList.
 */
package com.mirito.driverside.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * The service's answer: &lt;Result&gt; with ErrorCode, ErrorInfo and a List of &lt;Info&gt; items
 * of the requested bean type.
 */
@XStreamAlias("Result")
public class YLResult<T> {

    public static final String CODE_OK = "0";
    public static final String CODE_INVALID_TOKEN = "2";

    @XStreamAlias("ErrorCode")
    private String errorCode;
    @XStreamAlias("ErrorInfo")
    private String errorInfo;
    /**
     * Named after its XML element, so XmlUtils can leave it out by that name.
     */
    private List<T> List;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public boolean isResultOk() {
        // Compared as strings, so a missing error code counts as neither OK nor invalid token.
        return CODE_OK.equals(errorCode);
    }

    public boolean isInvalidToken() {
        return CODE_INVALID_TOKEN.equals(errorCode);
    }

    /**
     * The first item, or null when the list is missing or empty.
     */
    public T getSingleData(Class<T> cls) {
        // cls.cast throws ClassCastException when the first item is not of type cls, for example
        // when asking for DriverToken from a list of YLTextInfo.
        return List == null || List.isEmpty() ? null : cls.cast(List.get(0));
    }

    public List<T> getDataList() {
        return List;
    }
}
