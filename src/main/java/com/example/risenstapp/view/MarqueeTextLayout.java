package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.ToastUtils;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动字幕
 */

public class MarqueeTextLayout {

    private View view;
    private Context context;
    private ComponentsModel components;
    private List<Map<String, Object>> listData;

    public MarqueeTextLayout(Context context, LinearLayout parent, ComponentsModel components, List<Map<String, Object>> listData){
        this.context = context;
        this.components = components;
        this.listData = listData;
        initView(parent);
    }

    private void initView(LinearLayout parent) {
        // Passing parent with attachToRoot false builds the root's layout params for a
        // LinearLayout without adding the view; the caller attaches it.
        view = LayoutInflater.from(context).inflate(R.layout.marquee_layout, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        MarqueeTextView tvMarquee = (MarqueeTextView) view.findViewById(R.id.tv_marquee);
        if (!TextUtils.isEmpty(components.backgroundColor)){
            view.setBackgroundColor(Color.parseColor(components.backgroundColor));
        }
        if (!TextUtils.isEmpty(components.fontColor)){
            tvMarquee.setTextColor(Color.parseColor(components.fontColor));
        }
        if (!TextUtils.isEmpty(components.title)){
            // Only the first row is read, so listData must hold at least one row whenever title is
            // set, or get(0) throws.
            Map<String, Object>  data = listData.get(0);
            String key = StringUtil.getConfigKey(components.title);
            if (data.containsKey(key) && data.get(key).toString().contains("http://")){
                String titleUrl = data.get(key).toString();
                getTitleData(titleUrl, tvMarquee);
            }
        }
        if (!TextUtils.isEmpty(components.leftIconType) && !TextUtils.isEmpty(components.leftIconUrl)){
            // Only icon type "1" loads leftIconUrl into the icon; any other type leaves the
            // layout's icon unchanged.
            if ("1".equals(components.leftIconType)){
                ShowImageUtil.getInstance().showImageView(context, components.leftIconUrl, icon);
            }
        }
    }

    /**
     * 获取标题数据
     * @param url
     * @param tvMarquee
     */
    private void getTitleData(String url, final TextView tvMarquee) {
        // All outcomes are decided in onResponse. An empty body, an empty array or a parse failure
        // each hide the whole row with GONE, rather than leaving an empty marquee.
        new StringRequestUtil(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    ToastUtils.toast(context, "获取数据出错");
                    view.setVisibility(View.GONE);
                    return;
                }
                try {
                    // The body must be a JSON array; a JSON object or plain text throws
                    // JSONException and falls through to the catch below.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The first array element must be a JSON object. If it lacks "leader", the
                        // JSONException is caught and the marquee row is hidden.
                        JSONObject obj = (JSONObject) jsonArray.get(0);
                        // 显示 "leader" 字段
                        tvMarquee.setText(obj.get("leader").toString());
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    public View getView() {
        return view;
    }
}
