/*
 * Builds a screen of tabs from a JSON view config. The config arrives either as a JSON string in
 * the arguments or is fetched by action through GetConfigInfo. Its main data URL is then
 * requested, and the returned row list becomes one child fragment per tab in a ViewPager linked to
 * a TabLayout. model is changed whenever the tab changes, while baseModel keeps the original top
 * bar to fall back on. Child pages can register their own config per tab position, and its top bar
 * replaces the head bar's content when that tab becomes current.
 */
package com.example.risenstapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.ComTabViewPagerAdapter;
import com.example.risenstapp.adapter.FileFragmentAdapter;
import com.example.risenstapp.config.body.ScrollTabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.model.SerializableMap;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.UploadPopupWindowUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GetConfigInfo hands the fetched config JSON back through configInfo, which then continues the
 * same path as a config passed in the arguments.
 */
public class TabLayoutFragment extends CommonFragment implements GetConfigInfo.ConfigInfo
{
    //外层传入的action
    private String action;
    /**
     * Working config: its viewDesign.top is overwritten on every tab change, so the head bar and
     * its buttons always follow the current tab.
     */
    public ConfigModel model;
    /**
     * Parsed separately from the same JSON, so it is a distinct object that tab changes to model
     * never touch; it restores the top bar for tabs with no registered config.
     */
    private ConfigModel baseModel;
    private boolean isHeadShow = false;

    /**
     * Keyed by tab position and created in initTabLayout, so it is null until the data has loaded
     * and tabs exist.
     */
    private Map<Integer, ConfigModel> configModelMap;
    //加二级界面的headBar
    private HeadBar headBar;
    private ActionUtil actionUtil;

    /**
     * Static, so it is shared by every instance and replaced each time any instance builds its
     * tabs.
     */
    public static List<Fragment> tabFragment;
    private Map<Integer,Fragment> fragmentMap;
    List<String> tabTitle;
    IndexDataModel indexDataModel;
    /**
     * Position of the current tab, kept in step by both the tab listener and the page listener.
     */
    public int currentIndex = 0;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Activity activity;

    /**
     * The model argument is a config JSON string; onAttach parses it back, and an empty one leaves
     * model null so getConfig fetches by action instead.
     */
    public static TabLayoutFragment newInstance(String action, String model, boolean isHeadShow)
    {
        Bundle arguments = new Bundle();
        arguments.putString("action",action);
        arguments.putString("model",model);
        arguments.putBoolean("isHeadShow",isHeadShow);

        TabLayoutFragment tabLayoutFragment = newInstance();
        tabLayoutFragment.setArguments(arguments);
        return tabLayoutFragment;
    }

