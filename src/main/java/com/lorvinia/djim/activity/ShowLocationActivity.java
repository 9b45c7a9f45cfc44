/*
 * Shows one target point, read from the launching intent, on an AMap map with a red marker and its
 * address texts, while also following the device's own position. setUpViewAndData reads the
 * extras, builds the map centred on the target at zoom 18, and then wires the listeners. Each
 * my-location change stores the device coordinates and starts an asynchronous reverse geocode,
 * which fills curAddr and curCity. The reset button recentres on the last device position, and the
 * navigation button passes both endpoints to an external map app. Lifecycle callbacks are
 * forwarded to the MapView and also register and release the sensor helper.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.basiclibery.util.ToastUtils;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.util.MapLocationUtils;
import com.lorvinia.djim.util.OpenExternalMapAppUtils;
import com.lorvinia.djim.util.SensorEventHelper;
import com.lorvinia.view.TCHeadBar;

/**
 * @Title: ShowLocationActivity
 * @Description 显示地图惦记信息
 */

public class ShowLocationActivity extends TCComActivity {

    /**
     * Obtained lazily from mMapView in initAMap, so it is null until setUpViewAndData has run.
     */
    private AMap aMap;
    private MapView mMapView;
    private UiSettings mUiSettings;

    private ImageView ivLocReset, ivNavigation;

