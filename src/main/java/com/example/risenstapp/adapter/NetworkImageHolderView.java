/*
 * Builds one page for the carousel: an ImageView filled by ShowImageUtil from the page data.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.example.basiclibery.image.ShowImageUtil;

/**
 * 轮播图的一页：一张铺满的网络图片，data 为图片地址
 */
public class NetworkImageHolderView implements Holder<Object> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the picture to the page bounds and does not keep its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Object data) {
        if (data == null) {
            // A null entry clears the picture, so a reused page does not keep the previous image.
            imageView.setImageDrawable(null);
            return;
        }
        ShowImageUtil.getInstance().showImageView(context, String.valueOf(data), imageView);
    }
}
