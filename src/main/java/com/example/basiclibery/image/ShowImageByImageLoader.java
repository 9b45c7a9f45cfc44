/*
 * Implements IShowImage on the Universal Image Loader singleton, which BasicApplication.onCreate
 * must have initialized first. The Context and Fragment overloads end in the same private helpers
 * because ImageLoader is not tied to a host lifecycle. Cached displays use
 * BasicApplication.options, so their loading, empty and failure image is defaultpic. The NoCache
 * pair swaps in nullOptions, and loadImage decodes a bitmap for an IImageLoaderListener, sized to
 * a given view or to the configured maximum.
 */
package com.example.basiclibery.image;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ShowImageByImageLoader implements IShowImage {

    @Override
    public void showImageView(Context context, int p, Uri uri, ImageView img, boolean animate) {
        showImageView(uri,img);
    }

    private void showImageView(Uri uri, ImageView img) {
        // uri.toString() runs on the argument directly, so a null uri throws NullPointerException
        // before ImageLoader sees it.
        ImageLoader.getInstance().displayImage(uri.toString(),img,BasicApplication.options);
    }

    @Override
    public void showImageView(Fragment fragment, int p, Uri uri, ImageView img, boolean animate) {
        showImageView(uri,img);
    }


    @Override
    public void showImageView(Context context, int p, String urlPath, ImageView img, boolean animate) {
        showImageView(urlPath,img);
    }

    private void showImageView(String urlPath, ImageView img) {
        // A null or empty urlPath shows defaultpic through showImageForEmptyUri instead of
        // starting a download.
        ImageLoader.getInstance().displayImage(urlPath,img, BasicApplication.options);
    }

    @Override
    public void showImageView(@NonNull Fragment fragment, int p, String urlPath, ImageView img, boolean animate) {
        showImageView(urlPath,img);
    }

    @Override
    public void clearMemory(Application application) {
        // Clears memory only; files under headportrait stay until clearDiskCache.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void clearDiskCache(Application application) {
        // Clears the disk cache on the calling thread and returns only after the clear has run.
        ImageLoader.getInstance().clearDiskCache();
    }

    @Override
    public void loadImage(Context context, String urlPath, final IImageLoaderListener listener,View view) {
        loadImage(urlPath,listener,view);
    }

    private void loadImage(String urlPath, final IImageLoaderListener listener, View view) {
        if(view==null){
            // With no target, ImageLoader decodes no larger than the configuration's maximum image
            // size, set in BasicApplication by memoryCacheExtraOptions(720, 1200).
            ImageLoader.getInstance().loadImage(urlPath,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if(listener != null){
                        // Failure passes null instead of a drawable, and FailReason stays here; a
                        // cancelled load reaches the listener not at all.
                        listener.loadFailure(null);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(listener != null){
                        listener.loadSuccess(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }else{
            // The size is read at call time, so a view not yet laid out yields 0 by 0.
            ImageSize imageSize = new ImageSize(view.getWidth(), view.getHeight());
            // NonViewAware carries only the size and the CROP scale type, so ImageLoader decodes
            // to fit it but never sets the bitmap on the view.
            NonViewAware imageAware = new NonViewAware(imageSize, ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(urlPath,imageAware,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if(listener != null){
                        listener.loadFailure(null);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(listener != null){
                        listener.loadSuccess(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    @Override
    public void loadImage(@NonNull Fragment fragment, String urlPath, IImageLoaderListener listener, View view) {
        loadImage(urlPath,listener,view);
    }

    /**
     * Instance field built with each ShowImageByImageLoader. Memory and disk caching are off, so
     * loaded results are stored in neither cache, and defaultpic shows while loading, for an empty
     * URI and on failure.
     */
    DisplayImageOptions nullOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.defaultpic)
            .showImageForEmptyUri(R.mipmap.defaultpic)
            .showImageOnFail(R.mipmap.defaultpic)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .build();

    @Override
    public void showImageViewNoCache(@NonNull Fragment fragment, int p, String urlPath, ImageView img, boolean animate) {
        ImageLoader.getInstance().displayImage(urlPath,img,nullOptions);
    }

    @Override
    public void showImageViewNoCache(Context context, int p, String urlPath, ImageView img, boolean animate) {
        ImageLoader.getInstance().displayImage(urlPath,img,nullOptions);
    }

    @Override
    public AbsListView.OnScrollListener listViewPauseScrollListener() {
        // Pauses ImageLoader while the list scrolls (first true) and while it flings (second
        // true), and resumes loading once the list goes idle.
        return new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
    }
}
