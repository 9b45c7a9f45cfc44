/*
 * Shares one SQLite connection across threads by counting how often it is opened.
 * initializeInstance must be called before getInstance. Each openDatabase needs a matching
 * closeDatabase, and the connection is closed only when the count returns to zero.
 */
package com.lorvinia.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 多线程共用一个数据库连接：按打开次数计数，最后一次 closeDatabase 时才真正关闭
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private static DBOpenHelper mDatabaseHelper;

    private int mOpenCounter;

    private SQLiteDatabase mDatabase;

    public static synchronized void initializeInstance(DBOpenHelper helper) {
        // The first call stores the helper. Later calls replace it only while nothing is open, so
        // an open connection never switches helpers.
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        } else if (instance.mOpenCounter == 0) {
            // 没有打开中的连接时换用新的帮助类（例如应用重建后上下文已变）
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        // A new connection is fetched for the first opener, or when the current one is missing or
        // was closed elsewhere.
        if (mOpenCounter == 1 || mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Extra close calls are ignored, so the count never goes negative.
        if (mOpenCounter <= 0) {
            return;
        }
        mOpenCounter--;
        // For example, open, open, close leaves the count at 1 and the connection open. A second
        // close actually closes it.
        if (mOpenCounter == 0 && mDatabase != null) {
            mDatabase.close();
        }
    }
}
