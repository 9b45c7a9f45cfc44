/*
 * Full-screen pager over one or more remote images, each shown in a PhotoView loaded through
 * ShowImageUtil. setUpViewAndData collects the URLs into pictures and builds one view per picture.
 * It then opens at the requested page and keeps the n/total label in step with page changes.
 */
package com.example.risenstapp.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ShowImagesAdapter;
import com.example.risenstapp.view.PhotoView;

import java.util.ArrayList;

/**
 * 网络图片浏览（左右翻页、双指缩放）。图片来自 extra images（String[]，page 为起始页）
 * 或单张的 pictureURL；temp 为 "1" 时按 orientation（landscape/1 横屏，其余竖屏）设置屏幕方向。
 */
public class ScanPicActivity extends CommonActivitySupport {

    private ViewPager vpScanPic;
    private TextView tvScanPicIndex;
    private final ArrayList<PhotoView> imageViews = new ArrayList<>();
    private final ArrayList<String> pictures = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // Must come before setContentView, because Android applies window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan_pic);
        vpScanPic = (ViewPager) findViewById(R.id.vpScanPic);
        tvScanPicIndex = (TextView) findViewById(R.id.tvScanPicIndex);
        findViewById(R.id.tvScanPicBack).setOnClickListener(this);

        // The orientation is forced only when temp is 1; otherwise it is not set here.
        if ("1".equals(getIntent().getStringExtra("temp"))) {
            String orientation = getIntent().getStringExtra("orientation");
            if ("landscape".equalsIgnoreCase(orientation) || "1".equals(orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        String[] images = getIntent().getStringArrayExtra("images");
        // An images array, even an empty one, takes precedence over pictureURL. Empty entries are
        // dropped, so page counts positions in the filtered list.
        if (images != null) {
            for (String image : images) {
                if (!TextUtils.isEmpty(image)) {
                    pictures.add(image);
                }
            }
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("pictureURL"))) {
            pictures.add(getIntent().getStringExtra("pictureURL"));
        }
        // With nothing to show, the pager is left without an adapter and only the back button
        // acts.
        if (pictures.isEmpty()) {
            toast("没有可查看的图片");
            return;
        }
        for (String picture : pictures) {
            PhotoView photoView = new PhotoView(this);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ShowImageUtil.getInstance().showImageView(this, picture, photoView);
            imageViews.add(photoView);
        }
        vpScanPic.setAdapter(new ShowImagesAdapter(imageViews));
        vpScanPic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int page = getIntent().getIntExtra("page", 0);
        // An out-of-range start page, such as 5 for three images, falls back to the first image.
        if (page < 0 || page >= pictures.size()) {
            page = 0;
        }
        vpScanPic.setCurrentItem(page);
        // The label is set directly because selecting the page that is already current, such as
        // page 0, gives no page-change callback.
        showIndex(page);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so position 1 of three pictures shows 2/3.
        tvScanPicIndex.setText((position + 1) + "/" + pictures.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvScanPicBack) {
            finish();
        }
    }
}
