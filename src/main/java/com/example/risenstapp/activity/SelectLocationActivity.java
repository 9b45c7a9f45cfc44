package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置选择（SelectLocation_APP_001，表单的 selectLocation 组件）：定位本机后列出当前位置与周边地点（高德 POI），
 * 选中一项后以 "名称@@@经度@@@纬度@@@地址" 返回：com.jsr 广播（带 inputTag 与 selectLocation，
 * CustomXmlListView 显示第一段、保存整串）并 setResult。
 */
public class SelectLocationActivity extends CommonActivitySupport {
    /** 周边搜索半径（米） */
    private static final int SEARCH_RADIUS = 1000;
    private ConfigModel model;
    private HeadBar headBar;
    private TextView tvAddress;
    private TextView tvTs;
    private ListView lvLocation;
    private AMapLocationClient locationClient;
    /** 每项为 "名称@@@经度@@@纬度@@@地址" */
    private List<String> locations = new ArrayList<>();
    private List<String> showTexts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        String json = getIntent().getStringExtra("model");
        model = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ConfigModel.class);
        headBar = (HeadBar) findViewById(R.id.headBar);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvTs = (TextView) findViewById(R.id.tvTs);
        lvLocation = (ListView) findViewById(R.id.lvLocation);
        if (model != null && model.viewDesign != null && model.viewDesign.top != null) {
            headBar.setTopInfo(model.viewDesign.top);
        } else {
            headBar.setTitle("选择位置");
        }
        headBar.setRightIsHide(true);
        headBar.setHeadBarOnclick(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, showTexts);
        lvLocation.setAdapter(adapter);
        lvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnLocation(locations.get(position));
            }
        });
        startLocation();
    }

    private void startLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location == null || location.getErrorCode() != 0) {
                    tvAddress.setText("定位失败");
                    tvTs.setVisibility(View.VISIBLE);
                    return;
                }
                MyApplication.LONGITUDE = location.getLongitude() + "";
                MyApplication.LATITUDE = location.getLatitude() + "";
                MyApplication.ADDRESS = location.getAddress() != null ? location.getAddress() : "";
                tvAddress.setText(MyApplication.ADDRESS);
                // 第一项为当前位置
                String name = TextUtils.isEmpty(location.getPoiName()) ? MyApplication.ADDRESS : location.getPoiName();
                addLocation(name, location.getLongitude(), location.getLatitude(), MyApplication.ADDRESS);
                searchNearby(location);
            }
        });
        locationClient.startLocation();
    }

    /**
     * 当前位置周边的地点
     */
    private void searchNearby(AMapLocation location) {
        try {
            PoiSearch.Query query = new PoiSearch.Query("", "", location.getCityCode());
            query.setPageSize(30);
            query.setPageNum(0);
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), SEARCH_RADIUS));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int rCode) {
                    // 1000 为成功
                    if (rCode == 1000 && result != null && result.getPois() != null) {
                        for (PoiItem item : result.getPois()) {
                            LatLonPoint point = item.getLatLonPoint();
                            if (point == null) {
                                continue;
                            }
                            String address = item.getCityName() + item.getAdName() + item.getSnippet();
                            addLocation(item.getTitle(), point.getLongitude(), point.getLatitude(), address);
                        }
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int rCode) {
                }
            });
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addLocation(String name, double longitude, double latitude, String address) {
        locations.add(name + "@@@" + longitude + "@@@" + latitude + "@@@" + address);
        showTexts.add(name + "\n" + address);
        tvTs.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void returnLocation(String location) {
        String inputTag = getIntent().hasExtra("inputTag") ? getIntent().getStringExtra("inputTag") : getIntent().getStringExtra("onclickItemId");
        Intent sendIntent = new Intent();
        sendIntent.setAction("com.jsr");
        sendIntent.putExtra("selectLocation", location);
        sendIntent.putExtra("inputTag", inputTag);
        sendIntent.setPackage(getPackageName());
        sendBroadcast(sendIntent);
        setResult(RESULT_OK, sendIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            finish();
        }
    }
}
