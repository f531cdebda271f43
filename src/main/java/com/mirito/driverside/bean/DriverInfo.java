/*
 * Driver profile read from an XML Info element through XStream aliases. It is Serializable, and
 * CacheCenter saves it through FileKit and reads it back. Only the two emergency-contact getters
 * replace null.
 */
package com.mirito.driverside.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("Info")
public class DriverInfo implements Serializable{

   /**
    * Each alias is the XML element name XStream fills the field from; a field can be renamed
    * freely, but changing an alias stops that element from being read.
    */
   @XStreamAlias("Name")
   private String name;
   @XStreamAlias("StarAssess")
   private String startRating;
   @XStreamAlias("Picture")
   private String picture;
   @XStreamAlias("EmergencyPhone")
   private String emergencyPhone;
   @XStreamAlias("EmergencyName")
   private String emergencyContactName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartRating() {
        return startRating;
    }

    public void setStartRating(String startRating) {
        this.startRating = startRating;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Returns "" instead of null when the element was absent, so callers can display or
     * concatenate it without a null check; name, rating and picture pass null through.
     */
    public String getEmergencyPhone() {
        return emergencyPhone == null ? "" : emergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }

    /**
     * Same null-to-empty rule as getEmergencyPhone.
     */
    public String getEmergencyContactName() {
        return emergencyContactName == null ? "" : emergencyContactName;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }
}
