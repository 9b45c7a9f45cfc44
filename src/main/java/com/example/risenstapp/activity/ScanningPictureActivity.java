/*
 * Turns the action extra into image URLs and shows them in a grid through ImageViewAdapter, under
 * a header titled from the title extra.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ImageViewAdapter;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览照片（动作 openScanningPhoto('标题','图片地址;图片地址…',…)）：extra title 为标题，
 * action 中第一个参数之后的各参数为图片地址（多张以 ; 分隔），以九宫格显示，点图片进入 ScanPicActivity 翻页查看。
 */
public class ScanningPictureActivity extends CommonActivitySupport {

    private HeadBar headBar;
    private GridView gvPictures;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_scanning_picture);
        headBar = (HeadBar) findViewById(R.id.headBar);
        gvPictures = (GridView) findViewById(R.id.gvPictures);
        String title = getIntent().getStringExtra("title");
        // A missing title shows an empty header rather than null.
        headBar.setTitle(title == null ? "" : title);
        headBar.setBackIsHide(false);
        headBar.setRightIsHide(true);
        headBar.setHeadBarOnclick(this);

        String[] images = getImages(getIntent().getStringExtra("action"));
        // With no URLs the grid gets no adapter, and only the back button acts.
        if (images.length == 0) {
            toast("没有可查看的图片");
            return;
        }
        gvPictures.setAdapter(new ImageViewAdapter(this, images));
    }

    private String[] getImages(String action) {
        List<String> images = new ArrayList<>();
        // A null action yields no arguments. The first argument from StringUtil.subTxtArray is
        // skipped, and each later one goes through getHttpUrl, loses its single quotes and is
        // split on semicolons, so one argument can give several images.
        String[] args = action == null ? null : StringUtil.subTxtArray(action);
        if (args != null) {
            for (int i = 1; i < args.length; i++) {
                for (String url : getHttpUrl(args[i]).replaceAll("'", "").split(";")) {
                    url = url.trim();
                    // getHttpUrl 会在末尾补 &
                    while (url.endsWith("&")) {
                        url = url.substring(0, url.length() - 1);
                    }
                    // Pieces that are empty after trimming, such as those from a doubled
                    // semicolon, are dropped.
                    if (!TextUtils.isEmpty(url)) {
                        images.add(url);
                    }
                }
            }
        }
        return images.toArray(new String[0]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            finish();
        }
    }
}
