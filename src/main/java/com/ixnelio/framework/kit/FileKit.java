/*
 * Each key maps through getFile to a file of that name in the app's files folder, which is written
 * and read with Java serialization. A save replaces the whole file. Read and write errors are
 * logged and turned into null or false.
 */
package com.ixnelio.framework.kit;

import android.content.Context;

import com.ixnelio.framework.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable values in the app's private files, one file per key, so they survive a
 * restart of the app.
 */
public class FileKit {
    private static final String TAG = "FileKit";

    public static boolean save(Context context, Object object, String key) {
        try {
            // The value and everything it references must be Serializable; otherwise writeObject
            // throws and save returns false.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(context, key)));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "save " + key, e);
            return false;
        }
    }

    /**
     * Null when nothing is stored under the key or it cannot be read.
     */
    public static Object getObject(Context context, String key) {
        // A stored null also comes back as null, so it cannot be told apart from a missing key.
        File file = getFile(context, key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, "read " + key, e);
            return null;
        }
    }

    public static String getString(Context context, String key) {
        Object object = getObject(context, key);
        return object instanceof String ? (String) object : null;
    }

    public static boolean remove(Context context, String key) {
        // False when nothing was stored under the key.
        return getFile(context, key).delete();
    }

    private static File getFile(Context context, String key) {
        // A key with a path separator names a file in a subfolder, which save never creates, so
        // saving under such a key fails.
        return new File(context.getFilesDir(), key);
    }
}
