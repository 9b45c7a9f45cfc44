/*
 * Opens lorvinia_im.db with two tables: UserGroup for groups and UserMember for group members,
 * linked only by a groupId text column. The application context is used when available. A version
 * change drops both tables and recreates them empty.
 */
package com.lorvinia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 即时通讯本地库：群组表 UserGroup 与群成员表 UserMember
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "lorvinia_im.db";

    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 列顺序固定：群组列表按下标 0、1、2 读取 groupId、groupDesc、groupManager
        db.execSQL("CREATE TABLE IF NOT EXISTS UserGroup (groupId TEXT, groupDesc TEXT, groupManager TEXT)");
        // Each member row names its group in groupId. There is no key or uniqueness constraint, so
        // repeated inserts give repeated rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS UserMember (userId TEXT, userName TEXT, userType TEXT, avatarid TEXT, groupId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS UserGroup");
        db.execSQL("DROP TABLE IF EXISTS UserMember");
        onCreate(db);
    }
}
