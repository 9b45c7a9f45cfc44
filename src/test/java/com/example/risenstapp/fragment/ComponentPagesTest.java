/*
 * Logs in and checks two home tabs built from components. On the first tab, it checks that the
 * block texts are listed and that tapping an entry runs its action, which shows a toast. It then
 * switches to the second footer tab and checks the texts that the form components read from their
 * data paths. Tapping a guide entry should post an action, which the driver records as a line in
 * actions/cp-guide.jsonl under its work directory. One static driver serves the test; it is built
 * before the test and closed after it.
 */
package com.example.risenstapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.risenstapp.R;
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
 * Component pages: home tabs COMPONENT_APP (ComponentApplicationFragment) and
 * FT_STR_TEMPLATE (FromFragment built by ComponentsViewUtil), against src/test/resources/server/component.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ComponentPagesTest {

    /**
     * Set before the test and shared by it; the test depends on startServer having run first.
     */
    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        driver = new AppDriver(new File("src/test/resources/server/component"),
                Files.createTempDirectory("stub-work").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    @Test
    public void componentPagesShowTheirBlocksAndTapsRunActions() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 3000);
        assertNotNull(home);
        // The label passed to show only names the dump; the assertions that follow read texts from
        // the whole home window.
        driver.show(home, "component app");
        List<String> texts = driver.texts(home);
        assertTrue(texts.toString(), texts.contains("常用应用"));
        assertTrue(texts.toString(), texts.contains("考勤"));
        // The toast text comes from the component's configured action, so it shows that the tap
        // ran the action and did not just select the item.
        assertTrue(driver.tapText(home, "考勤"));
        assertEquals("今日已签到", driver.waitToast(3000));

        // the form template: each component reads its rows from the data path it names
        ((ViewGroup) home.findViewById(R.id.llFootView)).getChildAt(1).performClick();
        // Switching tabs loads the form's component data, so the test waits before reading texts.
        driver.settle(3000);
        driver.show(home, "component form");
        texts = driver.texts(home);
        assertTrue(texts.toString(), texts.contains("办事指南"));
        assertTrue(texts.toString(), texts.contains("户籍办理"));
        assertTrue(texts.toString(), texts.contains("2"));
        assertTrue(driver.tapText(home, "户籍办理"));
        driver.settle(1500);
        // The action file exists only after a post, so isFile fails before the field check when
        // the tap sent nothing.
        File posted = new File(driver.server.getWorkDir(), "actions/cp-guide.jsonl");
        assertTrue("guide action not posted", posted.isFile());
        assertTrue(new String(Files.readAllBytes(posted.toPath()), "UTF-8").contains("\"guide\":\"hj\""));
    }
}
