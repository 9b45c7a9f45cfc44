/*
 * Builds a page of stacked component views inside one LinearLayout from a ConfigModel. The model
 * comes either from an inline JSON string in the arguments or, when only an action is given, from
 * GetConfigInfo, which calls back configInfo. Both paths then run setModelData, which sets the
 * head bar and requests the config's main data URL. onResponse parses the reply into an
 * IndexDataModel, and setComponentView appends one view for each configured block. initData shows
 * a progress dialog, which is closed when the data request answers or the URL is empty.
 */
package com.example.risenstapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.body.AppButtonListModel;
import com.example.risenstapp.config.body.HorizontalListViewModel;
import com.example.risenstapp.config.body.LabTitleViewModel;
import com.example.risenstapp.config.body.TopImageViewModel;
import com.example.risenstapp.config.body.VerticalListViewModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.GridLayoutView;
import com.example.risenstapp.view.HorizontalListView;
import com.example.risenstapp.view.LabTitleView;
import com.example.risenstapp.view.TopImageView;
import com.example.risenstapp.view.VerticalListView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Holds one page built from a ConfigModel and filled from the config's main data URL. The factory
 * methods pass each instance its action or config in the arguments.
 */
public class ComponentApplicationFragment extends CommonFragment implements GetConfigInfo.ConfigInfo {

    /**
     * Container for every generated block. onCreateView clears it before initData, so a recreated
     * view starts empty.
     */
    private LinearLayout parentLayout;
    /**
     * Shared by every factory method. newInstance overwrites it, and the overloads then set
     * arguments on whatever instance it holds.
     */
    private static ComponentApplicationFragment fragment;
    private String action;
    /**
     * Parsed page config. onCreate sets it from the strConfig argument, or configInfo sets it
     * later; setModelData and setComponentView read it.
     */
    private ConfigModel model;
    private static String strConfig;
    private ActionUtil actionUtil;
    /**
     * Converts the dip numbers in title padding and margins to pixels.
     */
    private WindowsManagerUtil windowsManagerUtil;


    /**
     * Always replaces the shared fragment reference.
     */
    public static ComponentApplicationFragment newInstance(){
        fragment= new ComponentApplicationFragment();
        return fragment;
    }

