/*
 * Reports whether an asset with a given name sits at the assets root or one folder below it, by
 * listing the root and then listing each root entry as a folder.
 */
package com.example.risenstapp.util;

import android.content.Context;

import java.io.IOException;

/**
 * assets 目录工具
 */
public class AssetsUtil {

    /**
     * assets 下（根目录或其一级子目录，如字体放在 font/ 下）是否有名为 fileName 的文件
     */
    public static boolean isFileExists(Context context, String fileName) {
        if (context == null || fileName == null) {
            return false;
        }
        try {
            String[] names = context.getAssets().list("");
            if (names == null) {
                return false;
            }
            for (String name : names) {
                if (fileName.equals(name)) {
                    return true;
                }
            }
            for (String dir : names) {
                // Listing a plain file gives an empty array, so root files add nothing here.
                // Deeper folders are never searched, so font/a/x.ttf is not found.
                String[] children = context.getAssets().list(dir);
                if (children == null) {
                    continue;
                }
                for (String child : children) {
                    if (fileName.equals(child)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            // An I/O error during listing ends the search, and the method returns false.
            e.printStackTrace();
        }
        return false;
    }
}
