/*
 * Stores objects as JSON in one SQLite file, with one table per class named after the class. The
 * field marked Database(keyPrimary = true) supplies the row id. Each operation goes through open,
 * which creates the class's table if it is missing. getFirst and saveOrUpdate are synchronized on
 * the single instance. saveOrUpdateAsync runs saveOrUpdate on a new thread and reports the result
 * on the main thread.
 */
package com.melrono.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.melrono.annotation.Database;

import java.lang.reflect.Field;

/**
 * 对象数据库：每个类一张表，以Database(keyPrimary)字段为主键，对象以json保存
 */
public class FastDatabase {
    /**
     * The version has to be set through getConfig before an instance is created, since the helper
     * reads it only in the constructor.
     */
    private static final Config sConfig = new Config();
    private static FastDatabase sInstance;
    private final Context mContext;
    private final SQLiteOpenHelper mHelper;
    private final Gson mGson = new Gson();

    public static class Config {
        public int version = 1;
    }

    private FastDatabase(Context context) {
        mContext = context;
        // onCreate and onUpgrade do nothing, because tables are created on demand in open.
        mHelper = new SQLiteOpenHelper(context, "fastdb.db", null, sConfig.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static synchronized FastDatabase getDefaultInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new instance is made only when none exists or the application context differs.
        if (sInstance == null || sInstance.mContext != app)
            sInstance = new FastDatabase(app);
        return sInstance;
    }

    private SQLiteDatabase open(Class<?> cla) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Every class gets the same schema: a text id and the JSON text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table(cla) + " (id TEXT PRIMARY KEY, data TEXT)");
        return db;
    }

    private static String table(Class<?> cla) {
        // For example, com.a.User$Info becomes the table com_a_User_Info.
        return cla.getName().replace('.', '_').replace('$', '_');
    }

    public synchronized <T> T getFirst(Class<T> cla) {
        try (Cursor cursor = open(cla).rawQuery("SELECT data FROM " + table(cla) + " LIMIT 1", null)) {
            // With no ORDER BY, this returns whichever row SQLite yields first. An empty table
            // gives null.
            return cursor.moveToFirst() ? mGson.fromJson(cursor.getString(0), cla) : null;
        }
    }

    /**
     * 以主键保存，主键已存在时更新
     */
    public synchronized boolean saveOrUpdate(Object obj) {
        ContentValues values = new ContentValues();
        // String.valueOf turns a null key into the text "null".
        values.put("id", String.valueOf(primaryKey(obj)));
        values.put("data", mGson.toJson(obj));
        // CONFLICT_REPLACE overwrites a row with the same id. A result of -1 means the insert
        // failed.
        return open(obj.getClass()).insertWithOnConflict(table(obj.getClass()), null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public void saveOrUpdateAsync(final Object obj, final DatabaseNoDataResultCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An exception from saveOrUpdate, such as a missing key field, ends this thread,
                // and the callback is not called.
                final boolean success = saveOrUpdate(obj);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(success);
                    }
                });
            }
        }).start();
    }

    private static Object primaryKey(Object obj) {
        // Only fields declared on the object's own class are searched, not its superclasses. The
        // first marked field is used.
        for (Field field : obj.getClass().getDeclaredFields()) {
            Database database = field.getAnnotation(Database.class);
            if (database != null && database.keyPrimary()) {
                field.setAccessible(true);
                try {
                    return field.get(obj);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(obj.getClass() + " has no @Database(keyPrimary = true) field");
    }
}
