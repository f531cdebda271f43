/*
 * Bean for one record read from an XML Info element by XStream. It carries a plate number, a time,
 * an address, a behaviour, a fine, and a tag and a time for both notification and processing.
 * Every field is a String except the fine, which is an int.
 */
package com.mirito.driverside.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Info")
public class PeccancyAcquire {

    /**
     * The aliases are the XML element names; changing one stops that element from being read into
     * its field.
     */
    @XStreamAlias("HPHM")
    private String carNum;

    @XStreamAlias("WFSJ")
    private String peccancyTime;

    @XStreamAlias("WFDZ")
    private String peccancyAddress;

    @XStreamAlias("WFXW")
    private String peccancyBehavior;

    /**
     * Declared as int, so the YSFKJE element must hold a whole number for XStream to convert it,
     * and the field stays 0 when the element is absent.
     */
    @XStreamAlias("YSFKJE")
    private int fineAmount;

    @XStreamAlias("TZBJ")
    private String notiTag;

    @XStreamAlias("CLSJ")
    private String processTime;

    @XStreamAlias("CLBJ")
    private String processTag;


    public PeccancyAcquire() {
    }

    /**
     * Sets only the first five fields; notiTag, processTime and processTag stay null until their
     * setters are called.
     */
    public PeccancyAcquire(String carNum, String peccancyTime, String peccancyAddress, String peccancyBehavior, int fineAmount) {
        this.carNum = carNum;
        this.peccancyTime = peccancyTime;
        this.peccancyAddress = peccancyAddress;
        this.peccancyBehavior = peccancyBehavior;
        this.fineAmount = fineAmount;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getPeccancyTime() {
        return peccancyTime;
    }

    public void setPeccancyTime(String peccancyTime) {
        this.peccancyTime = peccancyTime;
    }

    public String getPeccancyAddress() {
        return peccancyAddress;
    }

    public void setPeccancyAddress(String peccancyAddress) {
        this.peccancyAddress = peccancyAddress;
    }

    public String getPeccancyBehavior() {
        return peccancyBehavior;
    }

    public void setPeccancyBehavior(String peccancyBehavior) {
        this.peccancyBehavior = peccancyBehavior;
    }

    public int getFineAmount() {
        return fineAmount;
    }

    public void setFineAmount(int fineAmount) {
        this.fineAmount = fineAmount;
    }

    public String getNotiTag() {
        return notiTag;
    }

    public void setNotiTag(String notiTag) {
        this.notiTag = notiTag;
    }

    public String getProcessTag() {
        return processTag;
    }

    public void setProcessTag(String processTag) {
        this.processTag = processTag;
    }

    public String getProcessTime() {
        return processTime;
    }

    public void setProcessTime(String processTime) {
        this.processTime = processTime;
    }
}
