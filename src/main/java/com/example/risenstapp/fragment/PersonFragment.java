/*
 * Shows a signed-in user's personal center, or sends the user to login when no session uuid is
 * stored. With a uuid and a non-empty vdId, GetConfigInfo fetches a layout config and hands the
 * JSON back through configInfo. That method parses it into flcModel, gives it to both adapters,
 * and requests the data URL named in the config. The response, parsed into an InfoValueModel,
 * fills four areas in turn: the user header, the four-column button grid, the totals panel and the
 * horizontal points list. An "exitapp" broadcast hides the content; its receiver is registered per
 * view and unregistered in onDestroyView.
 */
package com.example.risenstapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.LoginActivity;
import com.example.risenstapp.adapter.PersonGridAdapter;
import com.example.risenstapp.adapter.PointsAdapter;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.reportcard.TotalModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CircleImageView;
import com.example.risenstapp.view.MyGridView;
import com.example.risenstapp.view.Star_Bar;
import com.google.gson.Gson;

/**
 * Implements GetConfigInfo.ConfigInfo so that onCreateView can pass this fragment as the callback
 * for the config fetch.
 */
public class PersonFragment extends Fragment implements GetConfigInfo.ConfigInfo {
    private static final String VDID = "vdId";
    static PersonFragment mPersonFragment;
    /**
     * Config id read from the arguments in onCreate; when it is empty no config is requested and
     * the content keeps its layout-defined visibility.
     */
    String vdId;
    /**
     * Set only in configInfo and read again by setDataToTotal, so the totals panel can only be
     * bound after the config has arrived.
     */
    private ConfigModel flcModel;
    private LinearLayout hsv_container;
    private LinearLayout layout_user;
    private RelativeLayout layout_total;
    private TextView tv_name;
    private TextView tv_organization;
    private MyGridView mygridview_buttonlist;
    private PersonGridAdapter mPersonGridAdapter;
    private PointsAdapter pointsAdapter;
    private CircleImageView iv_head;
    private RecyclerView rcv_container;
    private Star_Bar starBar;
    private View view_line;
    private TextView tv_totalPoints;
    private ImageView iv_action;
    private TextView tv_description;
    private TextView tv_totalPointsTag;
    private String urlString;
    /**
     * key and value are scratch fields reused by each step of setDataToTotal; the totals click
     * listener reads key when tapped, so it sees whatever key holds at that moment.
     */
    private String key;
    private String value;
    private ScrollView sl_parent;
    private ActionUtil actionUtil;

    /**
     * Hides the scroll view on "exitapp"; only a later successful data response makes it visible
     * again.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("exitapp".equals(action)){
                sl_parent.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Stores the id under VDID in the arguments bundle, which onCreate reads back; fragments keep
     * their arguments across recreation.
     */
    public static PersonFragment newInstance(String id) {

        PersonFragment fragment = new PersonFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VDID, id);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, because a fragment built with the plain
        // constructor has no arguments bundle to read.
        vdId = getArguments().getString(VDID);
        actionUtil = new ActionUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes on the root element of the XML
        // are not applied.
        View view = inflater.inflate(R.layout.activity_personcenter, null, false);
        initView(view);

        /*退出*/
        IntentFilter filter = new IntentFilter("exitapp");
        // Paired with the unregister in onDestroyView; each new view registers the receiver again.
        getActivity().registerReceiver(exitReceiver, filter);

