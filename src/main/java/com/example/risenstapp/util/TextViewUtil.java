/*
 * Places one compound drawable on a chosen side of a TextView and clears the other three sides.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * TextView 工具
 */
public class TextViewUtil {

    /**
     * 给 TextView 设置一个图标，其余方向清空
     *
     * @param position 0 左、1 上、2 右、3 下
     */
    public static void setTextViewDrable(Context context, int resId, TextView textView, int position) {
        if (context == null || textView == null) {
            return;
        }
        // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size; a
        // null drawable clears all four sides.
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        switch (position) {
            case 1:
                textView.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                textView.setCompoundDrawables(null, null, null, drawable);
                break;
            // Any position other than 1, 2 or 3, such as 0 or -1, puts the icon on the left.
            default:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
        }
    }
}
