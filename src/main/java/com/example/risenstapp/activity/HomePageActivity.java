/*
 * Runs the home screen: it turns a URL-encoded JSON page configuration from the launching intent
 * into the head bar, the bottom tab bar and the first visible fragment. configThisActivity parses
 * the configuration into the static model. It then either builds the screen at once through
 * setMyApplicationData() or first fetches index data through getMyApplicationData, which hands the
 * response to setMyApplicationData(String, boolean). The static fields (model, indexDataModel,
 * headBar, layout_head, fragmentManager) are shared with the static setHeadbar and isShowView and
 * with the broadcast receivers. Receivers registered while the screen is being set up are
 * unregistered in onDestroy, and the ones registered in onStart are unregistered in onStop.
 */
package com.example.risenstapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.DeviceUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.api.UpdateCodeUtil;
import com.example.risenstapp.config.body.BLEModel;
import com.example.risenstapp.config.bottommenu.NavButtonsModel;
import com.example.risenstapp.config.top.TopButtonModel;
import com.example.risenstapp.fragment.WebViewFragment;
import com.example.risenstapp.ibeacon.IBeaconService;
import com.example.risenstapp.locationmap.AmapLocationUtil;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.model.IndexFromDataModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.service.MusicService;
import com.example.risenstapp.update.UpdataVersion;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.AssetsUtil;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.FontUtils;
import com.example.risenstapp.util.MobileInfoUtils;
import com.example.risenstapp.util.NotifiActionManager;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.utils.ContactsSqliteCopyService;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.HeadStrongerBar;
import com.google.gson.Gson;
import com.lorvinia.TCComActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the click listener for the four fixed tabs, and setHeadbar passes it to the old
 * head bar, so the tvBack and ivRight head-bar clicks also arrive in onClick.
 */
public class HomePageActivity extends CommonActivitySupport implements View.OnClickListener
{
    
    /**
     * setItemChange casts each of these tabs to RelativeLayout and expects an ImageView at child 0
     * and a TextView at child 1.
     */
    private RelativeLayout layout_message, layout_application, layout_phoneBook,
        layout_user;
    private FrameLayout layout_content;
    private RelativeLayout rlContent;
    /**
     * onActivityResult sets this to true before refreshing, and the parse of index data in
     * setMyApplicationData(String, boolean) resets it to false.
     */
    public static boolean isApplicationRefresh;
    public static boolean isNewDialogShow;
    
    /**
     * init hides it, and configFootMenus or the no-bottom-menu branch of setMyApplicationData()
     * shows it. configFootMenus removes all its children first, so child index j in
     * viewFootOnclick lines up with navButtons index j.
     */
    private static LinearLayout llFootView; // 底部菜单
    
    /**
     * The static setHeadbar uses it for its asset check, and BottomMenusBroadCast casts it to
     * CommonActivitySupport to build URLs, so it must stay this activity.
     */
    private static Context mContext;
    private HomeActivityFragmentUtil homeActivityFragmentUtil;
    
