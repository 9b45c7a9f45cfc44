/*
 * Drives the table home tab through AppDriver: a login reaches the home activity, then the test
 * reads the visible texts, taps the "更多" link and a picture, and checks which activity each tap
 * starts and which texts it shows. One static driver serves the whole class. It is created before
 * the tests and closed after them, so its server and work directory last for the whole run. Each
 * step waits with settle or next before reading texts, because the pages load their data from the
 * server asynchronously.
 */
package com.example.risenstapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.TableActivity;
import com.example.risenstapp.activity.TableDetailActivity;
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
 * Table pages: home tab TABLT_STR_001 (TableFragment sections with picture grids), its
 * "more" link (TABLT_MOR_001 → TableDetailActivity) and a picture opening TABLT_STR_001
 * (TableActivity), against src/test/resources/server/table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TablePagesTest {

    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        // A new temporary work directory each run keeps records written by earlier runs out of
        // this one.
        driver = new AppDriver(new File("src/test/resources/server/table"),
                Files.createTempDirectory("stub-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    @Test
    public void tableSectionsOpenTheirMoreListAndPicturePages() {
        Activity home = driver.loginToHome("test", "Test1234", 3000);
        assertNotNull(home);
        driver.show(home, "table");
        List<String> texts = driver.texts(home);
        assertTrue(texts.toString(), texts.contains("政策解读"));
        assertTrue(texts.toString(), texts.contains("减税降费"));

        // "更多" opens the detail grid, asked with the section's type
        assertTrue(driver.tapText(home, "更多"));
        // next waits up to 10000 ms for an activity started from home. The instanceof message
        // names whatever arrived instead, so a wrong screen is easy to spot.
        Activity more = driver.next(home, 10000);
        assertTrue("detail expected, got " + more, more instanceof TableDetailActivity);
        driver.settle(1500);
        driver.show(more, "more");
        texts = driver.texts(more);
        assertTrue(texts.toString(), texts.contains("政策列表"));
        assertTrue(texts.toString(), texts.contains("减税降费"));
        // The absence of "就业补贴" shows that the detail list was filtered by the section's type
        // rather than listing every row.
        assertFalse(texts.toString(), texts.contains("就业补贴"));
        // The detail is finished and settled so that home is in front again, and the next started
        // activity is looked up from home.
        more.finish();
        driver.settle(500);

        // a picture opens its page, asked with the picture's id
        TextView title = AppDriver.viewWithText(home.getWindow().getDecorView(), "减税降费");
        ((View) title.getParent()).findViewById(R.id.iv_zxsp).performClick();
        Activity sub = driver.next(home, 10000);
        assertTrue("table page expected, got " + sub, sub instanceof TableActivity);
        driver.settle(1500);
        driver.show(sub, "sub");
        texts = driver.texts(sub);
        assertTrue(texts.toString(), texts.contains("解读一：小微企业"));
        // The absence of "别的栏目" shows that the page was asked for with this picture's id and not
        // with a generic query.
        assertFalse(texts.toString(), texts.contains("别的栏目"));
    }
}