        // An empty uuid is treated as not logged in: the content is hidden, login opens, and no
        // config is requested.
        if (StringUtil.isEmpty(MyApplication.getUuid()) ){
            sl_parent.setVisibility(View.INVISIBLE);
            /*跳转登录界面*/
            doLogin();
        }else {
            if (!StringUtil.isEmpty(vdId)) {
                new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void configInfo(String configJson) {
        Gson gson = new Gson();
        flcModel = gson.fromJson(configJson, ConfigModel.class);
        mPersonGridAdapter.setmConfigModel(flcModel);
        pointsAdapter.setFlcModel(flcModel);
        httpUrl(flcModel);
    }

    private void initView(View view) {
        starBar = (Star_Bar) view.findViewById(R.id.starBar);
        rcv_container = (RecyclerView) view.findViewById(R.id.rcv_container);
        hsv_container = (LinearLayout) view.findViewById(R.id.hsv_container);
        tv_totalPointsTag = (TextView) view.findViewById(R.id.tv_totalPointsTag);
        view_line = (View) view.findViewById(R.id.view_line);
        tv_totalPoints = (TextView) view.findViewById(R.id.tv_totalPoints);
        iv_action = (ImageView) view.findViewById(R.id.iv_action);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        mygridview_buttonlist = (MyGridView) view.findViewById(R.id.mygridview_buttonlist);
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_organization = (TextView) view.findViewById(R.id.tv_organization);
        layout_user =  (LinearLayout)view.findViewById(R.id.layout_user);
        layout_total =  (RelativeLayout)view.findViewById(R.id.layout_total);
        sl_parent = (ScrollView)view.findViewById(R.id.sl_parent);


        // The points list scrolls horizontally inside the vertical scroll view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        /*横向滑动*/
        rcv_container.setLayoutManager(linearLayoutManager);

        /*按钮列表*/
        mPersonGridAdapter = new PersonGridAdapter(getActivity(),actionUtil);
        // The button grid always uses a fixed four columns.
        mygridview_buttonlist.setNumColumns(4);
        mygridview_buttonlist.setAdapter(mPersonGridAdapter);

        /*扣分*/
        pointsAdapter = new PointsAdapter(getActivity(),actionUtil);
        rcv_container.setAdapter(pointsAdapter);
    }

    private void httpUrl(ConfigModel flcModel) {
        // The data address comes from the config's ds_Main entry and is resolved through the host
        // activity, which must be a CommonActivitySupport or the cast fails.
        String url = flcModel.viewData.ds_Main.url;
        CommonActivitySupport commonActivitySupport = (CommonActivitySupport) getActivity();
        // Kept in a field because the response listener passes it on to AnalyseJson.
        urlString = commonActivitySupport.getHttpUrl(url);
        new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The shared static dialog is dismissed before parsing starts, so it closes even
                // when parsing or binding later throws.
                if(StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                try {
                    Log.d("response",response);
                    // Any exception thrown while parsing or binding, such as a malformed color
                    // string, ends up in the catch below; views bound before the failure keep
                    // their new values.
                    final InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, response, getActivity(), "InfoValueModel");
                    // A null model leaves the content hidden.
                    if(infoValueModel != null) {
                        sl_parent.setVisibility(View.VISIBLE);
                        setDataToUser(infoValueModel);
                        mPersonGridAdapter.setDataList(infoValueModel.data);
                        mPersonGridAdapter.notifyDataSetChanged();

                        setDataToTotal(infoValueModel);
                        pointsAdapter.setPartList(infoValueModel.part);
                        pointsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },"正在加载,请稍候...");
    }

    /*合计分数*/
    private void setDataToTotal(final InfoValueModel infoValueModel) {
        final IndexDictionaries indexDictionaries = new IndexDictionaries();

        // The total config names, through getConfigKey, which entries of infoValueModel.total feed
        // each widget; an empty key skips that widget.
        final TotalModel total = flcModel.viewDesign.body.reportCard.total;
        /*获取绑定key*/
        key = StringUtil.getConfigKey(total.totalPointsTag);
        if (!StringUtil.isEmpty(key)){
            // String.valueOf turns a null lookup result into the text "null".
            value = String.valueOf(infoValueModel.total.get(key));
            /*分数类型*/
            tv_totalPointsTag.setText(value);
        }

        key = StringUtil.getConfigKey(total.totalPoints);
        if (!StringUtil.isEmpty(key)){
            /*多少分*/
            tv_totalPoints.setText(String.valueOf(infoValueModel.total.get(key)));
        }

        key = StringUtil.getConfigKey(total.totalDescription);
        if (!StringUtil.isEmpty(key)){
            /*状态描述*/
            tv_description.setText(String.valueOf(infoValueModel.total.get(key)));
        }

        key = StringUtil.getConfigKey(total.iconType);
        if (!StringUtil.isEmpty(key)){
            /*图标类型*/
            if ("1".equals(String.valueOf(infoValueModel.total.get(key)))) {
                key = StringUtil.getConfigKey(total.iconUrl);
                value = String.valueOf(infoValueModel.total.get(key));
                if (!StringUtil.isEmpty(value)) {
                    ShowImageUtil.getInstance().showImageView(this, value, iv_action);
                }
            }else {
                key = StringUtil.getConfigKey(total.iconUrl);
                value = String.valueOf(infoValueModel.total.get(key));
                if (!StringUtil.isEmpty(value)) {
                    iv_action.setBackgroundResource(indexDictionaries.getMapV(value));
                }
            }
        }

        /*状态点击事件*/
        key = StringUtil.getConfigKey(total.onClick);
        /*点击状态按钮*/
        layout_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onClick has no key, tapping the totals panel does nothing.
                if (!StringUtil.isEmpty(key)){
                    actionUtil.setOnclick(String.valueOf(infoValueModel.total.get(key)));
                }
            }
        });
    }

    /*个人信息*/
    private void setDataToUser(final InfoValueModel infoValueModel) {
        // When UserInfo3 is null the whole header is left unbound.
        if(infoValueModel.UserInfo3 != null) {

            /*头像绑定*/
            ShowImageUtil.getInstance().showImageViewNoAnimate(this,infoValueModel.UserInfo3.usericon,iv_head);

            // An empty name hides the name view instead of showing blank text.
            if (StringUtil.isEmpty(infoValueModel.UserInfo3.userName)) {
                tv_name.setVisibility(View.GONE);
            } else {
                /*用户*/
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(infoValueModel.UserInfo3.userName);
            }
            tv_organization.setText(infoValueModel.UserInfo3.organization);
            // The avatar tap forwards the usericonOnclick string to ActionUtil.
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionUtil.setOnclick(infoValueModel.UserInfo3.usericonOnclick);
                }
            });
            if (!StringUtil.isEmpty(infoValueModel.UserInfo3.userNameColor)) {
                /*设置用户名称颜色*/
                tv_name.setTextColor(Color.parseColor(infoValueModel.UserInfo3.userNameColor));
            }

            if (!StringUtil.isEmpty(infoValueModel.UserInfo3.userNameSize)) {
                /*设置用户名称字体大小*/
                tv_name.setTextSize(Integer.parseInt(infoValueModel.UserInfo3.userNameSize));
            }

            if (!StringUtil.isEmpty(infoValueModel.UserInfo3.organizationColor)) {
                /*设置组织字体颜色*/
                tv_organization.setTextColor(Color.parseColor(infoValueModel.UserInfo3.organizationColor));
            }

            if (!StringUtil.isEmpty(infoValueModel.UserInfo3.organizationSize)) {
                /*设置组织字体大小*/
                tv_organization.setTextSize(Integer.parseInt(infoValueModel.UserInfo3.organizationSize));
            }

            if(!StringUtil.isEmpty(infoValueModel.UserInfo3.background)){
                // A plain color is applied first; a background image that loads later replaces it.
                layout_user.setBackgroundColor(Color.parseColor(infoValueModel.UserInfo3.background));
            }
            if(!StringUtil.isEmpty(infoValueModel.UserInfo3.backgroundImg)){
                // The image loads asynchronously, and a failed load leaves the color background in
                // place.
                ShowImageUtil.getInstance().loadImage(this, infoValueModel.UserInfo3.backgroundImg, new IImageLoaderListener() {
                    @Override
                    public void loadSuccess(Bitmap bitmap) {
                        layout_user.setBackground(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void loadFailure(Drawable error) {

                    }
                }, layout_user);

                if(!StringUtil.isEmpty(infoValueModel.UserInfo3.hintCount)){
                    // Float.parseFloat turns "3.5" into 3.5f for the star bar.
                    starBar.setStarMark(Float.parseFloat(infoValueModel.UserInfo3.hintCount));
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed here.
            getActivity().unregisterReceiver(exitReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /* 跳转登录页面 */
    private void doLogin() {
        // An explicit intent opens LoginActivity on top; this fragment stays in place with its
        // content hidden.
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

}
