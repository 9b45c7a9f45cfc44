package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.view.XListView;
import com.serverstub.AppDriver;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Lists by template, against the stand-in (a copy of src/test/resources/server/lists):
 * reached from the workbench grid or openRSView, as the config's template id picks the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ListJobsTest {

    private static AppDriver driver;
    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        // a copy: the refresh step changes a page file
        data = Files.createTempDirectory("lists-data").toFile();
        Path from = new File("src/test/resources/server/lists").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        driver = new AppDriver(data, Files.createTempDirectory("stub-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    /** Home closes as on leaving the app, so that the next test's home builds its pages anew */
    @After
    public void closeHome() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.risen.close"));
        driver.settle(200);
    }

    @Test
    public void docListPagesRefreshesSearchesAndOpensARow() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 0);
        waitText(home, "公文");
        assertTrue(driver.tapText(home, "公文"));
        Activity list = driver.next(home, 10000);
        assertTrue("list expected, got " + list, list instanceof FromListActivity);
        XListView lv = (XListView) list.findViewById(R.id.xListView);
        List<String> titles = rowTitles(lv, 20);
        assertEquals(20, titles.size());
        assertEquals("公文01", titles.get(0));

        // page 2 on "查看更多": the 5 rows left are added below
        View more = AppDriver.viewWithText(footer(lv), "查看更多");
        assertNotNull("load-more row not shown", more);
        more.performClick();
        titles = rowTitles(lv, 25);
        assertEquals(25, titles.size());
        assertEquals("公文25", titles.get(24));

        // pull down to refresh: page 1 again, with the row the server has got meanwhile
        Path docs = new File(data, "pages/docs.json").toPath();
        String json = new String(Files.readAllBytes(docs), StandardCharsets.UTF_8);
        Files.write(docs, json.replace("\"data\": [", "\"data\": [{\"id\": \"d00\", \"title\": \"新公文\", \"isRead\": \"0\"},")
                .getBytes(StandardCharsets.UTF_8));
        pullDown(lv);
        titles = rowTitles(lv, 20);
        assertEquals(20, titles.size());
        assertEquals("新公文", titles.get(0));

        // search: tap the search bar, type, press the keyboard's search key
        list.findViewById(R.id.fileSearch).performClick();
        EditText edt = (EditText) list.findViewById(R.id.edtSearch);
        edt.setText("公文2");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        titles = rowTitles(lv, 6);
        assertEquals("[公文20, 公文21, 公文22, 公文23, 公文24, 公文25]", titles.toString());
        waitText(list, "公文20");

        // a row's action: openRSView of its detail with the row id
        assertTrue(driver.tapText(list, "公文20"));
        Activity detail = driver.next(list, 10000);
        assertTrue("detail expected, got " + detail, detail instanceof FromActivity);
        assertEquals("d20", detail.getIntent().getStringExtra("onclickItemId"));
    }

    @Test
    public void pictureListStylesShowTheirRows() {
        // view id (its template id picks the screen and FromPicListActivity's adapter), the screen, texts its rows show
        openEachAndCheckRows(new String[][]{
                {"lt_str_002", "FromPicListActivity", "甲行", "丙行"},
                {"lt_str_005", "FromPicListActivity", "甲行", "丙行"},
                {"lt_str_006", "FromPicListActivity", "甲行", "丙行"},
                {"lt_str_007", "FromPicListActivity", "甲行", "丙行"},
                {"lt_str_010", "FromPicListActivity", "甲行", "丙行"},
                {"lt_nine_009", "GridViewActivity", "甲行", "丙行"},
        });
    }

    @Test
    public void otherListTemplatesShowTheirRows() {
        openEachAndCheckRows(new String[][]{
                {"lt_str_003", "RepresentStyleActivity", "甲行", "王五"},
                {"lt_str_new_001", "FromNewListActivity", "甲行", "丙行"},
                {"ft_tab_500", "StarRatingDetailsActivity", "甲行", "丙行"},
                {"xxpp", "MessageActivity", "甲行", "丙行"},
                {"lt_wechat_001", "WeChatCircleActivity", "甲行", "王五"},
                {"ft_tab_400", "WeChatDetailActivity", "今天天气好", "赞同"},
                {"lt_mtr_001", "MeetingActivity", "周一会议", "党组会", "办公会"},
        });
    }

    @Test
    public void searchMeetingAndTabListScreensShowTheirRows() {
        // home tab Application05: ListFormFragment1 with the rows of its view
        Activity home = driver.loginToHome("test", "Test1234", 1000);
        assertTrue(driver.tapText(home, "圈子"));
        waitText(home, "王五");
        assertTrue(driver.fragmentsShown(home).toString(), driver.fragmentsShown(home).contains("ListFormFragment1"));
        assertTrue(driver.texts(home).toString(), driver.texts(home).containsAll(List.of("甲行", "丙行")));

        // the phone book tab's search bar opens SearchActivity: a search shows the matching people
        assertTrue(driver.tapText(home, "通讯录"));
        waitText(home, "办公室");
        home.findViewById(R.id.rlSearch).performClick();
        Activity search = driver.next(home, 5000);
        assertTrue("search expected, got " + search, search instanceof SearchActivity);
        ((EditText) search.findViewById(R.id.etSearch)).setText("张");
        search.findViewById(R.id.tvSearch).performClick();
        waitText(search, "张会计");
        assertTrue(driver.texts(search).toString(), !driver.texts(search).contains("测试用户"));

        // SEARCH_AC: the keyboard's search key lists the rows holding the text
        new ActionUtil(search).setOnclick("openRSView('search_ac')");
        Activity searchNew = driver.next(search, 10000);
        assertTrue("search page expected, got " + searchNew, searchNew instanceof SearchNewActivity);
        EditText input = (EditText) searchNew.findViewById(R.id.search_et_input);
        input.setText("乙");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitText(searchNew, "乙行");
        List<String> texts = driver.texts(searchNew);
        assertTrue(texts.toString(), !texts.contains("甲行") && !texts.contains("丙行"));

        // LTSH_STR_001: all rows first, then the search's
        new ActionUtil(searchNew).setOnclick("openRSView('ltsh_str_001')");
        Activity files = driver.next(searchNew, 10000);
        assertTrue("file search expected, got " + files, files instanceof SearchFileActivity);
        waitText(files, "丙行");
        assertTrue(driver.texts(files).toString(), driver.texts(files).containsAll(List.of("甲行", "乙行", "丙行")));
        files.findViewById(R.id.fileSearch).performClick();
        EditText edt = (EditText) files.findViewById(R.id.edtSearch);
        edt.setText("丙");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 50 && driver.texts(files).contains("甲行"); i++) {
            driver.settle(200);
        }
        texts = driver.texts(files);
        assertTrue(texts.toString(), texts.contains("丙行") && !texts.contains("甲行") && !texts.contains("乙行"));

        // FT_TAB_001 whose tab is a LT_MTR_001 view: MeetingFragment lists the meetings and their sessions
        new ActionUtil(files).setOnclick("openRSView('ft_tab_001')");
        Activity tabs = driver.next(files, 10000);
        assertTrue("tab screen expected, got " + tabs, tabs instanceof TabLayoutActivity);
        waitText(tabs, "党组会");
        assertTrue(driver.fragmentsShown(tabs).toString(), driver.fragmentsShown(tabs).contains("MeetingFragment"));
        assertTrue(driver.texts(tabs).toString(), driver.texts(tabs).containsAll(List.of("周一会议", "党组会", "办公会")));

        // LT_MTR_002: a tab per step, each with its value from the data
        new ActionUtil(tabs).setOnclick("openRSView('lt_mtr_002')");
        Activity flow = driver.next(tabs, 10000);
        assertTrue("meeting flow expected, got " + flow, flow instanceof MeetingFlowActivty);
        waitText(flow, "11:30");
        assertTrue(driver.texts(flow).toString(), driver.texts(flow).containsAll(List.of("签到", "09:00", "散会", "11:30")));
        // with no date set, the first tab is selected and its page loads
        String loaded = shadowOf((WebView) flow.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded != null && loaded.endsWith("/web/none.html?do=reloadRSView()"));
    }

    /** FT_TAB_500 asks for page 2 on "查看更多" and opens a row; LT_STR_002 searches from page 1 after "查看更多" */
    @Test
    public void starRatingPagesAndOpensARowAndPictureListSearchesFromPageOne() {
        Activity home = driver.loginToHome("test", "Test1234", 1000);
        new ActionUtil(home).setOnclick("openRSView('star_docs')");
        Activity star = driver.next(home, 10000);
        assertTrue("star list expected, got " + star, star instanceof StarRatingDetailsActivity);
        assertEquals(25, rowsAfterLoadMore((XListView) star.findViewById(R.id.xListView)));
        assertTrue(driver.tapText(star, "公文01"));
        Activity detail = driver.next(star, 10000);
        assertTrue("detail expected, got " + detail, detail instanceof FromActivity);
        assertEquals("d01", detail.getIntent().getStringExtra("onclickItemId"));

        new ActionUtil(detail).setOnclick("openRSView('pic_docs')");
        Activity pics = driver.next(detail, 10000);
        assertTrue("picture list expected, got " + pics, pics instanceof FromPicListActivity);
        XListView lv = (XListView) pics.findViewById(R.id.xListView);
        assertEquals(25, rowsAfterLoadMore(lv));
        pics.findViewById(R.id.fileSearch).performClick();
        EditText edt = (EditText) pics.findViewById(R.id.edtSearch);
        edt.setText("公文2");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(6, rowCount(lv, 6));
    }

    /** From home, each screen's openRSView opens the next view: it must be the named screen showing the texts */
    private static void openEachAndCheckRows(String[][] cases) {
        Activity screen = driver.loginToHome("test", "Test1234", 1000);
        for (String[] c : cases) {
            new ActionUtil(screen).setOnclick("openRSView('" + c[0] + "')");
            Activity next = driver.next(screen, 10000);
            assertNotNull(c[0] + " opened nothing", next);
            assertEquals(c[0], c[1], next.getClass().getSimpleName());
            waitText(next, c[2]);
            List<String> texts = driver.texts(next);
            for (int i = 2; i < c.length; i++) {
                assertTrue(c[0] + ": " + texts, texts.contains(c[i]));
            }
            screen = next;
        }
    }

    @Test
    public void swipeMenuButtonsRunTheirActionForTheirRow() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 1000);
        // SecondFromListAdapter: both buttons from the config's leftSlideMenu, the row's id put in
        new ActionUtil(home).setOnclick("openRSView('ltst_str_001')");
        Activity second = driver.next(home, 10000);
        assertTrue("second list expected, got " + second, second instanceof SecondFromListActivity);
        waitText(second, "乙行");
        rowWith(second, "乙行").findViewById(R.id.tvAction1).performClick();
        driver.settle(1500);
        assertTrue(sent("top"), sent("top").contains("\"id\":\"r2\""));
        rowWith(second, "甲行").findViewById(R.id.tvAction2).performClick();
        driver.settle(1500);
        assertTrue(sent("remove"), sent("remove").contains("\"id\":\"r1\""));

        // ScrollPicListAdapter: each row's own buttons (dataconfig), run with the row's id
        new ActionUtil(second).setOnclick("openRSView('lt_str_008')");
        Activity pics = driver.next(second, 10000);
        assertTrue("picture list expected, got " + pics, pics instanceof FromPicList2Activity);
        waitText(pics, "乙行");
        assertEquals(View.GONE, rowWith(pics, "甲行").findViewById(R.id.tvAction2).getVisibility());
        TextView delete = (TextView) rowWith(pics, "乙行").findViewById(R.id.tvAction2);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        driver.settle(1500);
        assertTrue(sent("remove"), sent("remove").contains("\"id\":\"r2\""));
    }

    @Test
    public void editModeChecksRowsAndRunsTheToolbarWithTheirIds() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 1000);
        new ActionUtil(home).setOnclick("openRSView('lt_str_004')");
        Activity edit = driver.next(home, 10000);
        assertTrue("edit list expected, got " + edit, edit instanceof FromListEditActivity);
        waitText(edit, "甲行");
        assertEquals(View.GONE, rowWith(edit, "甲行").findViewById(R.id.cb_tag).getVisibility());

        // "编辑" switches to the checkbox template with its toolbar
        assertTrue(driver.tapText(edit, "编辑"));
        driver.settle(300);
        assertEquals(View.VISIBLE, rowWith(edit, "甲行").findViewById(R.id.cb_tag).getVisibility());
        assertTrue(driver.tapText(edit, "标为已读"));
        assertEquals("请选择要操作的数据", driver.waitToast(2000));
        rowWith(edit, "甲行").findViewById(R.id.cb_tag).performClick();
        driver.settle(300);
        rowWith(edit, "丙行").findViewById(R.id.cb_tag).performClick();
        driver.settle(300);
        assertTrue(driver.tapText(edit, "标为已读"));
        assertEquals("操作成功", driver.waitToast(5000));
        assertTrue(sent("read"), sent("read").contains("\"ids\":\"r1,r3\""));

        // after the action the list is reloaded with nothing checked
        driver.settle(800);
        assertTrue(driver.tapText(edit, "标为已读"));
        assertEquals("请选择要操作的数据", driver.waitToast(2000));
    }

    // ------------------------------------------------------------------ helpers

    /** Lets the app run until text is shown (at most 10 s) */
    private static void waitText(Activity a, String text) {
        for (int i = 0; i < 50 && AppDriver.viewWithText(a.getWindow().getDecorView(), text) == null; i++) {
            driver.settle(200);
        }
    }

    /** The list row (direct child of the list) that shows text */
    private static View rowWith(Activity a, String text) {
        View v = AppDriver.viewWithText(a.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown", v);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** What the server received at /action/name (one JSON line per request), "" when nothing */
    private static String sent(String name) throws Exception {
        File f = new File(driver.server.getWorkDir(), "actions/" + name + ".jsonl");
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }


    /** The titles (tvTitle) of the data rows as the list's adapter draws them, once there are n (at most 10 s) */
    private static List<String> rowTitles(ListView lv, int n) {
        List<String> out = new ArrayList<>();
        for (int tries = 0; tries < 50; tries++) {
            driver.settle(200);
            ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
            out.clear();
            for (int i = 0; i < a.getCount(); i++) {
                out.add(String.valueOf(((TextView) a.getView(i, null, lv).findViewById(R.id.tvTitle)).getText()));
            }
            if (out.size() == n) {
                break;
            }
        }
        return out;
    }

    /** The number of data rows in the list once there are n (at most 10 s) */
    private static int rowCount(ListView lv, int n) {
        int count = -1;
        for (int tries = 0; tries < 50 && count != n; tries++) {
            driver.settle(200);
            count = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
        }
        return count;
    }

    /** The first page's 20 rows shown, "查看更多" tapped: the number of rows then */
    private static int rowsAfterLoadMore(ListView lv) {
        assertEquals(20, rowCount(lv, 20));
        AppDriver.viewWithText(footer(lv), "查看更多").performClick();
        driver.settle(2000);
        return rowCount(lv, 25);
    }

    /** The list's last footer row */
    private static View footer(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a.getView(a.getCount() - 1, null, lv);
    }

    /** The finger pulls the list down from its top and lets go */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
    }
}
