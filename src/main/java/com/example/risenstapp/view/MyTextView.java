/*
 * Builds one top-bar button from a TopButtonModel. initView runs once from the constructor: it
 * applies the text color, composes the caption and hint badge, attaches a left icon and wires the
 * click action, so later changes to the model are not shown. Clicks go through ActionUtil: an
 * action containing openRSView loads a config view, and any other action runs setOnclick with the
 * menus and template id from ConfigModel, both of which may be absent.
 */
package com.example.risenstapp.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.config.top.TopButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;

/**
 * HeadStrongerBar 左/中/右区的一个按钮：显示 caption（fontColor 颜色）、左侧图标
 * （iconType "1" 为网络图片，否则 iconUrl 为 mipmap 资源名）和提示数 hintCount，
 * 点击时按 onClick 执行动作。
 */
public class MyTextView extends TextView {

    private static final String TAG = "MyTextView";
    /** 图标边长 dp */
    private static final int ICON_SIZE_DP = 20;

    private Activity act;
    private TopButtonModel top;
    private ConfigModel configModel;
    private WindowsManagerUtil wmUtil;

    public MyTextView(Activity act, TopButtonModel top, ConfigModel configModel) {
        super(act);
        this.act = act;
        this.top = top;
        this.configModel = configModel;
        // Created before initView because setIcon converts the icon size and padding with it.
        this.wmUtil = new WindowsManagerUtil(act);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        if (!TextUtils.isEmpty(top.fontColor)) {
            try {
                setTextColor(Color.parseColor(top.fontColor));
            } catch (IllegalArgumentException e) {
                // An invalid color is only logged, and the default text color is kept.
                LogUtil.e(TAG, "fontColor 格式错误:" + top.fontColor);
            }
        }
        setText(buildText());
        setIcon();
        // No listener is attached when onClick is empty, so the button is then inert.
        if (!TextUtils.isEmpty(top.onClick)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked by substring, so any action containing openRSView takes this branch
                    // and skips the menus and template code.
                    if (top.onClick.contains("openRSView")) {
                        new ActionUtil(act).getConfigInfo(top.onClick, top.caption);
                        return;
                    }
                    // Falls back to an empty code when configModel or its viewTemplate is missing.
                    String code = configModel != null && configModel.viewTemplate != null ? configModel.viewTemplate.id : "";
                    new ActionUtil(act).setOnclick(top.onClick, top.caption,
                            configModel != null && configModel.viewDesign != null ? configModel.viewDesign.menus : null,
                            "", code);
                }
            });
        }
    }

    /**
     * caption 后接提示数（大于 0 时，红色小字）
     */
    private CharSequence buildText() {
        SpannableStringBuilder builder = new SpannableStringBuilder(top.caption == null ? "" : top.caption);
        int count = 0;
        if (!TextUtils.isEmpty(top.hintCount)) {
            try {
                count = (int) Double.parseDouble(top.hintCount.trim()); // 数据中的数字经 Gson 读成 "5.0"
            } catch (NumberFormatException e) {
                // 未替换成数字的配置键不显示
                count = 0;
            }
        }
        // Zero, negative or unparsable counts append nothing after the caption.
        if (count > 0) {
            int start = builder.length();
            // Counts above 99 show as "99+": hintCount "120.0" parses to 120 and is shown as 99+
            // in red at three-quarter size; "5.7" is truncated to 5.
            builder.append(count > 99 ? "99+" : String.valueOf(count));
            builder.setSpan(new ForegroundColorSpan(Color.RED), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.75f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void setIcon() {
        if (TextUtils.isEmpty(top.iconUrl)) {
            return;
        }
        // Both branches bound the drawable to this square, because setCompoundDrawables draws with
        // the drawable's own bounds.
        final int size = wmUtil.dip2px(ICON_SIZE_DP);
        setCompoundDrawablePadding(wmUtil.dip2px(4));
        if ("1".equals(top.iconType)) {
            // The load is asynchronous, so the icon appears when a callback runs; on failure, only
            // a non-null fallback drawable is shown.
            ShowImageUtil.getInstance().loadImage(act, top.iconUrl, new IImageLoaderListener() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setBounds(0, 0, size, size);
                    setCompoundDrawables(drawable, null, null, null);
                }

                @Override
                public void loadFailure(Drawable failureDrawable) {
                    if (failureDrawable != null) {
                        failureDrawable.setBounds(0, 0, size, size);
                        setCompoundDrawables(failureDrawable, null, null, null);
                    }
                }
            }, this);
        } else {
            // A resource id of 0 is treated as not found, and no icon is set.
            int resId = CommonActivitySupport.getResourceId(top.iconUrl);
            if (resId != 0) {
                Drawable drawable = getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                setCompoundDrawables(drawable, null, null, null);
            }
        }
    }
}
