// Stand-in for the city picker (com.lljjcoder.style.citypickerview.CityPickerView, CityPickerView
// library), which no Maven repository serves. A bottom dialog with a title bar (cancel / title /
// confirm) and one list per level (province, city, district) read from the small data file
// res/raw/stub_city_data.json (a handful of provinces). Confirm reports the picked beans.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a bottom dialog with three lists. Picking a province refills the city list, and picking a
 * city refills the district list. Each refill preselects by the configured default name, and
 * confirm hands the chosen beans to the listener. The library draws scrolling wheels; this stub
 * uses plain lists where a tap selects an item, so the configured cyclic settings have no effect.
 * The config and the loaded region data stay on one shared instance across calls.
 */
public class CityPickerView {

    private static final String TAG = "CityPickerView";
    /** 地区数据：res/raw/stub_city_data.json */
    private static final String DATA_RES_NAME = "stub_city_data";
    private static final int SELECTED_COLOR = 0xFFE0E0E0;

    private static CityPickerView sInstance;

    private CityConfig config;
    private OnCityItemClickListener listener;
    private List<ProvinceBean> provinces;

    private CityPickerView() {
    }

    public static synchronized CityPickerView getInstance() {
        if (sInstance == null) {
            sInstance = new CityPickerView();
        }
        return sInstance;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** 弹出选择框 */
    public void showCityPicker(Context context) {
        if (config == null) {
            config = new CityConfig.Builder(context).build();
        }
        if (provinces == null) {
            provinces = loadData(context);
        }
        new PickerDialog(context, config, listener, provinces).show();
    }

    private static List<ProvinceBean> loadData(Context context) {
        List<ProvinceBean> result = new ArrayList<>();
        int resId = context.getResources().getIdentifier(DATA_RES_NAME, "raw", context.getPackageName());
        // If the data file is absent or fails to parse, the result is empty or partial.
        // showCityPicker caches that result and never reloads it, so the picker keeps showing the
        // same lists, and with no items confirm reports null beans. The library instead ships its
        // own full region data.
        if (resId == 0) {
            Log.e(TAG, "raw/" + DATA_RES_NAME + " not found");
            return result;
        }
        try {
            InputStream in = context.getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            JSONArray provinceArray = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject p = provinceArray.getJSONObject(i);
                ProvinceBean province = new ProvinceBean(p.optString("id"), p.optString("name"));
                JSONArray cityArray = p.optJSONArray("cityList");
                for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                    JSONObject c = cityArray.getJSONObject(j);
                    CityBean city = new CityBean(c.optString("id"), c.optString("name"));
                    JSONArray districtArray = c.optJSONArray("cityList");
                    for (int k = 0; districtArray != null && k < districtArray.length(); k++) {
                        JSONObject d = districtArray.getJSONObject(k);
                        city.getCityList().add(new DistrictBean(d.optString("id"), d.optString("name")));
                    }
                    province.getCityList().add(city);
                }
                result.add(province);
            }
        } catch (Exception e) {
            Log.e(TAG, "city data unreadable", e);
        }
        return result;
    }

    /** 按名字找默认项：先全等，再前缀（"北京" 对 "北京市"） */
    private static int indexOfName(List<?> items, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).toString())) {
                return i;
            }
        }
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i).toString();
            if (item.startsWith(name) || name.startsWith(item)) {
                return i;
            }
        }
        return 0;
    }

    private static int parseColor(String color, int fallback) {
        try {
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static class PickerDialog extends Dialog {

        private final CityConfig config;
        private final OnCityItemClickListener listener;
        private final List<ProvinceBean> provinces;
        private final LevelAdapter<ProvinceBean> provinceAdapter;
        private final LevelAdapter<CityBean> cityAdapter;
        private final LevelAdapter<DistrictBean> districtAdapter;
        private boolean answered;

        PickerDialog(Context context, CityConfig config, OnCityItemClickListener listener, List<ProvinceBean> provinces) {
            super(context);
            this.config = config;
            this.listener = listener;
            this.provinces = provinces;
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            RelativeLayout titleBar = new RelativeLayout(context);
            titleBar.setBackgroundColor(parseColor(config.getTitleBackgroundColor(), 0xFFE9E9E9));
            int pad = dp(context, 12);
            titleBar.setPadding(pad, pad, pad, pad);
            TextView tvCancel = makeText(context, config.getCancelText(), config.getCancelTextColor(), config.getCancelTextSize());
            RelativeLayout.LayoutParams lpCancel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpCancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lpCancel.addRule(RelativeLayout.CENTER_VERTICAL);
            titleBar.addView(tvCancel, lpCancel);
            TextView tvTitle = makeText(context, config.getTitle(), config.getTitleTextColor(), config.getTitleTextSize());
            RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleBar.addView(tvTitle, lpTitle);
            TextView tvConfirm = makeText(context, config.getConfirmText(), config.getConfirmTextColor(), config.getConfirmTextSize());
            RelativeLayout.LayoutParams lpConfirm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpConfirm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpConfirm.addRule(RelativeLayout.CENTER_VERTICAL);
            titleBar.addView(tvConfirm, lpConfirm);
            root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            int visible = config.getVisibleItems() > 0 ? config.getVisibleItems() : 5;
            LinearLayout lists = new LinearLayout(context);
            lists.setOrientation(LinearLayout.HORIZONTAL);
            // Each list is simply 44dp per visible item tall and scrolls freely; with the default
            // of 5 items it is 220dp. The library's wheels instead show that many rows around a
            // centred selection.
            root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44) * visible));

            provinceAdapter = new LevelAdapter<>(context, config);
            cityAdapter = new LevelAdapter<>(context, config);
            districtAdapter = new LevelAdapter<>(context, config);
            final ListView lvProvince = addList(context, lists, provinceAdapter);
            final ListView lvCity = addList(context, lists, cityAdapter);
            final ListView lvDistrict = addList(context, lists, districtAdapter);
            CityConfig.WheelType type = config.getWheelType() == null ? CityConfig.WheelType.PRO_CITY_DIS : config.getWheelType();
            lvCity.setVisibility(type == CityConfig.WheelType.PRO ? View.GONE : View.VISIBLE);
            lvDistrict.setVisibility(type == CityConfig.WheelType.PRO_CITY_DIS ? View.VISIBLE : View.GONE);

            lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectProvince(position, null, null);
                }
            });
            lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectCity(position, null);
                }
            });
            lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    districtAdapter.select(position);
                }
            });

            provinceAdapter.setItems(provinces);
            selectProvince(indexOfName(provinces, config.getDefaultProvinceName()),
                    config.getDefaultCityName(), config.getDefaultDistrict());
            lvProvince.setSelection(provinceAdapter.getSelected());
            lvCity.setSelection(cityAdapter.getSelected());
            lvDistrict.setSelection(districtAdapter.getSelected());

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!answered) {
                        answered = true;
                        if (PickerDialog.this.listener != null) {
                            PickerDialog.this.listener.onCancel();
                        }
                    }
                }
            });

            setContentView(root);
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                if (!config.isShowBackground()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        }

        private void selectProvince(int position, String cityName, String districtName) {
            provinceAdapter.select(position);
            ProvinceBean province = provinceAdapter.getSelectedItem();
            List<CityBean> cities = province == null ? Collections.<CityBean>emptyList() : province.getCityList();
            cityAdapter.setItems(cities);
            selectCity(indexOfName(cities, cityName), districtName);
        }

        private void selectCity(int position, String districtName) {
            cityAdapter.select(position);
            CityBean city = cityAdapter.getSelectedItem();
            List<DistrictBean> districts = city == null ? Collections.<DistrictBean>emptyList() : city.getCityList();
            districtAdapter.setItems(districts);
            districtAdapter.select(indexOfName(districts, districtName));
        }

        private void confirm() {
            answered = true;
            CityConfig.WheelType type = config.getWheelType() == null ? CityConfig.WheelType.PRO_CITY_DIS : config.getWheelType();
            ProvinceBean province = provinceAdapter.getSelectedItem();
            CityBean city = type == CityConfig.WheelType.PRO ? null : cityAdapter.getSelectedItem();
            DistrictBean district = type == CityConfig.WheelType.PRO_CITY_DIS ? districtAdapter.getSelectedItem() : null;
            dismiss();
            if (listener != null) {
                listener.onSelected(province, city, district);
            }
        }

        private static ListView addList(Context context, LinearLayout parent, LevelAdapter<?> adapter) {
            ListView listView = new ListView(context);
            listView.setAdapter(adapter);
            parent.addView(listView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            return listView;
        }

        private static TextView makeText(Context context, String text, String color, int sizeSp) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextColor(parseColor(color, Color.BLACK));
            if (sizeSp > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            }
            return tv;
        }

        private static int dp(Context context, float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
    }

    /** 一级列表；使用配置的条目布局，选中项加底色 */
    private static class LevelAdapter<T> extends ArrayAdapter<T> {

        private int selected;

        LevelAdapter(Context context, CityConfig config) {
            super(context,
                    config.getCustomItemLayout() != 0 ? config.getCustomItemLayout() : android.R.layout.simple_list_item_1,
                    config.getCustomItemLayout() != 0 && config.getCustomItemTextViewId() != 0
                            ? config.getCustomItemTextViewId() : android.R.id.text1,
                    new ArrayList<T>());
        }

        void setItems(List<T> items) {
            clear();
            addAll(items);
            selected = 0;
            notifyDataSetChanged();
        }

        void select(int position) {
            selected = position >= 0 && position < getCount() ? position : 0;
            notifyDataSetChanged();
        }

        int getSelected() {
            return selected;
        }

        T getSelectedItem() {
            return getCount() == 0 ? null : getItem(selected);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            view.setBackgroundColor(position == selected ? SELECTED_COLOR : Color.TRANSPARENT);
            return view;
        }
    }
}
