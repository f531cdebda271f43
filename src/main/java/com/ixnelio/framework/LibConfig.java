/*
 * Holds two process-wide settings in static fields: the debug flag, which Logger reads on every
 * call, and a folder name that is resolved against external storage on each lookup.
 */
package com.ixnelio.framework;

import android.os.Environment;

import java.io.File;

/**
 * Process-wide settings of the framework.
 */
public class LibConfig {
    private static boolean debug = false;
    /**
     * Empty by default, which makes getCacheRootFolder return the external storage root itself.
     */
    private static String cacheRootFolder = "";

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * The folder name is taken relative to the external storage root.
     */
    public static void setCacheRootFolder(String folder) {
        cacheRootFolder = folder;
    }

    /**
     * Absolute path of the cache root folder, created when it is missing.
     */
    public static String getCacheRootFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), cacheRootFolder);
        // The result of mkdirs is not checked, so the path is returned even when the folder could
        // not be made.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
