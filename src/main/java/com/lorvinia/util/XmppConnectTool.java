/*
 * Holds the single shared XMPP connection and the login JID as static state behind synchronized
 * accessors. login resolves the server address, builds a TCP connection, logs in, and turns on
 * reconnection and room rejoin, replacing any earlier connection. closeConnection clears the state
 * at once and disconnects on a background thread. joinGroup and sendMessage both need a logged-in
 * connection, and sendMessage joins a group room before sending to it. childText reads back the
 * plain child elements that element adds to outgoing messages.
 */
package com.lorvinia.util;

import android.text.TextUtils;

import com.example.risenstapp.MyApplication;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.net.InetAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 即时通讯连接（XMPP）：用户 JID 为 id@fydj，群组为 id@linktimegroup.fydj（多人聊天室）。
 * 服务器地址只有一处设置：系统属性 risenstapp.xmpp（host:port），未设置时取应用服务器
 * （MyApplication.STRURL）的主机、端口 5222。login 等网络操作会阻塞，只能在子线程调用。
 */
public class XmppConnectTool {

    public static final String SERVER_NAME = "fydj";

    /**
     * Group JIDs end in "@" followed by this service name, which is what isGroup checks.
     */
    public static final String GROUP_SERVICE = "linktimegroup." + SERVER_NAME;

    /** XMPP 服务器地址（host:port）的系统属性名 */
    public static final String XMPP_PROPERTY = "risenstapp.xmpp";

    public static final int DEFAULT_PORT = 5222;

    /** 消息子元素（body、url、type…）所在的命名空间，与 message 相同，发出时不带 xmlns */
    private static final String CLIENT_NS = "jabber:client";

    /**
     * connection and loginJid are only assigned inside synchronized static methods, so readers see
     * them change together.
     */
    private static XMPPTCPConnection connection;

    private static String loginJid;

