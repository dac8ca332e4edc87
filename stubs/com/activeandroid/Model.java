// Stand-in for the ActiveAndroid ORM (not on Central): base class of stored rows. save() inserts (keeping the
// new Id) or updates by Id; delete() removes the row but leaves the fields as they were.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Model implements Serializable {
    private static final Map<Class<?>, Map<String, Field>> COLUMNS = new HashMap<>();
    private Long mId;

    public Model() {}

    public final Long getId() { return mId; }

    public final void save() {
        synchronized (ActiveAndroid.LOCK) {
            SQLiteDatabase db = database(getClass());
            ContentValues values = new ContentValues();
            try {
                for (Map.Entry<String, Field> c : columns(getClass()).entrySet()) put(values, c.getKey(), c.getValue().get(this));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            String table = tableName(getClass());
            if (mId == null) mId = db.insertOrThrow(table, null, values);
            else db.update(table, values, "Id=?", new String[] {String.valueOf(mId)});
        }
    }

    public final void delete() {
        synchronized (ActiveAndroid.LOCK) {
            if (mId == null) return;
            database(getClass()).delete(tableName(getClass()), "Id=?", new String[] {String.valueOf(mId)});
        }
    }

    /** Runs SELECT * on the table of {@code type}; a new mutable list, never null. */
    public static <T extends Model> List<T> query(Class<T> type, String where, String[] args, String orderBy) {
        String sql = "SELECT * FROM " + tableName(type) + (where == null ? "" : " WHERE " + where)
                + (orderBy == null ? "" : " ORDER BY " + orderBy);
        synchronized (ActiveAndroid.LOCK) {
            return read(type, database(type).rawQuery(sql, args));
        }
    }

    private static String tableName(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null ? t.name() : type.getSimpleName();
    }

    /** The database with the table of {@code type} created; callers hold ActiveAndroid.LOCK. */
    private static SQLiteDatabase database(Class<? extends Model> type) {
        SQLiteDatabase db = ActiveAndroid.database();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> c : columns(type).entrySet()) {
            sql.append(", ").append(c.getKey()).append(' ').append(sqlType(c.getValue().getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static <T extends Model> List<T> read(Class<T> type, Cursor cursor) {
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T row = type.getConstructor().newInstance();
                ((Model) row).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Map.Entry<String, Field> c : columns(type).entrySet()) {
                    int i = cursor.getColumnIndex(c.getKey());
                    if (i >= 0) set(row, c.getValue(), cursor, i);
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static synchronized Map<String, Field> columns(Class<?> type) {
        Map<String, Field> columns = COLUMNS.get(type);
        if (columns == null) {
            columns = new java.util.LinkedHashMap<>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Column col = f.getAnnotation(Column.class);
                    if (col == null) continue;
                    f.setAccessible(true);
                    columns.put(col.name().isEmpty() ? f.getName() : col.name(), f);
                }
            }
            COLUMNS.put(type, columns);
        }
        return columns;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == double.class || t == float.class || t == Double.class || t == Float.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return "INTEGER";
    }

    private static void put(ContentValues v, String key, Object value) {
        if (value == null) v.putNull(key);
        else if (value instanceof Boolean) v.put(key, (Boolean) value ? 1 : 0);
        else if (value instanceof Integer || value instanceof Short || value instanceof Byte) v.put(key, ((Number) value).intValue());
        else if (value instanceof Long) v.put(key, (Long) value);
        else if (value instanceof Double || value instanceof Float) v.put(key, ((Number) value).doubleValue());
        else if (value instanceof byte[]) v.put(key, (byte[]) value);
        else v.put(key, value.toString());
    }

    private static void set(Object row, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(row, null);
        } else if (t == String.class) f.set(row, c.getString(i));
        else if (t == int.class || t == Integer.class) f.set(row, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(row, c.getLong(i));
        else if (t == boolean.class || t == Boolean.class) f.set(row, c.getInt(i) != 0);
        else if (t == short.class || t == Short.class) f.set(row, c.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(row, (byte) c.getInt(i));
        else if (t == double.class || t == Double.class) f.set(row, c.getDouble(i));
        else if (t == float.class || t == Float.class) f.set(row, c.getFloat(i));
        else if (t == byte[].class) f.set(row, c.getBlob(i));
        else if (t == char.class || t == Character.class) f.set(row, c.getString(i).charAt(0));
    }
}
