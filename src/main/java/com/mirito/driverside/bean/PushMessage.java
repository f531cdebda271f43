/*
 * Only getters exist, so the three strings are set by Gson from the push extras or by
 * ActiveAndroid when it loads a row. The Column names, not the field names, decide the table
 * columns.
 */
package com.mirito.driverside.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A pushed text message. Gson fills it from the push extras, so the field names are the JSON
 * keys; stored with ActiveAndroid and Serializable for the local broadcast.
 */
@Table(name = "PushMessage")
public class PushMessage extends Model implements Serializable {
    @Column(name = "sms_type")
    private String sms_type;
    @Column(name = "content")
    private String content;
    @Column(name = "time")
    private String time;

    public String getSms_type() {
        return sms_type;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
