/*
 * Builds a scrolling page of sections from a downloaded layout config and a data reply. On first
 * lazy load, the tab model in the arguments names a config that GetConfigInfo fetches and returns
 * through configInfo. The config's main data-source URL is then requested, and the parsed
 * IndexDataModel fills contentLayout with up to three sections: a two-column module grid, a news
 * banner and a rolling notice line. Config fields name keys into each data map and fall back to
 * their own text. A Timer drives the notice line by posting ticks to a main-thread Handler, which
 * shares rollList, noticeIndex and index with the line's click listener; onDestroyView stops both.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.ModuleGridAdapter;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.CenterListModel;
import com.example.risenstapp.config.body.ModuleGridContentModel;
import com.example.risenstapp.config.body.NewsIntroduceViewModel;
import com.example.risenstapp.config.body.TabLayoutModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.AutoTextView;
import com.example.risenstapp.view.SubAutoTextView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewsNestedScrollFragment extends BaseLazyFragment implements GetConfigInfo.ConfigInfo  {
    private Activity mActivity;
    private LayoutInflater mInflater;
    private LinearLayout contentLayout;
    private ConfigModel configModel;
    private ActionUtil actionUtil;
    private IndexDictionaries indexDictionaries;
    /**
     * Items of the rolling notice line, replaced on each setRollView call and read by both the
     * Handler and the click listener.
     */
    private List<IndexDataModel.Data> rollList;
    /**
     * The tab model goes into the arguments bundle under "tabLayout", which intData reads back.
     * The activity is kept in a field that getData casts to CommonActivitySupport.
     */
    public static NewsNestedScrollFragment newInstance(TabLayoutModel model, Activity activity){
        NewsNestedScrollFragment fragment = new NewsNestedScrollFragment();
        Bundle args = new Bundle();
        args.putParcelable("tabLayout",model);
        fragment.setArguments(args);
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the activity passed to newInstance is replaced by the attached one, so getData
        // casts the current host. This also holds when the framework recreates the fragment
        // without newInstance.
        mActivity = getActivity();
        // This inflater is used by onCreateView and by every section builder instead of the
        // inflater passed to onCreateView.
        mInflater = LayoutInflater.from(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.news_nestedscroll_layout, container, false);
        view.setBackgroundColor(Color.parseColor("#fef4ef"));
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Every section is appended to this layout, and setScrollViewContent clears it first.
        contentLayout = view.findViewById(R.id.ll_sc_content);
    }

    /**
     * Starts the chain getModel, then configInfo, then getData. actionUtil and indexDictionaries
     * must exist before any section is built, since setNewsView and setRollView use them.
     */
    private void intData(){
        TabLayoutModel tabLayoutModel = getArguments().getParcelable("tabLayout");
        actionUtil = new ActionUtil(getActivity());
        indexDictionaries = new IndexDictionaries();
        getModel(tabLayoutModel.onClick);
    }

    public void setScrollViewContent(IndexDataModel indexDataModel){
        //1.获取模板
        //2.判断模板加载哪些控件
        //3.实体赋值
        contentLayout.removeAllViews();
        // The old sections are already removed, so a config without a view body leaves the page
        // empty. A section is added only when both its config part and its data part exist, always
        // in the order grid, news banner, notice line.
        if(this.configModel == null || this.configModel.viewDesign == null || this.configModel.viewDesign.body == null)
            return;
        if(this.configModel.viewDesign.body.moduleGridContent != null && indexDataModel.listData != null)
            setModuleGrid(indexDataModel.listData,this.configModel.viewDesign.body.moduleGridContent);
        if(this.configModel.viewDesign.body.newsIntroduceView != null && indexDataModel.newsIntroduceView != null)
            setNewsView(indexDataModel.newsIntroduceView,this.configModel.viewDesign.body.newsIntroduceView);
        if(this.configModel.viewDesign.body.centerList != null && indexDataModel.centerList != null)
            setRollView(indexDataModel.centerList,this.configModel.viewDesign.body.centerList);
    }

    private void setModuleGrid(List<Map<String,String>> mapList,ModuleGridContentModel moduleGridContent){
        // The view is inflated without a parent and then added to contentLayout. The adapter gets
        // the raw maps, the grid config and actionUtil for clicks.
        View moduleGridView = mInflater.inflate(R.layout.recyclerview_layout, null);
        contentLayout.addView(moduleGridView);
        RecyclerView recyclerView = moduleGridView.findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recyclerView.setAdapter(new ModuleGridAdapter(getActivity(),mapList,moduleGridContent,actionUtil));
    }

    private void setNewsView(final Map<String,String> newsMap, final NewsIntroduceViewModel newsIntroduceView){
        View newsView = mInflater.inflate(R.layout.news_introduce_layout, null);
        TextView titleView = newsView.findViewById(R.id.tv_title);
        ImageView iv_icon = newsView.findViewById(R.id.iv_icon);
        contentLayout.addView(newsView);

        //title
        String config_title = StringUtil.getConfigKey(newsIntroduceView.title);
        // Each config field goes through StringUtil.getConfigKey. If the result is a key of
        // newsMap, that key's value is used; otherwise the result itself is shown as literal text.
        titleView.setText(newsMap.containsKey(config_title) ? newsMap.get(config_title) : config_title);
        String config_color = StringUtil.getConfigKey(newsIntroduceView.fontColor);
        // Color.parseColor throws IllegalArgumentException when the resolved value is not a color
        // string such as #RRGGBB.
        titleView.setTextColor(Color.parseColor(newsMap.containsKey(config_color) ? newsMap.get(config_color) : config_color));
        //icon
        String config_icon_type = StringUtil.getConfigKey(newsIntroduceView.iconType);
        String iconType = newsMap.containsKey(config_icon_type) ? newsMap.get(config_icon_type) : config_icon_type;
        String config_icon_url = StringUtil.getConfigKey(newsIntroduceView.iconUrl);
        // An icon type of "1" loads the resolved icon value as an image address through
        // ShowImageUtil. Any other type uses that value as a key that indexDictionaries maps to a
        // background resource.
        if("1".equals(iconType))
            ShowImageUtil.getInstance().showImageView(this,newsMap.containsKey(config_icon_url) ? newsMap.get(config_icon_url) : config_icon_url,iv_icon);
        else
            iv_icon.setBackgroundResource(indexDictionaries.getMapV(newsMap.containsKey(config_icon_url) ? newsMap.get(config_icon_url) : config_icon_url));
        //onClick
        String config_onClick = StringUtil.getConfigKey(newsIntroduceView.onClick);
        // The action is resolved once, when the view is built. On click, "openRSView" goes to
        // actionUtil.getConfigInfo, and any other value goes to setOnclick along with the resolved
        // title.
        final String onClickValue = newsMap.containsKey(config_onClick) ? newsMap.get(config_onClick) : config_onClick;
        newsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("openRSView".equals(onClickValue)){
                    actionUtil.getConfigInfo(onClickValue,"");
                }else{
                    String config_title = StringUtil.getConfigKey(newsIntroduceView.title);
                    actionUtil.setOnclick(onClickValue,newsMap.containsKey(config_title) ? newsMap.get(config_title) : config_title,null,"","");
                }
            }
        });
    }

    private int noticeIndex = 0;
    private int index;
    private AutoTextView autoTextView;
    private SubAutoTextView subAutoTextView;
    private void setRollView(final List<IndexDataModel.Data> rollList, CenterListModel centerListModel){
        // Both counters are reset so a new list starts from its first item. The Timer from
        // runNotice is reused if it already exists.
        this.rollList = rollList;
        noticeIndex = 0;
        index = 0;
        View newsView = mInflater.inflate(R.layout.roll_view, null);
        ImageView iv_icon = newsView.findViewById(R.id.iv_icon);
        LinearLayout parentLayout = newsView.findViewById(R.id.parent_auto_text);
        autoTextView = newsView.findViewById(R.id.tv_auto_text);
        subAutoTextView = newsView.findViewById(R.id.tv_auto_text01);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 50 top and bottom margins change in physical size across
        // screen densities.
        layoutParams.setMargins(0,50,0,50);
        newsView.setLayoutParams(layoutParams);
        contentLayout.addView(newsView);

        //icon
        if("1".equals(centerListModel.iconType))
            ShowImageUtil.getInstance().showImageView(this,centerListModel.iconUrl,iv_icon);
        else
            iv_icon.setBackgroundResource(indexDictionaries.getMapV(centerListModel.iconUrl));
        //load rolldata
        runNotice();
        //onclick
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the item the Handler showed last. Before the first tick it is 0, so a
                // click then acts on the first item.
                if(rollList.get(index).onClick == null)
                    return;
                if("openRSView".equals(rollList.get(index).onClick)){
                    actionUtil.getConfigInfo(rollList.get(index).onClick,"");
                }else{
                    actionUtil.setOnclick(rollList.get(index).onClick,rollList.get(index).title,null,"","");
                }
            }
        });
    }

    /**
     * Each tick shows rollList[noticeIndex], then advances noticeIndex and sets index to the item
     * just shown. With three items the ticks show 0, 1, 2, 0 and so on. After item 2, the
     * last-item branch sets noticeIndex to 0 and index to 2.
     */
    @SuppressLint("HandlerLeak")
    Handler iniTime = new Handler(){
        //此方法在ui线程运行
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks keep arriving while the list is null or empty, and they then do nothing.
            if(rollList == null || rollList.isEmpty())
                return;
            autoTextView.next();
            autoTextView.setText(rollList.get(noticeIndex).title);
            subAutoTextView.setText(rollList.get(noticeIndex).subTitle);
            if((rollList.size() - 1) <= noticeIndex){
                noticeIndex = 0;
                index = rollList.size() - 1;
            }else{
                noticeIndex++;
                index = noticeIndex - 1;
            }
        }
    };

    private Timer noticeTime;
    /**
     * Only the first call creates the Timer, and later calls leave its schedule as it is. The
     * TimerTask runs on the Timer's own background thread, so it posts a message instead of
     * touching views.
     */
    private void runNotice() {
        if(noticeTime == null){
            noticeTime = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    iniTime.sendMessage(msg);
                }
            };
            noticeTime.schedule(task, 1000,3000);//1秒后启动任务，每3秒执行一次
        }
    }

    private void getModel(String onClick) {
        GetConfigInfo mGetConfigInfo = new GetConfigInfo(this,getActivity());
        mGetConfigInfo.getConfigInfoData(onClick);
    }

    private void getData(String uri){
        // mActivity must be a CommonActivitySupport, which turns the config's URI into the request
        // address and also supplies toast and dismissDialog.
        String url = ((CommonActivitySupport) mActivity).getHttpUrl(uri);
        StringRequestUtil stringRequestUtil = new StringRequestUtil(getActivity(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A reply reporting IsSuccess false is found by a plain text match before parsing.
                // It shows a toast and leaves the current sections in place.
                if(s.contains("\"IsSuccess\":false")){
                    ((CommonActivitySupport)mActivity).toast("数据读取错误");
                    return;
                }
                // A reply that AnalyseJsonUtil cannot turn into an IndexDataModel is dropped
                // without a message.
                IndexDataModel indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(url, s, getActivity(), "IndexDataModel");
                if(indexDataModel == null)
                    return;
                setScrollViewContent(indexDataModel);
                ((CommonActivitySupport)mActivity).dismissDialog();
            }
        });
    }

    @Override
    public void configInfo(String modelJson) {
        // Called back by the GetConfigInfo request from getModel. The parsed config is kept for
        // setScrollViewContent, and an empty main data-source URL means no data request and no
        // sections.
        configModel = new Gson().fromJson(modelJson,ConfigModel.class);
        if(!TextUtils.isEmpty(this.configModel.viewData.ds_Main.url))
            getData(this.configModel.viewData.ds_Main.url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the Timer to null lets runNotice start a new one when the view is rebuilt.
        // Clearing the Handler's queue drops ticks already sent, so none of them updates views of
        // the destroyed layout.
        if(noticeTime != null){
            noticeTime.cancel();
            noticeTime = null;
        }
        iniTime.removeCallbacksAndMessages(null);
    }

    @Override
    void onLazyLoad() {
        // The whole config and data loading chain starts from this lazy-load hook through intData.
        intData();
    }

}
