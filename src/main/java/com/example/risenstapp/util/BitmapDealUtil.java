/*
 * Computes a BitmapFactory inSampleSize from an image's measured size and a requested size.
 */
package com.example.risenstapp.util;

import android.graphics.BitmapFactory;

public class BitmapDealUtil {

    // 对图片作压缩处理，采用采样的方法，计算采样比例
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Both ratios are taken against the larger requested side. Example: 4000x3000 against
        // 800x600 gives round(3000/800)=4 and round(4000/800)=5, so the result is 5.
        if (height > reqHeight || width > reqWidth) {
            // 以宽高要求中较大的一个为基准
            final float reqSize = reqHeight > reqWidth ? reqHeight : reqWidth;
            final int heightRatio = Math.round(height / reqSize);
            final int widthRatio = Math.round(width / reqSize);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
