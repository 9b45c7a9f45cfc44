/*
 * BaseAdapter that shows an array of image URLs, one per cell, loaded through ShowImageUtil. The
 * item layout holds two ImageViews. When the array has exactly one image, only the second
 * ImageView is used; otherwise only the first is used. Tapping any image opens ScanPicActivity
 * with the whole array and the index of the tapped image.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.ScanPicActivity;
import com.example.risenstapp.fragment.ListFormFragment1;

/**
 * 说明：加载网络图片
 */
public class ImageViewAdapter extends BaseAdapter {
    private String[] images;
    private Context context;

    public ImageViewAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null array yields no cells.
        if (images == null) {
            return 0;
        } else {
            return images.length;
        }
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.imageview_item, null);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Which ImageView is used depends on the array length, not on the position. Both
        // visibilities are set on every call because convertView may come from a recycled cell
        // that was set up the other way.
        if (images.length == 1) {
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView1.setVisibility(View.GONE);
            ShowImageUtil.getInstance().showImageView(context, images[position], holder.imageView2);
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the static flag on ListFormFragment1 before leaving. Then it passes
                    // the full array as "images" and the tapped index as "page".
                    ListFormFragment1.isNeedRefrsh = false;
                    Intent intent = new Intent(context, ScanPicActivity.class);
                    intent.putExtra("images", images);
                    intent.putExtra("page", position);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.imageView2.setVisibility(View.GONE);
            holder.imageView1.setVisibility(View.VISIBLE);
            ShowImageUtil.getInstance().showImageView(context, images[position], holder.imageView1);
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListFormFragment1.isNeedRefrsh = false;
                    Intent intent = new Intent(context, ScanPicActivity.class);
                    intent.putExtra("images", images);
                    intent.putExtra("page", position);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView1;
        public ImageView imageView2;
    }
}
