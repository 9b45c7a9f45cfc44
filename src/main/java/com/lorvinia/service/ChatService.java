/*
 * Logs one user in to XMPP on a worker thread, listens for message stanzas on the resulting
 * connection, and turns each incoming message into a stored chat record followed by an app-local
 * broadcast. connect attaches the single messageListener to the current connection and moves it
 * when the connection object changes. It then joins every group room found in the local UserGroup
 * table and reports the login result. onMessage filters stanzas, works out the conversation peer
 * and its display name, and hands field extraction to toChatMsg. onDestroy detaches the listener
 * before closing the shared connection.
 */
package com.lorvinia.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.BasicApplication;
import com.lorvinia.db.ChatMessageStore;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.model.UserMsg;
import com.lorvinia.util.PullXmIUtil;
import com.lorvinia.util.XmppConnectTool;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.Jid;

import java.util.ArrayList;
import java.util.List;

/**
 * 即时通讯后台服务：以 extra "userName"（用户 id）和登录时保存的密码登录 XMPP 服务器并保持连接，
 * 进入本地群组表中的各群聊天室；收到的消息存入聊天记录（ChatMessageStore）并发出 ACTION_MESSAGE 广播。
 * 服务停止时断开。
 */
public class ChatService extends Service {

    private static final String TAG = "ChatService";

    /** 收到新消息：extra peer（会话对方 JID）、msgId */
    public static final String ACTION_MESSAGE = "com.lorvinia.chat.MESSAGE";

    /** 登录结果：extra connected（boolean） */
    public static final String ACTION_STATE = "com.lorvinia.chat.STATE";

    /**
     * Connection the listener is attached to, compared by identity, so a repeated login that
     * returns the same object does not register the listener twice.
     */
    private XMPPTCPConnection listenedConnection;

