/*
 * Writes a bitmap to a file path as PNG, creating any missing parent folders first, and reports
 * success as a boolean instead of throwing.
 */
package com.example.risenstapp.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 把图片以 PNG 存到 path（父目录不存在时创建）
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Null input returns false before any file is touched.
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if the folder still does not exist, the
        // FileOutputStream constructor throws and the catch returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect; the result is compress's
            // own success flag.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path, including after a failed compress or flush.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
