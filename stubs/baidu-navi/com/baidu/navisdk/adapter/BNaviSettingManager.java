/** Stand-in for the navigation SDK's settings (the real SDK is not served here): only keeps the values. */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    public static int showTotalRoadConditionBar;
    public static int voiceMode;
    public static int realRoadCondition;

    public static void setShowTotalRoadConditionBar(int value) {
        showTotalRoadConditionBar = value;
    }

    public static void setVoiceMode(int value) {
        voiceMode = value;
    }

    public static void setRealRoadCondition(int value) {
        realRoadCondition = value;
    }
}
