/*
 * Runs an end-to-end chat test: AppDriver runs the app under Robolectric against a local XMPP
 * server, and a second plain Smack connection logged in as chatb plays the other user.
 * startServers must run first; it starts the driver with ChatService and logs chatb in. The test
 * then sends messages and walks from screen to screen, and after each step it polls with waitFor
 * until the expected text appears. stopServers disconnects chatb before closing the driver.
 */
package com.lorvinia;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.risenstapp.R;
import com.lorvinia.service.ChatService;
import com.lorvinia.util.XmppConnectTool;
import com.serverstub.AppDriver;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * chata logs in on the login screen and chats from the 消息 home tab (MessageFragment):
 * messages, 通讯录, 我的群组, the group chat and its information (adding a member), deleting the group.
 * chatb is a plain XMPP client. Needs the local XMPP server
 * (`bash stubs/xmpp/start.sh chata:Chat1234 chatb:Chat1234`). Data: src/test/resources/server/chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatTest {

    /**
     * Both accounts use the same password. GROUP is the bare JID of the chat room that chatb
     * joins.
     */
    static final String PASSWORD = "Chat1234", GROUP = "chattest@linktimegroup.fydj";

    /**
     * Set once in startServers and shared by the test and both wait helpers.
     */
    private static AppDriver driver;

    /**
     * chatb's own XMPP connection, which runs outside the app.
     */
    private static XMPPTCPConnection b;

    @BeforeClass
    public static void startServers() throws Exception {
        // A new temporary directory is created on every run and passed as the second argument.
        // runServices returns the driver, so the chained result is what gets stored.
        driver = new AppDriver(new File("src/test/resources/server/chat"), Files.createTempDirectory("chat-work").toFile(),
                false, null).runServices(ChatService.class.getName());
        String xmpp = XmppConnectTool.getServerAddress();
        b = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(XmppConnectTool.SERVER_NAME)
                .setHost(xmpp.substring(0, xmpp.lastIndexOf(':'))).setPort(Integer.parseInt(xmpp.substring(xmpp.lastIndexOf(':') + 1)))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setUsernameAndPassword("chatb", PASSWORD).build());
        // A failed connect or login is turned into a test failure that names the start script,
        // instead of an exception.
        try {
            b.connect().login();
        } catch (Exception e) {
            fail("no XMPP server at " + xmpp + " (" + e + "): run `bash stubs/xmpp/start.sh chata:Chat1234 chatb:Chat1234` first");
        }
    }

    @AfterClass
    public static void stopServers() {
        // chatb disconnects before the driver closes.
        b.disconnect();
        driver.close();
    }

    @Test
    public void messagesContactsGroupChatMembersAndDeleteGroup() throws Exception {
        // Each run adds a nanoTime suffix, so a wait cannot match a message left over from an
        // earlier run.
        String hello = "你好，A " + System.nanoTime(), toGroup = "大家好 " + System.nanoTime(), reply = "收到 " + System.nanoTime();
        // chatb is in the group's chat room
        MultiUserChat room = MultiUserChatManager.getInstanceFor(b).getMultiUserChat(JidCreate.entityBareFrom(GROUP));
        // Smack calls the listener on its own thread while the test reads the list, so the list
        // must be a CopyOnWriteArrayList.
        List<String> inRoom = new CopyOnWriteArrayList<>();
        room.addMessageListener(m -> inRoom.add(m.getBody()));
        // A handle comes back only when this call created the room. makeInstant then accepts the
        // default configuration, so the room can be used; when the room already existed, the
        // handle is null.
        MultiUserChat.MucCreateConfigFormHandle created = room.createOrJoin(Resourcepart.from("chatb"));
        if (created != null) {
            created.makeInstant();
        }

        // chata logs in; chatb's message reaches the 消息 tab with no chat screen opened
        Activity home = driver.loginToHome("chata", PASSWORD);
        // The failure message lists the fragments that are shown.
        assertTrue(driver.fragmentsShown(home).toString(), driver.fragmentsShown(home).contains("MessageFragment"));
        // A one-to-one chat message goes straight to chata's JID. No chat screen is open, so it
        // can only show up through the 消息 tab.
        b.sendStanza(b.getStanzaFactory().buildMessageStanza().to(JidCreate.from("chata@fydj"))
                .ofType(Message.Type.chat).setBody(hello).build());
        waitText(home, hello);
        // a notice from the server itself (an address with no '@') is listed too
        String notice = "系统通知 " + System.nanoTime();
        // This stanza has no type and is sent to an address without '@'.
        b.sendStanza(b.getStanzaFactory().buildMessageStanza().to(JidCreate.from("fydj/announce/online")).setBody(notice).build());
        waitText(home, notice);

        // 通讯录 shows the phone book: search and clear, then an organisation → its child → a person's details
        assertTrue(driver.tapText(home, "通讯录"));
        Activity contacts = driver.next(home, 5000);
        waitText(contacts, "用户B");
        ((EditText) contacts.findViewById(R.id.search_act)).setText("用户C");
        // The search must both find 用户C and hide 用户B. Checking for presence alone would also pass
        // on an unfiltered list.
        waitFor("the search finds 用户C alone", () -> driver.texts(contacts).contains("工程师  13800000003") && !driver.texts(contacts).contains("用户B"));
        // Clearing the search brings back the organisation list that the next steps tap through.
        contacts.findViewById(R.id.iv_delete_act).performClick();
        waitText(contacts, "江南设计院  >");
        assertTrue(driver.tapText(contacts, "江南设计院  >"));
        waitText(contacts, "结构所  >");
        assertTrue(driver.tapText(contacts, "结构所  >"));
        waitText(contacts, "用户C");
        assertTrue(driver.tapText(contacts, "用户C"));
        Activity person = driver.next(contacts, 5000);
        assertTrue(driver.texts(person).toString(), driver.texts(person).contains("姓名：用户C"));
        // Screens are closed one at a time, back to home, before 我的群组 is opened from it.
        driver.back(person, contacts);
        contacts.findViewById(R.id.Btn_Back06).performClick();
        driver.back(contacts, home);

        // 我的群组 → the group's chat: chata writes, chatb answers
        assertTrue(driver.tapText(home, "我的群组"));
        Activity groups = driver.next(home, 5000);
        waitText(groups, "项目组");
        assertTrue(driver.tapText(groups, "项目组"));
        Activity chat = driver.next(groups, 5000);
        ((EditText) chat.findViewById(R.id.chat_et_input)).setText(toGroup);
        chat.findViewById(R.id.chat_btn_send).performClick();
        waitFor("chatb gets the group message", () -> inRoom.contains(toGroup));
        room.sendMessage(reply);
        waitText(chat, reply);

        // 群信息: add chatb found in the phone book
        assertTrue(driver.tapText(chat, "群信息"));
        Activity info = driver.next(chat, 5000);
        waitText(info, "用户A");
        assertTrue(driver.tapText(info, "+"));
        Activity add = driver.next(info, 5000);
        waitText(add, "用户B");
        ((View) AppDriver.viewWithText(add.getWindow().getDecorView(), "用户B").getParent().getParent())
                .findViewById(R.id.iv_check).performClick();
        assertTrue(driver.tapText(add, "确定"));
        // The add screen returns to info with a result, and the new member is expected to appear
        // there afterwards.
        driver.backWithResult(add, info);
        waitText(info, "用户B");
        info.findViewById(R.id.Btn_Back06).performClick();
        driver.back(info, chat);
        chat.findViewById(R.id.Btn_Back06).performClick();
        driver.back(chat, groups);

        // long press → 删除 → 确定: the group leaves the list
        ListView list = groups.findViewById(R.id.lvGroup);
        // Calls the long-click listener of row 0 directly instead of simulating a touch gesture.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertTrue(driver.tapText(groups, "删除"));
        // The confirmation shows in a separate dialog window, so the search covers every window
        // rather than only the groups activity.
        assertTrue(driver.tapTextInWindows("确定"));
        waitFor("the group leaves the list", () -> !driver.texts(groups).contains("项目组"));
    }

    /**
     * Waits until the text appears on the activity. The description names the text and the
     * activity class for the timeout message.
     */
    private static void waitText(Activity a, String text) throws Exception {
        waitFor("'" + text + "' on " + a.getClass().getSimpleName(), () -> driver.texts(a).contains(text));
    }

    /** Lets the app run until the condition holds (20 s at most) */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Checks the condition first and lets the app run 100 ms between checks, until 20000 ms
        // have passed since the start. A condition that becomes true after 250 ms is therefore
        // seen on the fourth check.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; driver.settle(100)) {
            if (condition.call()) {
                return;
            }
        }
        // Reached only when the deadline passes without the condition holding.
        fail("timed out waiting for: " + what);
    }
}
