/*
 * Shadows AppComponentFactory so that every manifest receiver Robolectric asks for is a forwarder.
 * On each broadcast, the forwarder loads className with the given class loader, makes a fresh
 * instance through its no-argument constructor and passes on the context and intent.
 */
package com.mirito.driverside;

import android.app.AppComponentFactory;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Android makes a manifest receiver for each broadcast, once the application exists; Robolectric
 * makes one before Application.onCreate (where JPushReceiver's constructor would find no
 * MyApplication). This host correction registers a forwarder that makes the receiver per broadcast.
 */
@Implements(AppComponentFactory.class)
public class ReceiverPerBroadcastShadow {

    @Implementation
    protected BroadcastReceiver instantiateReceiver(final ClassLoader cl, final String className, Intent intent) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcast) {
                try {
                    ((BroadcastReceiver) cl.loadClass(className).newInstance()).onReceive(context, broadcast);
                } catch (ReflectiveOperationException e) {
                    // A receiver class that cannot be loaded or built fails the broadcast with an
                    // IllegalStateException.
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
