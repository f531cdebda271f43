/*
 * Holds a phone and a name, saved with Java serialization. Changing the fields changes the stored
 * form, so an older cached copy may then read back as null.
 */
package com.mirito.driverside.bean;

import java.io.Serializable;

/**
 * Serializable because CacheCenter stores it under the key emergency_contact.
 */
public class EmergencyContact implements Serializable {
    private String phone;
    private String name;

    public EmergencyContact(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }
}
