package com.aldezo.communityclient.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.aldezo.communityclient.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods search history, kept in a small SQLite database: each keyword once, the latest first.
 */
public class DatabaseUtil {

    private static final String DB_NAME = "search_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "history";
    private static final String COLUMN_KEYWORD = "keyword";
    private static final String COLUMN_TIME = "time";
    /** The most keywords kept; older ones are dropped. */
    private static final int MAX_ROWS = 20;

    private static Helper helper;
    private static Context helperContext;

    private static synchronized SQLiteDatabase db() {
        Context context = App.getInstance();
        // A new application instance (as in tests) gets its own helper.
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    /** Records a keyword as the latest search (an earlier entry of it moves up). Blank is ignored. */
    public static synchronized void insert(String keyword) {
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        String key = keyword.trim();
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(TABLE, COLUMN_KEYWORD + " = ?", new String[]{key});
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEYWORD, key);
            values.put(COLUMN_TIME, System.currentTimeMillis());
            db.insert(TABLE, null, values);
            // Keeps only the latest MAX_ROWS keywords.
            db.execSQL("DELETE FROM " + TABLE + " WHERE _id NOT IN (SELECT _id FROM " + TABLE
                    + " ORDER BY _id DESC LIMIT " + MAX_ROWS + ")");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The keywords searched, the latest first (empty when there are none). */
    public static synchronized List<String> search() {
        List<String> keywords = new ArrayList<>();
        Cursor cursor = db().query(TABLE, new String[]{COLUMN_KEYWORD}, null, null, null, null,
                "_id DESC");
        try {
            while (cursor.moveToNext()) {
                keywords.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return keywords;
    }

    /** Forgets every keyword. */
    public static synchronized void deleteAll() {
        db().delete(TABLE, null, null);
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_KEYWORD + " TEXT NOT NULL UNIQUE, " + COLUMN_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
