/** ORM stand-in (no served package does this): a row of the table named by the subclass's @Table, one column per @Column field. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    private transient Long mId;

    /** Inserts the row, or updates it when it was saved or loaded before. Returns the id. */
    public final Long save() {
        Class<?> type = getClass();
        SQLiteDatabase db = open(type);
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(type)) {
                Object v = f.get(this);
                String name = name(f);
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                } else if (v instanceof Number) {
                    // Any other Number, Float included, is stored as a whole number through
                    // longValue, unlike ActiveAndroid, which keeps float fields as REAL.
                    values.put(name, ((Number) v).longValue());
                } else {
                    // Every other value is stored as its toString text, including a Date or a
                    // Model reference; ActiveAndroid stores a Date as milliseconds and a Model as
                    // its id.
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = quote(type.getAnnotation(Table.class).name());
        // In this stub, when the row with mId is gone, update changes nothing and the row is
        // inserted anew under a new id; ActiveAndroid only updates by id and does not insert
        // again.
        if (mId == null || db.update(table, values, "Id = ?", new String[] { mId.toString() }) == 0) {
            mId = db.insertOrThrow(table, null, values);
        }
        return mId;
    }

    /** All rows of the type's table in the given order (used by Select). */
    public static <T extends Model> List<T> load(Class<T> type, String orderBy) {
        Cursor c = open(type).query(quote(type.getAnnotation(Table.class).name()), null, null, null, null, null, orderBy);
        List<T> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                ((Model) row).mId = c.getLong(c.getColumnIndexOrThrow("Id"));
                for (Field f : columns(type)) {
                    int i = c.getColumnIndexOrThrow(name(f));
                    Class<?> t = f.getType();
                    if (!c.isNull(i)) {
                        f.set(row, t == String.class ? c.getString(i)
                                : t == boolean.class || t == Boolean.class ? (Object) (c.getLong(i) != 0)
                                : t == int.class || t == Integer.class ? (Object) c.getInt(i)
                                : t == long.class || t == Long.class ? (Object) c.getLong(i)
                                : (Object) c.getDouble(i));
                    }
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private static SQLiteDatabase open(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(type.getAnnotation(Table.class).name()))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            Class<?> t = f.getType();
            sql.append(", ").append(quote(name(f))).append(t == String.class ? " TEXT"
                    : t == double.class || t == Double.class ? " REAL"
                    : " INTEGER");
        }
        return ActiveAndroid.db(type, sql.append(')').toString());
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String name(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
