/*
 * Robolectric builds a runner per test class, and the synchronized null check starts the service
 * only for the first one; a start failure becomes an InitializationError that fails that class.
 */
package com.mirito.driverside;

import driverservice.DriverService;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Starts the stand-in driver service once per JVM, and keeps it, this runner and the JNI holder class
 * out of the per-sandbox class loaders, so each exists once per JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static DriverService service;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppTestRunner.class) {
            if (service == null) {
                try {
                    service = DriverService.start();
                } catch (IOException e) {
                    throw new InitializationError(e);
                }
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Excluded classes are loaded once by the parent loader. The static service field is
        // therefore the same in every sandbox. The native library, which the JVM binds to a single
        // class loader, is also loaded only once.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.garviDor.YLEncode")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .doNotAcquirePackage("driverservice")
                .build();
    }
}
