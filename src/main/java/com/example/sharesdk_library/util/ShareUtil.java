/*
 * Builds a text/plain ACTION_SEND with title as the subject and content plus url on a new line as
 * the text, then opens the system chooser using title.
 */
package com.example.sharesdk_library.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：系统分享面板，带标题、内容和链接（silent 与 imagePath 不用）
 */
public class ShareUtil {

    public static void share(boolean silent, Activity activity, String title, String content, String imagePath, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Null parts become the word null, so content Hi with url null gives Hi, a newline, then
        // null.
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
