/*
 * Shows a video page whose layout and data bindings come from a JSON ConfigModel passed in the
 * intent. It first loads one record from the main data URL, then walks the configured components
 * to set up the player, title, divider, read/like/collect/share menu, tip label and a comment list
 * with an input bar. The comment list starts with rows from the main response and pages in more
 * rows from the component's data URL on scroll, with pagestart, isCanLoadMore and the footer state
 * keeping requests in order. A submitted comment is inserted at the top under a locally generated
 * id, its configured action is dispatched through actionUtil, and changeData later marks that row
 * by id.
 */
package com.example.risenstapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.ToastUtils;
import com.example.basiclibery.view.BorderLinearLayout;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.CommentListAdapter;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.IntentUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing ChangeActivityData01 lets actionUtil report submit results back to changeData once
 * initExtra has registered this activity.
 */
public class VideoPlayActivity extends CommonActivitySupport implements ActionUtil.ChangeActivityData01 {

    private JCVideoPlayerStandard mJcVideoPlayerStandard;
    private TextView textView;
    private BorderLinearLayout bottomParent;
    private RecyclerView recyclerView;
    private CommentListAdapter adapter;
    private IndexDictionaries indexDictionaries;
    private LinearLayout menuLayout;
    private ImageView iv_read, iv_like, iv_colllect, iv_share;
    private TextView tv_read_num, tv_like_num;
    private View view_divider;
    private TextView tv_label;
    private View view_label;
    private BorderLinearLayout bll_label;
    private TextView tv_tip;
    private LinearLayout ll_contentTop;
    /**
     * Parsed from the "model" extra in initExtra; the head bar, data loading, component setup and
     * the top-right button all read it, so nothing may use it before initExtra runs.
     */
    private ConfigModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle bundle) {
        super.setUpViewAndData(bundle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 不弹出系统的虚拟键盘
        setContentView(R.layout.activity_video_play);
        indexDictionaries = new IndexDictionaries();
        initExtra();
        initView();
        getData();
    }

    @Override
    protected void onPause() {
        // releaseAllVideos is a static library call, so playback stops whenever the screen is
        // paused; the null check only gates it on the player view having been bound.
        super.onPause();
        if (mJcVideoPlayerStandard != null)
            JCVideoPlayer.releaseAllVideos();
    }

    /*视图相关*/
    private void initView() {
        mJcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.jc_video);
        textView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        bottomParent = (BorderLinearLayout) findViewById(R.id.bottom_parent);
        initHeadBar();
        initMenuLayout();
        view_divider = findViewById(R.id.view_divider);
        initTipLayout();
    }

    private void initTipLayout() {
        view_label = findViewById(R.id.view_label);
        tv_label = (TextView) findViewById(R.id.tv_label);
        bll_label = (BorderLinearLayout) findViewById(R.id.bll_label);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ll_contentTop = (LinearLayout) findViewById(R.id.ll_contentTop);
    }

    private void initMenuLayout() {
        iv_read = (ImageView) findViewById(R.id.iv_read);
        tv_read_num = (TextView) findViewById(R.id.tv_read_num);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        iv_colllect = (ImageView) findViewById(R.id.iv_colllect);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
    }

    /**
     * Registering this activity as the head bar's click handler routes tvBack and ivRight taps to
     * onClick below.
     */
    private void initHeadBar() {
        HeadBar headBar = (HeadBar) findViewById(R.id.headBar);
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    /*数据相关*/

    private void getData() {
        // With no main data URL the request is skipped entirely, so no component is set up and the
        // views keep their layout state.
        String url = model.viewData.ds_Main.url;
        if (StringUtil.isEmpty(url)) {
            return;
        }
        url = getHttpUrl(url);

        new StringRequestUtil2(this, url, new MyStringCallback() {
            public void onResponse(String arg0, int arg1) {
                super.onResponse(arg0, arg1);
                try {
                    // Gson returns null for an empty body, which ends the callback quietly without
                    // a toast.
                    InfoValueModel infoValueModel = new Gson().fromJson(arg0, InfoValueModel.class);
                    if (infoValueModel == null)
                        return;
                    if (infoValueModel.data == null & infoValueModel.records == null) {
                        ToastUtils.toast(VideoPlayActivity.this, "数据读取错误");
                        return;
                    }

                    Map<String, Object> data = null;
                    // Only the first record of data is used to fill the page; later records are
                    // ignored.
                    if (infoValueModel.data != null && infoValueModel.data.size() > 0) {
                        data = infoValueModel.data.get(0);
                    }

                    if (data==null)
                        return;
                    // The raw JSON is passed along so the comment list can pull its own rows out
                    // of it; any RuntimeException thrown while building components, such as a bad
                    // color or font size, lands in the catch below and stops the remaining
                    // components.
                    setComponentsView(data, arg0);

                } catch (RuntimeException exception) {
                    ToastUtils.toast(VideoPlayActivity.this, "数据读取错误");
                    return;
                }

                // Reached only when no early return or exception occurred, so the loading dialog
                // is closed here after a successful build.
                if (StringRequestUtil2.dialog != null)
                    StringRequestUtil2.dialog.dismiss();
            }
        }, "正在加载数据,请稍候...");

    }


    /**
     * Set from the size of the last loaded page; onLoadNextPage requests another page only while
     * this is true.
     */
    private boolean isCanLoadMore = false;
    /**
     * One list shared by the adapter, the submit handler, changeData and paging; every change to
     * it is followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> listData;
    private String listDataUrl;

    private void setComponentsView(Map<String, Object> data, String json) {
        // Components are handled in configuration order; unknown component names are skipped, and
        // a repeated type sets up the same views again.
        for (ComponentsModel component : model.viewDesign.body.formView.components) {
            if ("videoView".equals(component.component)) { //视频
                initVideoPlay(component, data);

            } else if ("TitleView".equals(component.component)) { //标题

                initTitleView(component, data);

            } else if ("commentListView".equals(component.component)) { //评论列表

                recyclerView.setVisibility(View.VISIBLE);
                bottomParent.setVisibility(View.VISIBLE);
                // Created here so it exists before initRecyclerView hands it to the adapter and
                // before the submit handler or changeData touch it.
                listData = new ArrayList<>();
                if (!StringUtil.isEmpty(component.dataUrl))
                    listDataUrl = component.dataUrl;

                if (!StringUtil.isEmpty(component.data)) {
                    List<Map<String, Object>> list = AnalyseJsonUtil.analyseJson(component.data, json);
                    listData.addAll(list);
                    // A first page of 20 or more rows (pageSize) enables loading more; for
                    // example, 12 embedded rows mark the list as complete and the footer shows the
                    // end on scroll.
                    if (list != null && list.size() >= pageSize)
                        isCanLoadMore = true;
                    else
                        isCanLoadMore = false;

                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                }
                initRecyclerView(component);
                initBottomParent(component, data);

            } else if ("view".equals(component.component)) { //分割线
                // The divider color is resolved against the record and applied only when
                // non-empty.
                view_divider.setVisibility(View.VISIBLE);
                String backgroundColor = StringUtil.getValue(component.backgroundColor, data);
                if (!StringUtil.isEmpty(backgroundColor)) {
                    view_divider.setBackgroundColor(Color.parseColor(backgroundColor));
                }
            } else if ("menuLayout".equals(component.component)) { //阅读、点赞、收藏、分享
                menuLayout.setVisibility(View.VISIBLE);
                setIcon(data, component.readIconType, component.readIcon, iv_read);
                setIcon(data, component.likeIconType, component.likeIcon, iv_like);
                setIcon(data, component.collectIconType, component.collectIcon, iv_colllect);
                setIcon(data, component.shareIconType, component.shareIcon, iv_share);

                // Counts are resolved from the record the same way as the icons; an unresolved
                // value is passed straight to setText.
                tv_like_num.setText(StringUtil.getValue(component.likeNum, data));
                tv_read_num.setText(StringUtil.getValue(component.readNum, data));


            } else if ("tipLayout".equals(component.component)) { //标签提示
                // The tip's left color bar is recolored only when leftShape resolves to a
                // non-empty value.
                ll_contentTop.setVisibility(View.VISIBLE);
                String leftShape = StringUtil.getValue(component.leftShape, data);
                if (!StringUtil.isEmpty(leftShape))
                    view_label.setBackgroundColor(Color.parseColor(leftShape));

                tv_label.setText(StringUtil.getValue(component.title, data));
                tv_tip.setText(StringUtil.getValue(component.content, data));

            }
        }
    }

    /**
     * Both the type and the icon may be references into the record and are resolved first; an icon
     * that resolves empty hides the view.
     */
    private void setIcon(Map<String, Object> data, String readIconType, String readIcon, ImageView view) {
        readIconType = StringUtil.getValue(readIconType, data);
        readIcon = StringUtil.getValue(readIcon, data);
        if (StringUtil.isEmpty(readIcon)) {
            view.setVisibility(View.GONE);
            return;
        }
        // Type "1" treats the icon as an image source loaded through ShowImageUtil; any other type
        // uses it as a key that indexDictionaries maps to a drawable resource.
        if ("1".equals(readIconType)) {//图片
            ShowImageUtil.getInstance().showImageView(mContext, readIcon, view);
        } else {
            view.setImageResource(indexDictionaries.getMapV(readIcon));
        }
    }

    private void initVideoPlay(ComponentsModel component, Map<String, Object> data) {

        // The player is set up only when videoUrl is configured; the resolved URL is passed to
        // setUp with an empty title.
        if (!StringUtil.isEmpty(component.videoUrl)) {
            Log.e("videoUrlaaa", "videoUrl：" + StringUtil.getValue(component.videoUrl, data));
            String value = StringUtil.getValue(component.isQuickPreview, data);
            // These flags are static on JCVideoPlayerStandard and are set here for every video,
            // so seeking is disabled only while a "0" preview video is shown.
            boolean noQuickPreview = "0".equals(value);
            JCVideoPlayerStandard.cannotChangeProgress = noQuickPreview;
            JCVideoPlayerStandard.cannotChangePosition = noQuickPreview;
            mJcVideoPlayerStandard.setUp(StringUtil.getValue(component.videoUrl, data), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        }
    }

    private void initTitleView(ComponentsModel component, Map<String, Object> data) {
        // Each check looks at the raw config field, then parses the resolved value, so a fontSize
        // that does not resolve to an integer throws and is caught by the response handler in
        // getData.
        if (!StringUtil.isEmpty(component.fontColor))
            textView.setTextColor(Color.parseColor(StringUtil.getValue(component.fontColor, data)));
        if (!StringUtil.isEmpty(component.fontSize))
            textView.setTextSize(Integer.parseInt(StringUtil.getValue(component.fontSize, data)));
        if (!StringUtil.isEmpty(component.title))
            textView.setText(StringUtil.getValue(component.title, data));
    }

    private void initBottomParent(ComponentsModel component, Map<String, Object> data) {
        // isShowTopLable resolving to "false" hides the input bar and skips all wiring below; any
        // other value shows it.
        if (!StringUtil.isEmpty(component.isShowTopLable)) {
            String value = StringUtil.getValue(component.isShowTopLable, data);
            if ("false".equals(value))
                bottomParent.setVisibility(View.GONE);
            else
                bottomParent.setVisibility(View.VISIBLE);

            if ("false".equals(value))
                return;
        }
        TextView bt_tv_title = (TextView) findViewById(R.id.bt_tv_title);
        final EditText edContent = (EditText) findViewById(R.id.et_content);
        final TextView tvSubmit = (TextView) findViewById(R.id.tv_submit);
        if (!StringUtil.isEmpty(component.lable)) {
            bt_tv_title.setText(StringUtil.getValue(component.lable, data));
        }
        if (!StringUtil.isEmpty(component.valueFontColor)) {
            tvSubmit.setTextColor(Color.parseColor(StringUtil.getValue(component.valueFontColor, data)));
        }
        if (!StringUtil.isEmpty(component.value)) {
            tvSubmit.setText(StringUtil.getValue(component.value, data));
        }
        // On finger lift, focus moves to the submit button; returning false lets the EditText
        // still handle the touch itself.
        edContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tvSubmit.requestFocus();
                    return false;
                } else {
                    return false;
                }
            }
        });

        // The submit listener exists only when submitOnClick is configured; without it the input
        // bar is shown but sends nothing.
        if (!StringUtil.isEmpty(component.submitOnClick)) {
            // 提交事件事件
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String content = edContent.getText().toString().trim();
                    if (StringUtil.isEmpty(content)) {
                        ToastUtils.toast(VideoPlayActivity.this, "请输入内容");
                        return;
                    }

                    String itemId = "";
                    String onclick = StringUtil.getValue(component.submitOnClick, data);
                    // Elements from index 2 onward are treated as key=value pairs; a pair without
                    // "=" aborts with a toast, and one with no value, such as "k=", aborts
                    // silently.
                    String[] split = actionUtil.subTxtArray(onclick);
                    if (split.length > 2) {
                        for (int i = 2; i < split.length; i++) {
                            if (split[i].indexOf("=") == -1) {
                                ToastUtils.toast(VideoPlayActivity.this, "按钮的键值对格式错误,缺少\"=\"符号");
                                return;
                            }

                            if (split[i].split("=").length < 2)
                                return;

                            // A value of [this.commentListView] is replaced with the typed text,
                            // so "content=[this.commentListView]" with input "hi" becomes
                            // "content=hi" in onclick.
                            if ("commentListView".equals(split[i].split("=")[1].replace("[this.", "").replace("]", "")))
                                onclick = onclick.replace(split[i].split("=")[1], content);

                            // Values of the form [this.key] are replaced with the intent extra of
                            // that key when present; the replacement is applied to the whole
                            // onclick string.
                            String value = getIntentValue(split[i]);
                            onclick = onclick.replace(split[i], value);
                        }
                    }

                    if (!StringUtil.isEmpty(component.itemId))
                        itemId = StringUtil.getValue(component.itemId, data);

                    // [this.itemId] is filled with the resolved item id, or with an empty string
                    // when no itemId is configured.
                    if (component.submitOnClick.contains("[this.itemId]"))
                        onclick = onclick.replace("[this.itemId]", itemId);

                    // The comment is shown at once: the input is cleared and a row with a fresh
                    // local id and state 1 is put at position 0, carrying the user's name and text
                    // under the keys derived from the component's title and subTitle.
                    edContent.setText(""); //清空
                    Map<String, Object> map = new HashMap<>();
                    String id = StringUtil.getIndex();
                    map.put("id", id);
                    map.put("state", 1);
                    map.put(StringUtil.getConfigKey(component.title), MyApplication.getName());
                    map.put(StringUtil.getConfigKey(component.subTitle), content);
                    listData.add(0, map);
                    adapter.notifyDataSetChanged();
                    mLinearLayoutManager.scrollToPosition(0);
                    // openRSView actions go through getConfigInfo; every other action gets the
                    // local id as well, the same key changeData later uses to find and update this
                    // row.
                    if (onclick.contains("openRSView")) {
                        actionUtil.getConfigInfo(onclick, itemId);
                    } else {
                        actionUtil.setOnclick(onclick, itemId, null, "", "", id);
                    }
                }
            });
        }

    }


    /**
     * RecyclerView
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Wrapping the adapter in HeaderAndFooterRecyclerViewAdapter is what lets
     * RecyclerViewStateUtils attach the loading footer; the adapter holds listData itself, so list
     * changes plus notifyDataSetChanged refresh the view.
     */
    private void initRecyclerView(ComponentsModel component) {
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new CommentListAdapter(this, component, listData);
        HeaderAndFooterRecyclerViewAdapter recyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Page 1 is the rows embedded in the main response, so the first scroll request asks for page
     * 2; a page shorter than 20 rows marks the end.
     */
    private int pagestart = 1, pageSize = 20;

    private void getListData() {
        // Without a dataUrl no further pages are fetched, and the footer keeps the Loading state
        // set by onLoadNextPage.
        if (StringUtil.isEmpty(listDataUrl)) {
            return;
        }

        String url = listDataUrl;
        // Rewrites an existing page parameter: "list?page=1&size=20" with pagestart 3 becomes
        // "list?page=3&size=20". A page value at the end of the URL is replaced up to the end.
        if (url.indexOf("page=") != -1) {
            String substring = url.substring(url.indexOf("page="), url.length());
            if (substring.indexOf("&") != -1)
                substring = substring.substring(0, substring.indexOf("&"));
            url = url.replace(substring, "page=" + pagestart);
        } else {
            // With no page parameter, "list" becomes "list?page=2&", "list?x=1" becomes
            // "list?x=1&page=2&", and "list?x=1&" becomes "list?x=1&page=2&".
            String end = url.substring(url.length() - 1, url.length());
            String append = "";
            if (!"&".equals(end))
                append += url.contains("?") ? "&" : "?";

            url += append + "page=" + pagestart + "&";

        }

        // Held in a final local so the callback can hand the same URL to the response parser.
        final String finalUrl = getHttpUrl(url);
        new StringRequestUtil2(this, finalUrl, new MyStringCallback() {
            public void onResponse(String arg0, int arg1) {
                super.onResponse(arg0, arg1);
                try {
                    InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(finalUrl, arg0, VideoPlayActivity.this, "InfoValueModel");
                    // A null parse result counts as a failure: pagestart is stepped back so the
                    // next scroll retries the same page, and the footer returns to Normal so that
                    // retry is allowed.
                    if (infoValueModel == null) {
                        pagestart--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                        return;
                    }
                    // New rows are appended after any comments the user inserted at the top.
                    if (infoValueModel.data != null)
                        listData.addAll(infoValueModel.data);
                    if (infoValueModel.data != null && infoValueModel.data.size() >= pageSize)
                        isCanLoadMore = true;
                    else {
                        isCanLoadMore = false;
                    }

                    // Returning the footer to Normal is what lets onLoadNextPage fire another
                    // request; every path through this callback resets it.
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    adapter.notifyDataSetChanged();
                } catch (RuntimeException exception) {
                    // Same rollback as the null case: page 3 failing leaves pagestart at 2, so the
                    // next attempt requests page 3 again.
                    pagestart--;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    ToastUtils.toast(VideoPlayActivity.this, "数据读取错误");
                    return;
                }

            }
        });
    }

    /**
     * 滑动加载数据
     */
    private OnRcvScrollListener mOnScrollListener = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();
            // The footer state doubles as the in-flight flag: while it is Loading a request is
            // pending and further scroll events are ignored.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@PageLoader", "the state is Loading, just wait..");
                return;
            }

            // Setting Loading before loadMoreData blocks duplicate requests until the response
            // callback resets the footer.
            if (isCanLoadMore) {
                RecyclerViewStateUtils.setFooterViewState(VideoPlayActivity.this, recyclerView, pageSize, LoadingFooter.State.Loading, null);
                loadMoreData();
            } else {
                RecyclerViewStateUtils.setFooterViewState(VideoPlayActivity.this, recyclerView, pageSize, LoadingFooter.State.TheEnd, null); //滑动到底部
            }
        }
    };

    /**
     * The increment happens before the request, and failed responses undo it, so pagestart always
     * names the last page requested successfully or in flight.
     */
    private void loadMoreData() {
        pagestart++;
        getListData();
    }

    @Override
    public void onBackPressed() {
        if (mJcVideoPlayerStandard != null) {
            // backPress returns true when the player consumes the press itself, in which case the
            // activity stays open.
            if (JCVideoPlayer.backPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.ivRight: //顶部上的按钮

                // The top-right button runs the configured onClick of rightButton1; openRSView(
                // actions open via getConfigInfo with the caption, others go through setOnclick
                // with the menus and template id.
                String onClick = model.viewDesign.top.rightButton1.onClick;
                if (!StringUtil.isEmpty(onClick)) {
                    if (model.viewDesign.top.rightButton1.onClick.contains("openRSView(")) {
                        actionUtil.getConfigInfo(model.viewDesign.top.rightButton1.onClick, model.viewDesign.top.rightButton1.caption);
                    } else {
                        actionUtil.setOnclick(model.viewDesign.top.rightButton1.onClick, model.viewDesign.top.rightButton1.caption, model.viewDesign.menus, "", model.viewTemplate.id);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initExtra() {
        String model01 = getIntent().getStringExtra("model");
        // A missing or unparsable "model" extra leaves model null or throws here, and the later
        // setup steps depend on it.
        model = new Gson().fromJson(model01, ConfigModel.class);
        // Registers this activity so results of submitted actions come back through changeData.
        actionUtil.setChangeActivityData01(this);
    }

    /**
     * Finds the inserted comment by its local id and sets state 2 on success or 3 on failure; with
     * no matching row only the refresh happens.
     */
    @Override
    public void changeData(String id, boolean success) {
        for (int i = 0; i < listData.size(); i++) {
            Map<String, Object> map = listData.get(i);
            if (map.containsKey("id")) {
                // String.equals matches only rows whose "id" is a String equal to id, such as the
                // rows added by the submit handler.
                if (id.equals(map.get("id"))) {
                    if (success)
                        map.put("state", 2);
                    else
                        map.put("state", 3);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes one key=value element; if its value has the form [this.key] and the intent carries
     * that extra, the value part is replaced with the extra, so "userId=[this.uid]" with extra
     * uid="42" becomes "userId=42". Otherwise the element is returned unchanged.
     */
    private String getIntentValue(String submitOnClick) {
        IntentUtil.logExtra(this);
        if (submitOnClick.contains("this.") && submitOnClick.indexOf("=") != -1) {
            // The key is taken from the text after the first "=" with "this." and both brackets
            // removed, so "[this.uid]" gives "uid".
            String extraKey = submitOnClick.split("=")[1].replace("this.", "").replace("[", "").replace("]", "");
            if (getIntent().hasExtra(extraKey)) {
                LogUtil.e("getIntentValue", "11.进去extra" + extraKey);
                String extraValue = getIntent().getStringExtra(extraKey);
                return submitOnClick.replace(submitOnClick.split("=")[1], extraValue);
            } else {
                LogUtil.e("getIntentValue", "22.进去extra" + extraKey);
                return submitOnClick;
            }
        } else {
            return submitOnClick;
        }

    }
}
