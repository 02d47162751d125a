/*
 * Stand-in for the LitePal library (org.litepal), which no registry here serves: written for this
 * project from its callers, not the library's code. Stores models in Android's SQLite, in the
 * database file "chatkit.db": one table per model class (named after the class, created on first
 * use), an auto "id" column, and a column for each non-static, non-transient field of a simple
 * type (String, primitives and their boxes, Date as its milliseconds). A model field named "id"
 * holds the row id. Conditions are SQL fragments with ? placeholders, their arguments following.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LitePal {
    public static final String DB_NAME = "chatkit.db";

    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    /** A new application context (e.g. a new test's) closes the database of the previous one. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context && database != null) {
            database.close();
            database = null;
            created.clear();
        }
        context = app;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    /** Saves every model in one transaction; false when any insert failed. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!saveOne(model)) return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** Writes values into the rows matching conditions (all rows without any); returns the count. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        return db().update(table(modelClass), values, where, args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        return db().delete(table(modelClass), where, args(conditions));
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static synchronized SQLiteDatabase db() {
        if (database == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** The table of modelClass, created on first use. */
    static synchronized String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName();
        if (created.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name
                    + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                if (!isId(f)) sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            db().execSQL(sql.append(')').toString());
        }
        return '"' + name + '"';
    }

    /** The stored fields of a model class, its superclasses' up to LitePalSupport included. */
    private static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> list = fieldCache.get(modelClass);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    String type = sqlType(f.getType());
                    // An "id" field that cannot hold the row id is not stored.
                    boolean badId = f.getName().equalsIgnoreCase("id") && !"INTEGER".equals(type);
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic() && type != null && !badId) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            fieldCache.put(modelClass, list);
        }
        return list;
    }

    private static boolean isId(Field f) {
        return f.getName().equalsIgnoreCase("id") && sqlType(f.getType()).equals("INTEGER");
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class || t == Date.class) return "INTEGER";
        return null;
    }

    static boolean saveOne(LitePalSupport model) {
        String table = table(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                if (!isId(f)) put(values, f.getName(), f.get(model));
            }
            if (model.baseObjId > 0) {
                return db().update(table, values, "id = ?", new String[]{String.valueOf(model.baseObjId)}) > 0;
            }
            long id = db().insert(table, null, values);
            if (id == -1) return false;
            model.baseObjId = id;
            for (Field f : fields(model.getClass())) {
                if (isId(f)) setNumber(f, model, id);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) values.putNull(key);
        else if (v instanceof String) values.put(key, (String) v);
        else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
        else if (v instanceof Date) values.put(key, ((Date) v).getTime());
        else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
        else values.put(key, ((Number) v).longValue());
    }

    /** A model built with its no-argument constructor and filled from the cursor's columns. */
    static <T> T fromCursor(Class<T> modelClass, Cursor c) {
        try {
            java.lang.reflect.Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            int idCol = c.getColumnIndex("id");
            if (idCol >= 0 && model instanceof LitePalSupport) ((LitePalSupport) model).baseObjId = c.getLong(idCol);
            for (Field f : fields(modelClass)) {
                int i = c.getColumnIndex(isId(f) ? "id" : f.getName());
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(model, c.getString(i));
                else if (t == Date.class) f.set(model, new Date(c.getLong(i)));
                else if (t == boolean.class || t == Boolean.class) f.set(model, c.getLong(i) != 0);
                else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                else setNumber(f, model, c.getLong(i));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        }
    }

    private static void setNumber(Field f, Object model, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(model, (int) v);
        else if (t == long.class || t == Long.class) f.set(model, v);
        else if (t == short.class || t == Short.class) f.set(model, (short) v);
        else if (t == byte.class || t == Byte.class) f.set(model, (byte) v);
    }
}