    /**
     * One listener instance is reused for every connection so that removeAsyncStanzaListener can
     * find it. The cast is valid because the listener is only registered with the MESSAGE type
     * filter.
     */
    private final StanzaListener messageListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza stanza) {
            onMessage((Message) stanza);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent (as on a sticky restart) or an empty userName extra, nothing is
        // started, but START_STICKY is still returned.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("userName"))) {
            final String userName = intent.getStringExtra("userName");
            // Login blocks on the network, so it runs on its own thread. The password comes from
            // the saved user info, not from the intent.
            new Thread("chat-login") {
                @Override
                public void run() {
                    connect(userName, BasicActivitySupport.getUserInfo("passWord"));
                }
            }.start();
        }
        return START_STICKY;
    }

    /**
     * synchronized so that two start commands arriving together log in and move the listener one
     * at a time.
     */
    private synchronized void connect(String userName, String password) {
        boolean ok = XmppConnectTool.login(userName, password);
        Log.i(TAG, "login " + userName + "@" + XmppConnectTool.SERVER_NAME + " at " + XmppConnectTool.getServerAddress() + ": " + ok);
        if (ok) {
            XMPPTCPConnection conn = XmppConnectTool.getConnection();
            // Skipped when the same connection comes back for a user who is already logged in,
            // which keeps exactly one registration.
            if (conn != null && conn != listenedConnection) {
                if (listenedConnection != null) {
                    listenedConnection.removeAsyncStanzaListener(messageListener);
                }
                conn.addAsyncStanzaListener(messageListener, StanzaTypeFilter.MESSAGE);
                listenedConnection = conn;
            }
            // Groups are joined again on every successful connect. A failure in one room is
            // logged, and the loop carries on with the remaining rooms.
            for (String groupJid : localGroups()) {
                try {
                    XmppConnectTool.joinGroup(groupJid);
                } catch (Exception e) {
                    Log.e(TAG, "join " + groupJid + ": " + e);
                }
            }
        }
        // Sent whether or not login succeeded. setPackage keeps the broadcast inside this app.
        Intent state = new Intent(ACTION_STATE);
        state.setPackage(getPackageName());
        state.putExtra("connected", ok);
        sendBroadcast(state);
    }

    /** 本地群组表（由群组服务同步）中的群 JID */
    private List<String> localGroups() {
        // Rows whose groupId does not end in the group-service suffix are dropped, so a table with
        // no valid ids yields an empty list.
        List<String> groups = new ArrayList<String>();
        // initializeInstance is called each time before getInstance, so this method does not
        // depend on another component having set up the manager. Each openDatabase is paired with
        // a closeDatabase.
        DatabaseManager.initializeInstance(new DBOpenHelper(getApplicationContext()));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select groupId from UserGroup", null);
        while (cursor.moveToNext()) {
            if (XmppConnectTool.isGroup(cursor.getString(0))) {
                groups.add(cursor.getString(0));
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return groups;
    }

    /** 群组名称（本地群组表的 groupDesc），没有时为 null */
    private String groupName(String groupJid) {
        DatabaseManager.initializeInstance(new DBOpenHelper(getApplicationContext()));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select groupDesc from UserGroup where groupId = ?", new String[]{groupJid});
        // Only the first matching row is read. If there is no row the result is null, and
        // onMessage then falls back to the local part of the JID.
        String name = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return name;
    }

    private void onMessage(Message message) {
        String owner = XmppConnectTool.getLoginJid();
        Jid from = message.getFrom();
        // Error stanzas and messages without a body are ignored, as is every message that arrives
        // while no user is logged in.
        if (owner == null || from == null || message.getType() == Message.Type.error || message.getBody() == null) {
            return;
        }
        // The bare JID drops the resource: for a group it is the room, and for a chat it is the
        // other user.
        String peer = from.asBareJid().toString();
        String sender = peer;
        String peerName;
        if (message.getType() == Message.Type.groupchat) {
            // 群消息的 from 为 房间/昵称，昵称即发送者 id；自己发出的在发送时已存
            if (from.getResourceOrNull() == null) {
                return;
            }
            // The nickname is the sender's id, so appending SERVER_NAME rebuilds the sender's JID;
            // for example, nickname 1001 gives 1001@fydj.
            sender = from.getResourceOrNull().toString() + "@" + XmppConnectTool.SERVER_NAME;
            if (sender.equals(owner)) {
                return;
            }
            peerName = groupName(peer);
        } else {
            peerName = XmppConnectTool.childText(message, "fromname");
        }
        ChatMessageStore.ChatMsg msg = toChatMsg(message, owner, peer, sender);
        // Fallback name is the text before '@', or the whole peer when there is no '@'. For
        // example, peer 2002@fydj with no name shows as 2002.
        msg.peerName = TextUtils.isEmpty(peerName) ? (peer.indexOf('@') < 0 ? peer : peer.substring(0, peer.indexOf('@'))) : peerName;
        // The broadcast goes out only when save reports success.
        if (ChatMessageStore.getInstance(this).save(msg, true)) {
            Intent intent = new Intent(ACTION_MESSAGE);
            intent.setPackage(getPackageName());
            intent.putExtra("peer", peer);
            intent.putExtra("msgId", msg.msgId);
            sendBroadcast(intent);
        }
    }

    /**
     * 消息节转为聊天记录：正文、文件地址、位置由 PullXmIUtil 按消息格式解析（含 base64 与图片标记的旧格式），
     * 类型、大小、语音时长等取自同名子元素
     */
    public static ChatMessageStore.ChatMsg toChatMsg(Message message, String owner, String peer, String sender) {
        ChatMessageStore.ChatMsg msg = new ChatMessageStore.ChatMsg();
        msg.owner = owner;
        msg.peer = peer;
        msg.msgId = message.getStanzaId();
        msg.sendUserId = sender;
        // The body is the starting content; below, it is replaced by the parsed content whenever
        // parsing yields an entry.
        msg.content = message.getBody();
        String type = XmppConnectTool.childText(message, "type");
        // A missing or unknown type falls back to 1 (text); for example, "amr" maps to 4.
        msg.msgType = "file".equals(type) ? 2 : "image".equals(type) ? 3 : "amr".equals(type) ? 4 : "location".equals(type) ? 5 : 1;
        try {
            // Parsing works on the whole stanza XML and uses only the first parsed entry. An
            // exception is logged and leaves the body and the type-derived value in place.
            List<UserMsg> parsed = PullXmIUtil.getUserMsg(message.toXML().toString());
            if (parsed != null && !parsed.isEmpty()) {
                UserMsg userMsg = parsed.get(0);
                msg.content = userMsg.getMsgContent();
                msg.fileName = userMsg.getFileName();
                msg.latitude = userMsg.getLatitude();
                msg.longitude = userMsg.getLongitude();
                msg.address = userMsg.getAddress();
            }
        } catch (Exception e) {
            Log.e(TAG, "parse message: " + e);
        }
        // A body containing the #img_1# marker forces image type whatever the type child says, but
        // only when content is still non-null after parsing.
        if (msg.content != null && message.getBody() != null && message.getBody().contains("#img_1#")) {
            msg.msgType = 3;
        }
        // These children are read straight from the stanza for every message type, so any that are
        // missing stay null.
        msg.fileSize = XmppConnectTool.childText(message, "size");
        msg.voiceTime = XmppConnectTool.childText(message, "voicetime");
        msg.detailAddress = XmppConnectTool.childText(message, "detailadress");
        msg.sendUserName = XmppConnectTool.childText(message, "fromname");
        msg.sendTime = XmppConnectTool.childText(message, "sendtime");
        // For the user's own messages that carry no fromname, the local user's name is used
        // instead. owner must be non-null here.
        if (TextUtils.isEmpty(msg.sendUserName) && owner.equals(sender)) {
            msg.sendUserName = BasicApplication.getName();
        }
        return msg;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is driven only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the connection is closed, so stanzas from the closing
        // connection no longer reach onMessage.
        if (listenedConnection != null) {
            listenedConnection.removeAsyncStanzaListener(messageListener);
            listenedConnection = null;
        }
        XmppConnectTool.closeConnection();
        super.onDestroy();
    }
}
