/*
 * Caches phonebook nodes fetched from the server in one table, UserDepartment, of
 * lorvinia_phonebook.db, with every column stored as TEXT. insertUserDepartment replaces the row
 * for a (uuid, cractCrorgUuid) pair inside a transaction. getAddTime reads when an organization's
 * rows were cached, and isDel clears them. getActAndOrgList runs SQL supplied by the caller and
 * maps columns by name. Methods that take a table name accept only UserDepartment.
 */
package com.lorvinia.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvinia.model.ActAndXiHUOrg;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录本地缓存：表 UserDepartment 存放各机构下已取回的人员和机构，addTime 为取回时间
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "lorvinia_phonebook.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE = "UserDepartment";

    /**
     * The list defines both the CREATE TABLE columns and the names that are read back. Adding a
     * column here also needs a version bump, because an existing table is only created if it is
     * missing.
     */
    private static final String[] COLUMNS = {"uuid", "cmmNodeType", "cractName", "cractFullName", "cractVirtualNum",
            "cractMobile", "crorgFullName", "crorgLevelCode", "cractEmail", "cractdepartment", "cractCode",
            "cractCrorgUuid", "cractOfficeNum", "relevanceOrgPath", "addTime"};

    public DBHelper(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE + " (");
        for (int i = 0; i < COLUMNS.length; i++) {
            // This produces "CREATE TABLE IF NOT EXISTS UserDepartment (uuid TEXT, cmmNodeType
            // TEXT, ..., addTime TEXT)".
            sql.append(i == 0 ? "" : ", ").append(COLUMNS[i]).append(" TEXT");
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every cached node, and the cache is refilled from the server.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** 表名只接受本类管理的表 */
    private static String checkTable(String table) {
        // The name is concatenated into SQL by delete and insert, so only the one known table name
        // gets through. Anything else throws IllegalArgumentException.
        if (!TABLE.equals(table)) {
            throw new IllegalArgumentException("unknown table: " + table);
        }
        return table;
    }

    /**
     * 保存一个节点；同一 uuid 在同一机构下只保留最新的一行
     */
    public synchronized void insertUserDepartment(ActAndXiHUOrg org, String table) {
        String t = checkTable(table);
        ContentValues cv = new ContentValues();
        cv.put("uuid", org.getUuid());
        cv.put("cmmNodeType", org.getCmmNodeType());
        cv.put("cractName", org.getCractName());
        cv.put("cractFullName", org.getCractFullName());
        cv.put("cractVirtualNum", org.getCractVirtualNum());
        cv.put("cractMobile", org.getCractMobile());
        cv.put("crorgFullName", org.getCrorgFullName());
        cv.put("crorgLevelCode", org.getCrorgLevelCode());
        cv.put("cractEmail", org.getCractEmail());
        cv.put("cractdepartment", org.getCractdepartment());
        cv.put("cractCode", org.getCractCode());
        cv.put("cractCrorgUuid", org.getCractCrorgUuid());
        cv.put("cractOfficeNum", org.getCractOfficeNum());
        cv.put("relevanceOrgPath", org.getRelevanceOrgPath());
        cv.put("addTime", org.getAddTime());
        SQLiteDatabase db = getWritableDatabase();
        // Delete and insert run in one transaction, so the old row and its replacement are swapped
        // together.
        db.beginTransaction();
        try {
            db.delete(t, "uuid = ? and cractCrorgUuid = ?",
                    new String[]{String.valueOf(org.getUuid()), String.valueOf(org.getCractCrorgUuid())});
            db.insert(t, null, cv);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 某机构下缓存数据的取回时间；没有缓存时返回 ""
     */
    public synchronized String getAddTime(String uuid) {
        String addTime = "";
        // limit 1 reads the addTime of any one row of the organization, which relies on its rows
        // sharing a fetch time. Returns "" when there are no rows or the value is null.
        Cursor cursor = getReadableDatabase().rawQuery(
                "select addTime from " + TABLE + " where cractCrorgUuid = ? limit 1", new String[]{String.valueOf(uuid)});
        try {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                addTime = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return addTime;
    }

    /**
     * 删除某机构下已过期的缓存，删除成功返回 true
     */
    public synchronized Boolean isDel(String uuid, String table) {
        try {
            // Returns true even when no rows matched. It returns false only on an exception, and
            // that includes the IllegalArgumentException from checkTable, since that call sits
            // inside the try.
            getWritableDatabase().delete(checkTable(table), "cractCrorgUuid = ?", new String[]{String.valueOf(uuid)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 按给定查询和参数读出缓存节点
     */
    public synchronized List<ActAndXiHUOrg> getActAndOrgList(String[] args, String sql) {
        List<ActAndXiHUOrg> list = new ArrayList<ActAndXiHUOrg>();
        // The SQL runs as given, and args bind its "?" placeholders in order.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                ActAndXiHUOrg org = new ActAndXiHUOrg();
                // value() returns null for a column the query did not select, so a query over a
                // subset of columns still maps.
                org.setUuid(value(cursor, "uuid"));
                org.setCmmNodeType(value(cursor, "cmmNodeType"));
                org.setCractName(value(cursor, "cractName"));
                org.setCractFullName(value(cursor, "cractFullName"));
                org.setCractVirtualNum(value(cursor, "cractVirtualNum"));
                org.setCractMobile(value(cursor, "cractMobile"));
                org.setCrorgFullName(value(cursor, "crorgFullName"));
                org.setCrorgLevelCode(value(cursor, "crorgLevelCode"));
                org.setCractEmail(value(cursor, "cractEmail"));
                org.setCractdepartment(value(cursor, "cractdepartment"));
                org.setCractCode(value(cursor, "cractCode"));
                org.setCractCrorgUuid(value(cursor, "cractCrorgUuid"));
                org.setCractOfficeNum(value(cursor, "cractOfficeNum"));
                org.setRelevanceOrgPath(value(cursor, "relevanceOrgPath"));
                org.setAddTime(value(cursor, "addTime"));
                list.add(org);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String value(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
