/*
 * Holds the string keys and numeric codes that other classes share, so that cache entries, push
 * payload types, extras passed between components and call order types are spelled the same
 * everywhere.
 */
package com.mirito.driverside.util;

/**
 * 固定配置项
 */
public class Const {

    public static final String TAG_LOG              = "dev";

    // 我的分享首页中调查问卷URL
    public static final String QUESTIONNAIRE_URL    = "http://www.sojump.com/m/10635849.aspx?pvw=1";

    // 司机端缓存KEY
    public static final String CACHE_DRIVER_TOKEN = "driver_token";
    public static final String CACHE_DRIVER_INFO = "driver_info";
    public static final String CACHE_EMERGENCY_CONTACT = "emergency_contact";
    public static final String CACHE_DRIVER_PHONE = "driver_phone";

    /************** JPush SDK Extra ****************/
    public static final String JPUSH_TAG = "JPush";
    // JPUSH通讯标示
    public static final String PUSH_TYPE_ORDER_SUCCESS = "CallResult"; // 订单成功推送
    public static final String PUSH_TYPE_ORDER = "CallOrder";  // 订单预约推送
    /**
     * The message sub-type codes below are kept as strings, so they must be compared with equals
     * against the received text, not as numbers.
     */
    public static final String PUSH_TYPE_MESSAGE = "SMSIssued";
    // 路况
    public static final String PUSH_TYPE_MESSAGE_TYPE_ROAD_CONDITION = "2";
    // 推送订单结果
    public static final String PUSH_TYPE_MESSAGE_TYPE_ORDER_RESULT = "1";
    
    /**
     * EXTRA_DRIVER_TOKEN holds the same value as CACHE_DRIVER_TOKEN but is a separate constant, so
     * editing one leaves the other unchanged.
     */
    public static final String EXTRA_DRIVER_TOKEN = "driver_token";
    public static final String EXTRA_START_TIME = "start_time";
    public static final String EXTRA_END_TIME = "end_time";
    public static final String EXTRA_PUSH_ORDER = "push_order";
    public static final String EXTRA_PUSH_MESSAGE = "push_message";
    
    // 呼叫司机订单类型
    public static final int CALL_TYPE_APPOINT = 1; // 预约单
    public static final int CALL_TYPE_REAL_TIME = 2; // 实时单
    
}