    /** 服务器地址 host:port */
    public static String getServerAddress() {
        // A non-empty system property takes priority and is used as given after trimming; login
        // parses the port out of it later.
        String value = System.getProperty(XMPP_PROPERTY);
        if (!TextUtils.isEmpty(value)) {
            return value.trim();
        }
        String host = null;
        try {
            host = new URI(MyApplication.STRURL).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the loopback address when the app URL has no parsable host. A URL with
        // host h gives "h:5222".
        return (TextUtils.isEmpty(host) ? "127.0.0.1" : host) + ":" + DEFAULT_PORT;
    }

    /**
     * 以用户 id 和密码连接并登录（已以同一用户登录时直接返回 true），保持连接并自动重连
     */
    public static synchronized boolean login(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        String jid = userName + "@" + SERVER_NAME;
        // Logging in again as the same user on an authenticated connection does nothing. Every
        // other case closes the old connection first.
        if (isLogin() && jid.equals(loginJid)) {
            return true;
        }
        closeConnection();
        XMPPTCPConnection conn = null;
        try {
            String address = getServerAddress();
            // lastIndexOf lets the host contain earlier colons; for example, "host:5223" gives
            // port 5223. With no colon, or a colon at index 0, the whole string is the host and
            // the default port is used.
            int colon = address.lastIndexOf(':');
            String host = colon > 0 ? address.substring(0, colon) : address;
            // A non-numeric port throws here and is caught below, so login returns false.
            int port = colon > 0 ? Integer.parseInt(address.substring(colon + 1)) : DEFAULT_PORT;
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(SERVER_NAME)
                    .setHostAddress(InetAddress.getByName(host))
                    .setPort(port)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setUsernameAndPassword(userName, password == null ? "" : password)
                    .setResource("android")
                    .setConnectTimeout(15000)
                    .setSendPresence(true)
                    .build();
            conn = new XMPPTCPConnection(config);
            conn.setReplyTimeout(15000);
            conn.connect();
            conn.login();
            // Reconnection and room auto-join are enabled only after login succeeds. The static
            // state is published last, so a failed attempt leaves connection null.
            ReconnectionManager.getInstanceFor(conn).enableAutomaticReconnection();
            MultiUserChatManager.getInstanceFor(conn).setAutoJoinOnReconnect(true);
            connection = conn;
            loginJid = jid;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A connection that was only partly set up is disconnected here, so a failed login
            // does not leave a socket open.
            if (conn != null) {
                conn.disconnect();
            }
            return false;
        }
    }

    /** 当前连接（未登录时为 null） */
    public static synchronized XMPPTCPConnection getConnection() {
        return connection;
    }

    public static synchronized boolean isLogin() {
        return connection != null && connection.isAuthenticated();
    }

    /** 当前登录用户的 JID（id@fydj），未登录为 null */
    public static synchronized String getLoginJid() {
        // Returns null whenever connection is null, regardless of loginJid.
        return connection == null ? null : loginJid;
    }

    /** 断开连接（在子线程里发出结束流，界面线程也可调用） */
    public static synchronized void closeConnection() {
        // State is cleared before the disconnect starts, so isLogin and getLoginJid report logged
        // out at once. Reconnection is disabled first so the manager does not reopen the
        // connection being closed.
        final XMPPTCPConnection conn = connection;
        connection = null;
        loginJid = null;
        if (conn != null) {
            ReconnectionManager.getInstanceFor(conn).disableAutomaticReconnection();
            new Thread() {
                @Override
                public void run() {
                    conn.disconnect();
                }
            }.start();
        }
    }

    public static boolean isGroup(String jid) {
        return jid != null && jid.endsWith("@" + GROUP_SERVICE);
    }

    /** 进入群组聊天室（昵称为用户 id），房间不存在时建立；已在其中时不做什么 */
    public static MultiUserChat joinGroup(String groupJid) throws Exception {
        XMPPTCPConnection conn = getConnection();
        String jid = getLoginJid();
        if (conn == null || jid == null) {
            throw new IllegalStateException("not logged in");
        }
        EntityBareJid room = JidCreate.entityBareFrom(groupJid);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(room);
        // Serializes join attempts that share this room object, so only one of them calls
        // createOrJoin.
        synchronized (muc) {
            if (!muc.isJoined()) {
                MultiUserChat.MucCreateConfigFormHandle handle =
                        muc.createOrJoin(Resourcepart.from(jid.substring(0, jid.indexOf('@'))));
                // A non-null handle means a new room was created; makeInstant accepts it with the
                // default configuration.
                if (handle != null) {
                    handle.makeInstant();
                }
            }
        }
        return muc;
    }

    /**
     * 发一条消息：body 为正文，fields 为其后的子元素（url、size、name、voicetime、latiude、longiude、
     * loctionaddress、detailadress、type…，按放入顺序），另加 fromname、sendtime、fromid。
     * 群组 JID 以群聊发出（先进入聊天室）。返回发出的消息，未登录时抛出异常。
     */
    public static Message sendMessage(String toJid, String body, Map<String, String> fields, String fromName) throws Exception {
        XMPPTCPConnection conn = getConnection();
        String jid = getLoginJid();
        if (conn == null || jid == null || !conn.isAuthenticated()) {
            throw new IllegalStateException("not logged in");
        }
        boolean group = isGroup(toJid);
        if (group) {
            joinGroup(toJid);
        }
        MessageBuilder builder = conn.getStanzaFactory().buildMessageStanza()
                .to(JidCreate.from(toJid))
                .ofType(group ? Message.Type.groupchat : Message.Type.chat)
                .setBody(body == null ? "" : body);
        // Entries with null values are skipped. Elements are added in the map's own iteration
        // order, so an ordered map is needed to control that order.
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getValue() != null) {
                    builder.addExtension(element(field.getKey(), field.getValue()));
                }
            }
        }
        // fromname, sendtime and fromid always follow the caller's fields. A null fromName becomes
        // empty text.
        builder.addExtension(element("fromname", fromName == null ? "" : fromName));
        // Formatted as year-month-day hour:minute:second in the device's default time zone.
        builder.addExtension(element("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())));
        builder.addExtension(element("fromid", jid));
        Message message = builder.build();
        conn.sendStanza(message);
        return message;
    }

    private static StandardExtensionElement element(String name, String text) {
        // Text is set as given, so an empty string still produces the element.
        return StandardExtensionElement.builder(name, CLIENT_NS).setText(text).build();
    }

    /** 消息里某个子元素的文字（没有时为 null） */
    public static String childText(Message message, String name) {
        // Returns the first matching child only. Extensions of any other class are skipped.
        for (Object ext : message.getExtensions()) {
            if (ext instanceof StandardExtensionElement
                    && name.equals(((StandardExtensionElement) ext).getElementName())) {
                return ((StandardExtensionElement) ext).getText();
            }
        }
        return null;
    }
}
