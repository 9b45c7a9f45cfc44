/*
 * Map page. startLocation asks AMap for one fix and stores it in MyApplication, then centres the
 * map there. The fix callback calls getData on success and failure alike, and the fetched rows
 * become markers that carry their row map. A marker click hands that row back to CommonAdapterDeal
 * with contentList.onClick. Bottom toolbar buttons run with onclickItemId. The MapView needs
 * onCreate, onResume, onPause, onSaveInstanceState and onDestroy forwarded from this activity,
 * which the lifecycle overrides at the end do.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.CommonAdapterDeal;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.Map;

/**
 * 位置区域（GPS_APP_002，也由 openMap 动作打开）：先定位本机（经纬度与地址写入 MyApplication，
 * 供 getHttpUrl 的 app.longitude / app.latitude 使用），地图移到当前位置；再取 viewData.ds_Main.url
 * （InfoValueModel.data），每行按 contentList 的 title、subTitleLeft（经度）、subTitleRight（纬度）标在地图上，
 * 点标记执行 contentList.onClick；底部 toolsBar 按钮（如签到）经 ActionUtil 执行。
 */
public class LocationAreaActivity extends ConfigActivitySupport {
    private TextView tvAddress;
    private MapView mMapView;
    private AMap aMap;
    private LinearLayout llBottom;
    private AMapLocationClient locationClient;
    private CommonAdapterDeal commonAdapterDeal;
    private String urlString = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_area;
    }

    @Override
    protected String getRightButtonValue(TopRightButtonModel right) {
        return onclickItemId;
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        commonAdapterDeal = new CommonAdapterDeal(this);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        mMapView = (MapView) findViewById(R.id.mapView);
        // MapView.onCreate must receive the saved state before getMap is called.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Object object = marker.getObject();
                // Each marker holds its data row via setObject in addMarkers, so the row can be
                // passed to the click handler without a lookup.
                if (object instanceof Map) {
                    ContentListModel contentList = model.viewDesign.body.contentList;
                    commonAdapterDeal.setCommonOnClick((Map<String, Object>) object, actionUtil, contentList.onClick, contentList.itemId);
                }
                return false;
            }
        });
        // The toolbar is built before location starts, so it is usable while the fix is pending.
        initToolsBar();
        startLocation();
    }

    /**
     * 单次定位，结果写入 MyApplication 后再取数据
     */
    private void startLocation() {
        tvAddress.setText("正在定位...");
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode delivers a single fix, so getData is requested once and not on every position
        // update.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 means a valid fix. Otherwise the MyApplication coordinates are not
                // updated, and the request goes out with whatever values they already hold.
                if (location != null && location.getErrorCode() == 0) {
                    // The coordinates are stored as strings, as getHttpUrl needs them for
                    // substitution.
                    MyApplication.LONGITUDE = location.getLongitude() + "";
                    MyApplication.LATITUDE = location.getLatitude() + "";
                    MyApplication.ADDRESS = location.getAddress() != null ? location.getAddress() : "";
                    tvAddress.setText(MyApplication.ADDRESS);
                    // Zoom level 16 shows a street-level view around the fix.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
                } else {
                    tvAddress.setText("定位失败");
                }
                getData();
            }
        });
        locationClient.startLocation();
    }

    private void getData() {
        if (TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            return;
        }
        urlString = getHttpUrl(model.viewData.ds_Main.url);
        // Unlike the other pages, this request is sent without a loading message.
        new StringRequestUtil(this, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(urlString, response, LocationAreaActivity.this, "InfoValueModel");
                // A failed parse or missing data leaves the map without markers, and no message is
                // shown.
                if (infoValueModel == null || infoValueModel.data == null) {
                    return;
                }
                addMarkers(infoValueModel);
            }
        });
    }

    private void addMarkers(InfoValueModel infoValueModel) {
        ContentListModel contentList = model.viewDesign.body.contentList;
        if (contentList == null) {
            return;
        }
        for (Map<String, Object> row : infoValueModel.data) {
            try {
                // Longitude comes from subTitleLeft and latitude from subTitleRight. LatLng takes
                // latitude first, so a row with 120.1 and 30.2 becomes LatLng(30.2, 120.1).
                double longitude = Double.parseDouble(StringUtil.getValue(contentList.subTitleLeft, row));
                double latitude = Double.parseDouble(StringUtil.getValue(contentList.subTitleRight, row));
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(latitude, longitude));
                markerOption.title(StringUtil.getValue(contentList.title, row));
                Marker marker = aMap.addMarker(markerOption);
                // Storing the row lets onMarkerClick hand it to CommonAdapterDeal.
                marker.setObject(row);
            } catch (NumberFormatException e) {
                // 没有坐标的行不标注
            }
        }
    }

    /**
     * 底部工具栏：按钮动作以本页的 onclickItemId 执行
     */
    private void initToolsBar() {
        if (model.viewDesign.bottom == null || model.viewDesign.bottom.toolsBar == null || model.viewDesign.bottom.toolsBar.size() == 0) {
            return;
        }
        // The bar is made visible only when at least one button is configured.
        llBottom.setVisibility(View.VISIBLE);
        for (final ToolsBarModel toolsBar : model.viewDesign.bottom.toolsBar) {
            TextView tv = newToolsBarButton(toolsBar);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(toolsBar.onClick)) {
                        return;
                    }
                    // Toolbar actions carry this page's onclickItemId, not a marker's data.
                    runToolsBarAction(toolsBar, onclickItemId);
                }
            });
            llBottom.addView(tv);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // Destroying the client releases the AMap location service. The null check covers a
            // page closed before startLocation ran.
            locationClient.onDestroy();
        }
        mMapView.onDestroy();
    }
}
