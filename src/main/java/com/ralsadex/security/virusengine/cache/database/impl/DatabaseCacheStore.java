package com.ralsadex.security.virusengine.cache.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.security.virusengine.cache.CacheEntries.CacheEntry;
import com.ralsadex.security.virusengine.utils.JsonUtils;

/**
 * SQLite verdict store: one row per package with the entry as JSON and its expiry time.
 */
public class DatabaseCacheStore extends SQLiteOpenHelper {
    private static final String TABLE = "viruscaches";

    public DatabaseCacheStore(Context context) {
        super(context, "virus_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (pkg TEXT PRIMARY KEY, expires INTEGER, entry TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public CacheEntry get(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"entry"}, "pkg = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? JsonUtils.fromJson(cursor.getString(0), CacheEntry.class) : null;
        } finally {
            cursor.close();
        }
    }

    public void put(String key, CacheEntry entry) {
        ContentValues values = new ContentValues();
        values.put("pkg", key);
        values.put("expires", entry.expiresAt());
        values.put("entry", JsonUtils.toJson(entry));
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(String key) {
        getWritableDatabase().delete(TABLE, "pkg = ?", new String[]{key});
    }

    public void removeExpired(long now) {
        getWritableDatabase().delete(TABLE, "expires < ?", new String[]{String.valueOf(now)});
    }
}
