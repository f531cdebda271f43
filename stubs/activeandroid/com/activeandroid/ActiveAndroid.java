/** ORM stand-in (no served package does this): opens the app's SQLite database. */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sTables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        sTables.clear();
        // This stub uses a fixed database name and version with empty onCreate and onUpgrade;
        // ActiveAndroid reads these from manifest metadata and creates its tables up front.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "driverside.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The database, after running createSql once for the model type. */
    static synchronized SQLiteDatabase db(Class<?> type, String createSql) {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (!sTables.contains(type)) {
            db.execSQL(createSql);
            sTables.add(type);
        }
        return db;
    }
}