    private Marker mLocMarker;
    private SensorEventHelper mSensorHelper;
    private Circle mCircle;
    /**
     * Zoom level used by every camera move here, so recentring never keeps a zoom the user picked
     * by hand.
     */
    private float zoom = 18;
    private boolean mFirstFix = false;
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    private String curAddr, curCity;
    /**
     * Target point from the intent extras; each defaults to 0 when the extra is absent, so a
     * missing extra puts the marker at 0,0.
     */
    private double latitude, longitude;
    /**
     * Last device position from the my-location listener; both stay 0 until the first change
     * arrives, so reset and navigation use 0,0 before then.
     */
    private double curLatitude, curLongitude;
    /**
     * Null when the matching extra is absent, and the view then shows that text as empty.
     */
    private String locationAddr, locationDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout must be set before any findViewById call here, and MapView.onCreate must
        // receive the saved state before getMap is used in initView.
        setContentView(R.layout.activity_show_loaction);
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        // The extras must be read first, because initAMap centres the camera and places the marker
        // from latitude and longitude.
        initExtra();
        initView();
        // Runs last, because it needs both aMap and the two image views that initView creates.
        setListener();
    }

    /**
     * 初始化其它数据
     */
    private void initExtra() {
        Intent intent = this.getIntent();
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        locationAddr = intent.getStringExtra("locationAddr");
        locationDetail = intent.getStringExtra("locationDetail");
    }

    /**
     * 初始化View控件
     */
    private void initView() {
        initHeadBar();
        initAMap();
        initInformationView();
        ivLocReset = (ImageView) findViewById(R.id.iv_location_reset);
        ivNavigation = (ImageView) findViewById(R.id.iv_navigation);
    }

    /**
     * 初始化顶部ActionBar数据
     */
    private void initHeadBar() {
        TCHeadBar headBar = (TCHeadBar) findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        headBar.setTitle(getString(R.string.location_addr_information));
        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
    }

    /**
     * 初始化AMap对象
     */
    private void initAMap() {
        // The guard stops a repeat call from replacing the map and UI settings objects; the
        // styling below is applied again on every call.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        aMap.setTrafficEnabled(true);// 显示实时路况
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置地图样式
        mUiSettings.setZoomControlsEnabled(false);// 缩放按钮
        mUiSettings.setMyLocationButtonEnabled(false);// 定位按钮
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        mUiSettings.setScaleControlsEnabled(true);// 比例尺
        mUiSettings.setRotateGesturesEnabled(false);// 禁止旋转地图
        mUiSettings.setTiltGesturesEnabled(false);// 禁止倾斜地图

        // 定制自己的蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked));
        // The blue dot's location interval is set to 2000 ms.
        myLocationStyle.interval(2000);
        myLocationStyle.strokeWidth(1);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.anchor(0.5f, 0.5f);
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);

        // This helper is also created in onResume when onPause has cleared it, so its listener is
        // registered again on every resume.
        mSensorHelper = new SensorEventHelper(this);
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }

        // Centres on the intent target rather than the device, then drops the fixed red marker
        // there.
        moveMapCamera(new LatLng(latitude, longitude));
        addMark();
    }

    /**
     * 初始化图层View
     */
    private void initInformationView() {
        TextView tvLocationAddr = (TextView) findViewById(R.id.tv_location_addr);
        TextView tvLocationDetail = (TextView) findViewById(R.id.tv_location_detail);
        // Shows the passed texts as given, with no lookup of their own.
        tvLocationAddr.setText(locationAddr);
        tvLocationDetail.setText(locationDetail);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        //地图位置发生变化
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // These fields feed the reset and navigation buttons, so they always hold the most
                // recent callback's position.
                curLatitude = location.getLatitude();
                curLongitude = location.getLongitude();
                // Each position change issues a new geocode request, so curAddr and curCity follow
                // the newest result that succeeds.
                latSearchList(location.getLatitude(), location.getLongitude());
            }
        });
        ivLocReset.setOnClickListener(this);
        ivNavigation.setOnClickListener(this);
    }

    /**
     * 定位并移动到当前位置
     */
    private void location() {
        //开始定位
        MapLocationUtils.getInstence().init(this, new MapLocationUtils.GetMapListener() {
            @Override
            public void onMapListener(String resultCode, AMapLocation amapLocation, boolean flag) {
                if (flag) {
                    LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    if (!mFirstFix) {
                        mFirstFix = true;
                        addCircle(latLng, amapLocation.getAccuracy());//添加定位精度圆
                        addLocMark(latLng);//添加定位图标
                        mSensorHelper.setCurrentMarker(mLocMarker);//定位图标旋转
                    } else {
                        addCircle(latLng, amapLocation.getAccuracy());//添加定位精度圆
                        addLocMark(latLng);//添加定位图标
                    }
                    moveMapCamera(latLng);
                } else {
                    ToastUtils.toast(ShowLocationActivity.this, getString(R.string.error_location));
                }
            }
        });
    }

    /**
     * 将地图中心移动到指定位置
     *
     * @param latLng 新的地图中心位置坐标
     */
    private void moveMapCamera(LatLng latLng) {
        // newLatLngZoom sets both centre and zoom in one jump with no animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    /**
     * 添加地图标记
     */
    private void addMark() {
        // The marker is not stored, so this call adds a new marker each time it is made.
        aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .position(new LatLng(latitude, longitude))
                .draggable(false));
    }

    /**
     * 添加定位图标
     */
    private void addLocMark(LatLng latLng) {
        if (mLocMarker == null) {
            mLocMarker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.navi_map_gps_locked)))
                    .anchor(0.5f, 0.5f)
                    .position(latLng));
        } else {
            mLocMarker.setPosition(latLng);
        }
    }

    /**
     * 添加定位精度圆
     */
    private void addCircle(LatLng latlng, double radius) {
        if (mCircle == null) {
            CircleOptions options = new CircleOptions();
            options.strokeWidth(1f);
            options.fillColor(ContextCompat.getColor(this, R.color.red));
            options.strokeColor(STROKE_COLOR);
            options.center(latlng);
            options.radius(radius);
            mCircle = aMap.addCircle(options);
        } else {
            mCircle.setCenter(latlng);
            mCircle.setRadius(radius);
        }
    }

    private void latSearchList(double latitude, double longitude) {
        GeocodeSearch mGeocodeSearch = new GeocodeSearch(this);
        // Builds a reverse query for the point, with a 500 search radius and the
        // GeocodeSearch.AMAP coordinate type.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 500, GeocodeSearch.AMAP);
        mGeocodeSearch.getFromLocationAsyn(query);

        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Only the 1000 code with a non-null formatted address updates curAddr and
                // curCity; otherwise the previous values stay.
                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        curAddr = result.getRegeocodeAddress().getFormatAddress();
                        curCity = result.getRegeocodeAddress().getCity();
                    }
                } else if (rCode == 1804) {
                    ToastUtils.toast(ShowLocationActivity.this, getString(R.string.error_location_network));
                } else {
                    ToastUtils.toast(ShowLocationActivity.this, getString(R.string.error_location_other) + rCode);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView needs its own state saved alongside the activity's for it to restore on
        // recreation.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        if (mSensorHelper == null) {
            mSensorHelper = new SensorEventHelper(this);
        }
        mSensorHelper.registerSensorListener();
        // The marker is handed back to the new helper only if one has already been created.
        if (mLocMarker != null) {
            mSensorHelper.setCurrentMarker(mLocMarker);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper.setCurrentMarker(null);
            // Setting the helper to null makes onResume build a fresh one.
            mSensorHelper = null;
        }
        mMapView.onPause();
        mFirstFix = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view must be destroyed with the activity to release its map resources.
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.Btn_Back06) {
            finish();
        } else if (id == R.id.iv_location_reset) {
            // Recentres on the last device position, not on the target point.
            moveMapCamera(new LatLng(curLatitude, curLongitude));
        } else if (id == R.id.iv_navigation) {
            // The device point is the start and the intent target is the end; curAddr and curCity
            // are still null if no geocode has succeeded yet.
            OpenExternalMapAppUtils.openMapDirection(this, String.valueOf(curLatitude),
                    String.valueOf(curLongitude), curAddr, String.valueOf(latitude),
                    String.valueOf(longitude), locationAddr, curCity);
        }
    }
}
