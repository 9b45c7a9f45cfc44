/*
 * Resolves a view id from an action string and delivers that view's configuration JSON to the
 * ConfigInfo callback. The JSON comes from the cache when present, otherwise from a network
 * request. On the network path, the response is parsed into ConfigModel, and the raw text is
 * cached under model.id before the callback runs. A response without an id shows a toast and never
 * reaches the callback. Empty or unparseable input returns silently, so the caller gets no
 * callback at all.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;

/**
 * 取视图配置：先读本地缓存（MyApplication.getRsViewVD），没有再请求 INDEXCONFIG?vduuid=id，
 * 取到后缓存并把配置 json 交给 ConfigInfo.configInfo。与 ActionUtil.getConfigInfo 取配置的方式相同。
 */
public class GetConfigInfo {
    private static final String TAG = "GetConfigInfo";

    /**
     * 配置取到后的回调，参数为配置 json
     */
    public interface ConfigInfo {
        void configInfo(String json);
    }

    private final ConfigInfo configInfo;
    private final Context mContext;

    public GetConfigInfo(ConfigInfo configInfo, Context context) {
        this.configInfo = configInfo;
        this.mContext = context;
    }

    /**
     * @param action 动作，如 openRSView('视图id','标题',…)；不含括号时整串即视图 id
     */
    public void getConfigInfoData(String action) {
        // The literal "null" covers values that were built with String.valueOf(null).
        if (action == null || "".equals(action) || "null".equals(action)) {
            return;
        }
        String uuid = action;
        if (action.contains("(")) {
            String[] strings = StringUtil.subTxtArray(action);
            if (strings == null || strings.length == 0) {
                return;
            }
            // The first element returned by StringUtil.subTxtArray is taken as the view id; its
            // single quotes are removed below.
            uuid = strings[0];
        }
        getRealConfigInfoData(uuid.replace("'", "").trim());
    }

    /**
     * @param uuid 视图 id
     */
    public void getRealConfigInfoData(String uuid) {
        if (uuid == null || "".equals(uuid)) {
            return;
        }
        String cache = MyApplication.getRsViewVD(uuid);
        // A cache hit calls back synchronously, before getRealConfigInfoData returns; a network
        // result arrives later.
        if (cache != null && !"".equals(cache)) {
            LogUtil.d(TAG, "本地配置文件:" + uuid);
            configInfo.configInfo(cache);
            return;
        }
        final String txtUrl = MyApplication.INDEXCONFIG + "?vduuid=" + uuid;
        new StringRequestUtil(mContext, txtUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(TAG, "网络配置文件:" + response);
                ConfigModel model = (ConfigModel) AnalyseJsonUtil.AnalyseJson(txtUrl, response, mContext, "ConfigModel");
                if (model == null || model.id == null) {
                    if (mContext != null) {
                        Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Cached under the id inside the response rather than the requested uuid.
                MyApplication.setIndexRsViewVD_ID(model.id, response);
                configInfo.configInfo(response);
            }
        });
    }
}