    /**
     * Stores the action under the key "action", which onCreate reads back. With no strConfig
     * argument, the page config is then fetched through GetConfigInfo.
     */
    public static ComponentApplicationFragment newInstance(String action){
        newInstance();
        Bundle args = new Bundle();
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    public static ComponentApplicationFragment newInstance2(String strConfig){
        newInstance();
        // No action is set, so only the inline config drives this page. An empty strConfig sets
        // no model.
        Bundle args = new Bundle();
        if (!StringUtil.isEmpty(strConfig)) {
            args.putString("strConfig", strConfig);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers take the activity, so they are built here once the fragment is attached.
        actionUtil=new ActionUtil(getActivity());
        windowsManagerUtil=new WindowsManagerUtil(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            action = args.getString("action");
            // Gson returns null for a null JSON string. A missing strConfig key therefore leaves
            // model null, and initData falls back to the action.
            model = new Gson().fromJson(args.getString("strConfig"), ConfigModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_application_fragment, container, false);
        parentLayout=(LinearLayout)view.findViewById(R.id.component_ll_parent);
        // Removes any children the inflated layout holds, so only generated blocks appear.
        parentLayout.removeAllViews();
        initData();
        return view;
    }

    //初始化数据
    private void initData(){
        ((CommonActivitySupport)getActivity()).showMsgDialog(getString(R.string.dialog_download_msg));
        // An inline config takes priority over the action. With neither set, no request is made.
        if (model!=null){
            setModelData();
        } else if (!TextUtils.isEmpty(action)){
            // The result arrives asynchronously through configInfo, which parses it and continues
            // with setModelData.
            new GetConfigInfo(this,getActivity()).getConfigInfoData(action);
        }
    }

    /**
     * The parameter is ds_Main.url from the config, not the action field. It is resolved through
     * the host activity's getHttpUrl and fetched as a string.
     */
    private void getData(String action){

        // An empty URL ends loading here and closes the dialog opened in initData.
        if(StringUtil.isEmpty(action)){
            ((CommonActivitySupport)getActivity()).dismissDialog();
            return;
        }
        final String finalUrl=((CommonActivitySupport)getActivity()).getHttpUrl(action);
        new StringRequestUtil(getActivity(), finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment is detached. With no activity there is
                // nothing to cast or show, so the result is dropped.
                if (getActivity()==null){
                    return;
                }
                ((CommonActivitySupport)getActivity()).dismissDialog();
                if (StringUtil.isEmpty(response)){
                    // An empty body ends loading with an error toast and leaves the page with no
                    // blocks.
                    Toast.makeText(getActivity(),"获取数据出错",Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The parser takes the URL and a type name, and its result is cast to
                    // IndexDataModel. A parse failure, a wrong type or a null-field error inside
                    // setComponentView all reach the catch and show the same toast.
                    IndexDataModel indexDataModel= (IndexDataModel)AnalyseJsonUtil.AnalyseJson(finalUrl,response,getActivity(),"IndexDataModel");
                    setComponentView(indexDataModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"获取数据出错",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void configInfo(String strConfig) {
        // Called by GetConfigInfo with the fetched config JSON. It replaces any model and
        // continues down the same path as an inline config.
        model = new Gson().fromJson(strConfig, ConfigModel.class);
        setModelData();
    }


    //根据配置设置头部并请求页面数据
    private void setModelData(){
        // The head bar is set before the data request, so the header shows while rows load.
        HomePageActivity.setHeadbar(model, getActivity());
        // Requires model.viewData.ds_Main to be non-null.
        getData(model.viewData.ds_Main.url);
    }

    /**
     * The parameter shadows the model field. Layout settings are read from this.model and row
     * data from the parameter. The order of the blocks below fixes the top-to-bottom order in
     * parentLayout: top image, title, horizontal list, vertical list, title1, app buttons,
     * vertical list1, title2, vertical list2. A block whose config is null is skipped.
     */
    private void setComponentView(IndexDataModel model){

        // Assumes viewDesign.body is present. Any NullPointerException from it is thrown inside
        // onResponse's try and shown as the error toast.
        if (this.model.viewDesign.body.topImageView!=null) {
            setTopImageView(this.model.viewDesign.body.topImageView);
        }

        if (this.model.viewDesign.body.labTitleView!=null) {
            setLabTitleView(this.model.viewDesign.body.labTitleView);
        }
        if (this.model.viewDesign.body.horizontalListView!=null) {
            // Each list block takes its own list from the response: horizontalListData,
            // verticalListData, listData for the app buttons, verticalListData1 and
            // verticalListData2.
            setHorizontalListView(this.model.viewDesign.body.horizontalListView, model.horizontalListData);
        }
        if (this.model.viewDesign.body.verticalListView!=null) {
            setVerticalListView(this.model.viewDesign.body.verticalListView, model.verticalListData);
        }

        if (this.model.viewDesign.body.labTitleView1!=null) {
            setLabTitleView(this.model.viewDesign.body.labTitleView1);
        }
        if (this.model.viewDesign.body.appButtonList!=null) {
            setGridAppButtonView(this.model.viewDesign.body.appButtonList, model.listData);
        }
        if (this.model.viewDesign.body.verticalListView1!=null) {
            setVerticalListView(this.model.viewDesign.body.verticalListView1, model.verticalListData1);
        }

        if (this.model.viewDesign.body.labTitleView2!=null) {
            setLabTitleView(this.model.viewDesign.body.labTitleView2);
        }
        if (this.model.viewDesign.body.verticalListView2!=null) {
            setVerticalListView(this.model.viewDesign.body.verticalListView2, model.verticalListData2);
        }
    }

    //topImageView大图
    private void setTopImageView(final TopImageViewModel topImageModel) {
         // Only the inner ImageView is added to parentLayout, and the click listener is attached
         // to that ImageView.
         TopImageView topImageView=new TopImageView(getActivity());
        topImageView.loadImage(topImageModel.iconUrl);

        ImageView imageView= topImageView.getImageView();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An onClick value containing openRSView opens a config-driven view through
                // getConfigInfo. Any other value goes to setOnclick with no extra data and empty
                // strings.
                if (topImageModel.onClick.contains("openRSView")) {
                    actionUtil.getConfigInfo(topImageModel.onClick, topImageModel.title);
                } else {
                    actionUtil.setOnclick(topImageModel.onClick, topImageModel.title, null, "", "");
                }
            }
        });
        parentLayout.addView(imageView);
    }


    //标题view
    private void setLabTitleView(LabTitleViewModel labTitleModel){
        // Each optional property is applied only when non-empty. The colour fields go through
        // Color.parseColor, which throws IllegalArgumentException for an unknown colour string.
        LabTitleView labTitleView=new LabTitleView(getActivity());
        if (!TextUtils.isEmpty(labTitleModel.backgroundColor)) {
            labTitleView.setViewColor(Color.parseColor(labTitleModel.backgroundColor));
        }

        if (!TextUtils.isEmpty(labTitleModel.title)) {
            labTitleView.setLabTitle(labTitleModel.title);
        }

        if (!TextUtils.isEmpty(labTitleModel.leftShape)){
            labTitleView.setLabView(Color.parseColor(labTitleModel.leftShape));
        }

        if (!TextUtils.isEmpty(labTitleModel.textStyle)){
            labTitleView.setTextStyle(labTitleModel.textStyle);
        }

        if (!TextUtils.isEmpty(labTitleModel.padding)){
            // Padding is four dip numbers joined by &&, passed in the order setViewPadding takes
            // them. For example, "8&&4&&8&&4" becomes dip2px(8), dip2px(4), dip2px(8), dip2px(4).
            // Fewer than four parts skip padding, extra parts are ignored, and a non-numeric part
            // throws NumberFormatException.
            String[] padding=labTitleModel.padding.split("&&");
            if (padding.length>3) {
                labTitleView.setViewPadding(windowsManagerUtil.dip2px(Integer.parseInt(padding[0])),
                        windowsManagerUtil.dip2px(Integer.parseInt(padding[1])), windowsManagerUtil.dip2px(Integer.parseInt(padding[2])),
                        windowsManagerUtil.dip2px(Integer.parseInt(padding[3])));
            }
        }
        parentLayout.addView(labTitleView.getView());

        // Margins use the same four-part && format as padding and are applied after the view is
        // already in parentLayout.
        if (!TextUtils.isEmpty(labTitleModel.margins)) {
            String[] margins = labTitleModel.margins.split("&&");
            if (margins.length>3) {
                labTitleView.setMargins(
                        windowsManagerUtil.dip2px(Integer.parseInt(margins[0])),
                        windowsManagerUtil.dip2px(Integer.parseInt(margins[1])),
                        windowsManagerUtil.dip2px(Integer.parseInt(margins[2])),
                        windowsManagerUtil.dip2px(Integer.parseInt(margins[3])));
            }
        }
    }

    //横向滑动view
    private void setHorizontalListView(HorizontalListViewModel horizontalListModel,List<Map<String,String>> listData){
        // The layout config, the row maps and actionUtil are handed to the view, and only its root
        // view is added.
        HorizontalListView horizontalListView=new HorizontalListView(getActivity(),horizontalListModel,listData,actionUtil);
       parentLayout.addView(horizontalListView.getView());
    }
    //竖向滑动view
    private void setVerticalListView(VerticalListViewModel verticalListModel,List<Map<String,String>> listData){
        VerticalListView verticalListView=new VerticalListView(getActivity(),verticalListModel,listData,actionUtil);
        parentLayout.addView(verticalListView.getView());
    }

    //app应用按钮view
    private void setGridAppButtonView(AppButtonListModel appButtonListModel,List<Map<String,String>> listData){
        // The app buttons follow the same pattern with listData: only the grid's root view goes
        // into parentLayout.
        GridLayoutView gridLayoutView=new GridLayoutView(getActivity(),appButtonListModel,listData,actionUtil);
        parentLayout.addView(gridLayoutView.getView());
    }

}
