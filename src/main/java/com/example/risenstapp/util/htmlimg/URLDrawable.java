/*
 * A placeholder drawable whose bitmap is filled in later; draw paints it unscaled at the top-left
 * and paints nothing while bitmap is null.
 */
package com.example.risenstapp.util.htmlimg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * com.example.risenstapp.util.htmlimg.URLDrawable
 *
 * RisenstApp
 * <p/>
 * 自定义一个Drawable 继承自BitmapDrawable
 */
public class URLDrawable extends BitmapDrawable {
    protected Bitmap bitmap;

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, getPaint());
        }
    }
}
