/*
 * Shows a row of top tabs built from the tabLayout list in the "model" JSON extra, and fills the
 * content area with a fragment chosen for the selected tab. Each tab's onClick string is split by
 * ActionUtil.subTxtArray, and its first part is used as the page id. A page MyApplication already
 * holds is used directly; any other page is requested from INDEXCONFIG and cached on success.
 * routeFragment then picks the fragment from the page's template id, so flcModel must hold that
 * page before routeFragment runs.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.TabLayoutModel;
import com.example.risenstapp.fragment.MeetingFragment;
import com.example.risenstapp.fragment.TabFragment;
import com.example.risenstapp.fragment.TabIMFragment;
import com.example.risenstapp.fragment.TabListFragment;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.List;

/**
 *
 *选项卡布局
 */
public class TabLayoutActivity  extends CommonActivitySupport {
    HeadBar headBar;
    LinearLayout llHeadMenus;
    HorizontalScrollView hsv;
    RelativeLayout rlContent;
    Intent intent;
    /**
     * configModel describes this whole screen; flcModel is overwritten on every tab load and read
     * by routeFragment.
     */
    ConfigModel configModel,flcModel;
    ActionUtil actionUtil;
    /**
     * vBottomFgx and selectTvTitle track the underline and title of the currently selected tab;
     * the tab click handler swaps both on each switch.
     */
    View vBottomFgx;
    TextView selectTvTitle;
    WindowsManagerUtil windowsManagerUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_tablayout);
        windowsManagerUtil = new WindowsManagerUtil(this);
        actionUtil = new ActionUtil(TabLayoutActivity.this);
        intent = getIntent();
        Gson gson = new Gson();
         // The extra must carry viewDesign.top and viewDesign.body.formView.tabLayout, because
         // init and addHeadMenus read them directly.
         configModel = gson.fromJson(intent.getStringExtra("model"), ConfigModel.class);
         // init must run before addHeadMenus, which needs hsv and llHeadMenus already looked up.
         init();
        addHeadMenus();
    }

    private void init(){
        headBar=(HeadBar)findViewById(R.id.headBar);
         llHeadMenus=(LinearLayout)findViewById(R.id.llHeadMenus);
        rlContent=(RelativeLayout)findViewById(R.id.rlContent);
        hsv=(HorizontalScrollView)findViewById(R.id.hsv);
        headBar.setTopInfo(configModel.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    /**
     * 添加顶部选项卡
     */
    private void addHeadMenus(){
        final List<TabLayoutModel> tabLayout  = configModel.viewDesign.body.formView.tabLayout;
        for (int i=0;i<tabLayout.size();i++){
             View view =getLayoutInflater().inflate(R.layout.view_tab_item,null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.MATCH_PARENT);;
            // More than four tabs each get a quarter of the window so the row scrolls, e.g. 6 tabs
            // on a 1080px window gives 270px each, 1620px in total. Two to four tabs split the
            // width evenly, e.g. 3 gives 360px each. A single tab hides the whole strip.
            if(tabLayout.size()>4){
                layoutParams.width=windowsManagerUtil.getWindowsWidth()/4;
            }else if(tabLayout.size()==1){
                hsv.setVisibility(View.GONE);
            }else {
                layoutParams.width=windowsManagerUtil.getWindowsWidth()/tabLayout.size();
            }
            final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            View vBottom = view.findViewById(R.id.vBottom);
            // The first tab starts selected and its page loads at once, so content appears without
            // a click.
            if(i==0){
                vBottomFgx=vBottom;
                selectTvTitle=tvTitle;
                vBottom.setVisibility(View.VISIBLE);
                getConfigInfo(tabLayout.get(0).onClick);
                tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else {
                vBottom.setVisibility(View.GONE);
            }
            tvTitle.setText(tabLayout.get(i).title);
            view.setLayoutParams(layoutParams);
            llHeadMenus.addView(view);
            // Copies i into a final local so each listener loads the tab it was created for.
            final int index=i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the old underline and title are reset through the old
                    // references before those references move to the clicked view. Clicking the
                    // selected tab again keeps it selected and reloads its page.
                    vBottomFgx.setVisibility(View.GONE);
                    v.findViewById(R.id.vBottom).setVisibility(View.VISIBLE);
                    selectTvTitle.setTextColor(getResources().getColor(R.color.black));
                    selectTvTitle=(TextView) v.findViewById(R.id.tvTitle);
                    selectTvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                    vBottomFgx=v.findViewById(R.id.vBottom);
                    getConfigInfo(tabLayout.get(index).onClick);
                }
            });
        }
    }

    public void getConfigInfo(String onClick){
        // An onClick string that splits into no parts loads nothing.
        if(actionUtil.subTxtArray(onClick).length==0){
            return;
        }
        // A non-empty cached string counts as cached. It is parsed into flcModel before
        // routeFragment because routeFragment reads flcModel's template id.
        if (!"".equals(MyApplication.getRsViewVD(actionUtil.subTxtArray(onClick)[0]))){//判断是否已缓存此页面
            String str = MyApplication.getRsViewVD(actionUtil.subTxtArray(onClick)[0]);
            Gson gson = new Gson();
             flcModel = gson.fromJson(str, ConfigModel.class);
            routeFragment(str);
            return;
        }
        // An empty page id sends no request.
        if("".equals(actionUtil.subTxtArray(onClick)[0])){
            return;
        }
        // For example, page id x gives INDEXCONFIG + "?vduuid=x".
        final String url=MyApplication.INDEXCONFIG+"?vduuid="+actionUtil.subTxtArray(onClick)[0];
        StringRequestUtil stringRequestUtil = new StringRequestUtil(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("TabLayoutActivity","=======configmodel response:"+response);
                flcModel = (ConfigModel) AnalyseJsonUtil.AnalyseJson(url,response,TabLayoutActivity.this,"ConfigModel");
                // A response that fails to parse or has no id shows a read-failure toast and
                // leaves the current content in place.
                if(flcModel==null){
                    Toast.makeText(TabLayoutActivity.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(flcModel.id==null){
                    Toast.makeText(TabLayoutActivity.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The raw response is cached under the returned model's id, then routed.
                MyApplication.setIndexRsViewVD_ID(flcModel.id,response);
                routeFragment(response);
            }
        });
    }

    private void routeFragment(String str){
        // Spaces are stripped from the template id before matching, so "LT_STR_001 " still
        // matches. The two form ids give TabFragment, the two list ids give TabListFragment, the
        // meeting id gives MeetingFragment, and any other id gives TabIMFragment. Each replace
        // swaps out the previous tab's fragment in rlContent.
        if("FT_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ",""))|
                "FTD_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ",""))){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rlContent, TabFragment.newInstance(str))
                    .commit();
        }else if("LT_STR_001".equals(flcModel.viewTemplate.id.replaceAll(" ",""))||
                "LT_SIMPLE_001".equals(flcModel.viewTemplate.id.replaceAll(" ",""))){//列表模板
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rlContent, TabListFragment.newInstance(str,false))
                    .commit();
        }else if("LT_MTR_001".equals(flcModel.viewTemplate.id.replaceAll(" ",""))){//会议模板
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rlContent, MeetingFragment.newInstance(str))
                    .commit();
        }else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rlContent, TabIMFragment.newInstance(str))
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back runs the left button's action with its caption. For the right button, onClick text
        // containing "openRSView(" goes through getConfigInfo with the onclickItemId extra, and
        // any other text goes through setOnclick.
        if(v.getId()==R.id.tvBack){
            actionUtil.setOnclick(configModel.viewDesign.top.leftButton.onClick,configModel.viewDesign.top.leftButton.caption, configModel.viewDesign.menus,"",configModel.viewTemplate.id);
        }else if(v.getId()==R.id.ivRight){
            if(configModel.viewDesign.top.rightButton.onClick.contains("openRSView(")){
                actionUtil.getConfigInfo(configModel.viewDesign.top.rightButton.onClick,intent.getStringExtra("onclickItemId"));
            }else {
                actionUtil.setOnclick(configModel.viewDesign.top.rightButton.onClick, intent.getStringExtra("onclickItemId"), configModel.viewDesign.menus, "", configModel.viewTemplate.id);
            }
        }
    }
}
