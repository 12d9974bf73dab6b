package com.smart.antivrus.security.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's own databases by name, with the ignore-list tables: userigorelist (packages the
 * user ignores, state 1, or takes back, state 2) and junkwhitelist (paths kept out of the junk
 * scan, by rule type).
 */
public class DatabaseManager {
    private static DatabaseManager instance = null;
    private Context context;
    private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    private DatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized DatabaseManager getInstance(Context ctx) {
        if (instance == null || instance.context != ctx.getApplicationContext()) {
            instance = new DatabaseManager(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * The same open handle for every call with one name; the file and its tables are created on
     * first use.
     */
    public synchronized SQLiteDatabase openDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        if (db == null || !db.isOpen()) {
            db = new SQLiteOpenHelper(context, name, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table if not exists userigorelist(id integer primary key autoincrement, pkgname text unique, state integer)");
                    db.execSQL("create table if not exists junkwhitelist(patch text, package text, descript text, type integer)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            databases.put(name, db);
        }
        return db;
    }
}