    public static FragmentManager fragmentManager;
    public static HeadBar headBar;
    public static HeadStrongerBar layout_head; // 头部
    /**
     * Set in configThisActivity from the intent's JSON. setMyApplicationData may replace its
     * bottom-menu button list in place, so later rebuilds see the server-supplied buttons.
     */
    public static ConfigModel model;
    /**
     * Holds the last configuration handed to setHeadbar, so that locationReceiver can redraw the
     * head from it.
     */
    private static ConfigModel headBarModel;
    /**
     * Holds the result of the latest index-data request. isShowView resolves isShow values against
     * its extra map, and setHeadbar reads its identityType.
     */
    public static IndexDataModel indexDataModel;
    private AmapLocationUtil mAmapLocationUtil;
    private static HomePageActivity homePageActivity;
    /**
     * Registered in onStart and unregistered in onStop. On the "RSUIViewVD_ID" action it
     * re-applies the most recent head-bar configuration.
     */
    BroadcastReceiver locationReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("RSUIViewVD_ID".equals(intent.getAction())) {
                setHeadbar(headBarModel, HomePageActivity.this);
            }
        }
    };
    /**
     * Each row belongs to one fixed tab index from 0 to 3 and holds {selected icon, unselected
     * icon}; setItemChange indexes it with the tab number.
     */
    private int[][] array = new int[4][2];
    /**
     * Holds the index of the fixed tab highlighted last. setItemChange reads it to put that tab's
     * unselected icon back before it highlights the new tab.
     */
    private int state = 0;
    /**
     * These stay null until the first setItemChange call, which is how that method tells the first
     * selection apart from a switch.
     */
    ImageView ivHistSelected;
    TextView tvHistSelected;
    
    WindowsManagerUtil windowsManagerUtil;
    ActionUtil actionUtil;
    
    // 更新
    ProgressDialog pdialog;
    /**
     * Registered in init for the "Update" action; it drives pdialog from the download progress.
     */
    MyUpdateReceiver myUpdateReceiver;
    
    private CloseActivityBroadCast broadcast;
    private BottomMenusBroadCast bottomMenusBroadCast;
    /**
     * 底部按钮下标
     */
    private int curTabIndex;
    /**
     * Holds the index of the last navButton whose isChecked is "true", and stays -1 until one is
     * found. viewFootConfig uses it to restyle the bar when it meets a button that is not checked.
     */
    private int curTabIndex01 = -1;
    /**
     * The value -1 means no newer version is known; onRestart repeats the update check only when
     * something has changed it.
     */
    public static double newVersion = -1;
    
    /**
     * When true, onActivityResult returns before any refresh. setUpViewAndData resets it to false
     * on every creation.
     */
    public void setNotRefresh(boolean notRefresh) {
        this.notRefresh = notRefresh;
    }
    
    private boolean notRefresh;
    
    /**
     * On "com.risen.close" it finishes the activity and clears the fragment helper, after the base
     * Broadcast's own onReceive handling has run.
     */
    class CloseActivityBroadCast extends TCComActivity.Broadcast
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            
            if ("com.risen.close".equals(intent.getAction())) {
                finish();
                homeActivityFragmentUtil.clear();
            }
            
        }
        
    }
    
    /**
     * The binder must be a MusicService.MusicBinder, or the cast in onServiceConnected throws
     * ClassCastException. musicService is reset to null when the connection drops.
     */
    ServiceConnection serviceConnection = new ServiceConnection()
    {
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicService.MusicBinder) service).getService();
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };
    private MusicService musicService;
    /**
     * Callback set through setChangeRefreshData. It runs after every successful IndexDataModel
     * parse in setMyApplicationData(String, boolean), on the first load and on refreshes alike.
     */
    public static ChangeRefreshData mChangeRefreshData;
    
    public interface ChangeRefreshData
    {
        void refreshData();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static self-reference and the location helper are set before super.onCreate, so they
        // already exist when the base class's onCreate runs.
        homePageActivity = this;
        mAmapLocationUtil = new AmapLocationUtil();
        mAmapLocationUtil.initAMapLocation(this);
        super.onCreate(savedInstanceState);
    }
    
    public static boolean isListFormRefreshData, isTabFormRefreshData,
        isApplicationRefreshData, isMyCenterRefreshData;
    
    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        
        // The order matters: setContentView must come before init's findViewById calls, and init
        // must come before configThisActivity, which needs rlContent, headBar, fragmentManager and
        // homeActivityFragmentUtil.
        setContentView(R.layout.layout_homepage);
        windowsManagerUtil = new WindowsManagerUtil(this);
        actionUtil = new ActionUtil(this);
        
        // The contacts copy service is started on every creation of this activity.
        startService(new Intent(this, ContactsSqliteCopyService.class));
        mContext = this;
        
        // The update check starts before init, but the "Update" receiver and the progress dialog
        // it drives are created inside init.
        appUpdate();
        initArray();
        init();
        
        configThisActivity();
        
        broadcast = new CloseActivityBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.risen.close");// 只有持有相同的action的接受者才能接收此广播
        this.registerReceiver(broadcast, filter);
        // Resets any suppression of refreshes left by setNotRefresh on an earlier instance of this
        // activity.
        notRefresh = false;
        
        // This receiver lets another component ask for the index data and the bottom menu to be
        // rebuilt by sending "com.bottomMenus".
        bottomMenusBroadCast = new BottomMenusBroadCast();
        IntentFilter filter1 = new IntentFilter("com.bottomMenus");
        this.registerReceiver(bottomMenusBroadCast, filter1);
        //未经允许自启动提醒
        selfStartRemind();
    }
    
    // 应用更新
    private void appUpdate() {
        // In test builds the version check is skipped entirely.
        if (MyApplication.isTest) { return; }
        UpdataVersion download = new UpdataVersion();
        // The update code passed to the check is derived from MyApplication.CONFIGCODE.
        download.getVerCode(this, UpdateCodeUtil.getUpdateCode(MyApplication.CONFIGCODE));
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // 有新版本且下载未开始或已完成时重新检查更新
        if (newVersion != -1) {
            // pos holds the last progress value from MyUpdateReceiver: 0 means the download has
            // not started and 100 means it is complete. For example, with pos at 45 a download is
            // under way and no second check is started.
            if (pos == 0 || pos == 100) {
                appUpdate();
            }
        }
    }
    
    private int pos;
    
    private void initArray() {
        array[0] = new int[] {
                R.mipmap.icon_selectedmessage,R.mipmap.icon_unmessage };
        array[1] = new int[] {
                R.mipmap.icon_selectedmyappclicion,R.mipmap.icon_unmyappclicion };
        array[2] = new int[] {
                R.mipmap.icon_selectedtxl,R.mipmap.icon_untxl };
        array[3] = new int[] {
                R.mipmap.icon_selectedmy,R.mipmap.icon_unmy };
        
    }
    
    private void init() {
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        layout_content = (FrameLayout) findViewById(R.id.layout_content);
        layout_message = (RelativeLayout) findViewById(R.id.layout_message);
        layout_application = (RelativeLayout) findViewById(R.id.layout_application);
        layout_phoneBook = (RelativeLayout) findViewById(R.id.layout_phonebook);
        layout_user = (RelativeLayout) findViewById(R.id.layout_user);
        
        llFootView = (LinearLayout) findViewById(R.id.llFootView);
        
        headBar = (HeadBar) findViewById(R.id.headBar);
        
        layout_head = (HeadStrongerBar) findViewById(R.id.head);
        
        //个人中心标题改为设置
        TextView tv_user = (TextView) findViewById(R.id.tv_user);
        // Only when CONFIGCODE is 10056 is the user tab's label changed to "设置"; onClick repeats
        // the same rule for the head-bar title.
        if (MyApplication.CONFIGCODE == 10056) {
            tv_user.setText("设置");
        }
        // The dialog cannot be cancelled and its maximum is 100, to match the percentage values
        // that MyUpdateReceiver passes to setProgress.
        pdialog = new ProgressDialog(this);
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setMax(100);
        pdialog.setMessage("正在下载...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        myUpdateReceiver = new MyUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Update");
        this.registerReceiver(myUpdateReceiver, filter);
        // The footer stays hidden until the configuration or the fetched data decides which tabs
        // to show.
        llFootView.setVisibility(View.GONE);
        
        layout_message.setOnClickListener(this);
        layout_application.setOnClickListener(this);
        layout_phoneBook.setOnClickListener(this);
        layout_user.setOnClickListener(this);
        
        homeActivityFragmentUtil = HomeActivityFragmentUtil.newInstance();
        fragmentManager = getSupportFragmentManager();
    }
    
    @Override
    public void onClick(View v) {
        fragmentManager.beginTransaction();
        // Each fixed tab opens its fragment and then calls setItemChange with its own row index in
        // array, which sets the highlight.
        if (v.getId() == R.id.layout_message) {
            messageOnClick(fragmentManager);
            setItemChange(0, v);
        }
        else if (v.getId() == R.id.layout_application) {
            applicationOnClick(fragmentManager);
            setItemChange(1, v);
        }
        else if (v.getId() == R.id.layout_phonebook) {
            phonebookOnClick(fragmentManager);
            setItemChange(2, v);
            headBar.setTitle("通讯录");
            headBar.setTitleDrawableNULL();
            // Title旁边带小图标处理
            if (MyApplication.CONFIGCODE == 10047) {
                headBar.setLeftDrawableNULL();
            }
            headBar.setRightIsHide(true);
        }
        else if (v.getId() == R.id.layout_user) {
            userOnClick(fragmentManager);
            setItemChange(3, v);
            // 个人中心标题改为设置
            if (MyApplication.CONFIGCODE == 10056) {
                headBar.setTitle("设置");
            }
            else { // 其余维持原样
                headBar.setTitle("个人中心");
            }
            headBar.setTitleDrawableNULL();
            // Title旁边带小图标处理
            if (MyApplication.CONFIGCODE == 10047) {
                headBar.setLeftDrawableNULL();
            }
            headBar.setRightIsHide(true);
        }
        else if (v.getId() == R.id.tvBack) {
            // The onClick string of the left head-bar button decides the route: if it contains
            // "openRSView" it goes to getConfigInfo, and otherwise it goes to setOnclick together
            // with the menus and the template id.
            if (model.viewDesign.top.leftButton.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption);
                
            }
            else {
                actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
        else if (v.getId() == R.id.ivRight) {
            if (model.viewDesign.top.rightButton.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption);
            }
            else {
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
            }
        }
    }
    
    private void userOnClick(FragmentManager fragmentManager) {
        homeActivityFragmentUtil.addUserFragment("userFragment", fragmentManager);
        
    }
    
    private void phonebookOnClick(FragmentManager fragmentManager) {
        // The phone-book fragment is added only when bottom.navButtons.item3 is configured; with
        // no item3, tapping the tab adds nothing. Only an item3 string containing "openRsView" is
        // passed on to the fragment, and any other value is passed as null.
        if (model.viewDesign.bottom != null && model.viewDesign.bottom.navButtons != null && model.viewDesign.bottom.navButtons.item3 != null) {
            String bottomOnclick = StringUtil.getString(model.viewDesign.bottom.navButtons.item3);
            if (bottomOnclick.contains("openRsView")) {
                Bundle bundle = new Bundle();
                bundle.putString("item3", bottomOnclick);
                homeActivityFragmentUtil.addPhoneBookFragment("phoneBookFragment", fragmentManager, bottomOnclick);
            }
            else {
                homeActivityFragmentUtil.addPhoneBookFragment("phoneBookFragment", fragmentManager, null);
            }
        }
    }
    
    private void applicationOnClick(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction();
        // 这些模板走原有的应用界面
        
        if ("NT_APP_001".equals(model.viewTemplate.id) || "WEB_APP_001".equals(model.viewTemplate.id)
				|| "APPLISTVIEWCONTROLLER".equals(model.viewTemplate.id) || "APPLISTVIEWCONTROLLER_001".equals(model.viewTemplate.id)) {
            
            homeActivityFragmentUtil.addApplicationFragment("applicationFragment", fragmentManager, model);
        }
        else {
            homeActivityFragmentUtil.addApplicationTwoFragment("applicationTwoFragment", fragmentManager);
        }
        headBar.setTitle("我的应用");
    }
    
    /**
     * 选择设置
     * @param state
     */
    private void setItemChange(int state, View v) {
        // Trace of a switch from tab 0 to tab 2: tab 0's icon gets array[0][1], tab 2's icon gets
        // array[2][0], and state becomes 2. On the very first call only the new icon is set,
        // because there is no previous one yet.
        RelativeLayout ll = (RelativeLayout) v;
        if (tvHistSelected != null) {
            tvHistSelected.setTextColor(getResources().getColor(
                    R.color.txtunselectedcolor));
        }
        tvHistSelected = (TextView) ll.getChildAt(1);
        ((TextView) ll.getChildAt(1)).setTextColor(getResources().getColor(
                R.color.txtheadcolor));
        if (ivHistSelected == null) {
            ivHistSelected = (ImageView) ll.getChildAt(0);
            ivHistSelected.setImageResource(array[state][0]);
        }
        else {
            ivHistSelected.setImageResource(array[this.state][1]);
            ivHistSelected = (ImageView) ll.getChildAt(0);
            ivHistSelected.setImageResource(array[state][0]);
        }
        this.state = state;
        
    }
    
    private void messageOnClick(FragmentManager fragmentManager) {
        homeActivityFragmentUtil.addMessageFragment("messageFragment", fragmentManager);
        headBar.setTitle("消息");
        
    }
    
    private void configThisActivity() {
        Intent intent = getIntent();
        // Without the "RSUIViewVD_ID" extra a toast is shown and nothing is parsed, so model stays
        // unset.
        if (!intent.hasExtra("RSUIViewVD_ID")) {
            Toast.makeText(this, "配置信息读取错误", Toast.LENGTH_SHORT).show();
            return;
        }
        String RSUIViewVD_ID;
        if (intent.hasExtra("RSUIViewVD_ID")) {
            RSUIViewVD_ID = intent.getStringExtra("RSUIViewVD_ID");
        }
        else {
            RSUIViewVD_ID = getRsViewVD("RSUIViewVD_ID");
        }
        
        Gson gson = new Gson();
        try {
            // The extra arrives URL-encoded and must be decoded before Gson can read it. If the
            // decode fails, the raw string is parsed instead.
            RSUIViewVD_ID = URLDecoder.decode(RSUIViewVD_ID, "UTF-8");
            LogUtil.d("HomePageActivity", "首页配置:" + RSUIViewVD_ID);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        model = gson.fromJson(RSUIViewVD_ID, ConfigModel.class);
        headBarModel = model;
        
        // A configured webView body needs no index request and the screen is built straight away.
        // Otherwise ds_Main.url is fetched with isUpdate set to false, so the full first-load path
        // runs.
        if (model.viewDesign.body.webView != null) {
            rlContent.setVisibility(View.VISIBLE);
            setMyApplicationData();
        }
        else { //需要去请求接口
            getMyApplicationData(model.viewData.ds_Main.url, false);
        }
        
    }
    
    /**
     * Returns the stored "video_isPlaying" flag and clears it if it was set. For example, a stored
     * true becomes false and true is returned, so the next back press no longer counts as closing
     * a video.
     */
    private boolean closeVideo() {
        SharedPreferences sp = getSharedPreferences("risen_video", MODE_PRIVATE);
        boolean isPlaying = sp.getBoolean("video_isPlaying", false);
        
        if (isPlaying) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("video_isPlaying", !isPlaying);
            edit.commit();
        }
        return isPlaying;
    }
    
    private void configFootMenus() {
        
        // Without bottomMenus or navButtons, the footer keeps whatever visibility and children it
        // already had.
        if (model.viewDesign.bottomMenus == null) { return; }
        if (model.viewDesign.bottomMenus.navButtons == null) { return; }
        isShowView(llFootView, model.viewDesign.bottomMenus.isShow);
        llFootView.removeAllViews();
        final List<NavButtonsModel> navButtons = model.viewDesign.bottomMenus.navButtons;
        // 配置底部菜单
        for (int i = 0; i < navButtons.size(); i++) {
            final int index = i;
            NavButtonsModel navButtonsModel = navButtons.get(i);
            final View footView;
            if ("0".equals(navButtonsModel.menusType)) {
                // 带标题配置
                footView = getLayoutInflater().inflate(R.layout.view_footview_item, null);
                // Each button gets an equal share of the screen width, using integer division; for
                // example, 1080 px across 4 buttons gives each one 270 px.
                footView.setLayoutParams(new RelativeLayout.LayoutParams(windowsManagerUtil.getWindowsWidth() / navButtons.size(), android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                
                ((TextView) footView.findViewById(R.id.tv_message)).setText(navButtonsModel.title);
                // The view is added before viewFootConfig runs, because viewFootOnclick walks the
                // footer's children. When button i is added, only buttons 0 to i exist to be
                // styled, and later passes restyle them.
                llFootView.addView(footView);
                viewFootConfig(footView, index, navButtons);
                
            }
            else {
                // 不带标题配置
                footView = getLayoutInflater().inflate(R.layout.view_footviewnotitle_item, null);
                footView.setLayoutParams(new RelativeLayout.LayoutParams(windowsManagerUtil.getWindowsWidth() / navButtons.size(), android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                
                llFootView.addView(footView);
                viewFootConfig(footView, index, navButtons);
            }
            // Each button whose isChecked is "true" has its fragment added, so several checked
            // buttons are added one after another. When isChecked is null, only index 0 has its
            // fragment added.
            if (navButtonsModel.isChecked != null) { // 非空
                if ("true".equals(navButtonsModel.isChecked)) {
                    homeActivityFragmentUtil.viewAddFragment(this, fragmentManager, i, model, headBar, layout_head);
                    TextView tv = (TextView) footView.findViewById(R.id.tv_message);
                    if (tv != null) {
                        tv.setTextColor(getResources().getColor(R.color.txtheadcolor));
                    }
                    
                }
                else {
                    TextView tv = (TextView) footView.findViewById(R.id.tv_message);
                    if (tv != null) {
                        tv.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                    }
                }
            }
            else { // 未配置选中项时默认选中第一个
                
                if (i == 0) {
                    homeActivityFragmentUtil.viewAddFragment(this, fragmentManager, i, model, headBar, layout_head);
                    TextView tv = (TextView) footView.findViewById(R.id.tv_message);
                    if (tv != null) {
                        tv.setTextColor(getResources().getColor(R.color.txtheadcolor));
                    }
                    
                }
                else {
                    TextView tv = (TextView) footView.findViewById(R.id.tv_message);
                    if (tv != null) {
                        tv.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                    }
                    
                }
                
            }
            
        }
        
    }
    
    private void viewFootConfig(View footView, final int navPos, final List<NavButtonsModel> navButtons) {
        
        // A button whose isChecked is not "true" restyles the bar around curTabIndex01. While that
        // index is still -1, no child matches it, so every button gets its unselected style.
        if (navButtons.get(navPos).isChecked != null) {// 判断是否选中该项
            if ("true".equals(navButtons.get(navPos).isChecked)) {
                curTabIndex01 = navPos;
                viewFootOnclick(navPos, navButtons);
            }
            else {
                viewFootOnclick(curTabIndex01, navButtons);
            }
        }
        else {
            if (navPos < navButtons.size()) {
                viewFootOnclick(0, navButtons);
                
            }
        }
        
        footView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                
                // The onClick string is split by subTxtArray. Only a non-empty second part leads
                // to the login check and the restyle, while viewAddFragment runs whenever that
                // check does not return early.
                String[] split = actionUtil.subTxtArray(navButtons.get(navPos).onClick);
                if (split.length > 1 && !"".equals(split[1])) {
                    //若为通讯录或者个人中心则进行登录判断
                    
                    if (navButtons.get(navPos).onClick.contains("PhoneBook")
                        || navButtons.get(navPos).onClick.contains("PERSON_CENTER_001")
                        || navButtons.get(navPos).onClick.contains("mobileAppLogin")) {
                        
                        // Tabs whose onClick contains PhoneBook, PERSON_CENTER_001 or
                        // mobileAppLogin open LoginActivity while no uuid is stored, and the tab
                        // is not switched.
                        if (StringUtil.isEmpty(MyApplication.getUuid())) {
                            doLogin();
                            return;
                        }
                    }
                    viewFootOnclick(navPos, navButtons);
                }
                
                homeActivityFragmentUtil.viewAddFragment(HomePageActivity.this, fragmentManager, navPos, model, headBar, layout_head);
                
            }
            
        });
        
    }
    
    public void doLogin2() {
        // 如果未登录进行登录操作
        if ("".equals(getUserInfo("userName"))) {
            Intent intent = new Intent(this, LoginActivity2.class);
            startActivity(intent);
        }
    }
    
    /**
     * 登陆
     */
    private void doLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }
    
    /**
     * 页面改变切换tab页
     * @param navPos 下标
     * @param navButtons
     */
    public void viewFootOnclick(int navPos, List<NavButtonsModel> navButtons) {
        // Only for CONFIGCODE 10033 is the tab recorded, so that initFootetTab can check it after
        // an activity result.
        if (MyApplication.CONFIGCODE == 10033) {
            curTabIndex = navPos;
        }
        // 设置字体颜色及图标
        for (int j = 0; j < llFootView.getChildCount(); j++) {
            NavButtonsModel navButtonsModel = navButtons.get(j);
            final View footView_select = llFootView.getChildAt(j);
            if (j != navPos) {
                final TextView tv = (TextView) footView_select.findViewById(R.id.tv_message);
                // The icon update sits inside this check as well, so buttons without a title have
                // neither their colour nor their icon changed here.
                if (tv != null) { // 若无标题，则其为空
                    if ("".equals(
                            StringUtil.getString(navButtonsModel.fontColor).trim())
                        | "null".equals(
                                StringUtil.getString(navButtonsModel.fontColor).trim())) {
                        tv.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                    }
                    else {
                        tv.setTextColor(Color.parseColor(StringUtil.getString(navButtonsModel.fontColor)));
                    }
                    
                    // With iconType "1" the icon is loaded from its URL through ShowImageUtil.
                    // Otherwise the configured name is mapped to a drawable resource by
                    // IndexDictionaries.
                    if ("1".equals(StringUtil.getString(navButtonsModel.iconType))) {
                        // 自定义图片
                        if ("".equals(navButtonsModel.iconUrl) | "null".equals(navButtonsModel.iconUrl)) {
                            toast("图片路径配置错误");
                        }
                        else {
                            ShowImageUtil.getInstance().showImageView(this, StringUtil.getString(navButtonsModel.iconUrl), ((ImageView) footView_select.findViewById(R.id.iv_message)));
                        }
                        
                    }
                    else {
                        // 渲染结构 修改字体图标
                        ((ImageView) footView_select.findViewById(
                                R.id.iv_message)).setImageResource(new IndexDictionaries().getMapV(StringUtil.getString(navButtonsModel.iconUrl)));
                    }
                }
            }
            else { // 若是选中的点击项
                final TextView tv = (TextView) footView_select.findViewById(R.id.tv_message);
                if (tv != null) {
                    if ("".equals(
                            StringUtil.getString(navButtonsModel.fontSelectedColor).trim())
                        | "null".equals(
                                StringUtil.getString(navButtonsModel.fontSelectedColor).trim())) {
                        tv.setTextColor(getResources().getColor(R.color.txtheadcolor));
                    }
                    else {
                        tv.setTextColor(Color.parseColor(StringUtil.getString(navButtonsModel.fontSelectedColor)));
                    }
                    if ("1".equals(StringUtil.getString(navButtonsModel.iconType))) {
                        // 自定义图片
                        if ("".equals(
                                StringUtil.getString(navButtonsModel.iconSelectedUrl))
                            | "null".equals(
                                    StringUtil.getString(navButtonsModel.iconSelectedUrl))) {
                            toast("图片路径配置错误");
                        }
                        else {
                            ShowImageUtil.getInstance().showImageView(this, StringUtil.getString(navButtonsModel.iconSelectedUrl), ((ImageView) footView_select.findViewById(R.id.iv_message)));
                        }
                    }
                    else {
                        ((ImageView) footView_select.findViewById(
                                R.id.iv_message)).setImageResource(new IndexDictionaries().getMapV(navButtonsModel.iconSelectedUrl));
                    }
                }
            }
        }
    }
    
    /**
     * Keeps the last URL assembled by getMyApplicationData; AnalyseJson receives it together with
     * the response.
     */
    private String urlString = "";
    
    public static void isShowView(View v, String isShow) {
        
        // An empty isShow shows the view. Once index data exists, isShow is first resolved through
        // the extra map. Only the exact result "false" hides the view; "true" or any other text
        // shows it.
        if (!StringUtil.isEmpty(isShow)) {
            String showValue = HomePageActivity.indexDataModel == null ? isShow
                : StringUtil.getValue(isShow, HomePageActivity.indexDataModel.extra);
            if ("false".equals(showValue)) {
                // false 表示消失
                v.setVisibility(View.GONE);
            }
            else { // isShow等于其他等信息的时候。
                v.setVisibility(View.VISIBLE);
            }
        }
        else { // 空默认显示
            v.setVisibility(View.VISIBLE);
        }
    }
    
    private void getMyApplicationData(String requestUrl, final boolean isUpdate) {
        // With no request URL, the screen is built from the configuration alone.
        if (StringUtil.isEmpty(requestUrl)) {
            setMyApplicationData();
            return;
        }
        // 组装 url 参数
        urlString = getHttpUrl(requestUrl);
        String c = "&";
        // For CONFIGCODE 10033 and 10039 the URL is requested as getHttpUrl returned it, and the
        // message dialog is shown here instead of being passed to StringRequestUtil.
        if (MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10039) {
            // 这些项目不追加 deviceType 参数
            showMsgDialog("正在加载数据,请稍候...");
            LogUtil.d("HomePageActivity", urlString);
            new StringRequestUtil(this, urlString,
                    new Response.Listener<String>()
                    {
                        
                        @Override
                        public void onResponse(String response) {
                            setMyApplicationData(response, isUpdate);
                        }
                    });
            return;
        }
        // Exactly one separator is ensured before the device parameter is appended. For example,
        // "…?a=1" becomes "…?a=1&deviceType=phone&", while "…?a=1&" gains only
        // "deviceType=phone&".
        c = "&".equals(urlString.substring(urlString.length() - 1, urlString.length())) ? "" : "&";
        urlString += c;
        
        if (DeviceUtil.isPad(this)) {
            
            urlString += "deviceType=pad&";
        }
        else {
            
            urlString += "deviceType=phone&";
        }
        LogUtil.d("HomePageActivity", urlString);
        new StringRequestUtil(this, urlString,
                new Response.Listener<String>()
                {
                    
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("HomePageActivity", "=====getMyApplicationData:" + response);
                        setMyApplicationData(response, isUpdate);
                    }
                }, "正在加载数据,请稍候...");
        
    }
    
    private void setMyApplicationData(String RsUiView, boolean isUpdate) {
        rlContent.setVisibility(View.VISIBLE);
        try {
            // 对此开始进行界面判断 FT_STR_TEMPLATE
            if ("FT_STR_TEMPLATE".equals(model.viewTemplate.id)) {
                
                IndexFromDataModel indexFormDataModel = (IndexFromDataModel) AnalyseJsonUtil.AnalyseJson(urlString, RsUiView, this, "IndexFromDataModel");
                if (indexFormDataModel == null) { return; }
                if (indexFormDataModel.navButtons != null) {// 若不为空
                    model.viewDesign.bottomMenus.navButtons.clear();
                    for (NavButtonsModel navButtonsModel : indexFormDataModel.navButtons) {
                        model.viewDesign.bottomMenus.navButtons.add(navButtonsModel);
                    }
                }
                
                setMyApplicationData();
            }
            else {
                indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString, RsUiView, this, "IndexDataModel");
                // A null parse result returns at once and skips every later step, including the
                // dismissal of the shared StringRequestUtil dialog.
                if (indexDataModel == null) { return; }
                if (indexDataModel.uploadFileUrl != null && !"".equals(indexDataModel.uploadFileUrl)) {
                    MyApplication.UPLOADFILE = indexDataModel.uploadFileUrl;
                }
                
                // On a refresh (isUpdate true) only the data, the refresh flag and the callback
                // are updated; the outer URL, the hint counts, the head and the tabs are left as
                // they are.
                if (!isUpdate) {
                    if (HomePageActivity.model.viewDesign.outerurl != null) { // 若不为空则请求
                        requestOuterUrl(indexDataModel);
                    }
                    
                    if (HomePageActivity.model.viewDesign.top.rightContent != null) {  //头部右侧按钮的提示数
                        if (indexDataModel.top != null) {
                            if (HomePageActivity.model.viewDesign.top.rightContent.RightButtons.size() > 0) {
                                for (TopButtonModel rightButtons : HomePageActivity.model.viewDesign.top.rightContent.RightButtons) {
                                    
                                    // hintCount holds a configuration placeholder. getConfigKey
                                    // extracts its key, and if the top map of the index data
                                    // contains that key, its value replaces the placeholder.
                                    String reg = StringUtil.getConfigKey(rightButtons.hintCount);
                                    if (indexDataModel.top.containsKey(reg)) {
                                        rightButtons.hintCount = String.valueOf(indexDataModel.top.get(reg));
                                    }
                                    
                                }
                                //设置头部到此结束
                                setHeadbar(model, this);
                            }
                        }
                    }
                    setMyApplicationData();
                }
                isApplicationRefresh = false;
                if (mChangeRefreshData != null) {
                    mChangeRefreshData.refreshData();
                }
                
            }
            if (StringRequestUtil.dialog != null) {
                StringRequestUtil.dialog.dismiss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            toast("数据转换错误");
        }
        
    }
    
    private void setMyApplicationData() {
        // When both the BLE configuration and its index map exist, the devicelisturl and scanurl
        // placeholders are swapped for real values. A resolved device-list URL triggers
        // getDeviceJson, and a resolved scan URL is also stored in MyApplication.scanUrl.
        fragmentManager.beginTransaction();
        
        if (model.viewDesign.body.ble != null && indexDataModel != null) {
            
            if (indexDataModel.ble != null) {
                BLEModel ble = model.viewDesign.body.ble;
                Map<String, String> ble2 = indexDataModel.ble;
                
                String reg = StringUtil.getConfigKey(String.valueOf(ble.devicelisturl));
                if (ble2.containsKey(reg)) {
                    ble.devicelisturl = ble2.get(reg);
                    getDeviceJson(ble);
                }
                
                String scanUrl = StringUtil.getConfigKey(String.valueOf(ble.scanurl));
                if (ble2.containsKey(scanUrl)) {
                    ble.scanurl = ble2.get(scanUrl);
                    MyApplication.scanUrl = ble.scanurl;
                }
            }
        }
        
        // Without a configured bottomMenus, the fixed tabs are used instead. CONFIGZWTCODE 10000
        // opens on the message tab (index 0); otherwise the message tab is hidden and the
        // application tab (index 1) opens.
        if (model.viewDesign.bottomMenus != null) {// 处理底行
            setHomePagerNavButtons();
        }
        else {
            if (MyApplication.CONFIGZWTCODE == 10000) {
                
                layout_message.setVisibility(View.VISIBLE);
                llFootView.setVisibility(View.VISIBLE);
                setItemChange(0, layout_message);
                messageOnClick(fragmentManager);
            }
            else {
                layout_message.setVisibility(View.GONE);
                llFootView.setVisibility(View.VISIBLE);
                setItemChange(1, layout_application);
                applicationOnClick(fragmentManager);
            }
        }
    }
    
    /**
     * 请求智能设备JSON
     */
    private void getDeviceJson(final BLEModel bleModel) {
        new StringRequestUtil(HomePageActivity.this, bleModel.devicelisturl,
                new Response.Listener<String>()
                {
                    
                    @Override
                    public void onResponse(String response) {
                        // The stored BLE JSON is replaced whenever it is empty or differs from the
                        // response. IBeaconService is started after every response either way.
                        LogUtil.e("HomePageActivity", "==========" + response + "," + bleModel.devicelisturl);
                        if (TextUtils.isEmpty(MyApplication.getBleJson())) {
                            MyApplication.setBleJson(response);
                        }
                        else {
                            if (!response.equals(MyApplication.getBleJson())) {
                                MyApplication.setBleJson(response);
                            }
                            
                        }
                        Intent intent = new Intent(HomePageActivity.this, IBeaconService.class);
                        startService(intent);
                    }
                });
    }
    
    public void setHomePagerNavButtons() {
        // 用接口返回的底部按钮替换配置中的按钮
        if (indexDataModel != null && indexDataModel.navButtons != null) {// 若不为空
            model.viewDesign.bottomMenus.navButtons.clear();
            for (NavButtonsModel navButtonsModel : indexDataModel.navButtons) {
                model.viewDesign.bottomMenus.navButtons.add(navButtonsModel);
            }
        }
        // 进行底行界面配置
        configFootMenus();
    }
    
    @Override
    public void onBackPressed() {
        //视频播放时先关闭视频播放
        if (closeVideo()) {
            // The back press is consumed only when a video was flagged as playing and
            // JCVideoPlayer handles it; otherwise it falls through to the double-press exit.
            if (JCVideoPlayer.backPress()) { return; }
        }
        exitBy2Click();
    }
    
    class BottomMenusBroadCast extends TCComActivity.Broadcast
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            if ("com.bottomMenus".equals(intent.getAction())) {
                // Unlike getMyApplicationData, this always appends deviceType and keeps its URL in
                // a local variable. It rebuilds only through setMyApplicationData(), so the upload
                // URL, the outer URL, the hint counts and the callback are left untouched.
                if (StringUtil.isEmpty(model.viewData.ds_Main.url)) { return; }
                // 组装 url 参数
                String url = ((CommonActivitySupport) mContext).getHttpUrl(model.viewData.ds_Main.url);
                String c = "&".equals(url.substring(url.length() - 1, url.length())) ? "" : "&";
                url += c;
                
                if (DeviceUtil.isPad(mContext)) {
                    url += "deviceType=pad&";
                }
                else {
                    url += "deviceType=phone&";
                }
                LogUtil.d("HomePageActivity", url);
                final String urlString = url;
                new StringRequestUtil(mContext, url,
                        new Response.Listener<String>()
                        {
                            
                            @Override
                            public void onResponse(String response) {
                                LogUtil.d("HomePageActivity", "=====getMyApplicationData:" + response);
                                indexDataModel = (IndexDataModel) AnalyseJsonUtil.AnalyseJson(urlString, response, mContext, "IndexDataModel");
                                if (indexDataModel == null) { return; }
                                setMyApplicationData();
                            }
                        });
                
            }
            
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored while notRefresh is set or when the body is a webView. Otherwise the
        // tab is login-checked, the index data is requested again, and a visible WebViewFragment
        // is reloaded.
        boolean flag = notRefresh;
        if (flag) {
            return;
        }
        if (HomePageActivity.model.viewDesign.body.webView != null) { return; }
        
        // 刷新数据
        HomePageActivity.isApplicationRefresh = true;
        initFootetTab();
        refreshApplicationData();
        
        Fragment currentFragment = homeActivityFragmentUtil.getCurrentFragment();
        if (currentFragment instanceof WebViewFragment) {
            ((WebViewFragment) currentFragment).reload();
        }
        
    }
    
    private void initFootetTab() {
        // Only CONFIGCODE 10033 records curTabIndex. If that tab needs a login and no uuid is
        // stored, the bar and the fragment go back to button 0.
        if (MyApplication.CONFIGCODE == 10033) {
            // 获取按钮
            NavButtonsModel nbModel = HomePageActivity.model.viewDesign.bottomMenus.navButtons.get(curTabIndex);
            if (nbModel.onClick.contains("PhoneBook")//通讯录
                || nbModel.onClick.contains("PERSON_CENTER_001")//个人中心
            ) {
                if (StringUtil.isEmpty(MyApplication.getUuid())) {
                    //未登录时切回第一个按钮
                    
                    viewFootOnclick(0, HomePageActivity.model.viewDesign.bottomMenus.navButtons);
                    homeActivityFragmentUtil.viewAddFragment(this, fragmentManager, 0, model, headBar, layout_head);
                }
                
            }
        }
    }
    
    /*
     * 获取当前屏幕宽度
     */
    @Override
    public int getWinWidth() {
        // The width is read from the default display's metrics, in pixels.
        DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        return dm2.widthPixels;
    }
    
    public static void setHeadbar(ConfigModel headBarModel, Activity activity) {
        
        // With no top section the head is left untouched, and headBarModel is not updated either.
        if (headBarModel.viewDesign.top == null) { return; }
        
        HomePageActivity.headBarModel = headBarModel;
        // When the left, middle and right content are all null, the old HeadBar is used and the
        // activity argument must implement View.OnClickListener for the cast. Otherwise
        // HeadStrongerBar is shown and the old bar is hidden.
        if (headBarModel.viewDesign.top.leftContent == null
            && headBarModel.viewDesign.top.middleContent == null
            && headBarModel.viewDesign.top.rightContent == null) { //当前配置的头部信息都为空，那么采用老头部进行界面处理。
            
            // For CONFIGCODE 10022 the title font is replaced, but only when the asset check finds
            // "fzxkjt.ttf".
            if (MyApplication.CONFIGCODE == 10022
				&& AssetsUtil.isFileExists(mContext, "fzxkjt.ttf")) {
                FontUtils.getInstance().replaceFontFromAsset(headBar.getTitleView(), "font/fzxkjt.ttf");
            }
            layout_head.setVisibility(View.GONE);
            headBar.setVisibility(View.VISIBLE);
            headBar.setLineVisible(true);
            if (headBarModel.viewDesign.top != null) {
                if (headBarModel.viewDesign.top.isShow != null) {
                    if ("false".equals(headBarModel.viewDesign.top.isShow)) {
                        //隐藏新老头部，包括分隔线
                        headBar.setVisibility(View.GONE);
                        headBar.setLineVisible(false);
                    }
                }
            }
            
            headBar.setTopInfo(headBarModel.viewDesign.top);
            headBar.setHeadBarOnclick((View.OnClickListener) activity);
            if (indexDataModel != null && indexDataModel.identityType != null) {
                // 党员身份处理
                if ("partyOrganization".equals(indexDataModel.identityType)) {
                    headBar.setRightIsHide(true);
                }
            }
            
        }
        else { // 若不为空
            headBar.setVisibility(View.GONE);
            layout_head.setVisibility(View.VISIBLE);
            layout_head.setHeadbar(headBarModel, activity);
        }
        
        // 不显示分隔线
        if (MyApplication.CONFIGCODE == 10039) {
            headBar.setLineVisible(false);
        }
        
    }
    
    // 进入通讯录界面
    
    public void getIntoPhoneBook(String rsView112) {
        
        // This highlights button index 2 and takes the title from it, so the bottom menu must have
        // at least three buttons, or get(2) throws IndexOutOfBoundsException.
        viewFootOnclick(2, model.viewDesign.bottomMenus.navButtons);
        fragmentManager.beginTransaction();
        homeActivityFragmentUtil.addPhoneBookFragment(rsView112, fragmentManager, null);
        if (MyApplication.CONFIGCODE == 10036) {
            headBar.setRightIsHide(true);
        }
        headBar.setTitle(model.viewDesign.bottomMenus.navButtons.get(2).title);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unregister call has its own try block, because unregistering a receiver that is not
        // registered throws IllegalArgumentException, and one failure must not skip the others.
        try {
            this.unregisterReceiver(broadcast);
        } catch (IllegalArgumentException e) {
            
        }
        try {
            this.unregisterReceiver(myUpdateReceiver);
        } catch (IllegalArgumentException e) {
            
        }
        try {
            this.unregisterReceiver(bottomMenusBroadCast);
        } catch (IllegalArgumentException e) {
            
        }
        
        if (mAmapLocationUtil != null) {
            mAmapLocationUtil.destoryAmapLocation();
            
        }
        
    }
    
    boolean isExit;
    
    @Override
    public void exitBy2Click() {
        // The first press arms the exit and a timer disarms it after 2000 ms. For example, a
        // second press at 1.5 s finishes the activity and calls System.exit(0), while one at 2.5 s
        // only shows the prompt again.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            
            new Timer().schedule(new TimerTask()
            {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    
                }
            }, 2000); // 2秒内没有再按返回键则取消退出
        }
        else {
            if (MyApplication.CONFIGCODE != 10035) {
            }
            
            finish();
            System.exit(0);
        }
    }
    
    private void requestOuterUrl(IndexDataModel indexDataModel) {
        // This only assembles the outer URL and stores it in MyApplication.reqOuterUrl; no request
        // is sent here.
        if (!TextUtils.isEmpty(indexDataModel.outerurl)) { // 若不为空
            MyApplication.reqOuterUrl = getHttpUrl(indexDataModel.outerurl);// 进行 url 组装
            LogUtil.i("requestOuterUrl---TEST", "外部请求链接,请求中");
        }
    }
    
    public static void setChangeRefreshData(ChangeRefreshData changeRefreshData) {
        mChangeRefreshData = changeRefreshData;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void refreshApplicationData() {
        // 这些项目返回时不重新请求首页数据
        if (MyApplication.CONFIGCODE != 10033 && MyApplication.CONFIGCODE != 10065
            && MyApplication.CONFIGCODE != 10035 && MyApplication.CONFIGCODE != 10023
            && MyApplication.CONFIGCODE != 10039
            && MyApplication.CONFIGCODE != 10056
        ) {
            
            getMyApplicationData(model.viewData.ds_Main.url, true);
        }
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra defaults to 6, and only the value 9 restarts the flow through
        // protectApp.
        int action = intent.getIntExtra("key_home_action", 6);
        if (action != 6) {
            if (action == 9) {
                
                this.protectApp();
            }
        }
    }
    
    @Override
    public void protectApp() {
        Toast.makeText(this, "应用被回收重走流程", Toast.LENGTH_SHORT).show();
        // CONFIGCODE 10044 restarts at WelcomActivity and every other value restarts at
        // IndexActivity, and this activity then finishes.
        if (MyApplication.CONFIGCODE == 10044) {
            Intent intent = new Intent(this, WelcomActivity.class);
            startActivity(intent);
            
        }
        else {
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
        }
        finish();
        
    }
    
    public class MyUpdateReceiver extends BroadcastReceiver
    {
        
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String msgString = intent.getStringExtra("msg");
            // The "msg" extra must be integer text, or Integer.valueOf throws
            // NumberFormatException. For example, 0 shows the dialog at 0, 37 sets the progress to
            // 37, and 100 cancels the dialog unless an "exists" extra is present.
            pos = Integer.valueOf(msgString);
            if (pos < 100) {
                if (pos == 0) {
                    pdialog.show();
                }
                
                pdialog.setProgress(pos);
            }
            else {
                if (intent.getStringExtra("exists") == null) {
                    pdialog.cancel();
                }
                
            }
            
        }
        
    }
    
    private BroadcastReceiver myReceiver;
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // The "update" receiver exists only when BLE is configured. It switches icon_remind.png to
        // icon_remind2.png among the right buttons, redraws the head and posts a notification, and
        // any exception, such as a missing rightContent, is caught and printed.
        if (model.viewDesign.body.ble != null) {
            myReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("update".equals(intent.getAction())) {
                        try {
                            for (TopButtonModel topbuttons : model.viewDesign.top.rightContent.RightButtons) {
                                if ("icon_remind.png".equals(topbuttons.iconUrl)) {
                                    topbuttons.iconUrl = "icon_remind2.png";
                                }
                            }
                            
                            setHeadbar(model, HomePageActivity.this);
                            
                            // 通知栏
                            NotifiActionManager notifiActionManager = new NotifiActionManager(getApplicationContext());
                            notifiActionManager.notifiActionManager2();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    }
                }
            };
            
            IntentFilter filter = new IntentFilter("update");
            registerReceiver(myReceiver, filter);
        }
        IntentFilter locationFilter = new IntentFilter("RSUIViewVD_ID");
        registerReceiver(locationReceiver, locationFilter);
        
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // The BLE condition is read again from model, so registration and unregistration stay
        // paired only while model.viewDesign.body.ble keeps the value it had in onStart.
        if (model.viewDesign.body.ble != null) {
            unregisterReceiver(myReceiver);
        }
        
        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            
        }
    }
    
    /**
     * 未经许可自启动提醒
     */
    
    private void selfStartRemind() {
        // The reminder appears only while badgeStart is set and no reminder has been recorded. The
        // flag is recorded before the dialog is shown, so dismissing it does not bring it back.
        // The dialog's cancel button opens the device's auto-start settings through
        // MobileInfoUtils.
        if (!MyApplication.getSelfStartRemind() && MyApplication.badgeStart) {
            MyApplication.setSelfStartRemind(true);
            dialogUtil = new DialogUtil(this);
            dialogUtil.setCanceledOnTouchOutside(false);//Touch不可取消弹框
            dialogUtil.setOnCancelClick(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    dialogUtil.dismiss();
                    new MobileInfoUtils().jumpStartInterface(HomePageActivity.this);
                }
            });
            dialogUtil.viewInfo(R.layout.dialog_cancel,
                    "消息提醒需要设置自启动，是否设置？",
                    true, 0, true);
        }
    }
    
    private DialogUtil dialogUtil;
    
}
