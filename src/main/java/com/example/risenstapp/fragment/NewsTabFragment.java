/*
 * Shows a row of tabs described by a layout config and loads each tab's own view config into a
 * child fragment. newInstance sets a single shared instance and a static config code. onCreateView
 * hands that code to GetConfigInfo, whose reply reaches configInfo and builds the tab row. The
 * first tab, and every tab click, passes its onClick string to getConfigInfo. That method takes
 * the view config from MyApplication's cache or requests it, and routeFragment then fills the
 * content area with a fragment chosen by template id. selectTvTitle and vBottomFgx hold the
 * selected tab's title and underline between clicks.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.google.gson.Gson;

import java.util.List;

public class NewsTabFragment extends Fragment implements GetConfigInfo.ConfigInfo {
    /**
     * One instance is shared by all newInstance calls, and strOnclick is static too. The last code
     * passed therefore applies to the next onCreateView.
     */
    static NewsTabFragment fragment;
    View view;
    RelativeLayout rlContent;
    LinearLayout llHeadMenus;
    WindowsManagerUtil windowsManagerUtil;
    static String strOnclick;
    //配置信息
    ConfigModel xmlAddModel, flcModel;
    ActionUtil actionUtil;
    TextView selectTvTitle;
    View vBottomFgx;
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public NewsTabFragment() {}

    public static NewsTabFragment newInstance() {
        if (null == fragment) {
            fragment = new NewsTabFragment();
        }
        return fragment;
    }

    /**
     * @param configCode strOnclick配置信息
     * */
    public static NewsTabFragment newInstance(String configCode) {
        newInstance();
        strOnclick = configCode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_newstabfragment, container, false);
        windowsManagerUtil = new WindowsManagerUtil(getActivity());
        actionUtil = new ActionUtil(getActivity());
        // init must run before the config request, whose reply fills llHeadMenus. Without a config
        // code no request is made and the tab row stays empty.
        init();
        //配置信息
        if (null != strOnclick) {
            //获取配置信息
            new GetConfigInfo(this, getActivity()).getConfigInfoData(strOnclick);
        }
        return view;
    }

    private void init() {
        llHeadMenus = (LinearLayout) view.findViewById(R.id.llHeadMenus);
        rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
    }

    private void addHeadMenus(){
        // The config must contain viewDesign.body.formView.tabLayout. Each entry gives a tab title
        // and the onClick string of the view that tab shows.
        List<TabLayoutModel> tabLayout = xmlAddModel.viewDesign.body.formView.tabLayout;

        for(int item=0;item<tabLayout.size();item++){
            final int finalItem = item;
            // If the fragment is detached while the loop runs, it stops and keeps the tabs added
            // so far.
            if(null == getActivity())
                return;
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_tab_item, null);
            // The width 10 is always replaced below. With more than four tabs each gets a quarter
            // of the window width, so the row is wider than the screen. Otherwise the width is
            // split evenly, for example 1080 pixels over three tabs gives 360 each.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.MATCH_PARENT);
            //设置参数
            if(tabLayout.size()>4){
                layoutParams.width = windowsManagerUtil.getWindowsWidth()/4;
            }else{
                layoutParams.width = windowsManagerUtil.getWindowsWidth()/tabLayout.size();
            }
            TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
            View vBottom = view.findViewById(R.id.vBottom);
            // The first tab starts selected: its underline is shown, it becomes the stored
            // selection, and its view config loads at once.
            if(item==0){
                vBottomFgx = vBottom;
                selectTvTitle = tvTitle;
                vBottom.setVisibility(View.VISIBLE);
                //加载数据
                getConfigInfo(tabLayout.get(item).onClick);

                // When MyApplication.CONFIGCODE is 10036, the selection uses red01 for both title
                // and underline. Otherwise only the title changes, to colorPrimary.
                if(MyApplication.CONFIGCODE==10036){
                    tvTitle.setTextColor(getResources().getColor(R.color.red01));
                    vBottom.setBackgroundColor(getResources().getColor(R.color.red01));
                }else {
                    tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }else{
                vBottom.setVisibility(View.GONE);
            }
            tvTitle.setText(tabLayout.get(item).title);

            view.setLayoutParams(layoutParams);
            llHeadMenus.addView(view);
            //tab item 添加 监听事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous underline is hidden and the previous title reset to black
                    // before the clicked tab becomes the selection. Clicking the selected tab
                    // again re-shows its underline and reloads its config.
                    vBottomFgx.setVisibility(View.GONE);
                    v.findViewById(R.id.vBottom).setVisibility(View.VISIBLE);
                    if(MyApplication.CONFIGCODE==10036){
                        selectTvTitle.setTextColor(getResources().getColor(R.color.black));
                        selectTvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        selectTvTitle.setTextColor(getResources().getColor(R.color.red01));
                        vBottomFgx = v.findViewById(R.id.vBottom);
                        vBottomFgx.setBackgroundColor(getResources().getColor(R.color.red01));
                    }else {
                        selectTvTitle.setTextColor(getResources().getColor(R.color.black));
                        selectTvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        selectTvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                        vBottomFgx = v.findViewById(R.id.vBottom);
                    }
                    getConfigInfo(tabLayout.get(finalItem).onClick);
                }
            });
        }

    }

    /**
     * 获取布局配置信息
     * @param strOnclick 布局ONClick
     * */
    public void getConfigInfo(String strOnclick) {
        // The first element returned by subTxtArray is used as the view-config id. An empty array
        // or an empty id loads nothing.
        if (0 == actionUtil.subTxtArray(strOnclick).length) {
            return;
        }
        if("".equals(actionUtil.subTxtArray(strOnclick)[0]))//数组第一个值是空
            return;
        // A view config cached in MyApplication is used without a request. It routes through the
        // same fragment manager as a config from the network.
        if (!"".equals(MyApplication.getRsViewVD(actionUtil.subTxtArray(strOnclick)[0]))) {
            String strJson = MyApplication.getRsViewVD(actionUtil.subTxtArray(strOnclick)[0]);
            flcModel = new Gson().fromJson(strJson, ConfigModel.class);
            routeFragment(strJson, flcModel);
        } else {
            //url
            String strUrl = MyApplication.INDEXCONFIG + "?vduuid=" + actionUtil.subTxtArray(strOnclick)[0];
            StringRequestUtil stringRequestUtil =
                    new StringRequestUtil(getActivity(), strUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The screen was left before the reply came.
                            if (null == getActivity())
                                return;
                            flcModel =
                                    (ConfigModel) AnalyseJsonUtil.AnalyseJson(strUrl, response, getActivity(),
                                            "ConfigModel");
                            // A reply that cannot be parsed and a config without an id both show
                            // the same toast and keep the current child fragment.
                            if (null == flcModel) {
                                Toast.makeText(getActivity(), "数据读取失败!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (null == flcModel.id) {
                                Toast.makeText(getActivity(), "数据读取失败!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The raw reply is stored in MyApplication under the config's id
                            // before routing.
                            com.example.risenstapp.MyApplication.setIndexRsViewVD_ID(flcModel.id, response);
                            routeFragment(response, flcModel);
                        }
                    });
        }
    }

    private void routeFragment(String strJson, ConfigModel flcModel) {
        // Template ids are compared with spaces removed. FT_STR_001 and FTD_STR_001 share
        // TabFragment, and any unknown id falls through to TabIMFragment. A reply may arrive after
        // the activity saved its state, so the transactions allow state loss.
        if ("FT_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", "")) | "FTD_STR_001".equals(
                flcModel.viewTemplate.id.replaceAll(" ", ""))) {
            this.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rlFragmentContent, TabFragment.newInstance(strJson))
                    .commitAllowingStateLoss();
        } else if ("LT_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
            this.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rlFragmentContent, TabListFragment.newInstance(strJson))
                    .commitAllowingStateLoss();
        } else if ("NT_APP_001".equals(flcModel.viewTemplate.id.replaceAll(" ", ""))) {
            this.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rlFragmentContent, ApplicationFragment.newInstance(flcModel))
                    .commitAllowingStateLoss();
        } else {
            this.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rlFragmentContent, TabIMFragment.newInstance(strJson))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void configInfo(String modelJson) {
        // Called back by the GetConfigInfo request made in onCreateView. The parsed config is kept
        // in xmlAddModel, and the tab row is built from it.
        xmlAddModel = new Gson().fromJson(modelJson, ConfigModel.class);
        addHeadMenus();
    }
}
