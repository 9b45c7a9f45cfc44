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
 * Job 13, forms: a record opened through openRSView to an FT_STR_001 form, edited, checked,
 * submitted and saved on back, against the server stand-in (src/test/resources/server/forms).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FormJobsTest {

    private static AppDriver driver;

    @BeforeClass
    public static void startServer() throws Exception {
        driver = new AppDriver(new File("src/test/resources/server/forms"),
                Files.createTempDirectory("stub-forms").toFile(), false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    private String sent(String kind, String name) throws Exception {
        File f = new File(driver.server.getWorkDir(), kind + "/" + name + ".jsonl");
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static EditText edit(Activity form, String id) {
        View row = form.findViewById(R.id.xmlListView).findViewWithTag(id);
        assertNotNull("row " + id, row);
        return (EditText) ((ViewGroup) row).getChildAt(1);
    }

    private Activity openForm(Activity from, String itemId) {
        new ActionUtil(from).setOnclick("openRSView('leave')", itemId, null, "", "");
        Activity form = driver.next(from, 15000);
        assertTrue("form screen expected, got " + form, form instanceof FromActivity);
        driver.settle(1500);
        return form;
    }

    @Test
    public void recordShownEditedCheckedSubmittedAndSavedOnBack() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234", 2000);
        assertNotNull(home);

        Activity form = openForm(home, "L1");
        assertTrue(driver.texts(form).contains("张三"));
        EditText reason = edit(form, "reason");
        assertEquals("看病", reason.getText().toString());
        assertEquals("2", edit(form, "days").getText().toString());

        // required field empty: the check stops the submit and tells the user
        reason.setText("");
        View submit = ((ViewGroup) form.findViewById(R.id.llFootView)).getChildAt(0);
        submit.performClick();
        assertEquals("事由不能为空!", driver.waitToast(3000));
        driver.settle(500);
        assertEquals("", sent("actions", "leave"));

        reason.setText("复查");
        submit.performClick();
        assertEquals("操作成功", driver.waitToast(10000));
        String posted = sent("actions", "leave");
        assertTrue(posted, posted.contains("\"id\":\"L1\"") && posted.contains("\"reason\":\"复查\"")
                && posted.contains("\"days\":\"2\""));
        assertTrue("update closes the form", form.isFinishing());

        // save on back: an edited field is saved by extras.save before leaving
        Activity again = openForm(home, "L2");
        edit(again, "reason").setText("探亲访友");
        again.findViewById(R.id.tvBack).performClick();
        assertEquals("保存成功", driver.waitToast(10000));
        String saved = sent("saves", "leave");
        assertTrue(saved, saved.contains("\"id\":\"L2\"") && saved.contains("\"reason\":\"探亲访友\""));
        assertTrue("a save of type update closes the form", again.isFinishing());
    }

    /** The form config views/<id>.json as the server sends it, opened directly for record itemId */
    private Activity openDirect(String id, String itemId) throws Exception {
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

        submit.performClick();
        assertEquals("手机不能为空！", driver.waitToast(3000));
        phone.setText("123");
        submit.performClick();
        assertEquals("手机输入不合法，请重新输入！", driver.waitToast(3000));
        phone.setText("13912345678");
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

        ViewGroup scope = (ViewGroup) ((ViewGroup) form.findViewById(R.id.llContent).findViewWithTag("scope")).getChildAt(1);
        ((CheckBox) scope.getChildAt(0)).performClick();
        ((CheckBox) scope.getChildAt(2)).performClick();
        form.findViewById(R.id.llContent).findViewWithTag("kind").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("病假", ((TextView) ((ViewGroup) form.findViewById(R.id.llContent).findViewWithTag("kind")).getChildAt(1)).getText().toString());
        submit.performClick();
        assertEquals("操作成功", driver.waitToast(10000));
        String posted = sent("actions", "rules");
        for (String field : new String[]{"\"id\":\"R1\"", "\"applicant\":\"张三\"", "\"phone\":\"13912345678\"",
                "\"note\":\"好\"", "\"reason\":\"甲,乙\"", "\"agree\":\"1\"", "\"scope\":\"a@c\"", "\"kind\":\"2\""}) {
            assertTrue(field + " in " + posted, posted.contains(field));
        }
    }
}
