/*
 * Exercises form screens against a server fed from the forms resource folder, through one static
 * AppDriver started before the class and closed after it. Tests either log in and fire an
 * openRSView action or start FromActivity directly from a view config, then fill fields found by
 * row tag and press the first footer button. Each test then reads the toast shown and the .jsonl
 * file the server appends each submit or save to. Because the driver and its work folder are
 * shared, each test reads its own file names, so one test's posts do not appear in another's
 * checks.
 */
package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.route.ActionUtil;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Forms: a record opened through openRSView to an FT_STR_001 form, edited, checked,
 * submitted and saved on back, against the server stand-in (src/test/resources/server/forms).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FormJobsTest {

    /**
     * Shared by all tests; any server setting a test changes, such as the reply delay, must be
     * reset before the test ends.
     */
    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        // The resource folder is passed directly rather than copied; the temp folder is the work
        // folder that sent reads.
        driver = new AppDriver(new File("src/test/resources/server/forms"),
                Files.createTempDirectory("stub-forms").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    /**
     * Returns an empty string when nothing was written, so comparing with "" asserts no post
     * happened.
     */
    private String sent(String kind, String name) throws Exception {
        File f = new File(driver.server.getWorkDir(), kind + "/" + name + ".jsonl");
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * A row is tagged with its field id, and its second child must be the EditText; any other view
     * there throws ClassCastException.
     */
    private static EditText edit(Activity form, String id) {
        View row = form.findViewById(R.id.xmlListView).findViewWithTag(id);
        assertNotNull("row " + id, row);
        return (EditText) ((ViewGroup) row).getChildAt(1);
    }

    /**
     * Fires the action with itemId as the record id, waits up to 15 s for the next screen, then
     * lets the record reply fill the form.
     */
    private Activity openForm(Activity from, String itemId) {
        new ActionUtil(from).setOnclick("openRSView('leave')", itemId, null, "", "");
        Activity form = driver.next(from, 15000);
        assertTrue("form screen expected, got " + form, form instanceof FromActivity);
        driver.settle(1500);
        return form;
    }

    @Test
    public void recordShownEditedCheckedSubmittedAndSavedOnBack() throws Exception {
        // The third argument gives login a 2000 ms wait.
        Activity home = driver.loginToHome("test", "Test1234", 2000);
        assertNotNull(home);

        Activity form = openForm(home, "L1");
        assertTrue(driver.texts(form).contains("张三"));
        EditText reason = edit(form, "reason");
        assertEquals("看病", reason.getText().toString());
        assertEquals("2", edit(form, "days").getText().toString());

        // required field empty: the check stops the submit and tells the user
        reason.setText("");
        // The first footer child acts as the submit button here.
        View submit = ((ViewGroup) form.findViewById(R.id.llFootView)).getChildAt(0);
        submit.performClick();
        assertEquals("事由不能为空!", driver.waitToast(3000));
        driver.settle(500);
        // Still empty, so the failed check sent nothing to the server.
        assertEquals("", sent("actions", "leave"));

        reason.setText("复查");
        submit.performClick();
        assertEquals("操作成功", driver.waitToast(10000));
        String posted = sent("actions", "leave");
        assertTrue(posted, posted.contains("\"id\":\"L1\"") && posted.contains("\"reason\":\"复查\"")
                && posted.contains("\"days\":\"2\""));
        // An update closes the form after a successful submit.
        assertTrue("update closes the form", form.isFinishing());

        // save on back: an edited field is saved by extras.save before leaving
        Activity again = openForm(home, "L2");
        edit(again, "reason").setText("探亲访友");
        // Pressing the back view triggers the save before the form closes.
        again.findViewById(R.id.tvBack).performClick();
        assertEquals("保存成功", driver.waitToast(10000));
        String saved = sent("saves", "leave");
        assertTrue(saved, saved.contains("\"id\":\"L2\"") && saved.contains("\"reason\":\"探亲访友\""));
        assertTrue("a save of type update closes the form", again.isFinishing());
    }

    private static View firstButton(Activity a, int footId) {
        return ((ViewGroup) a.findViewById(footId)).getChildAt(0);
    }

    @Test
    public void pushTabDetailAndEvaluationFormsShowTheRecordAndPostTheirSubmit() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 2000);

        // a push message (deep link): TransitionActivity shows the record its url names
        Activity push = driver.start(new Intent(home, TransitionActivity.class).putExtra("vduuid", "push")
                .putExtra("vdtitle", "推送消息").putExtra("vdurl", driver.server.getBaseUrl() + "/data/leave?id=L2"));
        Activity pushed = driver.next(push, 15000);
        assertTrue("push form expected, got " + pushed, pushed instanceof PushFromActivity);
        driver.settle(1500);
        assertTrue(driver.texts(pushed).contains("李四"));
        assertEquals("探亲", edit(pushed, "reason").getText().toString());
        edit(pushed, "reason").setText("回乡");
        firstButton(pushed, R.id.llFootView).performClick();
        assertEquals("操作成功", driver.waitToast(10000));
        String posted = sent("actions", "push");
        assertTrue(posted, posted.contains("\"applicant\":\"李四\"") && posted.contains("\"reason\":\"回乡\""));

        // FT_TAB_001: the tab's FT_STR_001 page shows in a TabFragment
        new ActionUtil(home).setOnclick("openRSView('tabs')", "L1", null, "", "");
        Activity tabs = driver.next(home, 15000);
        assertTrue("tab screen expected, got " + tabs, tabs instanceof TabLayoutActivity);
        driver.settle(2000);
        assertTrue(driver.fragmentsShown(tabs).contains("TabFragment"));
        assertTrue(driver.texts(tabs).contains("张三"));
        // turning the screen rebuilds the tab page from its saved state
        tabs = driver.rotate(tabs);
        driver.settle(2000);
        assertTrue(driver.fragmentsShown(tabs).contains("TabFragment"));
        assertTrue(driver.texts(tabs).contains("张三"));
        edit(tabs, "reason").setText("复诊");
        firstButton(tabs, R.id.llFootView).performClick();
        assertEquals("操作成功", driver.waitToast(10000));
        posted = sent("actions", "tab");
        assertTrue(posted, posted.contains("\"id\":\"L1\"") && posted.contains("\"reason\":\"复诊\""));
        // a tab whose form has no data url and a field with no value shows the blank form
        assertTrue(driver.tapText(tabs, "新建"));
        driver.settle(2000);
        assertTrue(driver.texts(tabs).toString(), driver.texts(tabs).contains("备注"));
        // a record whose sign flag is false and whose reply adds tool bar entries still shows its form
        assertTrue(driver.tapText(tabs, "签收"));
        driver.settle(2000);
        assertTrue(driver.texts(tabs).toString(), driver.texts(tabs).contains("王五"));
        // over a slow link the tab screen of a record that is gone is left before its reply comes
        driver.server.setReplyDelay(1000);
        new ActionUtil(home).setOnclick("openRSView('tabs')", "L9", null, "", "");
        Activity late = driver.next(home, 15000);
        late.finish();
        driver.back(late, home);
        driver.settle(2000);
        driver.server.setReplyDelay(0);

        // FTD_STR_002: header form (CustomHeaderView) over the detail list
        new ActionUtil(home).setOnclick("openRSView('list01')", "L2", null, "", "");
        Activity detail = driver.next(home, 15000);
        assertTrue("detail screen expected, got " + detail, detail instanceof FromList01Activity);
        driver.settle(2000);
        // Both the applicant and the day count must appear in the header over the list.
        assertTrue(driver.texts(detail).toString(), driver.texts(detail).contains("李四") && driver.texts(detail).contains("5"));
        firstButton(detail, R.id.ll_bottom).performClick();
        assertEquals("操作成功", driver.waitToast(10000));
        posted = sent("actions", "list01");
        assertTrue(posted, posted.contains("\"id\":\"L2\"") && posted.contains("\"applicant\":\"李四\"")
                && posted.contains("\"days\":\"5\""));
        // the attachment's own downloadType 2 opens it as a web page
        assertTrue(driver.tapText(detail, "规定.html"));
        Activity web = driver.next(detail, 10000);
        assertTrue("web page expected, got " + web, web instanceof WebViewActivity);
        driver.back(web, detail);

        // ZTD_STR_002: the evaluation form, content required
        new ActionUtil(home).setOnclick("openRSView('report')", "L1", null, "", "");
        Activity report = driver.next(home, 15000);
        assertTrue("evaluation screen expected, got " + report, report instanceof ReportEvaluationActivity);
        driver.settle(1000);
        assertTrue(driver.texts(report).contains("请评价本次服务"));
        firstButton(report, R.id.llFootView).performClick();
        assertEquals("内容不能为空!", driver.waitToast(3000));
        ((EditText) report.findViewById(R.id.ed_content)).setText("很好");
        firstButton(report, R.id.llFootView).performClick();
        assertEquals("操作成功", driver.waitToast(10000));
        posted = sent("actions", "report");
        assertTrue(posted, posted.contains("\"id\":\"L1\"") && posted.contains("\"content\":\"很好\""));
    }

    /** The form config views/<id>.json as the server sends it, opened directly for record itemId */
    private Activity openDirect(String id, String itemId) throws Exception {
        // Replaces the @SERVER@ placeholder with this run's base url, so urls in the config reach
        // the running server.
        String model = new String(Files.readAllBytes(new File("src/test/resources/server/forms/views/" + id + ".json").toPath()),
                StandardCharsets.UTF_8).replace("@SERVER@", driver.server.getBaseUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FromActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("onclickItemId", itemId);
        Activity form = driver.start(intent);
        driver.settle(1500);
        return form;
    }

    @Test
    public void aFormWithOneComponentOfEachTypeBuildsEveryRow() throws Exception {
        Activity form = openDirect("alltypes", "A1");
        LinearLayout content = form.findViewById(R.id.llContent);
        List<String> missing = new ArrayList<>();
        for (String type : new String[]{"inputDateTime", "inputDate", "inputArea", "inputDialog", "inputTextarea",
                "inputWebView", "labTitleView", "inputText", "labelText", "inputTextHeadView", "attachFile",
                "MassageAlert", "radio", "check", "inputSelectPeople", "inputSeniorSelectPeople", "inputFileHandle",
                "inputNowlink", "uploadFile", "voiceFile", "attachVoiceFile", "inputQRCode", "tagTextarea",
                "sendButton", "inputTextMulti", "view", "inputTextIcon", "inputTextarea01", "inputTextLeftIcon",
                "inputEditText", "uploadPicture", "photoLayout", "inputTextPicture", "inputTextPicture01",
                "inputLocationText", "pureText", "inputTextareaStar", "inputTextareaToRight", "inputTextHtml",
                "nextLayout", "inputButton", "inputCallPhone", "phoneBookText", "inputSelectedType",
                "inputRadioTerm", "selectLocation", "NewButton", "htmlText"}) {
            if (content.findViewWithTag(type) == null) {
                missing.add(type);
            }
        }
        assertEquals("rows not built", new ArrayList<String>(), missing);
        // 48 types are listed, and 48 children means one row per type and no extra rows.
        assertEquals(48, content.getChildCount());
        assertFalse(form.isFinishing());
    }

    @Test
    public void submitChecksRequiredFieldsAndInputRulesAndFillsThisValues() throws Exception {
        Activity form = openDirect("rules", "R1");
        View submit = ((ViewGroup) form.findViewById(R.id.llFootView)).getChildAt(0);
        EditText phone = edit(form, "phone");
        EditText note = edit(form, "note");
        EditText reason = edit(form, "reason");

        // Each click stops at the first failing rule, in this order: phone required, phone format,
        // note length, reason required, then kind required.
        submit.performClick();
        assertEquals("手机不能为空！", driver.waitToast(3000));
        phone.setText("123");
        submit.performClick();
        assertEquals("手机输入不合法，请重新输入！", driver.waitToast(3000));
        phone.setText("13912345678");
        // The five characters set here plus one appended make six, one over the five-character
        // limit.
        note.setText("太长的备注");
        note.append("了");
        submit.performClick();
        assertEquals("备注处内容不超过5个字", driver.waitToast(3000));
        note.setText("好");
        submit.performClick();
        assertEquals("事由不能为空!", driver.waitToast(3000));
        reason.setText("甲,乙");
        submit.performClick();
        assertEquals("类型不能为空!", driver.waitToast(3000));
        assertEquals("", sent("actions", "rules"));

        // The scope row's second child holds the check boxes; ticking the first and third gives
        // the posted value "a@c".
        ViewGroup scope = (ViewGroup) ((ViewGroup) form.findViewById(R.id.llContent).findViewWithTag("scope")).getChildAt(1);
        ((CheckBox) scope.getChildAt(0)).performClick();
        ((CheckBox) scope.getChildAt(2)).performClick();
        form.findViewById(R.id.llContent).findViewWithTag("kind").performClick();
        // Picks the second dialog item, which shows its label in the row and posts the value "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("病假", ((TextView) ((ViewGroup) form.findViewById(R.id.llContent).findViewWithTag("kind")).getChildAt(1)).getText().toString());
        submit.performClick();
        assertEquals("操作成功", driver.waitToast(10000));
        String posted = sent("actions", "rules");
        // applicant and agree are never typed in this test, so their posted values come from the
        // record or the form config.
        for (String field : new String[]{"\"id\":\"R1\"", "\"applicant\":\"张三\"", "\"phone\":\"13912345678\"",
                "\"note\":\"好\"", "\"reason\":\"甲,乙\"", "\"agree\":\"1\"", "\"scope\":\"a@c\"", "\"kind\":\"2\""}) {
            assertTrue(field + " in " + posted, posted.contains(field));
        }
    }
}
