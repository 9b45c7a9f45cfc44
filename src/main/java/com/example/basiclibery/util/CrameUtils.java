/*
 * album and camera only launch other apps; their results reach the caller's onActivityResult. A
 * picked Uri can then be passed to getPath, which reads the _data column through queryDataColumn
 * for content and media-document Uris. saveFile is instance state, so the same CrameUtils object
 * that called camera() must be asked for the photo file afterwards.
 */
package com.example.basiclibery.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.example.basiclibery.BasicApplication;

import java.io.File;

/**
 * 相册选图与拍照。
 * 结果回到调用方的 onActivityResult：相册为请求码 4（data.getData() 为所选图片），
 * 拍照为请求码 2（照片写入 saveFile）。
 */
public class CrameUtils {

    /** 相册请求码 */
    private static final int REQUEST_ALBUM = 4;
    /** 拍照请求码 */
    private static final int REQUEST_CAMERA = 2;

    /**
     * 最近一次 camera() 的照片文件
     */
    public File saveFile;

    /**
     * Shared by both album overloads, so an Activity and a Fragment launch the same picker
     * request.
     */
    private static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 从相册选图，请求码 4
     */
    public void album(Activity activity) {
        activity.startActivityForResult(albumIntent(), REQUEST_ALBUM);
    }

    /**
     * 从相册选图，结果回到该 Fragment，请求码 4
     */
    public void album(Fragment fragment) {
        // Started from the support Fragment, so the result is delivered to that Fragment's
        // onActivityResult.
        fragment.startActivityForResult(albumIntent(), REQUEST_ALBUM);
    }

    /**
     * 拍照，照片保存到 BasicApplication.photoPath 下以时间命名的 jpg，请求码 2
     */
    public void camera(Fragment fragment) {
        File dir = new File(BasicApplication.photoPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name comes from FileUtils.setFileName, so two calls in the same millisecond target
        // the same file.
        File file = new File(dir, FileUtils.setFileName() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // EXTRA_OUTPUT tells the camera app to write the full image to this file instead of
        // returning a small bitmap in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // Set before launching, so it changes on every call even when the launch below throws. The
        // exception is only printed.
        saveFile = file;
        try {
            fragment.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 由图片 Uri 得到文件路径：file:// 直接取路径；content:// 和文档 Uri 查询 MediaStore 的 _data 列。
     * 取不到时返回 null。
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Checked before the plain content scheme because document Uris are content Uris too.
        // Example: externalstorage id "primary:DCIM/a.jpg" becomes the external storage root plus
        // "/DCIM/a.jpg"; any non-primary volume gives null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri;
                // Media document ids look like "image:42". The prefix picks the MediaStore table
                // and the number becomes the _id argument. Any prefix other than video or audio is
                // treated as an image.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the _data value of the first matching row. No row, a missing column or any query
     * exception all give null. The cursor is closed in finally on every path, including the early
     * return.
     */
    private String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
