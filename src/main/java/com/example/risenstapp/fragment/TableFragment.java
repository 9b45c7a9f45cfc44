/*
 * Shows a list screen whose config is fetched by view id on every resume. The config's main data
 * URL is then requested, and the rows fill a TableListAdapter, or a hint text shows when there are
 * none. Refresh and load-more do nothing. Clicks on back, the right button and search act through
 * ActionUtil, using the config that configInfo stored.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.TableListAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;

public class TableFragment extends CommonFragment implements XListView.IXListViewListener, View.OnClickListener, GetConfigInfo.ConfigInfo
{
    private View rootView;
    private XListView xListView;
    private TableListAdapter adapter;
    private int pagestart = 1;
    private int pageend = 20;

    private HeadBar headBar;
    private ConfigModel model;
    private ActionUtil actionUtil;

    private TextView tvTs;

    /**
     * The view id is put in the arguments and read back in onCreate, so instances must be created
     * here for getArguments to be non-null.
     */
    public static TableFragment newInstance(String vdId)
    {
        TableFragment fragment = new TableFragment();
        Bundle arguments = new Bundle();
        arguments.putString("vdId", vdId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vdId = getArguments().getString("vdId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_zxsp, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView)
    {
        FragmentActivity activity = getActivity();
        actionUtil = new ActionUtil(activity);
        xListView = (XListView) rootView.findViewById(R.id.lv_zxsp);
        tvTs = (TextView) rootView.findViewById(R.id.tvTs);
        // Load-more is off from the start, and the empty-data branch turns it off again.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        adapter = new TableListAdapter(activity,actionUtil);
        xListView.setAdapter(adapter);

        //滑动时暂停加载图片
        xListView.setOnScrollListener(ShowImageUtil.getInstance().listViewPauseScrollListener());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The config and list are fetched again on each resume, so returning to this screen
        // reloads the data.
        GetConfigInfo getConfigInfo = new GetConfigInfo(this, getActivity());
        getConfigInfo.getConfigInfoData(vdId);
    }

    private void getFromListData(final String pageurl)
    {
        StringRequestUtil fromListRequest = new StringRequestUtil(getActivity(), ((CommonActivitySupport) getActivity()).getHttpUrl(pageurl)
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //检查是否读取成功
                if (response.contains("\"IsSuccess\":false")) {
                    ((CommonActivitySupport) getActivity()).toast("数据读取错误");
                    if (StringRequestUtil.dialog != null)
                        StringRequestUtil.dialog.dismiss();
                    return;
                }
                // Every "{}" becomes an empty string, so {"a":{}} turns into {"a":""} before
                // parsing.
                String s = response.replace("{}", "\"\"");
                //解析s,用于校验Json格式
                InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(pageurl, s, getActivity(), "InfoValueModel");
                // A parse failure and an empty data list both show the tvTs hint in place of the
                // list.
                if (infoValueModel == null || infoValueModel.data.size() == 0) {
                    tvTs.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    xListView.setPullLoadEnable(false);
                }else {
                    tvTs.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                    adapter.setData(infoValueModel.data);
                    adapter.notifyDataSetChanged();
                }
                //去除进度条
                if (StringRequestUtil.dialog != null)
                    StringRequestUtil.dialog.dismiss();
            }

        }, "正在读取,请稍候...");
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvBack) {
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        } else if (view.getId() == R.id.ivRight) {
            String onClick = model.viewDesign.top.rightButton.onClick;
            String[] strings = actionUtil.subTxtArray(onClick);
            // The right button acts only when its onClick splits into more than one part;
            // otherwise the click does nothing.
            if (strings.length > 1) {
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }

        } else if (view.getId() == R.id.fileSearch) {
            // The template id goes in the argument where the other click paths pass a caption.
            actionUtil.getConfigInfo(model.viewDesign.body.search.onClick, model.viewTemplate.id);
        }
    }

    @Override
    public void configInfo(String configjson) {
        // model stays null until this callback runs, so onClick depends on the config having
        // arrived first.
        model = new Gson().fromJson(configjson, ConfigModel.class);
        adapter.setModel(model);
        HomePageActivity.setHeadbar(model, getActivity());
        getFromListData(model.viewData.ds_Main.url);
    }
}
