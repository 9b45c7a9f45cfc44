/*
 * Declares the image-display contract, implemented in this document over Glide and over Universal
 * Image Loader. It loads a Uri or string path into an ImageView from a Context or Fragment host,
 * with an animate flag and variants that skip caching. It also clears caches, hands a decoded
 * bitmap to an IImageLoaderListener, and supplies a scroll listener for list views.
 */
package com.example.basiclibery.image;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

public interface IShowImage {
    void showImageView(Context context, int p, Uri uri, ImageView img, boolean animate);

    void showImageView(Fragment fragment, int p, Uri uri, ImageView img, boolean animate);

    void showImageView(Context context, int p, String urlPath, ImageView img, boolean animate);

    void showImageView(@NonNull Fragment fragment, int p, String urlPath, ImageView img, boolean animate);

    void clearMemory(Application application);

    void clearDiskCache(Application application);

    /**
     * view may be null; each implementation then loads without a view-based target size.
     */
    void loadImage(Context context, String urlPath, IImageLoaderListener listener, View view);

    void loadImage(@NonNull Fragment fragment, String urlPath, IImageLoaderListener listener, View view);

    void showImageViewNoCache(@NonNull Fragment fragment, int p, String urlPath, ImageView img, boolean animate);

    void showImageViewNoCache(Context context, int p, String urlPath, ImageView img, boolean animate);

    AbsListView.OnScrollListener listViewPauseScrollListener();
}
