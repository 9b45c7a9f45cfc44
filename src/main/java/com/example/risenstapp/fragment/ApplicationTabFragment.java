/*
 * Shows a collapsing header with an image carousel and a tab strip of news pages, both built from
 * a ConfigModel and a list of rows fetched over the network. A static instance, model and action
 * are shared through the newInstance overloads, so each call changes the state seen by the single
 * fragment. onCreateView binds the views and then calls getConfig. getConfig either fetches a
 * config by action, whose callback configInfo parses it and calls getData, or uses the stored
 * model directly. getData requests the main data source and hands the parsed IndexDataModel to
 * initData, which builds the banner and the tabs, and banner clicks are routed through ActionUtil.
 */
package com.example.risenstapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnBannerClickListener;
import com.bigkoo.convenientbanner.utils.SizeUtils;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.ComTabViewPagerAdapter;
import com.example.risenstapp.adapter.NetworkImageHolderView;
import com.example.risenstapp.config.body.CarouselListModel;
import com.example.risenstapp.config.body.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApplicationTabFragment extends Fragment implements GetConfigInfo.ConfigInfo, OnBannerClickListener {

    /**
     * Config action shared by all instances; when non-empty, getConfig fetches the config by it
     * and ignores model.
     */
    private static String action;

    /**
     * Static and public, so it always refers to the tab strip of the most recently created view.
     */
    public static TabLayout tabLayout;
    private ViewPager viewPager;
    private ConvenientBanner banner;
    private List<Map<String, String>> bannerDataList;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ActionUtil actionUtil;
    /**
     * Static and shared with every newInstance caller, and replaced by configInfo after a fetch;
     * later methods read viewData and viewDesign from it without null checks.
     */
    private static ConfigModel model;
    /**
     * Set in onAttach; getData casts it to CommonActivitySupport, so the host must be of that
     * type.
     */
    private Activity activity;
    /**
     * The single instance returned by every newInstance overload.
     */
    private static ApplicationTabFragment fragment;

    public static ApplicationTabFragment newInstance() {
        // Created only on the first call; later calls return the same object, keeping earlier
        // model and action values.
        if (fragment == null) {
            fragment = new ApplicationTabFragment();
        }
        return fragment;
    }

    public static ApplicationTabFragment newInstance(ConfigModel configModel) {
        newInstance();
        // Only the model is replaced; an action set earlier stays, and getConfig still prefers a
        // non-empty action over this model.
        model = configModel;
        return fragment;
    }

    public static ApplicationTabFragment newInstance(String actionss) {
        newInstance();
        // Only the action is replaced; the previously stored model stays in place.
        action = actionss;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, otherwise this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.application_tab_fragment, container, false);
        if (fragment == null){
            Log.e("fragment", String.valueOf(fragment));
        }
        Log.e("fragment", String.valueOf(fragment));

        // Views are bound before getConfig, because the network callbacks fill the banner, tabs
        // and pager found here.
        initView(view);
        setupCollapsingToolbar();

        getConfig();

        return view;
    }


    private void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        banner = (ConvenientBanner) view.findViewById(R.id.banner);
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapse_toolbar);

        // Uses the activity from onAttach, which runs before onCreateView.
        actionUtil = new ActionUtil(activity);
    }

    private void setupCollapsingToolbar() {
        // Turns off the collapsing title so no title text is drawn over the banner.
        collapsingToolbarLayout.setTitleEnabled(false);
    }


    public void getConfig() {
        // A non-empty action wins: the config is fetched first and configInfo continues the load.
        if (!TextUtils.isEmpty(action)) {
            GetConfigInfo getConfigInfo = new GetConfigInfo(this, getActivity());
            getConfigInfo.getConfigInfoData(action);
        } else {
            // With no action and no model, nothing is requested and the header stays empty.
            if (model != null) {
                getData(model.viewData.ds_Main.url);
            }
        }

    }

    private void initData(IndexDataModel dataModel) {
        // Builds the banner only when the config describes one; its rows come from listData of the
        // response.
        if (model.viewDesign.body.CarouselList != null) {
            initBanner(dataModel.listData, model.viewDesign.body.CarouselList);
        }

        if (model.viewDesign.body.formView != null) {
            if (model.viewDesign.body.formView.tabLayout != null) {
                initTabLayout();
            }
        }

    }

    private void initBanner(List<Map<String, String>> mapList, CarouselListModel carouselListModel) {
        // With no rows the banner is left unconfigured and bannerDataList is not created.
        if (mapList == null || mapList.size() == 0) {
            return;
        }
        // Holds the entries shown as pages, which doBannerClick indexes by banner position.
        bannerDataList = new ArrayList<>();
        List<Object> imageList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();

        // Config values are turned into the field names that are looked up in each row.
        String imgUrl = StringUtil.getConfigKey(carouselListModel.iconUrl);
        String title = StringUtil.getConfigKey(carouselListModel.title);
        for (Map<String, String> map : mapList) {
            // Rows without the image field are skipped for both images and click data; a row's
            // title is added independently of its image.
            if (map.containsKey(imgUrl)) {
                imageList.add(map.get(imgUrl));
                bannerDataList.add(map);
            }
            if (map.containsKey(title)) {
                titleList.add(map.get(title));
            }
        }

        banner.setCanLoop(true);
        banner.setRlBottom(R.mipmap.banner_title_bac);
        banner.setBannerTitleViewVisible(true);

        // 是否显示指示点

        banner.setPointViewVisible(imageList.size() == 1 ? false : true);
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT, 0, 0, SizeUtils.dp2px(getActivity(), 15), SizeUtils.dp2px(getActivity(), 15));

        // Turns to the next page every 3000 ms.
        banner.startTurning(3000);
        //设置使用的View
        banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, imageList).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused}, titleList);
        // One image turns off looping, matching the hidden dots; for example, three images loop
        // and show dots.
        banner.setCanLoop(imageList.size() == 1 ? false : true);

        banner.setOnBannerClickListener(this);
    }

    private void initTabLayout() {
        // Tab ids map to pages: 300 is the news scroll page, 200 and 400 are hot-news pages with
        // types 1 and 2. Any other id gets neither a title nor a page.
        List<TabLayoutModel> tabLayoutModelList = model.viewDesign.body.formView.tabLayout;
        List<String> listTitle = new ArrayList<>();
        List<Fragment> listFragment = new ArrayList<>();
        for (int i = 0; i < tabLayoutModelList.size(); i++) {
            TabLayoutModel tabLayoutModel = tabLayoutModelList.get(i);
            listTitle.add(tabLayoutModel.title);
            if ("FT_TAB_300".equals(tabLayoutModel.id)) {
                NewsNestedScrollFragment fargment = NewsNestedScrollFragment.newInstance(tabLayoutModel,activity);
                listFragment.add(fargment);
            } else if ("FT_TAB_200".equals(tabLayoutModel.id)) {
                HotNewsFragment hotNewsFragment = HotNewsFragment.newInstance(tabLayoutModel, 1, activity);
                listFragment.add(hotNewsFragment);
            } else if ("FT_TAB_400".equals(tabLayoutModel.id)) {
                HotNewsFragment hotNewsFragment = HotNewsFragment.newInstance(tabLayoutModel, 2, activity);
                listFragment.add(hotNewsFragment);
            } else {
                // Drops the title just added, so listTitle and listFragment stay the same length
                // and tab i matches page i.
                listTitle.remove(listTitle.size() - 1);
            }
        }
        initViewPager(listTitle, listFragment);
    }

    private void initViewPager(List<String> listTitle, List<Fragment> listFragment) {
        // The child fragment manager ties the tab pages' lifecycle to this fragment.
        ComTabViewPagerAdapter adapter = new ComTabViewPagerAdapter(getChildFragmentManager(), listFragment, listTitle);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so with four tabs or
        // fewer no page is recreated when switching.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * 获取轮播图数据
     */
    private void getData(String action) {
        // An empty url stops before the dialog or any request.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        ((CommonActivitySupport) activity).showMsgDialog("正在加载数据,请稍候...");
        // This url comes from the stored model, not from the argument, with its placeholders
        // filled in; it is requested and passed to the JSON parser with the response.
        final String finalUrl = ((CommonActivitySupport) activity).getHttpUrl(model.viewData.ds_Main.url);
        StringRequestUtil stringRequestUtil = new StringRequestUtil(getActivity(), finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The parser returns null on a bad response, in which case neither the banner nor
                // the tabs are built.
                IndexDataModel indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(finalUrl, response, getActivity(), "IndexDataModel");
                if (indexDataModel == null) {
                    return;
                }
                initData(indexDataModel);
            }
        });
    }

    @Override
    public void configInfo(String configInfo) {
        Gson gson = new Gson();
        // Replaces the shared model, so later reads in initData and doBannerClick use the fetched
        // config.
        model = gson.fromJson(configInfo, ConfigModel.class);
        // The header bar is set from the new config before the data request starts.
        HomePageActivity.setHeadbar(model, getActivity());
        getData(model.viewData.ds_Main.url);

    }

    @Override
    public void onBannerClick(int position) {
        doBannerClick(position);
    }

    /**
     * 图片轮播单击事件
     *
     * @param position
     */
    private void doBannerClick(int position) {
        // The position indexes bannerDataList, which holds only rows with an image, in the same
        // order as the pages.
        Map<String, String> map = bannerDataList.get(position);
        String onclick = StringUtil.getConfigKey(model.viewDesign.body.CarouselList.onClick);

        // If the row lacks the onClick field, the field name itself is used as the action.
        String sAction = map.containsKey(onclick) ? map.get(onclick) : onclick;

        String cur = onclick;

        // This is an identity check: it is true when the row lacked the field, because sAction is
        // then the very same object as onclick, so such clicks do nothing.
        if (sAction == cur) {
            return;
        }
        //判断是非是小程序
        if ("openRSView".equals(sAction)) {
            // Actions equal to openRSView are resolved as a config lookup with an empty title.
            actionUtil.getConfigInfo(sAction, "");
        } else {
            String field = StringUtil.getConfigKey(model.viewDesign.body.CarouselList.title);
            // The title falls back to the field name when the row has no title value.
            String title = map.containsKey(field) ? map.get(field) : field;
            actionUtil.setOnclick(sAction, title, null, "", "");
        }


    }


}
