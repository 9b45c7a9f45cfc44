package com.example.risenstapp.activity;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.SecondFromListAdapter;
import com.example.risenstapp.model.InfoValueModel;

/**
 * 二级列表（LTST_STR_001，如设置页）：配置由 "model" 传入，数据取 viewData.ds_Main.url（InfoValueModel.data），
 * 行由 SecondFromListAdapter 绘制（图标、标题、角标、箭头、版本号、左滑菜单），左滑动作带上本页的 onclickItemId
 * （见 InfoListActivity）。
 */
public class SecondFromListActivity extends InfoListActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected void setListData(InfoValueModel infoValueModel) {
        // 适配器在构造时接收数据，每次取回数据新建一个
        xListView.setAdapter(new SecondFromListAdapter(this, model, infoValueModel, actionUtil, onclickItemId));
    }
}
