/*
 * Inflates the lab_title_view layout once and exposes setters that restyle its background, left
 * color strip and title text. Every setter works on the same inflated views, so they can be called
 * in any order, before or after the view is attached. The outcome of setMargins also depends on
 * the view's current layout params.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.R;

/**
 * 标题栏view：左侧一条色块加一行标题文字。视图在构造时生成，getView 始终返回同一个实例，
 * 由调用方加入页面
 */
public class LabTitleView {

    private View view;
    private View labView;
    private TextView labTitle;

    /**
     * With no parent, the inflated view has no layout params until it is attached or setMargins
     * creates them.
     */
    public LabTitleView(Context context) {
        this(context, null);
    }

    /**
     * parent 只用来生成匹配的布局参数，视图不会被加入 parent
     */
    protected LabTitleView(Context context, ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.lab_title_view, parent, false);
        labView = view.findViewById(R.id.lab_view);
        labTitle = (TextView) view.findViewById(R.id.lab_title);
    }

    /**
     * 整个标题栏的背景色
     */
    public void setViewColor(int color) {
        view.setBackgroundColor(color);
    }

    public void setLabTitle(String title) {
        labTitle.setText(title);
    }

    /**
     * 左侧色块的颜色
     */
    public void setLabView(int color) {
        labView.setBackgroundColor(color);
    }

    /**
     * 标题字体样式：bold 粗体，italic 斜体，两者都含则粗斜体，其他为常规
     */
    public void setTextStyle(String textStyle) {
        // Matching is by substring on lower-cased text, so "Bold", "bold|italic" and "italicBold"
        // all match; null becomes empty and gives the normal style.
        String style = textStyle == null ? "" : textStyle.toLowerCase();
        boolean bold = style.contains("bold");
        boolean italic = style.contains("italic");
        int typeface = Typeface.NORMAL;
        if (bold && italic) {
            typeface = Typeface.BOLD_ITALIC;
        } else if (bold) {
            typeface = Typeface.BOLD;
        } else if (italic) {
            typeface = Typeface.ITALIC;
        }
        labTitle.setTypeface(Typeface.defaultFromStyle(typeface));
    }

    /**
     * 内边距，单位 px
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * 外边距，单位 px。视图已加入父布局时改它的布局参数；尚未加入时先建一个整宽的
     * LinearLayout 参数，加入 LinearLayout 时沿用
     */
    public void setMargins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams;
        // Existing margin params are reused so the width, height and weight set by the parent stay
        // intact.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else if (params != null) {
            // Copies only the width and height from params that carry no margins.
            marginParams = new ViewGroup.MarginLayoutParams(params);
        } else {
            marginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        marginParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(marginParams);
    }

    public View getView() {
        return view;
    }
}
