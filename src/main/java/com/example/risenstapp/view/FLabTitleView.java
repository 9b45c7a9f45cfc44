/*
 * Builds a configured title bar from a form component model. Each styling field is parsed first,
 * and only values that parse are applied through the LabTitleView setters, so an empty or
 * malformed field leaves the layout default in place. Colors go through parseColor. Padding and
 * margins go through parseDpArray, which turns four dp segments into pixels using the
 * WindowsManagerUtil created before initView runs.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.config.body.formview.ComponentsModel;

/**
 * 表单组件 labTitleView：按 ComponentsModel 的 title、backgroundColor、leftShape、textStyle、
 * padding、margins 生成标题栏。padding 与 margins 为 "左&&上&&右&&下" 的 dp 值。
 * 视图不会加入 liItem，由调用方通过 getView 取得后加入
 */
public class FLabTitleView extends LabTitleView {

    /**
     * Created in the constructor before initView, because parseDpArray needs it for the dp-to-px
     * conversion.
     */
    private WindowsManagerUtil windowsManagerUtil;

    public FLabTitleView(Context context, LinearLayout liItem, ComponentsModel components) {
        // liItem is passed only as the parent for building layout params; the bar is not added to
        // it.
        super(context, liItem);
        windowsManagerUtil = new WindowsManagerUtil(context);
        initView(components);
    }

    private void initView(ComponentsModel components) {
        Integer backgroundColor = parseColor(components.backgroundColor);
        if (backgroundColor != null) {
            setViewColor(backgroundColor);
        }
        if (!TextUtils.isEmpty(components.title)) {
            setLabTitle(components.title);
        }
        Integer leftShape = parseColor(components.leftShape);
        if (leftShape != null) {
            setLabView(leftShape);
        }
        if (!TextUtils.isEmpty(components.textStyle)) {
            setTextStyle(components.textStyle);
        }
        // Applied in pixels: "10&&5&&10&&5" becomes four px values scaled by screen density, while
        // "10&&5" returns null and leaves padding unchanged.
        int[] padding = parseDpArray(components.padding);
        if (padding != null) {
            setViewPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        int[] margins = parseDpArray(components.margins);
        if (margins != null) {
            setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
    }

    /**
     * 空值或无法解析的颜色返回 null，保持布局默认色
     */
    private Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * "10&&5&&10&&5" 转成 4 个 px 值；不足 4 段或含非数字时返回 null
     */
    private int[] parseDpArray(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Segments after the fourth are ignored; only the first four are read.
        String[] parts = value.split("&&");
        if (parts.length < 4) {
            return null;
        }
        int[] result = new int[4];
        try {
            for (int i = 0; i < 4; i++) {
                // trim allows spaces around each segment, as in " 10 && 5 && 10 && 5"; a single
                // non-numeric segment discards all four values.
                result[i] = windowsManagerUtil.dip2px(Float.parseFloat(parts[i].trim()));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }
}
