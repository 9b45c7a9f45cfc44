package com.example.risenstapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.Thematic04Activity;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Tabbed pages: home tabs Application04 (TabFormFragment: tab strip, list per tab id) and
 * THEMATIC_003 (TabLayoutFragment with a CardViewList page) and THEMATIC_001 (ThematicFragment), against src/test/resources/server/tabbed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TabbedPagesTest {

    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        driver = new AppDriver(new File("src/test/resources/server/tabbed"),
                Files.createTempDirectory("stub-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    @Test
    public void tabStripListsEachTabsRowsAndScrollTabsShowCards() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 3000);
        assertNotNull(home);
        driver.show(home, "todo tabs");
        List<String> texts = driver.texts(home);
        // first tab (id 0) lists only its rows
        assertTrue(texts.toString(), texts.contains("未办") && texts.contains("已办"));
        assertTrue(texts.toString(), texts.contains("请假审批"));
        assertFalse(texts.toString(), texts.contains("采购申请"));
        // a row tap posts its action
        assertTrue(driver.tapText(home, "请假审批"));
        driver.settle(1500);
        assertTrue("row action not posted", new File(driver.server.getWorkDir(), "actions/tb-read.jsonl").isFile());

        // the second tab asks with this.id = 1
        assertTrue(driver.tapText(home, "已办"));
        driver.settle(2000);
        texts = driver.texts(home);
        assertTrue(texts.toString(), texts.contains("采购申请"));
        assertFalse(texts.toString(), texts.contains("请假审批"));

        // scroll tabs: the CardViewList row becomes a card page
        ((ViewGroup) home.findViewById(R.id.llFootView)).getChildAt(1).performClick();
        driver.settle(3000);
        driver.show(home, "topic tabs");
        texts = driver.texts(home);
        assertTrue(texts.toString(), texts.contains("图片新闻"));
        // the card page is asked for with the user's id (page= last in its url): only the user's card shows
        assertTrue(texts.toString(), texts.contains("河道清理"));
        assertFalse(texts.toString(), texts.contains("他人简报"));
        assertTrue(driver.tapText(home, "河道清理"));
        assertEquals("河道清理已阅", driver.waitToast(3000));

        // Application03 tab: its tab's NT_APP_001 page comes from the network, a second tap from the cache; one page shows
        ((ViewGroup) home.findViewById(R.id.llFootView)).getChildAt(3).performClick();
        driver.settle(3000);
        assertTrue(driver.texts(home).toString(), driver.texts(home).contains("通知公告"));
        assertTrue(driver.tapText(home, "要闻"));
        driver.settle(3000);
        List<String> shown = driver.fragmentsShown(home);
        assertEquals(shown.toString(), 1, shown.stream().filter(f -> f.endsWith("ApplicationFragment")).count());

        // THEMATIC_001 tab: a row opens its THEMATIC_004 page in Thematic04Activity, whose card runs its action
        ((ViewGroup) home.findViewById(R.id.llFootView)).getChildAt(2).performClick();
        driver.settle(3000);
        assertTrue(driver.tapText(home, "治水专题"));
        Activity topic = driver.next(home, 10000);
        assertTrue("topic page expected, got " + topic, topic instanceof Thematic04Activity);
        driver.settle(2000);
        topic.findViewById(R.id.layout_root).performClick();
        assertEquals("专题图片已阅", driver.waitToast(5000));
    }
}
