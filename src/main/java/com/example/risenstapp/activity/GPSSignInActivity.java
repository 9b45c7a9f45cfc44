/*
 * Shows an AMap map with the device location, plus one marker for each row that the configured
 * data source returns. The config comes as JSON in the "model" extra. setUpViewAndData sets up the
 * head bar and the map, then getData fetches the rows; the response is parsed into an
 * InfoValueModel and drawn by initOverlay. Each marker carries a Bundle with the row's itemId,
 * items and title. One shared click listener reads that Bundle to fill the footer title and build
 * its action buttons. The activity's lifecycle callbacks are forwarded to the MapView.
 */
package com.example.risenstapp.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.android.volley.Response;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 描述: 地图签到模块
 */
public class GPSSignInActivity extends CommonActivitySupport {

    boolean isFirstLoc = true;//是否首次定位

    ConfigModel model;//配置文件
    ActionUtil actionUtil;
    InfoValueModel infoValueModel;
    HeadBar headbar;
    Button bt_signIn;
    TextView tvTitle;
    AMap aMap;
    /**
     * Created in initAMapView; onResume, onPause, onSaveInstanceState and onDestroy all forward to
     * it, so it must exist before any of them run.
     */
    MapView mMapView = null;//地图控件
    WindowsManagerUtil windowsManagerUtil;
    RelativeLayout rlFootView;
    LinearLayout llMenus;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_gps_sign_in);
        actionUtil = new ActionUtil(this);
        headbar = (HeadBar) findViewById(R.id.gps_headBar);
        bt_signIn = (Button) findViewById(R.id.bt_signIn);
        rlFootView = (RelativeLayout) findViewById(R.id.rlFootView);
        tvTitle = (TextView) findViewById(R.id.tvPTitle);
        llMenus = (LinearLayout) findViewById(R.id.llMenus);
        String json = getIntent().getStringExtra("model");
        model = new Gson().fromJson(json, ConfigModel.class);
        Log.e("model", String.valueOf(json));
        infoValueModel = new InfoValueModel();
        windowsManagerUtil = new WindowsManagerUtil(this);
        // A missing config leaves the head bar unset; the map is still initialised, and getData
        // then shows a toast.
        if (model != null) {
            setHeadBarConfig(model);//设置头部菜单
        }
        initAMapView(savedInstanceState);//初始化地图
        getData();
    }

    private void initAMapView(Bundle savedInstanceState) {

        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        // The AMap instance is taken from the view only once and then reused for the location
        // style and for markers.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The blue location dot is updated every 2000 ms; setMyLocationEnabled turns the location
        // layer on.
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    private void getData() {
        if (model == null) {
            toast("数据加载失败,请稍候再试!");
            return;
        }
        // The configured main URL is passed through getHttpUrl before the request, and the same
        // final URL goes to AnalyseJsonUtil.
        final String url = getHttpUrl(model.viewData.ds_Main.url);
        new StringRequestUtil(GPSSignInActivity.this, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, GPSSignInActivity.this, "InfoValueModel");
                        // A response that cannot be parsed leaves the map with no markers and
                        // shows no message.
                        if (infoValueModel == null) {
                            return;
                        }
                        initOverlay();
                    }
                });
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 设置头信息
     */
    private void setHeadBarConfig(ConfigModel model) {
        headbar.setTopInfo(model.viewDesign.top);
        headbar.setHeadBarOnclick(this);
    }

    private void initOverlay() {
        // With no rows the method returns before registering the marker click listener.
        if (infoValueModel.data == null || infoValueModel.data.size() == 0) {
            return;
        }
        for (int i = 0; i < infoValueModel.data.size(); i++) {

            Map contentMap = infoValueModel.data.get(i);
            String titleString = "";
            // Each field name comes from the config through StringUtil.getConfigKey. A row without
            // that key keeps the default: "" for title and itemId, 0 for a coordinate.
            if (contentMap.containsKey(String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.title)))) {
                titleString = contentMap.get(String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.title))).toString();
            }
            String itemId = "";
            if (contentMap.containsKey(String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.itemId)))) {
                itemId = contentMap.get(String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.itemId))).toString();
            }
            double longitude = 0;
            double latitude = 0;
            try {
                if (contentMap.containsKey(String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.subTitleLeft)))) {
                    // A non-numeric value skips the row.
                    longitude = Double.parseDouble(contentMap.get(
                            String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.subTitleLeft))).toString());
                }
                // subTitleLeft supplies longitude and subTitleRight supplies latitude. LatLng
                // takes them in the opposite order, latitude first.
                if (contentMap.containsKey(String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.subTitleRight)))) {
                    latitude = Double.parseDouble(contentMap.get(
                            String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.subTitleRight))).toString());
                }
            } catch (NumberFormatException e) {
                continue;
            }
            // The configured items value is used as a key into the row. If the row has that key,
            // its value becomes the button spec; otherwise the configured string itself is used.
            String items = StringUtil.getString(model.viewDesign.body.contentList.items);
            if (contentMap.containsKey(items)) {
                items = StringUtil.getString(contentMap.get(items));
            }
            final Bundle bundle = new Bundle();
            bundle.putString("itemId", itemId);
            bundle.putString("items", items);
            bundle.putString("title", titleString);
            LatLng latLng = new LatLng(latitude, longitude);
            //定义Maker坐标点
            MarkerOptions markerOption = new MarkerOptions();
            //设置标签坐标
            markerOption.position(latLng);
            markerOption.title(titleString);
            //是否可拖动
            markerOption.draggable(true);
            //标签的图标
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_gcoding)));
            markerOption.zIndex(9);//设置图标Z轴
            final Marker marker = aMap.addMarker(markerOption);
            // Rotates the marker from its current angle by 180 degrees over 1000 ms at constant
            // speed. This runs once, when the marker is added.
            RotateAnimation rotateAnimation = new RotateAnimation(marker.getRotateAngle(), marker.getRotateAngle() + 180, 0, 0, 0);
            // 设置动画执行时的一些其他属性
            rotateAnimation.setDuration(1000);//设置动画执行时间
            rotateAnimation.setInterpolator(new LinearInterpolator());//动画插入器
            // 将动画属性设置给Animation对象
            marker.setAnimation(rotateAnimation);
            marker.startAnimation();
            // Attaching the Bundle lets the single click listener below identify which row was
            // tapped.
            marker.setObject(bundle);
        }

        // One listener serves all markers and is registered after they are added. Returning true
        // marks the click as handled, so the map skips its default marker-click behaviour.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            //Marker 点击事件
            @Override
            public boolean onMarkerClick(Marker arg0) {
                rlFootView.setVisibility(View.VISIBLE);
                final Bundle bundle = (Bundle) arg0.getObject();
                tvTitle.setText(bundle.getString("title"));

                // 清除上一次点击生成的菜单按钮
                llMenus.removeAllViews();
                // Entries are separated by "&&&", each as "caption@@@action". An entry without
                // "@@@" gets a button with no action.
                String[] items = bundle.getString("items").split("&&&");
                for (int i = 0; i < items.length; i++) {
                    final Button button = new Button(GPSSignInActivity.this);
                    // Buttons share the window width equally; for example, a width of 1080 px and
                    // three entries give 360 px each. An empty items string still splits into one
                    // empty entry, so one blank button appears.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowsManagerUtil.getWindowsWidth() / items.length,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    String[] parts = items[i].split("@@@");
                    button.setText(parts[0]);
                    button.setTextSize(18);
                    button.setLayoutParams(params);
                    button.setBackgroundResource(R.drawable.shap_txt);
                    // The caption is the text before "@@@" and the action is the text after it; an
                    // entry like "Open" alone gets an empty action.
                    final String action = parts.length > 1 ? parts[1] : "";
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (action.length() == 0) {
                                return;
                            }
                            // Actions containing "openRSView" go to getConfigInfo together with
                            // the row's itemId. Any other action has "[this.itemId]" replaced by
                            // that id and is run through setOnclick.
                            if (action.contains("openRSView")) {
                                actionUtil.getConfigInfo(action, bundle.getString("itemId"));
                            } else {
                                String actionInfo = action.replace("[this.itemId]", bundle.getString("itemId"));
                                actionUtil.setOnclick(actionInfo, "", null, "", "");
                            }
                        }
                    });
                    llMenus.addView(button);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The head bar sends clicks here because setHeadBarConfig registered this activity; this
        // only happens when the model was not null.
        if (v.getId() == R.id.tvBack) {
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        } else if (v.getId() == R.id.ivRight) {
            actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "", model.viewTemplate.id);
        }
    }


}
