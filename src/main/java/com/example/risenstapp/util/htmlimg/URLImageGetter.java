/*
 * Supplies images for HTML rendered into a TextView by returning an empty URLDrawable at once and
 * loading the real bitmap in the background through ShowImageUtil. When the load succeeds, the
 * bitmap and its size are put into that same drawable and the TextView's text is reassigned so it
 * lays out and draws again.
 */
package com.example.risenstapp.util.htmlimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;

/**
 * com.example.risenstapp.util.htmlimg.URLImageGetter
 *
 * RisenstApp
 * <p/>
 * 使用Html.fromHtml()来处理TextView
 */
public class URLImageGetter implements Html.ImageGetter {
    Context mContext;
    TextView textView;

    public URLImageGetter(TextView textView, Context mContext) {
        this.textView = textView;

        this.mContext = mContext;
    }


    private static final String TAG = URLImageGetter.class.getSimpleName();

    @Override
    public Drawable getDrawable(String url) {
        // Returned synchronously with zero bounds, so the image takes no space until loadSuccess
        // sizes it.
        final URLDrawable urlDrawable = new URLDrawable();
        // 获取网络图片
        ShowImageUtil.getInstance().loadImage(mContext, url, new IImageLoaderListener() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                //请求成功时给URLDrawable的对象赋值  告诉他真实的大小
                urlDrawable.bitmap = bitmap;
                if (bitmap != null) {
                    //设置图片的大小
                    urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                // 更新TextView图片
                textView.setText(textView.getText());
            }

            @Override
            public void loadFailure(Drawable drawable) {
                // On failure the placeholder keeps zero bounds and stays invisible.
                LogUtil.e(TAG, "加载图片错误");
            }
        }, textView);
        // 返回placeHolder，地址未知
        return urlDrawable;
    }
}
