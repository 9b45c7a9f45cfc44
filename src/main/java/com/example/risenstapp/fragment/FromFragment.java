/*
 * Renders a form-style page whose components come from a ConfigModel and are filled from one data
 * response. The factories store the action or inline config in fields, and these are saved across
 * recreation. onCreateView calls initData, which parses the config or fetches it through
 * GetConfigInfo. setModelData then applies the head bar and background and requests ds_Main.url.
 * The raw reply string goes to ComponentsViewUtil for each component, and the views it returns
 * fill parentLayout. When returnRefresh is "true", returning to the page reloads the data.
 */
package com.example.risenstapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.example.basiclibery.util.ToastUtils;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.ComponentsViewUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class FromFragment extends Fragment implements GetConfigInfo.ConfigInfo {

    private LinearLayout parentLayout;
    /**
     * Overwritten by each factory call.
     */
    public static FromFragment fragment;
    private String action;
    private ConfigModel model;
    private String strConfig;
    /**
     * False until the first onResume after the view is created, so that resume does not reload.
     * Later resumes may reload.
     */
    private boolean isLoading;
    private ActionUtil actionUtil;


    public static FromFragment newInstance(String action) {
        fragment = new FromFragment();
        fragment.setFragmentData(action, null);
        return fragment;
    }

    public static FromFragment newInstance2(String strConfig) {
        fragment = new FromFragment();
        fragment.setFragmentData(null, strConfig);
        return fragment;
    }

    /**
     * The values go into fields instead of arguments, so onSaveInstanceState stores them and
     * onCreate restores them after recreation.
     */
    public void setFragmentData(String action, String strConfig) {
        this.action = action;
        this.strConfig = strConfig;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state. A fresh one keeps the values set by
        // setFragmentData.
        if (savedInstanceState != null) {
            action = savedInstanceState.getString("action");
            strConfig = savedInstanceState.getString("strConfig");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("action", action);
        outState.putString("strConfig", strConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_application_fragment, container, false);
        parentLayout = (LinearLayout) view.findViewById(R.id.component_ll_parent);
        // Reset with every new view, because initData is already requesting data and the resume
        // that follows must not request again.
        isLoading = false;
        actionUtil = new ActionUtil(getActivity());
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after an earlier resume, with a model loaded and returnRefresh equal to
        // "true", as when returning from another screen.
        if (isLoading && model != null && model.viewTemplate.returnRefresh != null
                && "true".equals(model.viewTemplate.returnRefresh)) {
            ((CommonActivitySupport) getActivity()).showMsgDialog(getString(R.string.dialog_download_msg));
            getData(model.viewData.ds_Main.url);
        }
        isLoading = true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any video player components when the page leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    //初始化数据
    private void initData() {
        ((CommonActivitySupport) getActivity()).showMsgDialog(getString(R.string.dialog_download_msg));
        if (!StringUtil.isEmpty(strConfig)) {
            model = new Gson().fromJson(strConfig, ConfigModel.class);
            setModelData();
        } else if (!StringUtil.isEmpty(action)) {
            new GetConfigInfo(this, getActivity()).getConfigInfoData(action);
        }
    }

    //配置文件获取成功后设置页面
    private void setModelData() {

        // The head bar is set only when the host is HomePageActivity.
        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity.setHeadbar(model, getActivity());
        }
        setLayoutAttributes();
        getData(model.viewData.ds_Main.url);
    }

    //设置页面背景色
    private void setLayoutAttributes() {
        // Each level is checked before use: a missing formView, missing layoutAttributes or empty
        // colour keeps the default background.
        if (model.viewDesign.body.formView != null
                && model.viewDesign.body.formView.layoutAttributes != null
                && !TextUtils.isEmpty(model.viewDesign.body.formView.layoutAttributes.backgroudColor)) {
            parentLayout.setBackgroundColor(Color.parseColor(model.viewDesign.body.formView.layoutAttributes.backgroudColor));
        }
    }

    //从接口获取数据进行页面的填充
    private void getData(String url) {
        if (TextUtils.isEmpty(url)) {
            ((CommonActivitySupport) getActivity()).dismissDialog();
            return;
        }
        String finalUrl = ((CommonActivitySupport) getActivity()).getHttpUrl(url);
        new StringRequestUtil(getActivity(), finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed for any response while the page is still attached.
                if (getActivity() == null) {
                    return;
                }
                ((CommonActivitySupport) getActivity()).dismissDialog();
                if (TextUtils.isEmpty(response)) {
                    ToastUtils.toast(getActivity(), "获取数据出错");
                    return;
                }
                setComponentsView(response);
            }
        }, true);
    }

    private void setComponentsView(String response) {
        // Old components are cleared first, so a reload replaces the page instead of appending to
        // it.
        parentLayout.removeAllViews();
        if (model.viewDesign.body.formView == null) {
            return;
        }
        for (ComponentsModel componentsModel : model.viewDesign.body.formView.components) {
            // Every component receives the whole response string. When the builder returns null,
            // nothing is added for that component.
            View view = ComponentsViewUtil.setContentView(getActivity(),
                    parentLayout, componentsModel, response, actionUtil);
            if (view != null) {
                parentLayout.addView(view);
            }
        }
    }


    @Override
    public void configInfo(String strConfig) {
        // Only model is set, not strConfig. Saved state therefore keeps just the action, and a
        // recreated page fetches the config again.
        model = new Gson().fromJson(strConfig, ConfigModel.class);
        setModelData();
    }


}
