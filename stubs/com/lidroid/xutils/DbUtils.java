/*
 * Stand-in for xUtils 2's com.lidroid.xutils.DbUtils, which is not served here: a handle on one
 * SQLite database file of the app (Context.openOrCreateDatabase, the same file xUtils 3 opens for
 * that name), storing plain objects as table rows. Only what the app calls: create, findFirst,
 * findAll, save, update and deleteAll.
 *
 * Mapping of a class to its table: a class carrying xUtils 3 annotations (org.xutils.db.annotation
 * Table/Column) gets the same table xUtils 3 makes for it, so both libraries can share a database
 * file. Any other class is mapped the xUtils 2 way: the table is named after the class name with
 * '.' replaced by '_', every instance field of a simple type is a column under its own name, and
 * the field "id" (or "_id") is the key, numbered by SQLite when it is an int or a long. Tables are
 * created when first written. Values always go in as bound parameters. The database version is
 * left alone.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** The handle on the database file dbName of the app; one handle per name. */
    public static synchronized DbUtils create(Context context, String dbName) {
        DbUtils dbUtils = INSTANCES.get(dbName);
        if (dbUtils == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            dbUtils = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, dbUtils);
        }
        return dbUtils;
    }

    /** The first row the selector matches, or null when none does or the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        TableInfo table = getTable(selector.getEntityType());
        if (!tableExists(table)) {
            return null;
        }
        List<Object> rows = query(table, selector.getWhereClause(), selector.getWhereArgs(), "1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /** Every row of the class's table, or null when the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        TableInfo table = getTable(entityType);
        if (!tableExists(table)) {
            return null;
        }
        return (List<T>) query(table, null, null, null);
    }

    /** Inserts the entity as a new row; a key SQLite numbers is written back into the entity. */
    public synchronized void save(Object entity) throws DbException {
        TableInfo table = getTable(entity.getClass());
        createTableIfNotExists(table);
        try {
            ContentValues values = new ContentValues();
            for (ColumnInfo column : table.columns.values()) {
                if (column.isId && column.autoId && isUnset(column.get(entity))) {
                    continue;
                }
                column.put(values, entity);
            }
            long rowId = database.insertOrThrow(quote(table.name), null, values);
            if (table.id != null && table.id.autoId && isUnset(table.id.get(entity))) {
                table.id.setId(entity, rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Writes the named columns of the entity into its stored row (found by its key); with no
     * names, every column. Names that are no column of the table are passed over.
     */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = getTable(entity.getClass());
        if (table.id == null) {
            throw new DbException("no id column in " + table.name);
        }
        Object idValue = table.id.get(entity);
        if (idValue == null || (table.id.autoId && isUnset(idValue))) {
            throw new DbException("the id of this " + entity.getClass().getSimpleName() + " is not set");
        }
        if (!tableExists(table)) {
            return;
        }
        List<String> names = updateColumnNames == null ? new ArrayList<String>() : Arrays.asList(updateColumnNames);
        try {
            ContentValues values = new ContentValues();
            for (ColumnInfo column : table.columns.values()) {
                if (column.isId) {
                    continue;
                }
                if (names.isEmpty() || names.contains(column.name)) {
                    column.put(values, entity);
                }
            }
            if (values.size() == 0) {
                return;
            }
            database.update(quote(table.name), values, quote(table.id.name) + " = ?",
                    new String[]{String.valueOf(idValue)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Deletes every row of the class's table; nothing happens when the table does not exist yet. */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        TableInfo table = getTable(entityType);
        if (!tableExists(table)) {
            return;
        }
        try {
            database.delete(quote(table.name), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private List<Object> query(TableInfo table, String where, String[] whereArgs, String limit) throws DbException {
        List<Object> rows = new ArrayList<Object>();
        Cursor cursor = null;
        try {
            cursor = database.query(quote(table.name), null, where, whereArgs, null, null, null, limit);
            while (cursor.moveToNext()) {
                Object entity = table.newEntity();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    ColumnInfo column = table.columns.get(cursor.getColumnName(i));
                    if (column != null) {
                        column.set(entity, cursor, i);
                    }
                }
                rows.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    private boolean tableExists(TableInfo table) throws DbException {
        if (table.created) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table.name});
            table.created = cursor.moveToFirst() && cursor.getInt(0) > 0;
            return table.created;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void createTableIfNotExists(TableInfo table) throws DbException {
        if (tableExists(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        boolean first = true;
        for (ColumnInfo column : table.columns.values()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(quote(column.name)).append(' ').append(column.dbType());
            if (column.isId) {
                sql.append(column.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
            table.created = true;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private synchronized TableInfo getTable(Class<?> entityType) throws DbException {
        TableInfo table = tables.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            if (table.columns.isEmpty()) {
                throw new DbException("no columns in " + entityType.getName());
            }
            tables.put(entityType, table);
        }
        return table;
    }

    private static boolean isUnset(Object idValue) {
        return idValue == null || (idValue instanceof Number && ((Number) idValue).longValue() == 0L);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The table of one entity class: its name and its columns in field order. */
    private static final class TableInfo {
        final Class<?> entityType;
        final String name;
        final LinkedHashMap<String, ColumnInfo> columns = new LinkedHashMap<String, ColumnInfo>();
        ColumnInfo id;
        boolean created;

        TableInfo(Class<?> entityType) {
            this.entityType = entityType;
            Table table = entityType.getAnnotation(Table.class);
            this.name = table != null ? table.name() : entityType.getName().replace('.', '_');

            List<Field> fields = new ArrayList<Field>();
            boolean annotated = false;
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                        continue;
                    }
                    fields.add(field);
                    annotated |= field.getAnnotation(Column.class) != null;
                }
            }
            for (Field field : fields) {
                Column column = field.getAnnotation(Column.class);
                ColumnInfo info;
                if (annotated) {
                    if (column == null) {
                        continue;
                    }
                    info = new ColumnInfo(field, column.name(), column.isId(), column.isId() && column.autoGen());
                } else {
                    if (!ColumnInfo.isSimpleType(field.getType())) {
                        continue;
                    }
                    boolean isId = "id".equals(field.getName()) || "_id".equals(field.getName());
                    info = new ColumnInfo(field, field.getName(), isId, isId);
                }
                if (info.isId) {
                    if (id != null) {
                        continue;
                    }
                    info = info.withAutoId(info.autoId && ColumnInfo.isIntegral(field.getType()));
                    id = info;
                }
                columns.put(info.name, info);
            }
        }

        Object newEntity() throws Exception {
            java.lang.reflect.Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
    }

    /** One column: the field it is kept in and how its value is stored. */
    private static final class ColumnInfo {
        final Field field;
        final String name;
        final boolean isId;
        final boolean autoId;

        ColumnInfo(Field field, String name, boolean isId, boolean autoId) {
            this.field = field;
            this.name = name;
            this.isId = isId;
            this.autoId = autoId;
            field.setAccessible(true);
        }

        ColumnInfo withAutoId(boolean autoId) {
            return new ColumnInfo(field, name, isId, autoId);
        }

        static boolean isIntegral(Class<?> type) {
            return type == int.class || type == Integer.class || type == long.class || type == Long.class;
        }

        static boolean isSimpleType(Class<?> type) {
            return isIntegral(type) || type == String.class || type == boolean.class || type == Boolean.class
                    || type == float.class || type == Float.class || type == double.class || type == Double.class;
        }

        String dbType() {
            Class<?> type = field.getType();
            if (type == String.class) {
                return "TEXT";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            return "INTEGER";
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, (int) rowId);
                } else {
                    field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void put(ContentValues values, Object entity) throws DbException {
            Object value = get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }

        void set(Object entity, Cursor cursor, int index) throws DbException {
            Class<?> type = field.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                    return;
                }
                if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) == 1);
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
