/*
 * Drives one form through four pickers in turn (person, date, area and choice), checking that each
 * choice shows in its row and then appears in the record written when the form is submitted. One
 * static driver is built before the test over the pickers resource folder and a new temporary work
 * directory, and it is closed after the test. The helpers find a row by its tag, read the row's
 * value text, and collect the list columns of the area dialog. The test opens the form through
 * ActionUtil, fills the rows, taps the footer's first button, and then reads actions/apply.jsonl
 * from the driver's work directory.
 */
package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.route.ActionUtil;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pickers: from the rows of a form, a person from the phone book tree (SelectActivity),
 * a date (TimeSelector), an area (city picker) and a choice, each landing in its row and in the
 * submitted values (src/test/resources/server/pickers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PickerJobsTest {

    /**
     * Shared by the helpers and the test; it is null until startServer has run.
     */
    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        // The work directory is new on each run, so apply.jsonl starts out absent and holds only
        // what this test posts.
        driver = new AppDriver(new File("src/test/resources/server/pickers"),
                Files.createTempDirectory("stub-pickers").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    private static View row(Activity form, String id) {
        // Rows are looked up by tag inside llContent, not by view id, so the tag must equal the
        // row's field name (people, day, area, kind).
        View row = form.findViewById(R.id.llContent).findViewWithTag(id);
        assertNotNull("row " + id, row);
        return row;
    }

    /**
     * This assumes the row is a ViewGroup whose child at index 1 is a TextView holding the shown
     * value; any other row layout throws a ClassCastException here.
     */
    private static String rowText(Activity form, String id) {
        return ((TextView) ((ViewGroup) row(form, id)).getChildAt(1)).getText().toString();
    }

    /**
     * Depth-first and in layout order: a ListView is collected without being descended into, so in
     * the area dialog index 0 is the first column and index 2 is the third.
     */
    private static void listsIn(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                listsIn(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void personDateAreaAndChoicePickedIntoTheFormAndSubmitted() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 1500);
        assertNotNull(home);
        // P1 becomes the form's item id and comes back as "id":"P1" in the posted record.
        new ActionUtil(home).setOnclick("openRSView('apply')", "P1", null, "", "");
        Activity form = driver.next(home, 15000);
        assertTrue("form expected, got " + form, form instanceof FromActivity);
        driver.settle(1500);

        // person: the phone book opens at the unit, the user goes into the department and ticks the person
        row(form, "people").performClick();
        Activity select = driver.next(form, 10000);
        assertTrue("people picker expected, got " + select, select instanceof SelectActivity);
        driver.settle(1500);
        assertTrue(driver.tapText(select, "办公室"));
        driver.settle(1500);
        TextView person = AppDriver.viewWithText(select.getWindow().getDecorView(), "测试用户");
        assertNotNull("person listed: " + driver.texts(select), person);
        ((View) person.getParent()).findViewById(R.id.cb_select).performClick();
        select.findViewById(R.id.btn_selected).performClick();
        driver.settle(500);
        assertTrue(select.isFinishing());
        // The picker's result is handed back to the form; only after that does the people row show
        // the chosen name.
        driver.backWithResult(select, form);
        assertEquals("测试用户", rowText(form, "people"));

        // date: one day on from the one offered, then OK
        row(form, "day").performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        NumberPicker npDay = dateDialog.findViewById(R.id.ts_np_day);
        // what a flick of the day wheel does (the wheel cannot scroll without a real layout)
        ReflectionHelpers.callInstanceMethod(npDay, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, npDay.getValue() + 1),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The expected text is read from the three wheels before OK is tapped, so it includes the
        // day that was just moved on by one; zero padding turns a month of 3 into 03.
        String date = String.format(Locale.ROOT, "%04d-%02d-%02d",
                ((NumberPicker) dateDialog.findViewById(R.id.ts_np_year)).getValue(),
                ((NumberPicker) dateDialog.findViewById(R.id.ts_np_month)).getValue(), npDay.getValue());
        dateDialog.findViewById(R.id.ts_ok).performClick();
        assertEquals(date, rowText(form, "day"));

        // area: 上海 / 上海 / 浦东新区, then 确定
        row(form, "area").performClick();
        Dialog areaDialog = ShadowDialog.getLatestDialog();
        List<ListView> lists = new ArrayList<>();
        listsIn(areaDialog.getWindow().getDecorView(), lists);
        // Position 1 in the first column and position 2 in the third; the second column keeps its
        // default, which the expected 上海上海浦东新区 shows is 上海 too.
        lists.get(0).performItemClick(null, 1, 1);
        lists.get(2).performItemClick(null, 2, 2);
        AppDriver.viewWithText(areaDialog.getWindow().getDecorView(), "确定").performClick();
        assertEquals("上海上海浦东新区", rowText(form, "area"));

        // choice
        row(form, "kind").performClick();
        // Item 0 shows 事假 in the row but is posted as kind "1": the row keeps the label and the
        // submitted value is the code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("事假", rowText(form, "kind"));

        ((ViewGroup) form.findViewById(R.id.llFootView)).getChildAt(0).performClick();
        assertEquals("操作成功", driver.waitToast(10000));
        // The record is checked with contains for each field, so field order and any extra fields
        // do not matter.
        String posted = new String(Files.readAllBytes(new File(driver.server.getWorkDir(), "actions/apply.jsonl").toPath()),
                StandardCharsets.UTF_8);
        // People are posted as name&&&login and the area as name#code parts joined by *, while the
        // row shows only the names run together.
        for (String field : new String[]{"\"id\":\"P1\"", "\"people\":\"测试用户&&&test\"", "\"day\":\"" + date + "\"",
                "\"area\":\"上海#310000*上海#310100*浦东新区#310115\"", "\"kind\":\"1\""}) {
            assertTrue(field + " in " + posted, posted.contains(field));
        }
    }
}
