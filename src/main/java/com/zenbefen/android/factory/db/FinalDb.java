/*
 * Holds one process-wide handle on the private database final.db and maps beans to rows by
 * reflection. fields() picks the instance fields, table() creates the class's table when first
 * used, values() turns a bean into string column values, and the finder builds beans back from
 * rows. Every public operation reaches table() first, so no setup call is needed. All methods are
 * synchronized on the single instance, so calls from different threads run one at a time.
 */
package com.zenbefen.android.factory.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's bean cache on SQLite: one table per bean class (named as the class), one column per
 * field; a field "id" is the row id. Values go in as parameters.
 */
public class FinalDb {
    private static FinalDb instance;
    private final SQLiteDatabase db;

    private FinalDb(Context context) {
        db = context.getApplicationContext().openOrCreateDatabase("final.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Only the first call opens the database; later calls ignore their context and return the same
     * instance.
     */
    public static synchronized FinalDb create(Context context) {
        if (instance == null) instance = new FinalDb(context);
        return instance;
    }

    /**
     * Only fields declared on the class itself count; inherited ones do not. Static and synthetic
     * fields are skipped, and each kept field is made accessible so private fields can be read and
     * written.
     */
    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Field f : cls.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private void table(Class<?> cls) {
        // Only id gets a declared type; other columns hold the strings values() writes. IF NOT
        // EXISTS leaves an existing table unchanged, so its columns stay as first created even if
        // the class's fields change.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName() + " (");
        boolean first = true;
        for (Field f : fields(cls)) {
            if (!first) sql.append(", ");
            first = false;
            sql.append(f.getName()).append(f.getName().equals("id") ? " INTEGER PRIMARY KEY AUTOINCREMENT" : "");
        }
        db.execSQL(sql.append(")").toString());
    }

    public synchronized void save(Object bean) {
        // id is not among the values, so SQLite assigns a new id; the bean's own id field is not
        // set from the insert.
        db.insert(bean.getClass().getSimpleName(), null, values(bean));
    }

    /** Writes the bean's fields into the row with its id. */
    public synchronized void update(Object bean) {
        try {
            // The bean must declare id itself, or the call throws IllegalStateException. The row
            // is matched by id's string form, e.g. id 7 is passed as "7".
            Field id = bean.getClass().getDeclaredField("id");
            id.setAccessible(true);
            db.update(bean.getClass().getSimpleName(), values(bean), "id=?", new String[]{String.valueOf(id.get(bean))});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues values(Object bean) {
        table(bean.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(bean.getClass())) {
                if (f.getName().equals("id")) continue;
                Object v = f.get(bean);
                // Every value goes in as its string form, e.g. true as "true" and 2.5f as "2.5";
                // null stays SQL NULL. id is skipped, so an update never changes it.
                values.put(f.getName(), v == null ? null : String.valueOf(v));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Deletes the rows matching where, with ? for each of args. */
    public synchronized void deleteByWhere(Class<?> cls, String where, String[] args) {
        table(cls);
        db.delete(cls.getSimpleName(), where, args);
    }

    public synchronized void deleteByWhere(Class<?> cls, String where) {
        table(cls);
        // where is inserted into the statement as written; null or empty deletes every row of the
        // table.
        db.execSQL("DELETE FROM " + cls.getSimpleName() + (where == null || where.isEmpty() ? "" : " WHERE " + where));
    }

    public synchronized <T> List<T> findAll(Class<T> cls) {
        return findAllByWhere(cls, null, null, null);
    }

    /** The beans in the given order, e.g. ("create_time", "ASC"). */
    public synchronized <T> List<T> findAll(Class<T> cls, String orderBy, String direction) {
        return findAllByWhere(cls, null, null, orderBy + " " + direction);
    }

    /** The beans whose rows match where (with ? for each of args), in orderBy's order (null: as saved). */
    public synchronized <T> List<T> findAllByWhere(Class<T> cls, String where, String[] args, String orderBy) {
        table(cls);
        List<T> list = new ArrayList<>();
        try (Cursor c = db.query(cls.getSimpleName(), null, where, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                // Beans need a no-argument constructor, or the query throws IllegalStateException.
                T bean = cls.getDeclaredConstructor().newInstance();
                for (Field f : fields(cls)) {
                    int i = c.getColumnIndex(f.getName());
                    // A field with no column, or with a NULL value, keeps the value its
                    // constructor gave it.
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    // Only int, long, float, boolean and String fields are read back. Booleans are
                    // parsed from the stored "true"/"false"; fields of other types keep their
                    // constructor values.
                    if (t == int.class) f.setInt(bean, c.getInt(i));
                    else if (t == long.class) f.setLong(bean, c.getLong(i));
                    else if (t == float.class) f.setFloat(bean, c.getFloat(i));
                    else if (t == boolean.class) f.setBoolean(bean, Boolean.parseBoolean(c.getString(i)));
                    else if (t == String.class) f.set(bean, c.getString(i));
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
