package com.lorvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.appstatus.AppStatusManager;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.lorvinia.db.ChatMessageStore;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.djim.activity.AddMemberActivity;
import com.lorvinia.djim.activity.ChatInformationActivity;
import com.lorvinia.djim.activity.DeleteMemberActivity;
import com.lorvinia.djim.activity.GroupListActivity;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.model.Member;
import com.lorvinia.service.ChatService;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.util.XmppConnectTool;
import com.serverstub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Chat between two users against the local XMPP server (stubs/xmpp/start.sh chata:Chat1234 chatb:Chat1234,
 * on 127.0.0.1:5222 or the risenstapp.xmpp property) and the group servlet of the server stand-in:
 * each user's chat is started as the app starts it (ChatService with the user's id); they exchange
 * text through the chat screen and see the group membership the other changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatTest {

    static final String A = "chata", B = "chatb", PASSWORD = "Chat1234";

    private static StubServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    private int startId;

    @BeforeClass
    public static void startServers() throws Exception {
        String xmpp = System.getProperty(XmppConnectTool.XMPP_PROPERTY, "127.0.0.1:" + XmppConnectTool.DEFAULT_PORT);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(xmpp.substring(0, xmpp.lastIndexOf(':')),
                    Integer.parseInt(xmpp.substring(xmpp.lastIndexOf(':') + 1))), 3000);
        } catch (Exception e) {
            fail("no XMPP server at " + xmpp + ": run `bash stubs/xmpp/start.sh chata:Chat1234 chatb:Chat1234` first");
        }
        server = new StubServer(new File(System.getProperty("server.data", "stubs/server/data")), 0,
                Files.createTempDirectory("chat-work").toFile()).start();
        System.setProperty(MyApplication.SERVER_PROPERTY, server.getBaseUrl());
        MyApplication.setServerUrl(server.getBaseUrl());
    }

    @AfterClass
    public static void stopServers() {
        XmppConnectTool.closeConnection();
        server.stop();
    }

    @Test
    public void twoUsersExchangeTextAndSeeGroupMembershipChange() throws Exception {
        MyApplication.setServerUrl(server.getBaseUrl());
        // as after the launcher (IndexActivity): screens opened later are not taken for a restart
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        String group = UUID.randomUUID().toString().replace("-", "");
        String groupJid = group + "@linktimegroup.fydj";
        String hello = "你好，B " + System.nanoTime();
        String reply = "收到，A " + System.nanoTime();

        // B: not in the group yet
        ServiceController<ChatService> chat = login(B, "用户B");
        assertFalse(syncedGroups().contains(groupJid));
        logout(chat);

        // A: makes the group, adds B on the group screen, writes to B
        chat = login(A, "用户A");
        assertTrue(new TCHttpUtil().httpGet(TCHttpUrlUtil.UPDATAGROUP + "?act=updateGroup&groupid=" + group
                + "&groupname=" + URLEncoder.encode("项目组", "UTF-8") + "&members=" + A + "&managers=" + A).contains("true"));
        ChatInformationActivity info = open(ChatInformationActivity.class, "groupId", groupJid, "receiveName", "项目组");
        waitFor("A alone in the group", () -> members(groupJid).equals(list(A + "@fydj")));
        info.onItemClick(null, 1); // the "add" tile after the one member
        Intent add = shadowOf(info).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), add.getComponent().getClassName());
        shadowOf(info).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("cractCode", B));
        waitFor("B added", () -> members(groupJid).equals(list(A + "@fydj", B + "@fydj")));

        ToChatActivity toB = open(ToChatActivity.class, "friendName1", B + "@fydj", "receiveName", "用户B");
        send(toB, hello);
        waitFor("A's message sent", () -> texts(A, B).contains(hello));
        ToChatActivity toGroup = open(ToChatActivity.class, "friendName1", groupJid, "receiveName", "项目组");
        send(toGroup, "大家好");
        waitFor("A's group message sent", () -> ChatMessageStore.getInstance(app).getMessages(A + "@fydj", groupJid).size() == 1);
        logout(chat);

        // B: gets A's message (kept offline by the server), sees the group with both, replies
        chat = login(B, "用户B");
        waitFor("B receives A's message", () -> texts(B, A).contains(hello));
        ChatMessageStore.ChatMsg conversation = null;
        for (ChatMessageStore.ChatMsg c : ChatMessageStore.getInstance(app).getConversations(B + "@fydj")) {
            if ((A + "@fydj").equals(c.peer)) {
                conversation = c;
            }
        }
        assertNotNull(conversation);
        assertEquals("用户A", conversation.peerName);
        assertEquals(1, conversation.unreadCount);
        assertTrue(syncedGroups().contains(groupJid));
        assertEquals(list(A + "@fydj", B + "@fydj"), members(groupJid));
        ToChatActivity toA = open(ToChatActivity.class, "friendName1", A + "@fydj", "receiveName", "用户A");
        ListView lv = toA.findViewById(R.id.chat_lv_message);
        assertEquals(hello, ((ChatMessageStore.ChatMsg) lv.getAdapter().getItem(0)).content);
        send(toA, reply);
        waitFor("B's reply sent", () -> texts(B, A).contains(reply));
        open(ToChatActivity.class, "friendName1", groupJid, "receiveName", "项目组");
        waitFor("B gets the group's message", () -> {
            List<ChatMessageStore.ChatMsg> got = ChatMessageStore.getInstance(app).getMessages(B + "@fydj", groupJid);
            return got.size() == 1 && "大家好".equals(got.get(0).content) && (A + "@fydj").equals(got.get(0).sendUserId);
        });
        logout(chat);

        // A: gets the reply, takes B out of the group
        chat = login(A, "用户A");
        waitFor("A receives B's reply", () -> texts(A, B).contains(reply));
        info = open(ChatInformationActivity.class, "groupId", groupJid, "receiveName", "项目组");
        waitFor("group loaded", () -> members(groupJid).size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        info.onItemClick(null, 3); // the "delete" tile after two members and "add"
        Intent delete = shadowOf(info).getNextStartedActivity();
        assertEquals(DeleteMemberActivity.class.getName(), delete.getComponent().getClassName());
        Member memberB = new Member();
        memberB.setUserId(B + "@fydj");
        ArrayList<Member> removed = new ArrayList<Member>();
        removed.add(memberB);
        shadowOf(info).receiveResult(delete, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("mSelectedMembers", removed));
        waitFor("B removed", () -> members(groupJid).equals(list(A + "@fydj")));
        logout(chat);

        // B: the group is gone from B's list
        chat = login(B, "用户B");
        assertFalse(syncedGroups().contains(groupJid));
        logout(chat);
    }

    /** The app's user becomes id (as after its login) and its chat service is started with the id */
    private ServiceController<ChatService> login(String id, String name) throws Exception {
        // as an activity of this app run would: the static preferences are this app run's (not a former test's)
        BasicActivitySupport.preferencesUserInfo = app.getSharedPreferences("userInfo", 0);
        BasicActivitySupport.preferencesUserInfo.edit().putString("id", id).putString("name", name)
                .putString("passWord", PASSWORD).commit();
        Intent intent = new Intent(app, ChatService.class).putExtra("userName", id);
        ServiceController<ChatService> chat = Robolectric.buildService(ChatService.class, intent).create().startCommand(0, ++startId);
        waitFor(id + " logged in to XMPP", () -> XmppConnectTool.isLogin() && (id + "@fydj").equals(XmppConnectTool.getLoginJid()));
        return chat;
    }

    private void logout(ServiceController<ChatService> chat) throws Exception {
        chat.destroy();
        waitFor("logged out", () -> !XmppConnectTool.isLogin());
        Thread.sleep(300); // the stream end reaches the server
    }

    private <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(app, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    private void send(ToChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_et_input)).setText(text);
        chat.findViewById(R.id.chat_btn_send).performClick();
    }

    /** The current user's groups after syncing them from the group servlet */
    private List<String> syncedGroups() throws Exception {
        GroupListActivity groups = open(GroupListActivity.class);
        final boolean[] done = {false};
        GroupListActivity.syncGroups(groups, () -> done[0] = true);
        waitFor("groups synced", () -> done[0]);
        return query("select groupId from UserGroup");
    }

    private List<String> members(String groupJid) {
        return query("select userId from UserMember where groupId = ? order by userId", groupJid);
    }

    private List<String> texts(String owner, String peer) {
        List<String> texts = new ArrayList<String>();
        for (ChatMessageStore.ChatMsg msg : ChatMessageStore.getInstance(app).getMessages(owner + "@fydj", peer + "@fydj")) {
            texts.add(msg.content);
        }
        return texts;
    }

    private List<String> query(String sql, String... args) {
        DBOpenHelper helper = new DBOpenHelper(app);
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> out = new ArrayList<String>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        } finally {
            helper.close();
        }
        return out;
    }

    private static List<String> list(String... items) {
        List<String> out = new ArrayList<String>();
        for (String s : items) {
            out.add(s);
        }
        return out;
    }

    /** Runs the main looper until the condition holds (20 s at most) */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for: " + what);
    }
}
