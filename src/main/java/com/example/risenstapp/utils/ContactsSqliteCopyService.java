/*
 * Queries the phone data provider for every display name and number, then rewrites the table
 * inside one transaction: delete all rows, insert one row per cursor row, mark success. The cursor
 * and database are opened in the try block and closed in finally, whichever step fails.
 */
package com.example.risenstapp.utils;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import com.example.basiclibery.util.LogUtil;

import java.io.File;

/**
 * 把手机通讯录（姓名、电话）复制到本地 SQLite 库 contacts_copy.db 的 contacts 表，每次整表重写。
 * 在 IntentService 的工作线程里执行；没有读通讯录权限时什么也不做。
 */
public class ContactsSqliteCopyService extends IntentService {
    private static final String TAG = "ContactsSqliteCopy";
    public static final String DB_NAME = "contacts_copy.db";
    public static final String TABLE = "contacts";

    public ContactsSqliteCopyService() {
        super("ContactsSqliteCopyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            // A null cursor means there is nothing to copy, so the database is never opened.
            if (cursor == null) {
                return;
            }
            File dbFile = getDatabasePath(DB_NAME);
            File parent = dbFile.getParentFile();
            // The app's databases folder may not exist before the first database is created in it.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            // The table is created on the first run and reused on later runs.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT)");
            db.beginTransaction();
            try {
                // The delete runs inside the transaction, so a failure partway leaves the previous
                // copy in place; endTransaction without setTransactionSuccessful rolls back.
                db.delete(TABLE, null, null);
                int count = 0;
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    // Columns are read by position in projection order, 0 for the name and 1 for
                    // the number; a contact with two numbers gives two rows.
                    values.put("name", cursor.getString(0));
                    values.put("phone", cursor.getString(1));
                    db.insert(TABLE, null, values);
                    count++;
                }
                db.setTransactionSuccessful();
                LogUtil.d(TAG, "copied " + count + " contacts");
            } finally {
                db.endTransaction();
            }
        } catch (SecurityException e) {
            // SecurityException is caught before RuntimeException because it is a subclass; a
            // missing permission ends here with one log line.
            LogUtil.e(TAG, "no READ_CONTACTS permission");
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "copy failed " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
