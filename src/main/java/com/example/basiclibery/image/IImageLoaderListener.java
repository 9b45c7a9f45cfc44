/*
 * Callback pair for loading an image without showing it: one method gets the decoded bitmap, the
 * other is called on failure.
 */
package com.example.basiclibery.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 只加载不显示时的回调：成功给出位图，失败给出错误图（可能为 null）
 */
public interface IImageLoaderListener {
    void loadSuccess(Bitmap bitmap);

    void loadFailure(Drawable errorDrawable);
}
