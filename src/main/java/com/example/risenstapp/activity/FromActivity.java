/*
 * Shows a form screen whose layout comes as JSON in the "model" intent extra and is parsed into a
 * ConfigModel. setUpViewAndData builds the header through setTop. getFromData then either fills
 * component values from intent extras or scan results, or fetches a record from ds_Main.url and
 * replaces "[ds.key]" placeholders before handing the model to CustomXmlListView. Broadcasts can
 * reload the form or close the screen, and activity results send photos, gallery picks and ID card
 * scans back into the form or into OCR, whose fields reload it. Map, location and
 * download-progress parts use public static views such as mapView and addressTv, which this class
 * reads but does not assign.
 */
package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.volley.Response;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.example.basiclibery.util.CrameUtils;
import com.example.basiclibery.util.FileUtils;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FlowChartAdapter;
import com.example.risenstapp.config.body.CarouselListModel;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CustomXmlListView;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.HeadStrongerBar;
import com.example.risenstapp.view.MapContainer;
import com.example.risenstapp.view.MyScrollView;
import com.example.risenstapp.wps.UseWPS;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 表单视图
 */
public class FromActivity extends CommonActivitySupport {
    /**
     * The form list view; it is also stored as photopath, headBarOnClick and headBarBackOnClick,
     * so it receives photo results and header button clicks.
     */
    CustomXmlListView xmlListView;
    public static ScrollView scrollView;
    static WindowsManagerUtil windowsManagerUtil;
    /**
     * Working copy of the configuration; getFromData parses it again from the intent on every
     * call, so each reload starts from the raw config before placeholders are replaced.
     */
    ConfigModel model;
    /**
     * A second, untouched parse of the same JSON, used only to rebuild the configured tools bar
     * after model's list has been cleared.
     */
    ConfigModel modelTemp;
    public static LinearLayout llPro;
    private static TextView tvProgress;
    /**
     * Static handler that hides the progress panel llPro on any message it gets; hideProgress
     * posts to it from a Timer thread, so the view change goes through the handler.
     */
    static Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            llPro.setVisibility(View.GONE);
        }

        ;
    };
    /**
     * Not assigned in this class; when it is set before setUpViewAndData runs, the map is created
     * and lifecycle events are forwarded to it.
     */
    public static TextureMapView mapView;
    public static MapContainer mapContainer;
    /**
     * Kept from an earlier screen when the intent has no "orgUuid" extra, because it is static and
     * not reset, unlike inputSelectPeopleID, which is reset to "".
     */
    public static String orgUuid = "";
    public static String inputSelectPeopleID = "";
    /**
     * Passed to actionUtil.getConfigInfo when a right header button opens another view; "" when
     * the intent has no such extra.
     */
    private String onclickItemId;
    private String url;
    /**
     * Field values from an ID card scan, keyed by a component's scanReslutId; when non-null, the
     * local-data branch of getFromData fills components from it instead of from intent extras.
     */
    private Map<String, String> scanInfoMap;
    /**
     * Must be set before a "com.download" broadcast reports full progress, because the receiver
     * calls openDonwload on it.
     */
    public static DownLoadFile downLoadFile;
    public static DownLoadReceiveBroadCast ReceiveBroadCast;

    HeadBar headBar;
    private HeadStrongerBar headStrongerBar;
    /**
     * When non-null, shows the address of each successful location fix; imageIcon, when non-null,
     * recentres the map on the last fix.
     */
    public static TextView addressTv;
    public static ImageView imageIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    ListView listView;
    MyScrollView myScrollView;


    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_from);
        windowsManagerUtil = new WindowsManagerUtil(this);
        actionUtil = new ActionUtil(this);
        xmlListView = (CustomXmlListView) findViewById(R.id.xmlListView);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        llPro = (LinearLayout) findViewById(R.id.llPro);
        tvProgress = (TextView) findViewById(R.id.tvProgress);

        // Both the form list and the workflow list get the full window width, e.g. 1080 px on a
        // 1080 px wide screen, with parent height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                windowsManagerUtil.getWindowsWidth(),
               LinearLayout.LayoutParams.MATCH_PARENT);

        xmlListView.setLayoutParams(layoutParams);
        headBar = (HeadBar) findViewById(R.id.headBar);
        headStrongerBar = (HeadStrongerBar) findViewById(R.id.head);
        listView = (ListView) findViewById(R.id.listview);
        listView.setLayoutParams(layoutParams);
        if (getIntent().hasExtra("orgUuid")) {
            orgUuid = getIntent().getStringExtra("orgUuid");
        }
        if (getIntent().hasExtra("inputSelectPeopleID")) {
            inputSelectPeopleID = getIntent().getStringExtra("inputSelectPeopleID");
        } else {
            inputSelectPeopleID = "";
        }
        if (getIntent().hasExtra("onclickItemId")) {
            onclickItemId = getIntent().getStringExtra("onclickItemId");
        } else {
            onclickItemId = "";
        }
        // The extra is read as a serializable Map<String, String> of scan results.
        if (getIntent().hasExtra("scanInfoMap")) {
            scanInfoMap = (Map<String, String>) getIntent().getSerializableExtra("scanInfoMap");
        }
        String data = getIntent().getStringExtra("model");
        LogUtil.e("FromActivity", "配置文件:" + data);
        // Parsed here so setTop can read the header config; getFromData parses the same extra
        // again.
        model = new Gson().fromJson(data, ConfigModel.class);
        setTop();
        getFromData();
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.refreshdata");
        intentFilter.addAction("refresh");
        intentFilter.addAction("com.closethis");
        // The inner ReceiveBroadCast reloads the form on "refresh" or "com.refreshdata" and
        // finishes the activity on "com.closethis".
        registerReceiver(receiveBroadCast, intentFilter);

        crameUtils = new CrameUtils();
        // CustomXmlListView must implement PhotoPath, HeadBarOnClick and HeadBarBackOnClick for
        // these assignments to compile, so camera results and header clicks are handled by the
        // form list.
        photopath = xmlListView;
        headBarOnClick = xmlListView;
        headBarBackOnClick = xmlListView;
        // Hands the scroll view to the map container only when both static views exist; either may
        // be null on forms without a map.
        if (mapContainer != null && scrollView != null) {
            mapContainer.setScrollView(scrollView);
        }
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);// 地图视图跟随Activity生命周期创建
            // aMap is set once per instance; setUpMap must run before initLocation because the
            // location listener moves the marker created there.
            if (aMap == null) {
                aMap = mapView.getMap();
                if (aMap != null) {
                    setUpMap();
                    initLocation();
                }
            }
        }
    }

    /**
     * Picks one of the two header views. When left, right and middle content are all null, the
     * plain HeadBar shows the top config; otherwise HeadStrongerBar builds the header from the
     * whole model and this activity.
     */
    private void setTop() {
        if (model.viewDesign.top.leftContent == null && model.viewDesign.top.rightContent == null &&
                model.viewDesign.top.middleContent == null) {
            headBar.setVisibility(View.VISIBLE);
            headStrongerBar.setVisibility(View.GONE);
            setHeadBarConfig(model);
        } else {
            headBar.setVisibility(View.GONE);
            headStrongerBar.setVisibility(View.VISIBLE);
            headStrongerBar.setHeadbar(model, this);
        }
    }

    /**
     * Loads the form values. With an empty ds_Main.url everything is local and synchronous;
     * otherwise a request is made and the adapter is set in the response callback. It runs again
     * on refresh broadcasts, on result code 250 and after OCR results.
     */
    private void getFromData() {
        String data = getIntent().getStringExtra("model");
        model = new Gson().fromJson(data, ConfigModel.class);

        modelTemp = new Gson().fromJson(data, ConfigModel.class);
        // Gson returns null for a null or empty extra, so a missing "model" stops here with a
        // toast.
        if (model == null) {
            toast("数据加载失败,请稍候再试!");
            return;
        }
        // Local branch: values come from intent extras or scan results, and no request is made.
        if ("".equals(model.viewData.ds_Main.url)) {
            for (int i = 0; i < model.viewDesign.body.formView.components.size(); i++) {

                ComponentsModel formBody = model.viewDesign.body.formView.components.get(i);
                // Components without a configured value are skipped only when there are no scan
                // results; with scan results, every component is checked against the map.
                if ((formBody.value == null || "".equals(formBody.value)) && scanInfoMap == null) {
                    continue;
                }
                if (scanInfoMap != null) {
                    // Only components whose scanReslutId is a key in the scan map get a new value;
                    // the others keep their configured value.
                    String key = model.viewDesign.body.formView.components.get(i).scanReslutId;
                    if(scanInfoMap.containsKey(key)) {
                        model.viewDesign.body.formView.components.get(i).value = scanInfoMap.get(key);
                    }
                } else {
                    // The value names an intent extra. For "[ds.userName]" the text after the
                    // first dot is "userName]" and the brackets are stripped, giving "userName";
                    // for "[ds.id]&&&[ds.name]" only the part before "&&&" is used, giving "id".
                    int index = formBody.value.indexOf("&&&");
                    String name = "";
                    if (index != -1) {
                        name = formBody.value.substring(formBody.value.indexOf(".") + 1, index).replace("[", "").replace("]", "");
                    } else {
                        name = formBody.value.substring(formBody.value.indexOf(".") + 1, formBody.value.length()).replace("[", "").replace("]", "");
                    }

                    // In both cases the component gets the extra's whole string; a component whose
                    // extra is missing keeps its placeholder text.
                    if (getIntent().hasExtra(name)) {
                        if (index != -1) {
                            String key = formBody.value.substring(index + 1, formBody.value.length()).replace("[", "").replace("]", "").replace("ds" + ".", "");
                            String value = getIntent().getStringExtra(name);
                            model.viewDesign.body.formView.components.get(i).value = value;
                        } else {
                            model.viewDesign.body.formView.components.get(i).value = getIntent().getStringExtra(name);
                        }

                    }
                }
            }

            xmlListView.setAdapter(model);
            return;
        }

        // Network branch: the configured URL goes through getHttpUrl, and StringRequestUtil shows
        // the loading text and calls back with the response body.
        url = model.viewData.ds_Main.url;
        url = getHttpUrl(url);
        new StringRequestUtil(FromActivity.this, url, new Response.Listener<String>() {
            public void onResponse(String s) {
                // The request dialog is a static field of StringRequestUtil, so it is dismissed
                // here before any early return.
                if (StringRequestUtil.dialog != null) {
                    StringRequestUtil.dialog.dismiss();
                }
                LogUtil.i("FromActivity", "url=" + url + ";response=" + s);
                InfoValueModel infoValueModel = null;
                try {
                    // A RuntimeException from AnalyseJson ends the load with a toast; a null
                    // result ends it without one.
                    infoValueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, s, FromActivity.this,"InfoValueModel");
                } catch (RuntimeException e) {
                    toast("数据读取错误");
                    return;
                }
                if (infoValueModel == null) {
                    return;
                }
                // For a header type of "1" or "dataconfig", the header config is taken from the
                // response and the header is rebuilt before the body is filled.
                if ("1".equals(model.viewDesign.top.type) || "dataconfig".equals(model.viewDesign.top.type)) {
                    model.viewDesign.top = infoValueModel.top;
                    setTop();
                }
                if (infoValueModel.data == null & infoValueModel.records == null) {
                    toast("数据读取错误");
                    return;
                }
                Map<String, Object> infoValue = null;
                // The first row of data is used when data is non-empty; otherwise records is used
                // as one map. With empty data and null records nothing is filled and the method
                // returns.
                if (infoValueModel.data != null && infoValueModel.data.size() > 0) {
                    infoValue = infoValueModel.data.get(0);
                } else if (infoValueModel.records != null) {
                    infoValue = infoValueModel.records;
                }
                if (infoValue == null) {
                    return;
                }
                // Every placeholder field of each component is resolved against the same row; a
                // key the row lacks leaves the field as configured.
                for (int i = 0; i < model.viewDesign.body.formView.components.size(); i++) {
                    ComponentsModel formBody;
                    formBody = model.viewDesign.body.formView.components.get(i);
                    if (formBody == null) {
                        toast("数据读取错误");
                        return;
                    }
                    //更改工作流控件赋值
                    if (formBody.value != null) {
                        String key = "";
                        // Here the key stops before the last character: for "[ds.title]", the text
                        // from after the dot up to length-1 gives "title". An empty value or the
                        // text "null" gives an empty key, which matches only a row with an
                        // empty-string key.
                        int index = formBody.value.indexOf("&&&");
                        if (index != -1) {
                            key = formBody.value.substring(formBody.value.indexOf(".") + 1, index).replace("[", "").replace("]", "");
                        } else {
                            if ("".equals(String.valueOf(formBody.value)) | "null".equals(String.valueOf(formBody.value))) {
                                key = "";
                            } else {
                                key = formBody.value.substring(formBody.value.indexOf(".") + 1, formBody.value.length() - 1).replace("[", "").replace("]", "");
                             }
                        }
                        if (infoValue.containsKey(key)) {
                            if (index != -1) {
                                // The second key starts three characters past the index, after
                                // "&&&". For "[ds.id]&&&[ds.name]" the keys are "id" and "name";
                                // with id 7 and name "A" the value becomes "7&&&A", but only when
                                // the row holds both keys.
                                key = formBody.value.substring(index + 3, formBody.value.length()).replace("[", "").replace("]", "").replace("ds" + ".", "");
                                if (infoValue.containsKey(key)) {
                                    formBody.value = infoValue.get(formBody.value.substring(formBody.value.indexOf(".") + 1, index).replace("[", "").replace("]", "")) + "&&&" + infoValue.get(key);
                                }
                            } else {
                                // A JSON null in the row becomes "" rather than the text "null".
                                formBody.value = "null".equals(String.valueOf(infoValue.get(key))) ? "" : String.valueOf(infoValue.get(key));
                            }
                        }
                    }
                    if (formBody.lableTitle != null) {
                        String key = "";
                        if ("".equals(formBody.lableTitle)) {
                            key = "";
                        } else {
                            // Label titles use the same "[ds.key]" form and the same null-to-""
                            // rule as values.
                            key = formBody.lableTitle.substring(formBody.lableTitle.indexOf(".") + 1, formBody.lableTitle.length() - 1).replace("[", "").replace("]", "");
                        }
                        if (infoValue.containsKey(key)) {
                            formBody.lableTitle = "null".equals(String.valueOf(infoValue.get(key))) ? "" : String.valueOf(infoValue.get(key));
                        }
                    }

                    // The picture URL is replaced by the row value as it stands, so a null row
                    // value becomes the text "null".
                    if (formBody.pictureURL != null && !"".equals(formBody.pictureURL)) {
                        String key = formBody.pictureURL.substring(formBody.pictureURL.indexOf(".") + 1, formBody.pictureURL.length() - 1).replace("[", "").replace("]", "");
                        if (infoValue.containsKey(key)) {
                            formBody.pictureURL = String.valueOf(infoValue.get(key));
                        }
                    }
                    if (formBody.defaultAction != null) {
                        // A defaultAction containing "ds." is resolved like the other
                        // placeholders; any other non-null defaultAction is replaced by the row's
                        // "defaultAction" entry when the row has one.
                        if (formBody.defaultAction.contains("ds.")) {
                            String key = formBody.defaultAction.substring(formBody.defaultAction.indexOf(".") + 1, formBody.defaultAction.length() - 1).replace("[", "").replace("]", "");
                            if (infoValue.containsKey(key)) {
                                formBody.defaultAction = String.valueOf(infoValue.get(key));
                            }
                        } else {

                            if (infoValue.containsKey("defaultAction")) {
                                formBody.defaultAction = String.valueOf(infoValue.get("defaultAction"));
                            }
                        }
                    }


                    // These keys drop "ds." and the brackets, so "[ds.pid]" gives "pid"; a null
                    // field gives the key "null".
                    String key = String.valueOf(formBody.parameter).replace("ds.", "").replace("[", "").replace("]", "");
                    if (infoValue.containsKey(key)) {
                        formBody.parameter = String.valueOf(infoValue.get(key));
                    }
                    key = String.valueOf(formBody.items).replace("ds.", "").replace("[", "").replace("]", "");
                    if (infoValue.containsKey(key)) {
                        formBody.items = String.valueOf(infoValue.get(key));
                    }
                    if (!TextUtils.isEmpty(formBody.onClick)) {
                        // onClick only strips "[ds." and "]", so "[ds.url]" gives "url", while
                        // plain text is looked up unchanged.
                        key = String.valueOf(formBody.onClick.replace("[ds.", "").replace("]", ""));
                        if (infoValue.containsKey(key)) {
                            formBody.onClick = String.valueOf(infoValue.get(key));
                        }
                    }

                    if (!StringUtil.isEmpty(formBody.isShowRight)) {
                        // These four fields are resolved only when non-empty, and their row key
                        // comes from StringUtil.getConfigKey.
                        key = StringUtil.getConfigKey(formBody.isShowRight);
                        if (infoValue.containsKey(key)) {
                            formBody.isShowRight = String.valueOf(infoValue.get(key));
                        }
                    }

                    if (!StringUtil.isEmpty(formBody.uploadUrl)) {
                        key = StringUtil.getConfigKey(formBody.uploadUrl);
                        if (infoValue.containsKey(key)) {
                            formBody.uploadUrl = String.valueOf(infoValue.get(key));
                        }
                    }

                    if (!StringUtil.isEmpty(formBody.deleteUrl)) {
                        key = StringUtil.getConfigKey(formBody.deleteUrl);
                        if (infoValue.containsKey(key)) {
                            formBody.deleteUrl = String.valueOf(infoValue.get(key));
                        }
                    }
                    if (!StringUtil.isEmpty(formBody.isDelete)) {
                        key = StringUtil.getConfigKey(formBody.isDelete);
                        if (infoValue.containsKey(key)) {
                            formBody.isDelete = String.valueOf(infoValue.get(key));
                        }
                    }
                    if (!StringUtil.isEmpty(formBody.isImageShow)) {
                        key = StringUtil.getConfigKey(formBody.isImageShow);
                        if (infoValue.containsKey(key)) {
                            formBody.isImageShow = String.valueOf(infoValue.get(key));
                        }
                    }

                    key = String.valueOf(formBody.backgroundColor).replace("ds.", "").replace("[", "").replace("]", "");
                    if (infoValue.containsKey(key)) {
                        formBody.backgroundColor = String.valueOf(infoValue.get(key));
                    }
                    key = String.valueOf(formBody.isShow).replace("ds.", "").replace("[", "").replace("]", "");
                    if (infoValue.containsKey(key)) {
                        // isShow is lowercased, so a row value "TRUE" is stored as "true".
                        formBody.isShow = String.valueOf(infoValue.get(key)).toLowerCase();
                    }
                    // A row isSign value of "false", in any case, removes the whole bottom tools
                    // bar, not just this component; the toolsBar block below then sees null and is
                    // skipped.
                    key = String.valueOf(formBody.isSign).replace("ds.", "").replace("[", "").replace("]", "");
                    if (infoValue.containsKey(key)) {
                        String value = String.valueOf(infoValue.get(key)).toLowerCase();
                        if ("false".equals(value)) {
                            model.viewDesign.bottom.toolsBar = null;
                        }
                    }

                    if (formBody.iconUrl != null) {
                        key = String.valueOf(formBody.iconUrl).replace("ds.", "").replace("[", "").replace("]", "");
                        if (infoValue.containsKey(key)) {
                            formBody.iconUrl = String.valueOf(infoValue.get(key));
                        }
                    }
                }

                // The carousel's icon URL and title are resolved from the same row; keyCarouse is
                // "" when a field is null or empty.
                if (model.viewDesign.body.CarouselList != null) {
                    String keyCarouse = "";
                    CarouselListModel carouselListModel = model.viewDesign.body.CarouselList;
                    if (!"".equals(model.viewDesign.body.CarouselList.iconUrl) & model.viewDesign.body.CarouselList.iconUrl != null) {
                        keyCarouse = carouselListModel.iconUrl.substring(carouselListModel.iconUrl.indexOf(".") + 1, carouselListModel.iconUrl.length() - 1).replace("[", "").replace("]", "");
                    }
                    if (infoValue.containsKey(keyCarouse)) {
                        carouselListModel.iconUrl = "null".equals(String.valueOf(infoValue.get(keyCarouse))) ? "" : String.valueOf(infoValue.get(keyCarouse));
                    }
                    if (model.viewDesign.body.CarouselList.title != null & !"".equals(model.viewDesign.body.CarouselList.title)) {
                        keyCarouse = carouselListModel.title.substring(carouselListModel.title.indexOf(".") + 1, carouselListModel.title.length() - 1).replace("[", "").replace("]", "");
                    } else {
                        keyCarouse = "";
                    }
                    if (infoValue.containsKey(keyCarouse)) {
                        carouselListModel.title = "null".equals(String.valueOf(infoValue.get(keyCarouse))) ? "" : String.valueOf(infoValue.get(keyCarouse));
                    }
                }

                // When the row has a "toolsBar" list, the bar is rebuilt: first fresh copies of
                // the configured buttons from modelTemp, then the server's buttons. Copying leaves
                // modelTemp unchanged; the copied buttons get no defaultValue, while server
                // buttons do.
                if (infoValue.containsKey("toolsBar") && model.viewDesign.bottom.toolsBar != null) {
                    model.viewDesign.bottom.toolsBar.clear();
                    for (ToolsBarModel toolsBarModel : modelTemp.viewDesign.bottom.toolsBar) {
                        ToolsBarModel toolsBarModel1 = new ToolsBarModel();
                        toolsBarModel1.caption = toolsBarModel.caption;
                        toolsBarModel1.iconType = toolsBarModel.iconType;
                        toolsBarModel1.iconUrl = toolsBarModel.iconUrl;
                        toolsBarModel1.onClick = toolsBarModel.onClick;
                        toolsBarModel1.requireField = toolsBarModel.requireField;
                        toolsBarModel1.backgroundColor = toolsBarModel.backgroundColor;
                        model.viewDesign.bottom.toolsBar.add(toolsBarModel1);
                    }
                    // The row value is cast to a list of string maps, and each map becomes one
                    // button, in list order.
                    List<Map<String, String>> toolsList = (List<Map<String, String>>) infoValue.get("toolsBar");
                    for (int i = 0; i < toolsList.size(); i++) {
                        Map<String, String> map = toolsList.get(i);
                        ToolsBarModel toolsBarModel = new ToolsBarModel();
                        toolsBarModel.caption = map.get("caption");
                        toolsBarModel.iconType = map.get("iconType");
                        toolsBarModel.iconUrl = map.get("iconUrl");
                        toolsBarModel.onClick = map.get("onClick");
                        toolsBarModel.requireField = map.get("requireField");
                        toolsBarModel.defaultValue = map.get("defaultValue");
                        toolsBarModel.backgroundColor = map.get("backgroundColor");
                        model.viewDesign.bottom.toolsBar.add(toolsBarModel);
                    }
                }
                Log.e("FromActivity","======xmlListView:"+xmlListView);
                // The adapter gets the resolved model plus the raw row and response text;
                // flowChart runs after it.
                xmlListView.setAdapter(model,true,infoValue,s);
                flowChart(infoValueModel);
            }
        }, "正在加载,请稍候...");
    }

    /**
     * Shows the workflow list only when the response holds a "workflowchart" key. Here data is
     * taken only when it is non-empty; otherwise records is used.
     */
    private void flowChart(InfoValueModel infoValueModel) {
        Map<String, Object> infoValue = null;
        if (infoValueModel.data != null && infoValueModel.data.size() > 0) {
            infoValue = infoValueModel.data.get(0);
        } else if (infoValueModel.records != null) {
            infoValue = infoValueModel.records;
        }
        // flowChart is only called after the same selection rule has found a non-null row.
        if (!infoValue.containsKey("workflowchart")) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        FlowChartAdapter flowChartAdapter = new FlowChartAdapter(this);
        flowChartAdapter.setInfoValueModel(infoValueModel);
        listView.setAdapter(flowChartAdapter);

        // After the workflow list is shown, the scroll view goes back one page unless it is
        // already on page 0.
        if (myScrollView.currentPage > 0)
            myScrollView.prePage();
    }


    /**
     * The plain header gets the top config and this activity as its click handler, so its clicks
     * reach onClick.
     */
    private void setHeadBarConfig(ConfigModel model) {
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Clears the selection maps that SelectMuchActivity keeps in static fields, so the next
        // form starts without earlier choices.
        if (SelectMuchActivity.orgMapAct != null) {
            SelectMuchActivity.orgMapAct.clear();
        }
        if (SelectMuchActivity.allmaps != null) {
            SelectMuchActivity.allmaps.clear();
        }
        if (xmlListView != null) {
            // Each unregister is wrapped because unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, and one failure must
            // not stop the rest. The activity's own receiver is only unregistered when xmlListView
            // exists.
            try {
                unregisterReceiver(xmlListView.uploadFileBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            try {
                unregisterReceiver(xmlListView.receiveBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            try {
                unregisterReceiver(xmlListView.pdfReceiveBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            try {
                unregisterReceiver(receiveBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            try {
                unregisterReceiver(xmlListView.uploadWPSFileBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            try {
                unregisterReceiver(xmlListView.uploadPicBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // The static speech dialog on CustomXmlListView is cancelled, destroyed and cleared so it
        // does not outlive this screen.
        if (CustomXmlListView.mIatDialog != null) {
            CustomXmlListView.mIatDialog.cancel();
            CustomXmlListView.mIatDialog.destroy();
            CustomXmlListView.mIatDialog = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        // Unbinds the WPS service only when officeService is set, then clears the static document
        // references.
        if (UseWPS.officeService != null)
            unbindService(UseWPS.connection);

        UseWPS.mDoc = null;
        UseWPS.mPdfReader = null;
        UseWPS.mPresentation = null;
        UseWPS.mWorkBook = null;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The checks are independent, so one result can trigger several; for example, request code
        // 666 with result code 250 goes back a page and reloads.
        if (requestCode == 666) {
            myScrollView.prePage();
        }
        if (resultCode == 250) {
            getFromData();
        }
        // Request code 4 returns a content URI that is turned into a file path for the form;
        // request code 2 carries no path, and the form list is only told to handle the photo.
        if (requestCode == 4 && resultCode == RESULT_OK && intent != null) {
            Uri uri = intent.getData();
            String path = crameUtils.getPath(FromActivity.this, uri);
            photopath.getImagepath(path);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            photopath.getPhotopath();
        }
        // Request codes 201 and 202 send the picked image to OCR as the front or back side of the
        // card.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            recIDCard("front", getRealPathFromURI(intent.getData()), null);
        }
        if (requestCode == 202 && resultCode == RESULT_OK) {
            recIDCard("back", getRealPathFromURI(intent.getData()), null);
        }

        // Request code 102 returns a scan type, and the image is read from FileUtils.getSaveFile;
        // the loading dialog shown here is dismissed in recIDCard's callbacks.
        if (requestCode == 102 && resultCode == RESULT_OK && intent != null) {
            showMsgDialog("正在加载,请稍候...");
            String scanType = intent.getStringExtra("contentType");
            String path = FileUtils.getSaveFile(this).getAbsolutePath();
            if (!TextUtils.isEmpty(scanType)) {
                if ("IDCardFront".equals(scanType)) {
                    recIDCard("front", path, null);
                } else if ("IDCardBack".equals(scanType)) {
                    recIDCard("back", path, null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // tvBack is handled by the form list; for ivRight, rightButton is used when configured,
        // else rightButton1.
        if (v.getId() == R.id.tvBack) {
            headBarBackOnClick.setBackOnClick(model);
        } else if (v.getId() == R.id.ivRight) {
            if(model.viewDesign.top.rightButton!= null){
                // The onClick text picks the route: "openRSView" loads another view config with
                // onclickItemId, "actionServer" goes to the form list, and anything else goes to
                // ActionUtil.setOnclick with the caption, menus and template id.
                if(model.viewDesign.top.rightButton.onClick.contains("openRSView")){
                    actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick, onclickItemId);
                }else if(model.viewDesign.top.rightButton.onClick.contains("actionServer")){
                    headBarOnClick.setOnClick(model.viewDesign.top.rightButton);
                }else{
                    actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption, model.viewDesign.menus, "",model.viewTemplate.id);
                }
            }else if(model.viewDesign.top.rightButton1 !=null){
                if(model.viewDesign.top.rightButton1.onClick.contains("openRSView")){
                    actionUtil.getConfigInfo(model.viewDesign.top.rightButton1.onClick, onclickItemId);
                }else if(model.viewDesign.top.rightButton1.onClick.contains("actionServer")){
                    headBarOnClick.setOnClick(model.viewDesign.top.rightButton1);
                }else{
                    actionUtil.setOnclick(model.viewDesign.top.rightButton1.onClick, model.viewDesign.top.rightButton1.caption, model.viewDesign.menus, "",model.viewTemplate.id);
                }
            }
        }
    }

    /**
     * Hides the progress panel 2000 ms after the call; the timer cancels itself once it has sent
     * the message.
     */
    private static void hideProgress() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                timer.cancel();
            }
        }, 2000);
    }

    /**
     * Non-static so it can finish or reload this activity; both refresh actions run the full
     * getFromData again.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.closethis".equals(action)) {
                finish();
            } else if ("refresh".equals(action)) {
                getFromData();
            } else if ("com.refreshdata".equals(action)) {
                getFromData();
            }
        }
    }

    /**
     * Static, so it needs no activity instance; it relies on the static windowsManagerUtil,
     * tvProgress and downLoadFile being set.
     */
    public static class DownLoadReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.download".equals(action)) {
                // "data" is a fraction that scales the progress bar width: 0.25 on a 1080 px
                // window gives 270 px. At 1 or more, the panel hides after two seconds and the
                // file at "fileUrl" is opened.
                double progress = intent.getDoubleExtra("data", 0);
                LogUtil.d("donwload", progress + "%" + intent.getStringExtra("fileUrl"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (windowsManagerUtil.getWindowsWidth() * progress), LinearLayout.LayoutParams.MATCH_PARENT);
                tvProgress.setLayoutParams(layoutParams);
                if (progress >= 1) {
                    hideProgress();
                    downLoadFile.openDonwload(intent.getStringExtra("fileUrl"));
                }
            }
        }
    }

    ReceiveBroadCast receiveBroadCast;
    ActionUtil actionUtil;

    HeadBarOnClick headBarOnClick;
    CrameUtils crameUtils;

    public interface HeadBarOnClick {
        void setOnClick(TopRightButtonModel topRightButtonModel);
    }

    public interface HeadBarBackOnClick {
        void setBackOnClick(ConfigModel model);
    }

    public interface PhotoPath {
        void getPhotopath();

        void getImagepath(String path);
    }

    PhotoPath photopath;

    private HeadBarBackOnClick headBarBackOnClick;

    //地图
    //声明AMap对象
    private AMap aMap;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    /**
     * Set to true after the first successful fix has centred the map and placed the marker; later
     * fixes only update addressTv.
     */
    private boolean flag;
    private MarkerOptions markerOptions;
    private MyLocationStyle myLocationStyle;
    private Marker marker;
    /**
     * Coordinates of the last successful fix, 0.0 until one arrives, so the imageIcon button
     * centres on latitude 0, longitude 0 before then.
     */
    double longitude;
    double latitude;
    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 means success; any other code is shown raw in a toast.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    latitude = aMapLocation.getLatitude();//获取纬度
                    longitude = aMapLocation.getLongitude();//获取经度
                    String address = aMapLocation.getAddress();
                    if (addressTv != null) {
                        addressTv.setText(address);
                    }
                    // Only the first fix moves the camera to zoom 16 and sets the marker; updates
                    // then stop, although the options ask for updates every 3000 ms.
                    if (!flag && aMap != null) {
                        flag = true;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
                        marker.setSnippet(address);
                        marker.setPosition(new LatLng(latitude, longitude));
                        locationClient.stopLocation();
                    }
                } else {
                    //显示错误码
                    Toast.makeText(FromActivity.this, aMapLocation.getErrorCode() + "", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(this);
        //设置定位回调监听
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
        // Fixes arrive on locationListener after startLocation; the listener stops the client
        // after the first fix, and onDestroy destroys it.
        locationClient.startLocation();
    }

    /**
     * High accuracy with GPS first, a 30 s network timeout, address lookup on and repeated fixes
     * every 3 s; setLocationProtocol is static and applies to all clients.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(true);//设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(3000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    /**
     * 初始化AMap对象
     */
    private void setUpMap() {
        // 自定义定位标记
        markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory
                .defaultMarker(210.0F))
                .title("地址:").draggable(true);
        // The marker is added without a position; the first fix sets its position and snippet.
        marker= aMap.addMarker(markerOptions);
        //不显示缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMarkerClickListener(onMarkerClickListener);
        aMap.setOnInfoWindowClickListener(onInfoWindowClickListener);//InfoWindows 点击事件
        if(imageIcon!=null){
            imageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude),16));
                }
            });
        }
    }

    /**
     * Tapping a marker toggles its info window, and tapping the info window closes it.
     */
    AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if(marker.isInfoWindowShown()){
                marker.hideInfoWindow();
            }else{
                marker.showInfoWindow();
            }
            return false;
        }
    };
    AMap.OnInfoWindowClickListener onInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            marker.hideInfoWindow();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The texture map view needs the activity's pause, resume, save and destroy events
        // forwarded; each call is skipped when no map view was set.
        if(mapView!=null){
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView!=null){
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mapView!=null){
            mapView.onResume();
        }
    }

    /**
     * 获取SD卡图片真实路径
     */
    private String getRealPathFromURI(Uri contentUri) {

        // Returns the raw URI path when the resolver gives no cursor, no DATA column or no rows.
        // Otherwise it reads the DATA column of the first row.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        String res = null;
        if (cursor == null) {
            res = contentUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            res = idx != -1 && cursor.moveToFirst() ? cursor.getString(idx) : contentUri.getPath();
            cursor.close();
        }
        return res;
    }

    /**
     * Sends the image to the OCR SDK for the given side, with direction detection and image
     * quality 20. On success, ActionUtil turns the result text into scanInfoMap and the form is
     * reloaded, which fills components by scanReslutId only when ds_Main.url is empty; on error an
     * alert is shown.
     */
    private void recIDCard(String idCardSide, String filePath, final String tag) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    scanInfoMap = actionUtil.setScanInfo(result.toString());
                    getFromData();
                    dismissDialog();
                }
            }

            @Override
            public void onError(OCRError error) {
                dismissDialog();
                actionUtil.alertText("提示", "解析错误！");
            }
        });
    }
}
