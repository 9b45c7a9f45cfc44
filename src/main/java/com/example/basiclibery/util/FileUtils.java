/*
 * Static file helpers: timestamp file names, a fixed private image path, the external storage
 * root, an existence check and recursive emptying of a directory.
 */
package com.example.basiclibery.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 以当前时间生成文件名（不带扩展名），例如 "20190102153045123"
     */
    public static String setFileName() {
        // A formatter is created on each call, so concurrent callers share no SimpleDateFormat
        // state.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * 拍照识别（身份证等）所用的图片文件，位于应用私有目录
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /**
     * 外部存储根目录
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isFileExist(String path) {
        // A null path returns false instead of reaching the File constructor.
        return path != null && new File(path).exists();
    }

    /**
     * 删除目录下的全部文件和子目录，目录本身保留。传入文件时删除该文件。
     */
    public static void deleteAllFileSize(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Subdirectories are emptied first because File.delete cannot remove a non-empty
                // directory. listFiles returns null for an unreadable directory, which ends that
                // branch.
                deleteAllFileSize(child);
            }
            child.delete();
        }
    }
}
