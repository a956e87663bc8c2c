/*
 * Stand-in for garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO (SQLiteSimple library, not
 * served by Maven Central). Stores objects of one class in the table or view named after the
 * class, one column per @Column field of the class and its superclasses, on Android's SQLite.
 *
 * Java types and SQL types: long, int (and boxed) -> INTEGER; java.util.Date -> INTEGER holding
 * milliseconds (NULL for null), so that ranges compare; String -> TEXT.
 * The database is opened for each operation and closed afterwards.
 */
package garin.artemiy.sqlitesimple.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garin.artemiy.sqlitesimple.library.annotations.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SQLiteSimpleDAO<T> {

    private final Class<T> objectClass;
    private final Context context;
    private final String databaseName;
    private final String tableName;
    private final List<Field> columns;
    private final Field primaryKey;

    public SQLiteSimpleDAO(Class<T> objectClass, Context context, String databaseName) {
        this.objectClass = objectClass;
        this.context = context;
        this.databaseName = databaseName;
        this.tableName = objectClass.getSimpleName();
        this.columns = columnFields(objectClass);
        Field key = null;
        for (Field field : columns) {
            if (field.getAnnotation(Column.class).isPrimaryKey()) {
                key = field;
                break;
            }
        }
        this.primaryKey = key;
    }

    /**
     * Inserts the object. An autoincrement primary key is left out so the database assigns it.
     *
     * @return the new row id, or -1 on failure
     */
    public long create(T object) {
        boolean skipKey = primaryKey != null && primaryKey.getAnnotation(Column.class).isAutoincrement();
        ContentValues values = toContentValues(object, skipKey);
        SQLiteSimpleHelper helper = new SQLiteSimpleHelper(context, databaseName);
        try {
            return helper.getWritableDatabase().insert(tableName, null, values);
        } finally {
            helper.close();
        }
    }

    /** The row whose primary-key column equals id, or null. */
    public T read(long id) {
        List<T> rows = rawQuery(objectClass,
                "SELECT * FROM " + tableName + " WHERE " + keyColumn() + " = ?",
                new String[]{Long.toString(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Writes every non-key column of the object into the row whose primary key equals id.
     *
     * @return the number of rows changed
     */
    public int update(long id, T object) {
        ContentValues values = toContentValues(object, true);
        SQLiteSimpleHelper helper = new SQLiteSimpleHelper(context, databaseName);
        try {
            return helper.getWritableDatabase().update(tableName, values, keyColumn() + " = ?",
                    new String[]{Long.toString(id)});
        } finally {
            helper.close();
        }
    }

    /** @return the number of rows deleted */
    public int delete(long id) {
        SQLiteSimpleHelper helper = new SQLiteSimpleHelper(context, databaseName);
        try {
            return helper.getWritableDatabase().delete(tableName, keyColumn() + " = ?",
                    new String[]{Long.toString(id)});
        } finally {
            helper.close();
        }
    }

    /**
     * Runs a SELECT and maps each row to a new E through E's @Column fields (and its
     * superclasses'). A column absent from the result leaves its field at the default; SQL NULL
     * gives null for Date and String fields and 0 for numbers.
     */
    protected <E> List<E> rawQuery(Class<E> rowClass, String sql, String[] selectionArgs) {
        List<Field> rowColumns = columnFields(rowClass);
        Constructor<E> constructor;
        try {
            constructor = rowClass.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(rowClass.getName() + " needs a no-argument constructor", e);
        }
        List<E> rows = new ArrayList<E>();
        SQLiteSimpleHelper helper = new SQLiteSimpleHelper(context, databaseName);
        Cursor cursor = null;
        try {
            cursor = helper.getWritableDatabase().rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                E row = constructor.newInstance();
                for (Field field : rowColumns) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (index >= 0) {
                        readField(cursor, index, field, row);
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot map a row to " + rowClass.getName(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }
        return rows;
    }

    /** Opens the database for writing; the caller closes it. */
    protected SQLiteDatabase getDatabase() {
        return new SQLiteSimpleHelper(context, databaseName).getWritableDatabase();
    }

    private String keyColumn() {
        if (primaryKey == null) {
            throw new IllegalStateException(objectClass.getName() + " has no primary-key @Column");
        }
        return primaryKey.getAnnotation(Column.class).name();
    }

    private ContentValues toContentValues(T object, boolean skipKey) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                if (skipKey && field == primaryKey) {
                    continue;
                }
                String name = field.getAnnotation(Column.class).name();
                Class<?> type = field.getType();
                Object value = field.get(object);
                if (value == null) {
                    values.putNull(name);
                } else if (type == long.class || type == Long.class) {
                    values.put(name, (Long) value);
                } else if (type == int.class || type == Integer.class) {
                    values.put(name, (Integer) value);
                } else if (type == Date.class) {
                    values.put(name, ((Date) value).getTime());
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read the fields of " + objectClass.getName(), e);
        }
        return values;
    }

    private static void readField(Cursor cursor, int index, Field field, Object row) throws IllegalAccessException {
        Class<?> type = field.getType();
        boolean isNull = cursor.isNull(index);
        if (type == long.class) {
            field.setLong(row, isNull ? 0L : cursor.getLong(index));
        } else if (type == int.class) {
            field.setInt(row, isNull ? 0 : cursor.getInt(index));
        } else if (type == Long.class) {
            field.set(row, isNull ? null : Long.valueOf(cursor.getLong(index)));
        } else if (type == Integer.class) {
            field.set(row, isNull ? null : Integer.valueOf(cursor.getInt(index)));
        } else if (type == Date.class) {
            field.set(row, isNull ? null : new Date(cursor.getLong(index)));
        } else {
            field.set(row, isNull ? null : cursor.getString(index));
        }
    }

    /**
     * The non-static @Column fields of the class and its superclasses, superclass fields first,
     * made accessible. A column name already taken by a superclass field is skipped.
     */
    static List<Field> columnFields(Class<?> cls) {
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers()) || !names.add(column.name())) {
                    continue;
                }
                columnType(field); // rejects unsupported field types early
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The declared type of the column, or the one derived from the field's Java type. */
    static String columnType(Field field) {
        Class<?> type = field.getType();
        String sqlType;
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == Date.class) {
            sqlType = "INTEGER";
        } else if (type == String.class) {
            sqlType = "TEXT";
        } else {
            throw new IllegalArgumentException("Unsupported @Column field type " + type.getName()
                    + " for " + field.getDeclaringClass().getName() + "." + field.getName());
        }
        String declared = field.getAnnotation(Column.class).type();
        return declared.isEmpty() ? sqlType : declared;
    }

    /** CREATE TABLE IF NOT EXISTS statement for the class's table. */
    static String createTableSql(Class<?> cls) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(cls.getSimpleName()).append(" (");
        List<Field> fields = columnFields(cls);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            Column column = field.getAnnotation(Column.class);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(column.name()).append(' ').append(columnType(field));
            if (column.isPrimaryKey()) {
                sql.append(" PRIMARY KEY");
                if (column.isAutoincrement()) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        return sql.append(')').toString();
    }
}
