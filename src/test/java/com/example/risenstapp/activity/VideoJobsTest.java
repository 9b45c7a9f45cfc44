package com.example.risenstapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.risenstapp.R;
import com.example.risenstapp.route.ActionUtil;
import com.serverstub.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * A video with comments (view "vid", template TABLT_STR_002) against the stand-in: the first page
 * of comments comes with the video, later pages from dataUrl, a comment is posted with actionServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VideoJobsTest {

    private static AppDriver driver;
    private static File work;

    @BeforeClass
    public static void startServer() throws Exception {
        work = Files.createTempDirectory("video-work").toFile();
        driver = new AppDriver(new File("src/test/resources/server/media"), work, false, null);
    }

    @AfterClass
    public static void stopServer() {
        driver.close();
    }

    /** Scrolls the comment list to its end and lets it settle, as a user's fling does */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.settle(1500);
    }

    @Test
    public void commentsPagingAndPosting() throws Exception {
        Activity home = driver.loginToHome("test", "Test1234");
        new ActionUtil(home).getConfigInfo("openRSView('vid')", "V1");
        Activity video = driver.next(home, 20000);
        assertTrue("video screen expected, got " + video, video instanceof VideoPlayActivity);
        driver.settle(1500);
        assertEquals("安全生产培训", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());

        RecyclerView list = video.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> comments = ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        // 20 comments came with the video (a full page)
        assertTrue(driver.texts(video).contains("评论1"));
        assertEquals(20, comments.getItemCount());

        // scrolling to the end loads page 2 from dataUrl (5 more), a short page ends paging
        scrollToEnd(list);
        assertEquals(25, comments.getItemCount());
        scrollToEnd(list);
        assertEquals(25, comments.getItemCount());
        List<String> texts = driver.texts(video);
        assertTrue(texts.toString(), texts.contains("评论25"));

        // an empty comment is refused; a typed one is shown at once and posted to the stand-in
        TextView send = video.findViewById(R.id.tv_submit);
        assertEquals("发送", send.getText().toString());
        send.performClick();
        assertEquals("请输入内容", driver.waitToast(3000));
        ((EditText) video.findViewById(R.id.et_content)).setText("讲得很好");
        send.performClick();
        list.scrollToPosition(0);
        driver.settle(300);
        assertTrue(driver.texts(video).contains("讲得很好"));
        assertEquals("操作成功", driver.waitToast(10000));
        driver.settle(300);
        String posted = new String(Files.readAllBytes(new File(work, "actions/comment.jsonl").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(posted, posted.contains("\"content\":\"讲得很好\"") && posted.contains("\"videoId\":\"V1\""));
        // the posted row leaves the "publishing" state once the stand-in accepted it
        View row = (View) AppDriver.viewWithText(video.getWindow().getDecorView(), "讲得很好").getParent();
        assertTrue(row.findViewById(R.id.tv_state).getVisibility() != View.VISIBLE);
        assertEquals("", ((EditText) video.findViewById(R.id.et_content)).getText().toString());
    }
}