    public static TabLayoutFragment newInstance()
    {
        TabLayoutFragment fragment = new TabLayoutFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The context must be an Activity; it is used later for inflating, requests and
        // ActionUtil.
        activity = (Activity)context;
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            action = arguments.getString("action");
            String model1 = arguments.getString("model");
            if (!StringUtil.isEmpty(model1))
            {
                // Two fromJson calls give two independent object graphs, so changing
                // model.viewDesign.top does not alter baseModel.
                model = new Gson().fromJson(model1, ConfigModel.class);
                baseModel = new Gson().fromJson(model1, ConfigModel.class);
            }
            isHeadShow = arguments.getBoolean("isHeadShow");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.tablayout_fragment,container,false);
        // initView must run before getConfig, because setSelfHead inside it uses headBar.
        initView(view);
        getConfig();
        return view;
    }

    private void initView(View view)
    {
        headBar = (HeadBar)view.findViewById(R.id.headBar);
        tabLayout = (TabLayout)view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                currentIndex = tab.getPosition();
                // A tab with its own config shows that config's top bar; otherwise the original
                // top from baseModel comes back. For example, if only tab 1 registered a config,
                // selecting tab 2 restores the base top bar.
                ConfigModel configModel = configModelMap.get(currentIndex);
                if(configModel!=null)
                {
                    model.viewDesign.top = configModel.viewDesign.top;
                    setSelfHead();
                }
                else
                {
                    model.viewDesign.top = baseModel.viewDesign.top;
                    setSelfHead();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Same swap as the tab listener, so swiping pages and tapping tabs both update the
                // head bar.
                currentIndex = position;
                ConfigModel configModel = configModelMap.get(currentIndex);
                if(configModel!=null)
                {
                    model.viewDesign.top = configModel.viewDesign.top;
                    setSelfHead();
                }
                else
                {
                    model.viewDesign.top = baseModel.viewDesign.top;
                    setSelfHead();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        actionUtil = new ActionUtil(activity);

        headBar.setHeadBarOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                if (id == R.id.tvBack)
                {
                    // Reads the current model, so after a tab switch the back action is the one
                    // from that tab's top config.
                    actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
                }
                else if (id == R.id.ivRight)
                {
                    // rightButton1 is tested first for an upload action, then for opening a view;
                    // any other value runs the plain rightButton action. rightButton1.onClick must
                    // therefore be non-null even when the last branch is taken.
                    if(model.viewDesign.top.rightButton1.onClick.contains("uploadFile"))
                    {
                        FileFragmentAdapter.uploadFileBroadCast uploadFileBroadCast = FileFragmentAdapter.mFileFragmentAdapter.getmUploadFileBroadCast();
                        // The first part split from the onClick text becomes the save path on the
                        // shared FileFragmentAdapter instance before the upload popup opens.
                        String[] strs = actionUtil.subTxtArray(model.viewDesign.top.rightButton1.onClick);
                        FileFragmentAdapter.mFileFragmentAdapter.setSavePath(strs[0]);
                        new UploadPopupWindowUtil().setUploadFileView(getActivity(),uploadFileBroadCast);
                    }
                    else if(model.viewDesign.top.rightButton1.onClick.contains("openRSView"))
                    {
                        actionUtil.getConfigInfo(model.viewDesign.top.rightButton1.onClick,model.viewDesign.top.rightButton1.caption);
                    }
                    else
                    {
                        actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick,model.viewDesign.top.rightButton.caption,model.viewDesign.menus, "",model.viewTemplate.id);
                    }

                }
            }
        });
    }

    /**
     * When a model was given, it is used at once and a progress dialog is shown while its data
     * loads. Otherwise the config is fetched by action and configInfo continues the work. If
     * neither is present, nothing loads.
     */
    private void getConfig()
    {
        if(model!=null)
        {
            // Inside the home activity the activity's own head bar is also set from this config.
            if(getActivity() instanceof HomePageActivity)
                HomePageActivity.setHeadbar(model,getActivity());
            setSelfHead();
            // The dialog is shown only for a non-empty URL, because getData returns at once on an
            // empty one and no response would follow.
            if (!StringUtil.isEmpty(model.viewData.ds_Main.url))
                ((CommonActivitySupport)getActivity()).showMsgDialog(getString(R.string.dialog_download_msg));
            getData(model.viewData.ds_Main.url);
        }
        else if (!TextUtils.isEmpty(action))
        {
            GetConfigInfo info = new GetConfigInfo(this,getActivity());
            info.getConfigInfoData(action);
        }
    }
    private void getData(String str)
    {
        // With no URL nothing is requested, and no tabs are built.
        if(StringUtil.isEmpty(str))
            return;
        // The host activity must be a CommonActivitySupport; it turns the configured address into
        // the full request URL.
        final String finalUrl = ((CommonActivitySupport)activity).getHttpUrl(str);
        StringRequestUtil httpUrl = new StringRequestUtil(activity, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s)
            {
                //解析s,用于校验Json格式
                indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(finalUrl, s, getActivity(), "IndexDataModel");
                // If parsing fails, no tabs are built.
                if (indexDataModel == null)
                    return;
                ((CommonActivitySupport)activity).dismissDialog();
                setComponent(indexDataModel);
            }
        });
    }

    private void setComponent(IndexDataModel indexDataModel)
    {
        // Tabs are built only when the config declares a scrollTabLayout and the response also
        // carries a scrollTabLayout row list.
        if(model.viewDesign.body.formView!=null&&model.viewDesign.body.formView.scrollTabLayout!=null)
        {
            if(indexDataModel.scrollTabLayout != null)
            {
                initTabLayout(model.viewDesign.body.formView.scrollTabLayout,indexDataModel.scrollTabLayout);
            }
        }
    }

    private void initTabLayout(ScrollTabLayoutModel scrollTabLayout, List<Map<String, Object>> scrollTabLayout1)
    {
        // Colors go through Color.parseColor, for example "#FF0000", and a malformed string throws
        // IllegalArgumentException.
        if (!StringUtil.isEmpty(scrollTabLayout.backgroundColor))
        {
            tabLayout.setBackgroundColor(Color.parseColor(scrollTabLayout.backgroundColor));
        }
        if (!StringUtil.isEmpty(scrollTabLayout.fontColor) && !StringUtil.isEmpty(scrollTabLayout.fontSelectedColor))
        {
            tabLayout.setTabTextColors(Color.parseColor(scrollTabLayout.fontColor), Color.parseColor(scrollTabLayout.fontSelectedColor));
        }
        if (!StringUtil.isEmpty(scrollTabLayout.isUnderline))
        {
            // Only the exact string "true" shows a 5 px indicator. Any other non-empty value hides
            // it, and an empty value leaves the default.
            if ("true".equals(scrollTabLayout.isUnderline))
            {
                tabLayout.setSelectedTabIndicatorHeight(5);
            }
            else tabLayout.setSelectedTabIndicatorHeight(0);
        }
        if (!StringUtil.isEmpty(scrollTabLayout.UnderlineColor))
        {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(scrollTabLayout.UnderlineColor));
        }
        if (!StringUtil.isEmpty(scrollTabLayout.isScrollable))
        {
            if ("true".equals(scrollTabLayout.isScrollable))
            {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            else
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // All four collections are recreated on each load, so configs registered for the earlier
        // tabs are dropped.
        int size = scrollTabLayout1.size();
        tabTitle = new ArrayList<>(size);
        fragmentMap = new HashMap<>();
        tabFragment = new ArrayList<>(size);
        configModelMap = new HashMap<>();

        for (int i = 0; i < scrollTabLayout1.size(); i++)
        {
            Fragment fragment = null;
            Map<String, Object> map = scrollTabLayout1.get(i);
            SerializableMap value = new SerializableMap();
            value.setMap(map);
            // scrollTabLayout.title names the key to read in each row. Titles and fragments are
            // added independently, so every row needs both keys for tab i to get row i's title.
            String title = StringUtil.getConfigKey(scrollTabLayout.title);
            if (map.containsKey(title))
                tabTitle.add(map.get(title).toString());
            String viewId = StringUtil.getConfigKey(scrollTabLayout.subViewId);
            if (map.containsKey(viewId))
            {
                String viewIdValue = map.get(viewId).toString();
                // The row's subViewId value picks the page type, and any other value adds no page.
                // The list pages get the row index i and an onClick resolved against the row's own
                // map.
                if ("CardViewList".equals(viewIdValue))
                {
                    fragment = CardViewFragment.newInstance(scrollTabLayout, value, activity);
                    tabFragment.add(fragment);
                }
                else if ("FileList".equals(viewIdValue))
                {
                    FileFragment listFragment = FileFragment.newInstance(null, i, StringUtil.getValue(scrollTabLayout.onClick, map));
                    tabFragment.add(listFragment);
                }
                else if ("FromList01".equals(viewIdValue))
                {
                    FromList01Fragment listFragment = FromList01Fragment.newInstance(null,false, i, StringUtil.getValue(scrollTabLayout.onClick, map));
                    tabFragment.add(listFragment);
                }
            }
        }
        initViewPager(tabTitle, tabFragment);
    }

    private void initViewPager(List<String> tabTitle, List<Fragment> tabFragment) {
        // The child fragment manager ties the pages' lifecycle to this fragment, and the adapter
        // supplies the tab titles.
        ComTabViewPagerAdapter pagerAdapter = new ComTabViewPagerAdapter(getChildFragmentManager(), tabFragment, tabTitle);
        viewPager.setAdapter(pagerAdapter);
        // With autoRefresh false, the tabs are built once from the adapter now and are not rebuilt
        // on later adapter changes.
        tabLayout.setupWithViewPager(viewPager, false);
        // 设置初试的时候显示第一个fragment
        viewPager.setCurrentItem(0);
        // 设置缓存页面
        viewPager.setOffscreenPageLimit(tabFragment.size());
    }

    @Override
    public void configInfo(String configjson) {
        // Unlike the argument path in getConfig, this path shows no progress dialog before
        // requesting data.
        model = new Gson().fromJson(configjson, ConfigModel.class);
        baseModel = new Gson().fromJson(configjson, ConfigModel.class);
        if(getActivity() instanceof HomePageActivity)
            HomePageActivity.setHeadbar(model,getActivity());
        setSelfHead();
        getData(model.viewData.ds_Main.url);
    }

    /**
     * 设置自身headBar
     */
    public void setSelfHead()
    {
        // isHeadShow comes from the arguments and defaults to false, which hides the fragment's
        // own head bar.
        if (isHeadShow)
        {
            headBar.setVisibility(View.VISIBLE);
            headBar.setTopInfo(model.viewDesign.top);
        }
        else
        {
            headBar.setVisibility(View.GONE);
        }
    }

    /**
     * 保存子控件下一级界面的configModel
     * @param position
     * @param configModel
     */
    public void putNextConfigModel(int position,ConfigModel configModel)
    {
        // Must be called only after the tabs are built, since the map exists only then. The
        // position must equal the tab index so the selection listeners can find the config.
        configModelMap.put(position,configModel);
    }

    public ConfigModel getNextConfigModel(int position)
    {
        return configModelMap.get(position);
    }

}
