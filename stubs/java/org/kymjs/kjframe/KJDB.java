// Stand-in for KJFrame's org.kymjs.kjframe.KJDB: stores beans in SQLite, one table per class, read back by reflection.
package org.kymjs.kjframe;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import org.kymjs.kjframe.database.utils.TableInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库: 每个实体类一张表(首次使用时创建), 按主键更新、删除和查找
 */
public class KJDB {

    /** 数据库版本升级时回调 */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final boolean debug;

    private KJDB(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    /**
     * 打开(或创建)数据库dbName; 版本比已有的高时先调用listener
     */
    public static KJDB create(Context context, String dbName, boolean isDebug, int dbVersion,
                              DbUpdateListener listener) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // A null listener makes any version upgrade throw a NullPointerException here,
                // while KJDB drops all tables when no listener is given.
                listener.onUpgrade(db, oldVersion, newVersion);
            }
        };
        return new KJDB(helper.getWritableDatabase(), isDebug);
    }

    public void save(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        List<Field> columns = new ArrayList<>();
        for (Field field : table.fields) {
            if (field == table.key && table.isAutoIncrement() && isEmptyId(get(field, entity))) {
                continue;
            }
            columns.add(field);
        }
        // INSERT OR REPLACE overwrites a row that has the same key, while KJDB's plain INSERT
        // fails on a duplicate key.
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ").append(quote(table.getTableName())).append(" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(quote(columns.get(i).getName()));
            values.append(i == 0 ? "?" : ",?");
        }
        sql.append(") VALUES (").append(values).append(")");
        log(sql);
        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            for (int i = 0; i < columns.size(); i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, get(columns.get(i), entity));
            }
            long rowId = statement.executeInsert();
            if (table.isAutoIncrement() && isEmptyId(get(table.key, entity))) {
                set(table.key, entity, rowId);
            }
        } finally {
            statement.close();
        }
    }

    /** 逐个保存, 在一个事务中 */
    public void save(List<?> entities) {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 按主键更新其余各列 */
    public void update(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.getTableName())).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (Field field : table.fields) {
            if (field != table.key) {
                sql.append(args.isEmpty() ? "" : ",").append(quote(field.getName())).append("=?");
                args.add(get(field, entity));
            }
        }
        sql.append(" WHERE ").append(quote(keyOf(table).getName())).append("=?");
        args.add(get(table.key, entity));
        exec(sql.toString(), args.toArray());
    }

    /** 按主键删除 */
    public void delete(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        exec("DELETE FROM " + quote(table.getTableName()) + " WHERE " + quote(keyOf(table).getName()) + "=?",
                new Object[]{get(table.key, entity)});
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    /** where为SQL条件, 如 "region_grade='1'" */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null);
    }

    /** 按主键查找, 没有时返回null */
    public <T> T findById(Object id, Class<T> clazz) {
        TableInfo table = checkTable(clazz);
        List<T> list = query(clazz, quote(keyOf(table).getName()) + "=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args) {
        TableInfo table = checkTable(clazz);
        String sql = "SELECT * FROM " + quote(table.getTableName()) + (where == null ? "" : " WHERE " + where);
        log(sql);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : table.fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        set(field, entity, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getInt(index) != 0;
    }

    /** 建表(如不存在), 并记下已检查 */
    private TableInfo checkTable(Class<?> clazz) {
        // The CREATE TABLE IF NOT EXISTS statement runs on every call, because this class sets the
        // checked flag but never reads it. KJDB skips its table check once that flag is set.
        TableInfo table = TableInfo.get(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.getTableName())).append(" (");
        for (int i = 0; i < table.fields.size(); i++) {
            Field field = table.fields.get(i);
            Class<?> type = field.getType();
            sql.append(i == 0 ? "" : ",").append(quote(field.getName()))
                    .append(type == String.class ? " TEXT" : type == double.class || type == Double.class
                            || type == float.class || type == Float.class ? " REAL" : " INTEGER");
            if (field == table.key) {
                sql.append(table.isAutoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
        table.setCheckDatabese(true);
        return table;
    }

    private static Field keyOf(TableInfo table) {
        if (table.key == null) {
            throw new IllegalStateException(table.getTableName() + " has no @Id, id or _id field");
        }
        return table.key;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static boolean isEmptyId(Object id) {
        return id == null || ((Number) id).longValue() == 0;
    }

    private void exec(String sql, Object[] args) {
        log(sql);
        db.execSQL(sql, args);
    }

    private void log(Object sql) {
        if (debug) {
            Log.d("KJDB", sql.toString());
        }
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            if (value instanceof Long && (field.getType() == int.class || field.getType() == Integer.class)) {
                value = ((Long) value).intValue();
            }
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
