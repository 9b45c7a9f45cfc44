package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ListFormAdapter1;
import com.example.risenstapp.fragment.ListFormFragment1;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.util.StringUtil;

import java.util.Map;

/**
 * 微圈（LT_WECHAT_001）：配置由 "model" 传入，数据取 viewData.ds_Main.url（FromListData），
 * 行由 ListFormAdapter1 按 body.weChatCircles 绘制（头像、内容、九宫格图片、点赞与评论），
 * 分页加载、下拉刷新（见 PagedListActivity）；点赞动作（actionServer likeRefresh）成功后更新被点行的点赞数与状态。
 */
public class WeChatCircleActivity extends PagedListActivity {
    private ListFormAdapter1 adapter;
    private LikeRefreshReceiver likeRefreshReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected View initList() {
        adapter = new ListFormAdapter1(this, null, model, actionUtil);
        likeRefreshReceiver = new LikeRefreshReceiver();
        registerReceiver(likeRefreshReceiver, new IntentFilter("refresh"));
        return initXListView(adapter);
    }

    @Override
    protected void setAdapterData(FromListData fromListData) {
        adapter.setData(fromListData.data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (likeRefreshReceiver != null) {
            unregisterReceiver(likeRefreshReceiver);
        }
    }

    /**
     * 点赞成功：被点的行（ListFormAdapter1 记在 ListFormFragment1.wechatPosition）换上返回的点赞数与状态。
     */
    private class LikeRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"likeRefresh".equals(intent.getStringExtra("type")) || !intent.getBooleanExtra("isSuccess", false)) {
                return;
            }
            int position = ListFormFragment1.wechatPosition;
            if (fromListData == null || position < 0 || position >= fromListData.data.size()) {
                return;
            }
            Map<String, String> map = fromListData.data.get(position);
            if (intent.hasExtra("likesNum")) {
                String likesKey = StringUtil.getConfigKey(model.viewDesign.body.weChatCircles.likes);
                if (!StringUtil.isEmpty(likesKey)) {
                    map.put(likesKey, intent.getStringExtra("likesNum"));
                }
            }
            if (intent.hasExtra("isLike")) {
                String isLikeKey = StringUtil.getConfigKey(model.viewDesign.body.weChatCircles.isLike);
                if (!StringUtil.isEmpty(isLikeKey)) {
                    map.put(isLikeKey, intent.getStringExtra("isLike"));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
