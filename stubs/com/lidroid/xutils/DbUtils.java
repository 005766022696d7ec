/*
 * Stands in for DbUtils of xUtils (com.lidroid.xutils), which no registry serves. Stores objects
 * in SQLite: one table a class (named after the class), one column a field of a simple type
 * (the class's and its superclasses' fields, static and transient ones left out), the @Id field
 * as the primary key (numbered by SQLite when it is a number, whatever it holds, as xUtils does).
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike xUtils, whose findAll gives null and whose update and deleteAll do nothing while a class
 * has no table, every operation here first creates the table, so findAll then gives an empty list.
 */
public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase mDb;
    private final Set<String> mTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase db) {
        mDb = db;
    }

    /** One instance (and one open database) a database name. */
    public static synchronized DbUtils create(Context context, String dbName) {
        DbUtils db = INSTANCES.get(dbName);
        if (db == null) {
            db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName,
                    Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, db);
        }
        return db;
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            ensureTable(type);
            Field id = idField(type);
            ContentValues values = values(entity, id);
            Object key = id.get(entity);
            boolean numbered = isNumber(id.getType());
            if (!numbered) {
                put(values, quote(column(id)), key);
            }
            long row = mDb.insert(quote(table(type)), null, values);
            if (row == -1) {
                throw new DbException("insert failed: " + type.getName());
            }
            if (numbered) {
                setNumber(id, entity, row);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void update(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            ensureTable(type);
            Field id = idField(type);
            mDb.update(quote(table(type)), values(entity, id), quote(column(id)) + "=?",
                    new String[] { String.valueOf(id.get(entity)) });
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Cursor cursor = null;
        try {
            Class<?> type = selector.getEntityType();
            ensureTable(type);
            String order = selector.getOrderBy() == null ? null : quote(selector.getOrderBy());
            cursor = mDb.query(quote(table(type)), null, null, null, null, null, order);
            List<Field> fields = columns(type);
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> result = new ArrayList<T>();
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(column(f));
                    if (index >= 0) {
                        read(cursor, index, f, entity);
                    }
                }
                result.add((T) entity);
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            ensureTable(entityType);
            mDb.delete(quote(table(entityType)), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void ensureTable(Class<?> type) throws DbException {
        String table = table(type);
        if (mTables.contains(table)) {
            return;
        }
        Field id = idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (").append(quote(column(id)));
        sql.append(isNumber(id.getType()) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
        for (Field f : columns(type)) {
            if (!f.equals(id)) {
                sql.append(", ").append(quote(column(f))).append(' ').append(sqlType(f.getType()));
            }
        }
        mDb.execSQL(sql.append(')').toString());
        mTables.add(table);
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static String column(Field f) {
        Id id = f.getAnnotation(Id.class);
        return id != null && id.column().length() > 0 ? id.column() : f.getName();
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Field f : columns(type)) {
            if (f.isAnnotationPresent(Id.class)) {
                return f;
            }
        }
        throw new DbException("no @Id field in " + type.getName());
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || sqlType(f.getType()) == null || !names.add(column(f))) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static boolean isNumber(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
    }

    /**
     * Fields of java.util.Date or java.sql.Date, which xUtils stores through its column
     * converters, get no type here, so columns() leaves them out and they are neither saved nor
     * read.
     */
    private static String sqlType(Class<?> t) {
        if (isNumber(t) || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static ContentValues values(Object entity, Field id) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            if (!f.equals(id)) {
                put(values, quote(column(f)), f.get(entity));
            }
        }
        return values;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else {
            values.put(key, v.toString());
        }
    }

    private static void setNumber(Field f, Object entity, long n) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(entity, Integer.valueOf((int) n));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, Long.valueOf(n));
        } else if (t == short.class || t == Short.class) {
            f.set(entity, Short.valueOf((short) n));
        } else {
            f.set(entity, Byte.valueOf((byte) n));
        }
    }

    private static void read(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(entity, null);
            }
        } else if (isNumber(t)) {
            setNumber(f, entity, c.getLong(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, Boolean.valueOf(c.getLong(i) != 0));
        } else if (t == float.class || t == Float.class) {
            f.set(entity, Float.valueOf(c.getFloat(i)));
        } else if (t == double.class || t == Double.class) {
            f.set(entity, Double.valueOf(c.getDouble(i)));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (s.length() > 0) {
                f.set(entity, Character.valueOf(s.charAt(0)));
            }
        } else if (t == byte[].class) {
            f.set(entity, c.getBlob(i));
        } else {
            f.set(entity, c.getString(i));
        }
    }
}
