/*
 * Sizes the ImageView obtained from TopImageView from optional dp fields, then hands it to
 * CommonAdapterDeal to load the icon. Width and height are handled independently, so a missing or
 * non-numeric value keeps the current layout param value for that dimension.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.adapter.CommonAdapterDeal;
import com.example.risenstapp.config.body.formview.ComponentsModel;

import java.util.HashMap;

/**
 * 表单组件 topImageView：iconType 为 "1" 时 iconUrl 是图片地址，否则是本地图标名。
 * imageWidth、imageHeight（dp）给出时定尺寸，未给时铺满宽度按比例定高。
 * ImageView 不会加入 liItem，由调用方取 getImageView 后加入
 */
public class FTopImageView extends TopImageView {

    public FTopImageView(Context context, LinearLayout liItem, ComponentsModel components) {
        super(context);
        initView(components);
    }

    private void initView(ComponentsModel components) {
        ImageView imageView = getImageView();
        WindowsManagerUtil windowsManagerUtil = new WindowsManagerUtil(context);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // parseDp returns null for empty or non-numeric text: imageWidth "120" sets the width to
        // dip2px(120), while an empty imageHeight leaves the height untouched.
        Float width = parseDp(components.imageWidth);
        Float height = parseDp(components.imageHeight);
        if (width != null) {
            params.width = windowsManagerUtil.dip2px(width);
        }
        if (height != null) {
            params.height = windowsManagerUtil.dip2px(height);
        }
        imageView.setLayoutParams(params);
        new CommonAdapterDeal(context).setImageView(imageView, components.iconType, components.iconUrl,
                new HashMap<String, Object>());
    }

    private Float parseDp(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Float.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
