/*
 * Hosts FromList01Fragment, which does all the work, in flContent. The raw "model" JSON is passed
 * on unparsed.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;

import com.example.risenstapp.R;
import com.example.risenstapp.fragment.FromList01Fragment;

/**
 * 表头表单 + 明细列表（FTD_STR_002，“批量新增” FTD_STR_003）：页面本身由 FromList01Fragment 完成
 * （表头 CustomHeaderView、明细行、底部 toolsBar），本页以 "model" 传入的配置承载它并显示其头部。
 */
public class FromList01Activity extends CommonActivitySupport {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_from_list01);
        // On a fresh start the fragment is created from the JSON. Adding it again on recreation
        // would stack a second copy.
        if (savedInstanceState != null) {
            // 重建时片段由 FragmentManager 恢复
            return;
        }
        String json = getIntent().getStringExtra("model");
        FromList01Fragment fragment = FromList01Fragment.newInstance(json, true, 0, "");
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
    }
}
