/*
 * Holds one ImageView that fills the width, with adjustViewBounds letting the loaded image's
 * aspect ratio set its height. loadImage passes the URL and the view to ShowImageUtil.
 * getImageView returns that same view, whose LinearLayout params suit a LinearLayout parent.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.basiclibery.image.ShowImageUtil;

/**
 * 页面顶部大图：一个铺满宽度、按图片比例定高的 ImageView。ImageView 没有父布局，
 * 调用方取 getImageView 直接加入页面
 */
public class TopImageView {

    protected Context context;
    private ImageView imageView;

    public TopImageView(Context context) {
        this.context = context;
        imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * 按网络地址加载图片
     */
    public void loadImage(String url) {
        ShowImageUtil.getInstance().showImageView(context, url, imageView);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
