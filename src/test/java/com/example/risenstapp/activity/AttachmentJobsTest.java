package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.wps.WPSUtil;
import com.serverstub.AppDriver;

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
import java.util.Arrays;
import java.util.HashSet;

/**
 * Attachments on a form (view "att": an upload row and an attachment list) against the stand-in:
 * upload picked files, download and open one, view a picture, edit a document in WPS and upload it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AttachmentJobsTest {

    private static AppDriver driver;
    private static File work;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        work = Files.createTempDirectory("media-work").toFile();
        driver = new AppDriver(new File("src/test/resources/server/media"), work, false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    /** Home → openRSView('att') as a config action does → the form, filled from the stand-in */
    private Activity openForm() {
        Activity home = driver.loginToHome("test", "Test1234");
        assertTrue("home expected, got " + home, home instanceof HomePageActivity);
        new ActionUtil(home).getConfigInfo("openRSView('att')", "A1");
        Activity form = driver.next(home, 20000);
        assertTrue("form expected, got " + form, form instanceof FromActivity);
        driver.settle(1500);
        return form;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Waits (bounded) until the view shows the text */
    private static boolean waitText(TextView v, String text, long ms) {
        long deadline = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < deadline) {
            driver.settle(100);
            if (text.equals(String.valueOf(v.getText()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void uploadDownloadAndViewPicture() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        write(new File(sd, "report.txt"), "季度报告");
        write(new File(sd, "memo.txt"), "会议纪要");
        Activity form = openForm();

        // 上传：添加附件 → 文件 → 勾选两个文件 → 确定
        assertTrue(driver.tapText(form, "添加附件"));
        assertTrue(driver.tapTextInWindows("文件"));
        Activity picker = driver.next(form, 5000);
        assertTrue("file picker expected, got " + picker, picker instanceof FileUpLoadActivity);
        driver.settle(300);
        for (String name : new String[]{"report.txt", "memo.txt"}) {
            View row = (View) AppDriver.viewWithText(picker.getWindow().getDecorView(), name).getParent();
            ((CheckBox) row.findViewById(R.id.checkBox)).performClick();
        }
        assertTrue(driver.tapText(picker, "确定"));
        assertTrue(picker.isFinishing());
        driver.back(picker, form);

        TextView memoRow = AppDriver.viewWithText(form.getWindow().getDecorView(), "memo.txt");
        assertNotNull("the upload row shows the picked file", memoRow);
        TextView memoState = ((View) memoRow.getParent()).findViewById(R.id.tvAttachFileSize);
        assertTrue("upload state: " + memoState.getText(), waitText(memoState, "上传成功", 10000));
        TextView reportState = ((View) AppDriver.viewWithText(form.getWindow().getDecorView(), "report.txt")
                .getParent()).findViewById(R.id.tvAttachFileSize);
        assertTrue("upload state: " + reportState.getText(), waitText(reportState, "上传成功", 10000));
        // 两个路径以 "@@@" 连接，同一批次目录，服务端各存一份
        String[] paths = MyApplication.filePath.split("@@@");
        assertEquals(MyApplication.filePath, 2, paths.length);
        String batch = paths[0].substring(0, paths[0].indexOf('/'));
        assertEquals(new HashSet<>(Arrays.asList(batch + "/report.txt", batch + "/memo.txt")),
                new HashSet<>(Arrays.asList(paths)));
        // (the app's multipart body ends each file with one more CRLF than the part delimiter takes)
        assertEquals("季度报告", read(new File(work, "uploads/" + batch + "/report.txt")));
        assertEquals("会议纪要", read(new File(work, "uploads/" + batch + "/memo.txt")));

        // an attachment listed by its name alone still shows it
        assertTrue(driver.texts(form).toString(), driver.texts(form).contains("目录.txt"));

        // 下载并打开：文件落到本地，再交给能打开它的应用
        assertTrue(driver.tapText(form, "guide.txt"));
        Intent open = driver.nextStartedIntent(10000);
        assertNotNull("the downloaded file is opened", open);
        File local = new File(form.getExternalFilesDir(null), "download/guide.txt");
        assertEquals(read(new File("src/test/resources/server/media/web/guide.txt")), read(local));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertTrue(open.getData().toString(), open.getData().toString().endsWith("/guide.txt"));

        // 查看图片
        assertTrue(driver.tapText(form, "photo.png"));
        Activity pic = driver.next(form, 5000);
        assertTrue("picture viewer expected, got " + pic, pic instanceof ScanPicActivity);
        assertEquals(driver.server.getBaseUrl() + "/web/photo.png", pic.getIntent().getStringExtra("pictureURL"));
        assertEquals("1/1", ((TextView) pic.findViewById(R.id.tvScanPicIndex)).getText().toString());
    }

    @Test
    public void editInWpsThenUpload() throws Exception {
        // WPS (a separate host program) is installed; its service binder answers every call with RemoteException
        PackageInfo wps = new PackageInfo();
        wps.packageName = WPSUtil.WPS_PACKAGE_PRO;
        shadowOf(app.getPackageManager()).installPackage(wps);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(WPSUtil.WPS_PACKAGE_PRO, "cn.wps.moffice.service.OfficeService"), new Binder());
        Activity form = openForm();

        assertTrue(driver.tapText(form, "plan.doc"));
        File local = new File(form.getExternalFilesDir(null), "download/plan.doc");
        long deadline = System.currentTimeMillis() + 10000;
        while (!local.isFile() && System.currentTimeMillis() < deadline) {
            driver.settle(100);
        }
        driver.settle(1000);
        assertEquals("WPS文档原稿\n", read(local));

        // The open intent for WPS carries the edit settings stored when the row was tapped
        Intent open = WPSUtil.getOpenIntent(form, local.getPath(), false);
        assertEquals(WPSUtil.WPS_PACKAGE_PRO, open.getPackage());
        assertEquals("application/msword", open.getType());
        assertEquals("EditMode", open.getStringExtra(WPSUtil.OPEN_MODE));
        assertEquals("测试用户", open.getStringExtra(WPSUtil.USER_NAME));
        assertEquals(app.getPackageName(), open.getStringExtra(WPSUtil.THIRD_PACKAGE));
        assertTrue(open.getBooleanExtra(WPSUtil.SEND_CLOSE_BROAD, false));

        // WPS takes over: the user edits and saves, WPS reports the save and then the close
        write(local, "WPS文档修改稿");
        app.sendBroadcast(new Intent(WPSUtil.ACTION_SAVE).putExtra("OpenFile", local.getPath()));
        app.sendBroadcast(new Intent(WPSUtil.ACTION_CLOSE).putExtra("CurrentPath", local.getPath())
                .putExtra("ThirdPartyPackage", app.getPackageName()).putExtra("ViewProgress", 0.5f));
        assertEquals("上传成功", driver.waitToast(10000));
        String uploaded = MyApplication.filePath;
        assertTrue(uploaded, uploaded.matches("\\d+/plan\\.doc"));
        assertEquals("WPS文档修改稿", read(new File(work, "uploads/" + uploaded)));

        // Opening the same file again jumps back to where WPS closed it
        Intent again = WPSUtil.getOpenIntent(form, local.getPath(), true);
        assertTrue(again.getBooleanExtra(WPSUtil.AUTO_JUMP, false));
        assertEquals(0.5f, again.getFloatExtra(WPSUtil.VIEW_PROGRESS, 0f), 0.001f);
    }

    @Test
    public void voiceAndPictureFields() throws Exception {
        Activity form = openForm();
        assertNotNull("voice attachment listed", AppDriver.viewWithText(form.getWindow().getDecorView(), "note.mp3"));
        // 停止 while nothing plays does nothing
        assertTrue(driver.tapText(form, "停止"));

        // 按住录音、松开：录音的名字让上传把它记为语音 (.mp3)
        TextView rec = AppDriver.viewWithText(form.getWindow().getDecorView(), "按住录音");
        rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(driver.texts(form).toString(), driver.texts(form).stream().anyMatch(t -> t.matches("\\d{14}\\.mp3")));

        // 图片：点 "+" → 从相册选择 → 选图，压缩后上传
        File png = new File(Environment.getExternalStorageDirectory(), "shot.png");
        Files.copy(new File("src/test/resources/server/media/web/photo.png").toPath(), png.toPath());
        assertTrue(driver.tapText(form, "+"));
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popwindow))
                .performItemClick(null, 0, 0);
        Intent pick = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(waitText(form.findViewById(R.id.tv_picture_size), "上传成功", 10000));
        String first = MyApplication.onePicPath;
        assertTrue(first, first.endsWith("/newpic_shot.png"));
        assertTrue(new File(work, "uploads/" + first).length() > 0);
        // a second picture in the same form is kept under its own name beside the first
        File png2 = new File(Environment.getExternalStorageDirectory(), "shot2.png");
        Files.copy(png.toPath(), png2.toPath());
        assertTrue(driver.tapText(form, "+"));
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popwindow))
                .performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png2)));
        long deadline = System.currentTimeMillis() + 10000;
        while (first.equals(MyApplication.onePicPath) && System.currentTimeMillis() < deadline) {
            driver.settle(200);
        }
        assertTrue(MyApplication.onePicPath, MyApplication.onePicPath.endsWith("/newpic_shot2.png"));
        assertTrue(new File(work, "uploads/" + first).length() > 0);
    }

    @Test
    public void uploadRulesAndFileTypes() throws Exception {
        Activity form = openForm();
        File sd = Environment.getExternalStorageDirectory();
        File voice = new File(sd, "voice.mp3");
        write(voice, "ID3");
        File doc = new File(sd, "a.doc");
        write(doc, "doc");

        // voice files are joined into voicePath, other files into filePath; "@@@" between entries
        UploadFile upload = new UploadFile(form);
        TextView state = new TextView(form);
        upload.uploadFile(voice.getPath(), MyApplication.UPLOADFILE, state);
        assertTrue(waitText(state, "上传成功", 10000));
        upload.uploadFile(doc.getPath(), MyApplication.UPLOADFILE, state = new TextView(form));
        assertTrue(waitText(state, "上传成功", 10000));
        upload.uploadFile(voice.getPath(), MyApplication.UPLOADFILE, state = new TextView(form));
        assertTrue(waitText(state, "上传成功", 10000));
        assertEquals(upload.time + "/voice.mp3@@@" + upload.time + "/voice.mp3", MyApplication.voicePath);
        assertEquals(upload.time + "/a.doc", MyApplication.filePath);
        assertEquals(upload.time + "/a.doc", MyApplication.onePicPath);

        // error answers show on the row; no path is recorded
        upload.uploadFile(doc.getPath(), driver.server.getBaseUrl() + "/nowhere", state = new TextView(form));
        assertTrue(String.valueOf(state.getText()), waitText(state, "网络错误,请检查您的网络", 10000));
        upload.uploadFile(new File(sd, "missing.doc").getPath(), MyApplication.UPLOADFILE, state = new TextView(form));
        assertTrue(String.valueOf(state.getText()), waitText(state, "上传失败", 10000));
        assertEquals(upload.time + "/a.doc", MyApplication.filePath);

        // file type icons by extension (case-insensitive)
        DownLoadFile files = new DownLoadFile(form);
        assertEquals(R.mipmap.pdf_icon, files.getMIMEType("通知.PDF"));
        assertEquals(R.mipmap.picture_icon, files.getMIMEType("photo.jpeg"));
        assertEquals(R.mipmap.audio_icon, files.getMIMEType("voice.mp3"));
        assertEquals(R.mipmap.comp_icon, files.getMIMEType("all.zip"));
        assertEquals(R.mipmap.text_icon, files.getMIMEType("plan.doc"));
        assertEquals(R.mipmap.text_icon, files.getMIMEType("README"));
        // WPS file kinds
        assertTrue(WPSUtil.isExcelFile("/x/表.XLSX"));
        assertTrue(WPSUtil.isPptFile("/x/a.pptx"));
        assertTrue(WPSUtil.IsWPSFile(doc));
        assertTrue(!WPSUtil.IsWPSFile(voice));
        assertEquals("application/vnd.ms-excel", WPSUtil.getOpenIntent(form, doc.getParent() + "/b.xls", false).getType());
    }
}
