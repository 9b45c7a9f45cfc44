/*
 * Hosts a TabLayoutFragment built from the raw "model" JSON extra in llContent. Activity results
 * are passed through the PhotoPath callbacks to the adapter held in
 * FileFragmentAdapter.mFileFragmentAdapter.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.example.basiclibery.util.CrameUtils;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FileFragmentAdapter;
import com.example.risenstapp.fragment.TabLayoutFragment;

/**
 * 选项卡嵌套fragment
 */
public class TabLayoutFragmentActivity extends CommonActivitySupport {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.layout_tablist);
        String str = getIntent().getStringExtra("model");
        TabLayoutFragment tabFragment = TabLayoutFragment.newInstance(null,str,true);
        getSupportFragmentManager().beginTransaction().replace(R.id.llContent, tabFragment).commit();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    PhotoPath photopath;

    /**
     * getImagepath receives a resolved file path; getPhotopath is only told that a request-code-2
     * result succeeded, with no path passed.
     */
    public interface PhotoPath {
        void getImagepath(String path);
        void getPhotopath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 needs an OK result and a data Intent, and its Uri is turned into a file
        // path by CrameUtils before being handed over. Code 2 needs only an OK result, since no
        // data is read.
        if (requestCode == 4 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            CrameUtils crameUtils = new CrameUtils();
            String imagepath = crameUtils.getPath(this, selectedImage);
            // The receiver is read from the static field on every result, not reused from
            // photopath's earlier value.
            photopath = FileFragmentAdapter.mFileFragmentAdapter;
            photopath.getImagepath(imagepath);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            photopath = FileFragmentAdapter.mFileFragmentAdapter;
            photopath.getPhotopath();
        }
    }
}
