/*
 * Driver statistics parsed from an XML Info element by XStream aliases, with every value kept as
 * the string received. Setters store raw values, null included, and every getter returns "0" when
 * its field is null or empty. A missing or blank element therefore shows as zero rather than blank
 * or null, and no getter ever returns null.
 */
package com.mirito.driverside.bean;

import android.text.TextUtils;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Info")
public class Itinerary {

    /**
     * Each alias is the XML element XStream reads; changing an alias breaks parsing of responses
     * that use the old name.
     */
    @XStreamAlias("OnlineSpan")
    private String onlineTime;
    @XStreamAlias("OperationsCount")
    private String operateOrderCount;
    @XStreamAlias("OnlineAmount")
    private String onlineAmount;
    @XStreamAlias("CallOrderCount")
    private String callOrderCount;
    @XStreamAlias("CallOrderRank")
    private String callOrderRank;
    @XStreamAlias("Income")
    private String income;
    @XStreamAlias("IncomeRank")
    private String incomeRank;
    @XStreamAlias("TotalMileage")
    private String totalMileage;
    @XStreamAlias("TotalScore")
    private String totalScore;
    /**
     * Read from the DailyScore element, although the field and its accessors are named todayScore.
     */
    @XStreamAlias("DailyScore")
    private String todayScore;

    /**
     * Leaves every field null, which each getter reports as "0" until a setter or XStream fills
     * it.
     */
    public Itinerary() {
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an absent OnlineSpan yields "0"; a value
     * such as " " is not empty and is returned unchanged.
     */
    public String getOnlineTime() {
        return TextUtils.isEmpty(onlineTime) ? "0" : onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getOperateOrderCount() {
        return TextUtils.isEmpty(operateOrderCount) ? "0" : operateOrderCount;
    }

    public void setOperateOrderCount(String operateOrderCount) {
        this.operateOrderCount = operateOrderCount;
    }

    public String getIncome() {
        return TextUtils.isEmpty(income) ? "0" : income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getOnlineAmount() {
        return TextUtils.isEmpty(onlineAmount) ? "0" : onlineAmount;
    }

    public void setOnlineAmount(String onlineAmount) {
        this.onlineAmount = onlineAmount;
    }

    public String getCallOrderCount() {
        return TextUtils.isEmpty(callOrderCount) ? "0" : callOrderCount;
    }

    public void setCallOrderCount(String callOrderCount) {
        this.callOrderCount = callOrderCount;
    }

    public String getCallOrderRank() {
        return TextUtils.isEmpty(callOrderRank) ? "0" : callOrderRank;
    }

    public void setCallOrderRank(String callOrderRank) {
        this.callOrderRank = callOrderRank;
    }

    public String getTotalMileage() {
        return TextUtils.isEmpty(totalMileage) ? "0" : totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getIncomeRank() {
        return TextUtils.isEmpty(incomeRank) ? "0" : incomeRank;
    }

    public void setIncomeRank(String incomeRank) {
        this.incomeRank = incomeRank;
    }

    public String getTotalScore() {
        return TextUtils.isEmpty(totalScore) ? "0" : totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getTodayScore() {
        return TextUtils.isEmpty(todayScore) ? "0" : todayScore;
    }

    public void setTodayScore(String todayScore) {
        this.todayScore = todayScore;
    }
}
