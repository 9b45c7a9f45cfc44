/*
 * Stores every sent and received chat message in one SQLite table, ChatMessage, through a
 * process-wide singleton. save skips a message whose (owner, peer, msgId) already exists.
 * getMessages returns a conversation in insertion order, getConversations returns the newest row
 * per peer with its unread count, and markRead clears that count. Every public method is
 * synchronized on the singleton, so reads and writes from different threads run one at a time.
 * onUpgrade drops the table, so a version change discards all history.
 */
package com.lorvinia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录：每条收发的消息一行，按登录用户（owner）和会话对方（peer：个人或群组 JID）存放
 */
public class ChatMessageStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "lorvinia_chat.db";

    private static final int DB_VERSION = 1;

    /**
     * Created lazily by getInstance. It holds the application context when one is available, so no
     * activity is kept alive.
     */
    private static ChatMessageStore instance;

    /** 一条消息；msgType 1 文本 2 文件 3 图片 4 语音 5 位置 */
    public static class ChatMsg {
        public long id;
        public String owner;
        public String peer;
        public String peerName;
        public String msgId;
        public String sendUserId;
        public String sendUserName;
        public int msgType = 1;
        public String content;
        public String fileName;
        public String fileSize;
        public String voiceTime;
        public String latitude;
        public String longitude;
        public String address;
        public String detailAddress;
        public String sendTime;
        /** 会话列表中该会话的未读条数（只在 getConversations 的结果里有值） */
        public int unreadCount;

        /**
         * True when the logged-in owner sent the message. A null owner always gives false.
         */
        public boolean isMine() {
            return owner != null && owner.equals(sendUserId);
        }
    }

    private ChatMessageStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized ChatMessageStore getInstance(Context context) {
        if (instance == null) {
            // Synchronized creation means two threads cannot build two helpers for the same file.
            instance = new ChatMessageStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // unread is stored as 1 or 0 and is not a ChatMsg field. read() maps columns by name, so
        // their order here does not matter.
        db.execSQL("CREATE TABLE ChatMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, peer TEXT, peerName TEXT,"
                + " msgId TEXT, sendUserId TEXT, sendUserName TEXT, msgType INTEGER, content TEXT, fileName TEXT,"
                + " fileSize TEXT, voiceTime TEXT, latitude TEXT, longitude TEXT, address TEXT, detailAddress TEXT,"
                + " sendTime TEXT, unread INTEGER)");
        // The index covers (owner, peer), the filter used by every per-conversation query.
        db.execSQL("CREATE INDEX ChatMessagePeer ON ChatMessage (owner, peer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all stored messages before recreating the table.
        db.execSQL("DROP TABLE IF EXISTS ChatMessage");
        onCreate(db);
    }

    /** 存一条消息；同一用户已有相同 msgId 的消息时不存，返回 false */
    public synchronized boolean save(ChatMsg msg, boolean unread) {
        SQLiteDatabase db = getWritableDatabase();
        // A null msgId skips the duplicate check, so such messages are always inserted. The check
        // includes peer, so the same msgId under a different peer is still stored.
        if (msg.msgId != null) {
            Cursor cursor = db.rawQuery("select _id from ChatMessage where owner = ? and peer = ? and msgId = ?",
                    new String[]{msg.owner, msg.peer, msg.msgId});
            boolean exists = cursor.moveToFirst();
            cursor.close();
            if (exists) {
                return false;
            }
        }
        ContentValues cv = new ContentValues();
        cv.put("owner", msg.owner);
        cv.put("peer", msg.peer);
        cv.put("peerName", msg.peerName);
        cv.put("msgId", msg.msgId);
        cv.put("sendUserId", msg.sendUserId);
        cv.put("sendUserName", msg.sendUserName);
        cv.put("msgType", msg.msgType);
        cv.put("content", msg.content);
        cv.put("fileName", msg.fileName);
        cv.put("fileSize", msg.fileSize);
        cv.put("voiceTime", msg.voiceTime);
        cv.put("latitude", msg.latitude);
        cv.put("longitude", msg.longitude);
        cv.put("address", msg.address);
        cv.put("detailAddress", msg.detailAddress);
        cv.put("sendTime", msg.sendTime);
        cv.put("unread", unread ? 1 : 0);
        // msg.id receives the new row id. SQLiteDatabase.insert gives -1 when the insert fails.
        msg.id = db.insert("ChatMessage", null, cv);
        return true;
    }

    /** 与某人或某群的全部消息，按收发先后 */
    public synchronized List<ChatMsg> getMessages(String owner, String peer) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "select * from ChatMessage where owner = ? and peer = ? order by _id", new String[]{owner, peer});
        List<ChatMsg> list = new ArrayList<ChatMsg>();
        while (cursor.moveToNext()) {
            list.add(read(cursor));
        }
        cursor.close();
        return list;
    }

    /** 会话列表：每个对方最后一条消息（带未读条数），最近的在前 */
    public synchronized List<ChatMsg> getConversations(String owner) {
        SQLiteDatabase db = getReadableDatabase();
        // The inner query picks the highest _id per peer for this owner, and the outer query sorts
        // those newest first. For example, rows 1 (A), 2 (B) and 3 (A) give 3 (A) and then 2 (B).
        Cursor cursor = db.rawQuery("select * from ChatMessage where _id in"
                + " (select max(_id) from ChatMessage where owner = ? group by peer) order by _id desc", new String[]{owner});
        List<ChatMsg> list = new ArrayList<ChatMsg>();
        while (cursor.moveToNext()) {
            list.add(read(cursor));
        }
        cursor.close();
        // One count query runs per conversation, and its result is written into each returned
        // message.
        for (ChatMsg msg : list) {
            Cursor count = db.rawQuery("select count(*) from ChatMessage where owner = ? and peer = ? and unread = 1",
                    new String[]{owner, msg.peer});
            if (count.moveToFirst()) {
                msg.unreadCount = count.getInt(0);
            }
            count.close();
        }
        return list;
    }

    /** 会话已读 */
    public synchronized void markRead(String owner, String peer) {
        ContentValues cv = new ContentValues();
        cv.put("unread", 0);
        // Only rows that are still unread are touched.
        getWritableDatabase().update("ChatMessage", cv, "owner = ? and peer = ? and unread = 1", new String[]{owner, peer});
    }

    /**
     * Leaves unreadCount at 0, since the unread column is not mapped. getColumnIndexOrThrow needs
     * every named column in the cursor, which "select *" provides.
     */
    private static ChatMsg read(Cursor c) {
        ChatMsg msg = new ChatMsg();
        msg.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        msg.owner = c.getString(c.getColumnIndexOrThrow("owner"));
        msg.peer = c.getString(c.getColumnIndexOrThrow("peer"));
        msg.peerName = c.getString(c.getColumnIndexOrThrow("peerName"));
        msg.msgId = c.getString(c.getColumnIndexOrThrow("msgId"));
        msg.sendUserId = c.getString(c.getColumnIndexOrThrow("sendUserId"));
        msg.sendUserName = c.getString(c.getColumnIndexOrThrow("sendUserName"));
        msg.msgType = c.getInt(c.getColumnIndexOrThrow("msgType"));
        msg.content = c.getString(c.getColumnIndexOrThrow("content"));
        msg.fileName = c.getString(c.getColumnIndexOrThrow("fileName"));
        msg.fileSize = c.getString(c.getColumnIndexOrThrow("fileSize"));
        msg.voiceTime = c.getString(c.getColumnIndexOrThrow("voiceTime"));
        msg.latitude = c.getString(c.getColumnIndexOrThrow("latitude"));
        msg.longitude = c.getString(c.getColumnIndexOrThrow("longitude"));
        msg.address = c.getString(c.getColumnIndexOrThrow("address"));
        msg.detailAddress = c.getString(c.getColumnIndexOrThrow("detailAddress"));
        msg.sendTime = c.getString(c.getColumnIndexOrThrow("sendTime"));
        return msg;
    }
}
