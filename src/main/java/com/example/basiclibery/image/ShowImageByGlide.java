/*
 * Implements IShowImage with Glide. Each public overload turns its Context or Fragment into a
 * RequestManager through Glide.with, so the request follows that host's lifecycle. It then hands
 * off to a private helper that builds RequestOptions from the animate flag. Display helpers load
 * into the ImageView with p as both the placeholder and the error image; the NoCache path switches
 * Glide's disk cache off, and loadImage delivers a Bitmap to an IImageLoaderListener instead of a
 * view.
 */
package com.example.basiclibery.image;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.basiclibery.R;

public class ShowImageByGlide implements IShowImage {

    @Override
    public void showImageView(Context context, int p, Uri uri, ImageView img, boolean animate) {
        // Given an Activity context, Glide ties the request to that activity; given the
        // application context, it lives as long as the process.
        RequestManager requestManager = Glide.with(context);
        if(animate){
            showImageView(p,uri,img,requestManager);
        }else{
            showImageViewNoAnimate(p,uri,img,requestManager);
        }
    }

    /**
     * DiskCacheStrategy.ALL keeps both the fetched data and the resized result on disk.
     * showImageViewNoAnimate differs only by dontAnimate(), and the String pair below repeats the
     * same two option sets.
     */
    private void showImageView(int p, Uri uri, ImageView img, RequestManager requestManager) {
        RequestOptions options = new RequestOptions()
                .placeholder(p)
                .error(p)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        requestManager.load(uri).apply(options).into(img);
    }

    private void showImageViewNoAnimate(int p, Uri uri, ImageView img, RequestManager requestManager) {
        RequestOptions options = new RequestOptions()
                .placeholder(p)
                .error(p)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        requestManager.load(uri).apply(options).into(img);
    }

    /**
     * DiskCacheStrategy.NONE keeps the result off disk, but memory caching is left on, so a bitmap
     * already in Glide's memory cache can still be shown; animate only toggles dontAnimate().
     */
    private void showImageViewNoCache(int p, String urlPath, ImageView img, RequestManager requestManager, boolean animate) {
        RequestOptions options;
        if (animate) {
            options = new RequestOptions()
                    .placeholder(p)
                    .error(p)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            options = new RequestOptions()
                    .placeholder(p)
                    .error(p)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        requestManager.load(urlPath).apply(options).into(img);
    }

    @Override
    public void showImageView(Fragment fragment, int p, Uri uri, ImageView img, boolean animate) {
        RequestManager requestManager = Glide.with(fragment);
        if(animate){
            showImageView(p,uri,img,requestManager);
        }else{
            showImageViewNoAnimate(p,uri,img,requestManager);
        }
    }

    @Override
    public void showImageView(Context context, int p, String urlPath, ImageView img, boolean animate) {
        RequestManager requestManager = Glide.with(context);
        if(animate){
            showImageView(p,urlPath,img,requestManager);
        }else{
            showImageViewNoAnimate(p,urlPath,img,requestManager);
        }
    }

    private void showImageView(int p, String urlPath, ImageView img, RequestManager requestManager) {
        RequestOptions options = new RequestOptions()
                .placeholder(p)
                .error(p)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        requestManager.load(urlPath).apply(options).into(img);
    }

    private void showImageViewNoAnimate(int p, String urlPath, ImageView img, RequestManager requestManager) {
        RequestOptions options = new RequestOptions()
                .placeholder(p)
                .error(p)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        requestManager.load(urlPath).apply(options).into(img);
    }

    @Override
    public void showImageView(@NonNull Fragment fragment, int p, String urlPath, ImageView img, boolean animate) {
        RequestManager glide = Glide.with(fragment);
        if(animate){
            showImageView(p,urlPath,img,glide);
        }else{
            showImageViewNoAnimate(p,urlPath,img,glide);
        }
    }

    @Override
    public void clearMemory(Application application) {
        // Glide expects this call on the main thread, while clearDiskCache below must run off it.
        Glide.get(application).clearMemory();
    }

    @Override
    public void clearDiskCache(final Application application) {
        // Glide rejects clearDiskCache on the main thread, so a plain thread runs it and this
        // method returns before the cache is empty, with no signal when it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(application).clearDiskCache();
            }
        }).start();
    }


    @Override
    public void loadImage(Context context, String urlPath, IImageLoaderListener listener, View view) {
        loadImage(urlPath,listener,Glide.with(context),view);
    }

    /**
     * placeholder and error are fixed to defaultpic here. The view, if any, only supplies the target size;
     * the bitmap goes to the listener and is not set on the view. A null listener drops the
     * result.
     */
    private void loadImage(String urlPath, final IImageLoaderListener listener, RequestManager requestManager, View view) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.defaultpic)
                .error(R.mipmap.defaultpic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // asBitmap makes Glide decode to a Bitmap, which is what both listener callbacks below
        // pass on.
        RequestBuilder<Bitmap> glideTarget = requestManager.asBitmap().load(urlPath).apply(options);
        if (view == null) {
            // A SimpleTarget built with no size asks for the image at its original dimensions,
            // since there is no view to measure.
            glideTarget.into(new SimpleTarget<Bitmap>() {

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if(listener != null){
                        // errorDrawable is the defaultpic set through error() above.
                        listener.loadFailure(errorDrawable);
                    }
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if(listener != null){
                        listener.loadSuccess(bitmap);
                    }
                }
            });
            // Returning here keeps the same request builder from being started a second time on
            // the view target below.
            return;
        }
        // CustomViewTarget waits until the view has a measured size before the request runs, so
        // nothing loads while the view stays unmeasured.
        glideTarget.into(new CustomViewTarget<View, Bitmap>(view) {

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if(listener != null){
                    listener.loadFailure(errorDrawable);
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                if(listener != null){
                    listener.loadSuccess(bitmap);
                }
            }
        });
    }

    @Override
    public void loadImage(@NonNull Fragment fragment, String urlPath, IImageLoaderListener listener, View view) {
        loadImage(urlPath,listener,Glide.with(fragment),view);
    }

    @Override
    public void showImageViewNoCache(@NonNull Fragment fragment, int p, String urlPath, ImageView img, boolean animate) {
        showImageViewNoCache(p,urlPath,img,Glide.with(fragment),animate);
    }

    @Override
    public void showImageViewNoCache(Context context, int p, String urlPath, ImageView img, boolean animate) {
        showImageViewNoCache(p,urlPath,img,Glide.with(context),animate);
    }

    @Override
    public AbsListView.OnScrollListener listViewPauseScrollListener() {
        // Builds a new listener on each call; each list view needs its own.
        return new GlidePauseOnScrollListener();
    }
}
