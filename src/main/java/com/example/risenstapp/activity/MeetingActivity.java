/*
 * Shows a meeting list by creating a MeetingAdapter over the page's config and action helper, then
 * handing each loaded data list to it.
 */
package com.example.risenstapp.activity;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.MeetingAdapter;
import com.example.risenstapp.model.InfoValueModel;

/**
 * 会议列表（LT_MTR_001，二级列表 LT_MTR_003）：配置由 "model" 传入，数据取 viewData.ds_Main.url（InfoValueModel.data），
 * 每个会议一行，行内的 meetingBook 各条由 MeetingAdapter 绘制，点击按 contentList.onClick 打开（见 InfoListActivity）。
 */
public class MeetingActivity extends InfoListActivity {
    private MeetingAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected void initList() {
        // The adapter gets the config model and actionUtil from the base class, so rows can run
        // configured actions.
        adapter = new MeetingAdapter(this, model, actionUtil);
        xListView.setAdapter(adapter);
    }

    @Override
    protected void setListData(InfoValueModel infoValueModel) {
        // Each load replaces the adapter's list rather than appending to it.
        adapter.setList(infoValueModel.data);
        adapter.notifyDataSetChanged();
    }
}
