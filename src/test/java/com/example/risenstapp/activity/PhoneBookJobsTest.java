/*
 * Tests the phone book screens against server data from the phonebook folder, using one driver
 * shared by the class. The first test browses the organisation tree from home, searches, opens a
 * person, dials and saves to the device contacts. The second opens the department screen, the
 * configured list, detail and contacts screens, and checks the dial, call and chat intents they
 * start. Contacts replaces the system contacts provider so that every row the app inserts can be
 * read back. After each test a close broadcast ends home, so the next login builds its pages
 * again.
 */
package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.example.risenstapp.R;
import com.serverstub.AppDriver;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone book tab (PhoneBookFragment) against the stand-in's phone book: browse the org
 * tree, search, open a person, call, save to the device contacts. Data: src/test/resources/server/phonebook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhoneBookJobsTest {

    private static AppDriver driver;

    /** The device's contacts: records what ContactUtil writes */
    public static class Contacts extends ContentProvider {
        /**
         * Static and shared by every provider instance and every test, so the test that checks it
         * clears it first.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copies the incoming values so the recorded row keeps what was inserted, then tags it
            // with the URI path, for example "/raw_contacts".
            ContentValues row = new ContentValues(values);
            row.put("_table", uri.getPath());
            rows.add(row);
            // The returned id is the list size after adding, so the first insert gets id 1, the
            // second id 2, and so on.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only inserts are recorded; queries, type lookups, deletes and updates do nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        driver = new AppDriver(new File("src/test/resources/server/phonebook"),
                Files.createTempDirectory("stub-phonebook").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    /**
     * Polls up to 100 times with a 100 ms settle each, about 10 seconds at most. The failure
     * message lists every text currently shown.
     */
    private static void waitText(Activity a, String text) {
        for (int i = 0; i < 100 && !driver.texts(a).contains(text); i++) {
            driver.settle(100);
        }
        assertTrue("'" + text + "' not shown on " + a.getClass().getSimpleName() + ": " + driver.texts(a),
                driver.texts(a).contains(text));
    }

    /** Home closes as on leaving the app, so that the next test's home builds its pages anew */
    @After
    public void closeHome() {
        // Sends the com.risen.close broadcast, then gives it 200 ms to take effect.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.risen.close"));
        driver.settle(200);
    }

    @Test
    public void browseSearchOpenCallAndSaveToContacts() {
        // The list is cleared and the provider registered under the contacts authority before
        // login, so every contact write the app makes lands in this list.
        Contacts.rows.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        Activity home = driver.loginToHome("test", "Test1234", 1000);
        assertTrue("home expected, got " + home, home instanceof HomePageActivity);
        assertTrue(driver.fragmentsShown(home).toString(), driver.fragmentsShown(home).contains("PhoneBookFragment"));

        // browse: the unit, its departments, the people of one department (by parentUuid)
        waitText(home, "示例单位");
        assertTrue(driver.tapText(home, "示例单位"));
        waitText(home, "财务科");
        assertTrue(driver.texts(home).contains("办公室"));
        assertTrue(driver.tapText(home, "财务科"));
        waitText(home, "张会计");
        assertTrue(driver.texts(home).contains("会计"));
        // The browsed department lists only its own people, so the test user, who belongs
        // elsewhere, must not appear.
        assertFalse(driver.texts(home).contains("测试用户"));
        // one level up gives the departments again
        home.findViewById(R.id.tvUpLevel).performClick();
        waitText(home, "办公室");
        assertFalse(driver.texts(home).contains("张会计"));

        // search a name from the search bar
        home.findViewById(R.id.rlSearch).performClick();
        Activity search = driver.next(home, 5000);
        assertTrue("search expected, got " + search, search instanceof SearchActivity);
        ((EditText) search.findViewById(R.id.etSearch)).setText("测试");
        search.findViewById(R.id.tvSearch).performClick();
        waitText(search, "测试用户");

        // open the person
        assertTrue(driver.tapText(search, "测试用户"));
        Activity person = driver.next(search, 5000);
        assertTrue("person expected, got " + person, person instanceof TELCallActivity);
        waitText(person, "手机：13800000000");
        assertTrue(driver.texts(person).contains("科员"));
        assertTrue(driver.texts(person).contains("示例单位/办公室"));

        // call
        assertTrue(driver.tapText(person, "拨打"));
        // Tapping the call button should start a dial intent, ACTION_DIAL, with a tel: URI and not
        // a direct call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());

        // save to the device contacts: a raw contact, then its name and mobile rows
        assertTrue(driver.tapText(person, "保存到手机通讯录"));
        assertEquals("已保存到手机通讯录", driver.waitToast(3000));
        // The first insert must be the raw contact, and the name and phone data rows come after
        // it.
        assertEquals("/raw_contacts", Contacts.rows.get(0).getAsString("_table"));
        boolean name = false;
        boolean mobile = false;
        // Scans every recorded row: the last name row decides the name flag, and only a phone row
        // holding this number sets the mobile flag.
        for (ContentValues row : Contacts.rows) {
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                name = "测试用户".equals(row.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            }
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))
                    && "13800000000".equals(row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER))) {
                mobile = Integer.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .equals(row.getAsInteger(ContactsContract.CommonDataKinds.Phone.TYPE));
                // Id 1 is the one insert returned for the first row, so the phone row must point
                // at the raw contact inserted first.
                assertEquals(Long.valueOf(1), row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
            }
        }
        assertTrue("no name row: " + Contacts.rows, name);
        assertTrue("no mobile row: " + Contacts.rows, mobile);
    }

    @Test
    public void phoneBookScreensShowPeopleAndDial() {
        Activity home = driver.loginToHome("test", "Test1234", 1000);

        // the department tree opened on one department, as SearchActivity opens a found department
        Activity book = driver.start(new Intent(home, AddressBookActivity.class).putExtra("uuid", "D002"));
        assertTrue("address book expected, got " + book, book instanceof AddressBookActivity);
        waitText(book, "张会计");
        assertTrue(driver.texts(book).contains("会计"));
        assertTrue(driver.tapText(book, "张会计"));
        Activity person = driver.next(book, 5000);
        assertTrue("person expected, got " + person, person instanceof TELCallActivity);
        waitText(person, "手机：13900000002");

        // the configured phone book list (FT_PBK_001): a department row and a person row
        new com.example.risenstapp.route.ActionUtil(home).getConfigInfo("openRSView('pbklist')", "");
        Activity list = driver.next(home, 5000);
        assertTrue("phone book list expected, got " + list, list instanceof PhoneBookListActivity);
        waitText(list, "张会计");
        assertTrue(driver.texts(list).contains("财务科"));
        assertTrue(driver.texts(list).contains("13900000002"));

        // the person opens the detail (FT_PBKD_001) filled from its data; tapping the mobile dials it
        assertTrue(driver.tapText(list, "张会计"));
        Activity detail = driver.next(list, 5000);
        assertTrue("detail expected, got " + detail, detail instanceof PhoneBookDetailActivity);
        waitText(detail, "13900000002");
        assertTrue(driver.texts(detail).contains("张会计"));
        // Clears the queued started intents so that the intent read next comes from this tap and
        // not from an earlier screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(driver.tapText(detail, "13900000002"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());

        // the configured contacts list (LT_ADDRESS_001): a person and its mobile; tapping the mobile calls it
        new com.example.risenstapp.route.ActionUtil(home).getConfigInfo("openRSView('addrlist')", "");
        Activity contacts = driver.next(home, 5000);
        assertTrue("contacts list expected, got " + contacts, contacts instanceof AddressListActivity);
        waitText(contacts, "张会计");
        // On this screen, tapping the mobile number starts ACTION_CALL, unlike the ACTION_DIAL
        // that the detail screen starts.
        assertTrue(driver.tapText(contacts, "13900000002"));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
        // 发消息 opens the chat with the person
        assertTrue(driver.tapText(contacts, "发消息"));
        // The chat intent carries the person's chat account in friendName1 and their display name
        // in receiveName.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("zhang@fydj", chat.getStringExtra("friendName1"));
        assertEquals("张会计", chat.getStringExtra("receiveName"));
    }
}
