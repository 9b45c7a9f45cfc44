/*
 * Pages a ViewPager through a given list of PhotoView instances. Each page object is the PhotoView
 * itself: it is added to the container on instantiation and removed on destruction, so
 * isViewFromObject only needs an identity check.
 */
package com.example.risenstapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.risenstapp.view.PhotoView;

import java.util.ArrayList;

public class ShowImagesAdapter extends PagerAdapter {

    private ArrayList<PhotoView> mImageViews;

    public ShowImagesAdapter(ArrayList<PhotoView> imageViews) {
        mImageViews = imageViews;
    }

    @Override
    public int getCount() {
        return mImageViews == null ? 0 : mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = mImageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View parent, int position, Object view) {
        ((ViewGroup) parent).removeView((View) view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone after
        // notifyDataSetChanged, so all pages are rebuilt from the current list.
        return POSITION_NONE;
    }
}
