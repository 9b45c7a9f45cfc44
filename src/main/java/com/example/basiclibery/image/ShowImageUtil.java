/*
 * Facade that forwards each display, load and cache call to one IShowImage held in the showImage
 * field. It fixes the placeholder resource and picks the animation flag per method. Overloads
 * differ in host (Context or Fragment), source (String or Uri), animation, caching and an optional
 * View used for sizing. The shared instance and each newInstance result hold their own
 * implementation object.
 */
package com.example.basiclibery.image;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.example.basiclibery.R;

/**
 * 图片显示入口。具体实现选用 ShowImageByImageLoader（Universal-Image-Loader，由 BasicApplication
 * 初始化）：调用方会不带 View 只加载图片（loadImage 三个参数的形式），也会以 null 的 Application
 * 清缓存，后一种情况只有它能处理（ShowImageByGlide 需要非 null 的 Application）。
 * 占位图与错误图为 R.mipmap.defaultpic。
 */
public class ShowImageUtil {

    /**
     * Created eagerly when the class loads, and returned by every getInstance call.
     */
    private static final ShowImageUtil INSTANCE = new ShowImageUtil();

    /**
     * Every method goes through this field, so changing the implementation here changes all of
     * them.
     */
    private final IShowImage showImage = new ShowImageByImageLoader();

    /**
     * Passed as the placeholder on every show call.
     */
    private static final int PLACEHOLDER = R.mipmap.defaultpic;

    /**
     * 共用的实例
     */
    public static ShowImageUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 新建一个实例（与 getInstance 使用同一种实现，缓存也相同）
     */
    public static ShowImageUtil newInstance() {
        // showImage is an instance field, so each call also creates a new ShowImageByImageLoader.
        return new ShowImageUtil();
    }

    public void showImageView(Context context, String urlPath, ImageView img) {
        // The final true turns on the fade-in that the NoAnimate variants turn off.
        showImage.showImageView(context, PLACEHOLDER, urlPath, img, true);
    }

    public void showImageView(Context context, Uri uri, ImageView img) {
        showImage.showImageView(context, PLACEHOLDER, uri, img, true);
    }

    public void showImageView(Fragment fragment, String urlPath, ImageView img) {
        showImage.showImageView(fragment, PLACEHOLDER, urlPath, img, true);
    }

    public void showImageView(Fragment fragment, Uri uri, ImageView img) {
        showImage.showImageView(fragment, PLACEHOLDER, uri, img, true);
    }

    /**
     * 不带渐显动画
     */
    public void showImageViewNoAnimate(Context context, String urlPath, ImageView img) {
        showImage.showImageView(context, PLACEHOLDER, urlPath, img, false);
    }

    public void showImageViewNoAnimate(Fragment fragment, String urlPath, ImageView img) {
        showImage.showImageView(fragment, PLACEHOLDER, urlPath, img, false);
    }

    /**
     * 不使用缓存（头像等会变化的图片）
     */
    public void showImageViewNoCache(Context context, String urlPath, ImageView img) {
        // The placeholder and the animation match showImageView; only the caching differs.
        showImage.showImageViewNoCache(context, PLACEHOLDER, urlPath, img, true);
    }

    public void showImageViewNoCache(Fragment fragment, String urlPath, ImageView img) {
        showImage.showImageViewNoCache(fragment, PLACEHOLDER, urlPath, img, true);
    }

    /**
     * 只加载，结果交给 listener
     */
    public void loadImage(Context context, String urlPath, IImageLoaderListener listener) {
        // A null view means there is no target size to decode to.
        showImage.loadImage(context, urlPath, listener, null);
    }

    /**
     * 只加载，按 view 的当前尺寸解码，结果交给 listener（不设置到 view 上）
     */
    public void loadImage(Context context, String urlPath, IImageLoaderListener listener, View view) {
        showImage.loadImage(context, urlPath, listener, view);
    }

    public void loadImage(Fragment fragment, String urlPath, IImageLoaderListener listener) {
        showImage.loadImage(fragment, urlPath, listener, null);
    }

    public void loadImage(Fragment fragment, String urlPath, IImageLoaderListener listener, View view) {
        showImage.loadImage(fragment, urlPath, listener, view);
    }

    public void clearMemory(Application application) {
        showImage.clearMemory(application);
    }

    public void clearDiskCache(Application application) {
        showImage.clearDiskCache(application);
    }

    /**
     * 列表滑动时暂停加载图片
     */
    public AbsListView.OnScrollListener listViewPauseScrollListener() {
        // The listener comes from the implementation, not from GlidePauseOnScrollListener.
        return showImage.listViewPauseScrollListener();
    }
}
