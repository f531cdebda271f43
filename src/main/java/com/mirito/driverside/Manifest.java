/*
 * Holds the app's push-message permission name as a compile-time constant.
 */
package com.mirito.driverside;

public final class Manifest {
  public static final class permission {

    public static final java.lang.String JPUSH_MESSAGE = "com.mirito.driverside.permission.JPUSH_MESSAGE";
  }
}
