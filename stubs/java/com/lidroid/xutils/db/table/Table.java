// Stand-in for xUtils 2: how an entity class maps to a table. Every non-static, non-transient field
// of a plain type is a column; the field named "id" (or "_id") is the primary key, generated when
// it is a number left at 0.
package com.lidroid.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Table {
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    public final String name;
    public final Field id;
    public final List<Field> columns = new ArrayList<>();
    private final Class<?> type;

    private Table(Class<?> type) {
        this.type = type;
        // xUtils annotations such as @Table, @Id and @Column are not read here, so the table name
        // always comes from the class name and the key is only a field named id or _id, while
        // xUtils 2 takes these names from the annotations where they are given.
        name = type.getName().replace('.', '_').replace('$', '_');
        Field idField = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                if (idField == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                    idField = f;
                } else {
                    columns.add(f);
                }
            }
        }
        id = idField;
    }

    public static synchronized Table get(Class<?> type) {
        Table table = TABLES.get(type);
        if (table == null) {
            table = new Table(type);
            TABLES.put(type, table);
        }
        return table;
    }

    /**
     * Fields of type java.util.Date, java.sql.Date or char get null here, so they are never
     * columns and are neither saved nor read back, while xUtils 2 stores them through its column
     * converters.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return t == byte[].class ? "BLOB" : null;
    }

    public boolean isAutoId() {
        Class<?> t = id.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        if (id != null) {
            sb.append('"').append(id.getName()).append("\" ").append(sqlType(id.getType()))
                    .append(isAutoId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        } else {
            sb.append("\"_rowid\" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        for (Field f : columns) {
            sb.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
        }
        return sb.append(')').toString();
    }

    public Object getId(Object entity) {
        try {
            return id == null ? null : id.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the id is a generated number not set yet. */
    public boolean needsNewId(Object entity) {
        Object value = getId(entity);
        return id == null || value == null || (isAutoId() && ((Number) value).longValue() == 0);
    }

    public void setGeneratedId(Object entity, long rowId) {
        try {
            if (id != null && isAutoId()) {
                Class<?> t = id.getType();
                id.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public ContentValues toValues(Object entity, boolean withId) {
        ContentValues values = new ContentValues();
        try {
            if (withId && id != null) {
                put(values, id.getName(), id.get(entity));
            }
            for (Field f : columns) {
                put(values, f.getName(), f.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(key, ((Number) v).intValue());
        } else if (v instanceof Long) {
            values.put(key, (Long) v);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else {
            values.put(key, v.toString());
        }
    }

    public Object fromCursor(Cursor cursor) throws ReflectiveOperationException {
        Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object entity = ctor.newInstance();
        if (id != null) {
            read(cursor, id, entity);
        }
        for (Field f : columns) {
            read(cursor, f, entity);
        }
        return entity;
    }

    private static void read(Cursor c, Field f, Object entity) throws IllegalAccessException {
        int i = c.getColumnIndex(f.getName());
        if (i < 0) {
            return;
        }
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(entity, null);
            }
        } else if (t == int.class || t == Integer.class) {
            f.set(entity, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, c.getLong(i));
        } else if (t == short.class || t == Short.class) {
            f.set(entity, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(entity, (byte) c.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, c.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(entity, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(entity, c.getDouble(i));
        } else if (t == String.class) {
            f.set(entity, c.getString(i));
        } else {
            f.set(entity, c.getBlob(i));
        }
    }
}
