/*
 * Turns server JSON text into rows, picture items and Gson models for the app's views. analyseJson
 * and analyseJsonPic both search the first object of the top-level data member for one key.
 * analyseJson returns generic maps, and analyseJsonPic returns PictureModel items. AnalyseJson
 * picks a Gson target class from an action string and, when MyApplication.isTest is set, shows a
 * dialog for empty or unparsable text. judgeSuccess reads a reply's msg and success members. JSON
 * errors are caught and logged, so callers get an empty list, null, the raw text or false.
 */
package com.example.risenstapp.util;

import android.app.AlertDialog;
import android.content.Context;

import com.example.basiclibery.util.ToastUtils;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromList2Data;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.model.IndexFromDataModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.model.PhoneDataModel;
import com.example.risenstapp.model.PictureModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyseJsonUtil {

    /**
     * 根据属性节点从json中获取键值对
     * @param data
     * @param jsonStr
     * @return List
     */
    public static List<Map<String, Object>> analyseJson(String data, String jsonStr) {
        // The result stays empty when data is missing, when the key is absent, or when parsing
        // fails before the first item. Items added before a failure are kept.
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // get throws when data is absent, and the catch turns that into an empty list.
            Object o = jsonObject.get("data");
            JSONObject jsonObj = null;

            if (o instanceof  JSONObject) {
                jsonObj = (JSONObject)o;
            }else if (o instanceof JSONArray) {
                // Only the first element of a data array is searched. An empty array throws here
                // and gives an empty list.
                jsonObj = (JSONObject) ((JSONArray)o).get(0);
            }

            // The lookup key is what StringUtil.getConfigKey derives from the data argument, not
            // the argument itself.
            String config = StringUtil.getConfigKey(data);

            if (jsonObj == null || !jsonObj.has(config))
                return listMap;

            Object pro = jsonObj.get(config);
            if (pro instanceof JSONObject) {
                JSONObject property = (JSONObject) pro;
                Map<String, Object> map = new HashMap<>();
                // An object value is not flattened. The list gets one map that holds the whole
                // JSONObject under the key.
                map.put(config, property);
                listMap.add(map);
            }else if ( pro instanceof JSONArray ){
                JSONArray jsonArray = (JSONArray)pro;
                // Each array element becomes one map of its own members. Example: when the key
                // resolves to news and data is [{news:[{t:"a",n:1}]}], the result is one map
                // {t="a", n="1"}.
                for (int i=0; i< jsonArray.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // A non-object element throws here, which ends the loop and keeps the maps
                    // built so far.
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // 获取所有key值
                    Iterator it = obj.keys();
                    while(it.hasNext()){
                        // 获得key
                        String key = (String) it.next();
                        // getString turns numbers and booleans into text, so every value in these
                        // maps is a String.
                        String value = obj.getString(key);
                        map.put(key,value);
                    }

                    listMap.add(map);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * 从json中获取图片队列
     * @param data
     * @param jsonStr
     * @return List
     */
    public static List<PictureModel> analyseJsonPic(String data, String jsonStr) {
        // Unlike analyseJson, the key is used exactly as passed. data must be an array, and its
        // first element must hold the key.
        List<PictureModel> listPic = new ArrayList<PictureModel>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            JSONObject jsonObj = (JSONObject) jsonArray.get(0);
            if ( !jsonObj.has(data) )
                return listPic;

            // Only an array value yields pictures. An object value, or any other value, leaves the
            // list empty.
            Object pro = jsonObj.get(data);
            if (pro instanceof JSONObject) {
                JSONObject property = (JSONObject) pro;
            }else if ( pro instanceof JSONArray ){
                JSONArray jsonObjs = (JSONArray)pro;
                for (int i=0; i< jsonObjs.length(); i++) {
                    PictureModel picMod = new PictureModel();
                    JSONObject obj = jsonObjs.getJSONObject(i);

                    // Members other than imageId, imageUrl and componentId are ignored. A missing
                    // member leaves that PictureModel field at its default.
                    Iterator it = obj.keys();
                    while(it.hasNext()){
                        // 获得key
                        String key = (String) it.next();
                        if("imageId".equals(key)) {
                            picMod.imageId = obj.getString(key);
                        } else if("imageUrl".equals(key)) {
                            picMod.imageUrl = obj.getString(key);
                        } else if("componentId".equals(key)) {
                            picMod.componentId = obj.getString(key);
                        }
                    }

                    listPic.add(picMod);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listPic;
    }

    /**
     * Returns the Gson model named by action, or null when action matches none or when the
     * test-mode empty-text check fires. When deserialisation throws, it returns the unparsed json
     * string itself, so callers have to check the returned type.
     */
    public static Object AnalyseJson(String desc, String json, Context context, String action) {
        try {
            // In test mode, empty text is reported at once. The dialog says configuration JSON
            // error when desc contains MyApplication.INDEX, and business JSON error otherwise.
            if(MyApplication.isTest && "".equals(json)) {
                if(desc.contains(MyApplication.INDEX))
                    new AlertDialog.Builder(context).setTitle("信息").setMessage("配置json错误："+desc)
                            .setNegativeButton("确定", null).show();
                else
                    new AlertDialog.Builder(context).setTitle("信息").setMessage("业务json错误："+desc)
                            .setNegativeButton("确定", null).show();
                return null;
            }

            Object model = null;
            // The action checks are separate ifs on distinct strings, so at most one parse runs.
            if ("LoginModel".equals(action))
                model = new Gson().fromJson(json, LoginModel.class);
            if ("InfoValueModel".equals(action))
                model = new Gson().fromJson(json, InfoValueModel.class);

            if ("type".equals(action)) {
                //声明一个map的type
                Type mapType = new TypeToken<Map<String, Object>>() {
                }.getType();
                model = new Gson().fromJson(json, mapType);
            }

            if ("IndexDataModel".equals(action))
                model = new Gson().fromJson(json, IndexDataModel.class);
            if ("PhoneDataModel".equals(action))
                model = new Gson().fromJson(json, PhoneDataModel.class);
            if ("map".equals(action))
                model = new Gson().fromJson(json, Map.class);
            if ("FromListData".equals(action))
                model = new Gson().fromJson(json, FromListData.class);
            if ("FromList2Data".equals(action))
                model = new Gson().fromJson(json, FromList2Data.class);
            if ("IndexFromDataModel".equals(action))
                model = new Gson().fromJson(json, IndexFromDataModel.class);
            if ("ConfigModel".equals(action))
                model = new Gson().fromJson(json, ConfigModel.class);

            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception. Outside test mode, the failure leaves only the printed
        // stack trace.
        if (MyApplication.isTest) {
            if(desc.contains(MyApplication.INDEX))
                new AlertDialog.Builder(context).setTitle("信息").setMessage("配置json错误："+desc)
                        .setNegativeButton("确定", null).show();
            else
                new AlertDialog.Builder(context).setTitle("信息").setMessage("业务json错误："+desc)
                        .setNegativeButton("确定", null).show();
        }
        return json;
    }

    public static boolean judgeSuccess(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A non-empty msg is toasted whether or not the reply reports success.
            String msg = jsonObject.optString("msg");
            if(!StringUtil.isEmpty(msg))
                ToastUtils.toast(context, msg);

            // optString turns a JSON true into the text true, so both the boolean and the string
            // form count as success. A missing member gives an empty string and so false.
            if("true".equals(jsonObject.optString("success"))) {
                return true;
            } else
                return false;

        } catch (JSONException e) {
            // Text that is not a JSON object gives the 数据异常 toast and false.
            e.printStackTrace();
            ToastUtils.toast(context, "数据异常");
            return false;
        }
    }
}
