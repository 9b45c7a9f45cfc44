/*
 * Renders a form page from a JSON ConfigModel passed in the fragment arguments, filling each
 * component from bound data and handing the model to CustomXmlListView. With an empty ds_Main url,
 * values come from the hosting activity's intent extras. Otherwise the url is fetched, and the
 * first row of the response (or its records map) supplies component values, parameters, items,
 * visibility flags and extra tool bar entries. Component fields bind to data through references
 * like "ds.[title]", where the part after the first dot, without brackets, is the data key.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.CustomXmlListView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 *
 * 内容：表单页面，按配置加载表单数据
 */
public class TabFragment extends Fragment {

    /** 引入的布局 */
    View view;
    /** 自定义的布局 用来加载相关的数据 */
    CustomXmlListView xmlListView;
    /** 页面配置模型 */
    ConfigModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a fragment made through the no-argument constructor reaches here without a model;
        // it parses the config kept in its arguments.
        if (model == null && getArguments() != null) {
            model = new Gson().fromJson(getArguments().getString("res"), ConfigModel.class);
        }
        view = inflater.inflate(R.layout.fragment_tab, container,false);
        xmlListView = (CustomXmlListView) view.findViewById(R.id.xmlListView);
        getFromData();

        return view;
    }

    /**
     * Parses the config at once and also stores the raw JSON in the arguments, so a recreated
     * instance can parse it again.
     */
    public TabFragment(String res) {
        Gson gson = new Gson();//创建Gson对象
        model = gson.fromJson(res, ConfigModel.class);
        Bundle args = new Bundle();
        args.putString("res", res);
        setArguments(args);
    }

    /** Used when the system recreates this fragment; onCreateView parses the config kept in the arguments. */
    public TabFragment() {
    }


    public static TabFragment newInstance(String res) {
        TabFragment fragment = new TabFragment(res);
        return fragment;
    }

    /**
     * 获取表单数据
     */
    private void getFromData() {
        // A config that failed to parse leaves model null, and the page shows only a toast.
        if(model == null) {
            ((CommonActivitySupport)getActivity()).toast("数据加载失败,请稍候再试!");
            return;
        }

        // An empty data url means the form is filled from the launching intent instead of the
        // network.
        if("".equals(model.viewData.ds_Main.url)) {
            for (int i = 0; i < model.viewDesign.body.formView.components.size(); i++) {
                ComponentsModel c = model.viewDesign.body.formView.components.get(i);
                if (c.value != null && !"".equals(c.value)) {
                    // "&&&" joins two field references in one value; here only the part before it
                    // names the extra to read.
                    int index = c.value.indexOf("&&&");//是否存在一个值有多个字段的情况
                    String key = "";
                    // Takes the text after the first dot up to "&&&" or the end, without brackets:
                    // "ds.[title]" gives "title".
                    if (index != -1)
                        key = c.value.substring(c.value.indexOf(".") + 1, index).replace("[", "").replace("]", "");
                    else
                        key = c.value.substring(c.value.indexOf(".") + 1, c.value.length()).replace("[", "").replace("]", "");

                    // Components whose key is not an intent extra keep their configured value.
                    if (getActivity().getIntent().hasExtra(key)) {
                        if (index != -1) {
                            String key1 = c.value.substring(index + 1, c.value.length()).replace("[", "").replace("]", "").replace("ds.", "");
                            String value = getActivity().getIntent().getStringExtra(key);
                            this.model.viewDesign.body.formView.components.get(i).value = value;
                        } else {
                            this.model.viewDesign.body.formView.components.get(i).value = getActivity().getIntent().getStringExtra(key);
                        }
                    }
                }
            }
            xmlListView.setAdapter(this.model);
            return;
        }

        // The hosting activity turns the configured url into the request url.
        String url = ((CommonActivitySupport)getActivity()).getHttpUrl(model.viewData.ds_Main.url);

        new StringRequestUtil(getActivity(),url,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.e("TabFragment", "+++++获取数据:" + s);
                // The loading dialog is closed before the detached check so it is not left on
                // screen.
                if(StringRequestUtil.dialog != null)
                    StringRequestUtil.dialog.dismiss();
                // The screen was left before the reply came.
                if (null == getActivity())
                    return;

                //解析json
                try {
                    LogUtil.d("response", s);
                    // Parses using the captured request url; a null result throws on the next line
                    // and ends in the conversion-error toast.
                    InfoValueModel valueModel = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url,s, getActivity(), "InfoValueModel");

                    if(valueModel.data == null & valueModel.records == null) {
                        ((CommonActivitySupport)getActivity()).toast("数据读取错误");
                        return;
                    }

                    // A "data" list is used through its first row, and an empty list throws into
                    // the conversion-error toast; otherwise "records" is used as a single map.
                    Map<String,Object> data = null;
                    if(valueModel.data != null) {//list<map>
                        data = valueModel.data.get(0);
                    }
                    else if(valueModel.records != null) {//map
                        data = valueModel.records;
                    }

                    for (int i = 0;i<model.viewDesign.body.formView.components.size();i++) {
                        ComponentsModel c = model.viewDesign.body.formView.components.get(i);

                        // String.valueOf turns a null value into "null", so the checks below
                        // handle unbound components without throwing.
                        int index = String.valueOf(c.value).indexOf("&&&");//是否存在一个值有多个字段的情况
                        //取字段名带[]和去掉点号之前的字段
                        String key = "";
                        // Unlike the intent branch, the last character is dropped before brackets
                        // are removed: "ds.[title]" gives substring(3, 9) = "[title", then
                        // "title".
                        if(index != -1)
                            key = c.value.substring(c.value.indexOf(".")+1,index).replace("[","").replace("]","");
                        else if("".equals(String.valueOf(c.value)) | "null".equals(String.valueOf(c.value)))
                            key = "";
                        else
                            key = c.value.substring(c.value.indexOf(".")+1,c.value.length()-1).replace("[","").replace("]","");

                        // Lets a component bound to oaAttachments read a response that only
                        // carries attachments.
                        if(!data.containsKey("oaAttachments") && data.containsKey("attachments") && "oaAttachments".equals(key)) {
                            key = "attachments";
                        }

                        // With two references, "ds.[a]&&&ds.[b]" gives key "a" and key1 "b", and
                        // the value becomes "A&&&B" only when both fields exist.
                        if(data.containsKey(key)) {
                            if(index != -1) {
                                String key1 = c.value.substring(index+3, c.value.length()).replace("[","").replace("]","").replace("ds.","");
                                if(data.containsKey(key1))
                                    model.viewDesign.body.formView.components.get(i).value = data.get(key) + "&&&" + data.get(key1);
                            }
                            else
                               // 如果key的值为字符串"null"则设置为空，否则转换为String.valueOf(data.get(key))
                            model.viewDesign.body.formView.components.get(i).value = "null".equals(String.valueOf(data.get(key))) ? "" : String.valueOf(data.get(key));
                        }

                        // parameter, items, isShow and isSign use the same binding, but without
                        // cutting the last character; an unmatched reference keeps its configured
                        // text.
                        String ap = String.valueOf(c.parameter).replace("ds.","").replace("[","").replace("]","");
                        if(data.containsKey(ap))
                          model.viewDesign.body.formView.components.get(i).parameter = String.valueOf(data.get(ap));

                        String items = String.valueOf(c.items).replace("ds.","").replace("[","").replace("]","");
                        if(data.containsKey(items))
                          model.viewDesign.body.formView.components.get(i).items = String.valueOf(data.get(items));

                        // isShow is lowercased so "True" and "true" compare the same later.
                        String isShow = String.valueOf(c.isShow).replace("ds.","").replace("[","").replace("]","");
                        if(data.containsKey(isShow))
                          model.viewDesign.body.formView.components.get(i).isShow = String.valueOf(data.get(isShow)).toLowerCase();

                        String isSign = String.valueOf(c.isSign).replace("ds.","").replace("[","").replace("]","");
                        // A bound sign field whose value is "false" in any case removes the bottom
                        // tool bar, which also stops the append below.
                        if(data.containsKey(isSign)) {
                            if("false".equals(data.get(isSign).toString().toLowerCase()))
                                model.viewDesign.bottom.toolsBar = null;
                        }
                    }

                    // Tool bar entries from the response are appended to toolsBar, unless a sign
                    // flag of false removed the bar. Each field is cast to String, so a non-string
                    // value throws and ends in the conversion-error toast.
                    if(data.containsKey("toolsBar") && model.viewDesign.bottom.toolsBar != null) {
                        List<Map<String, Object>> toolsBar = (List<Map<String, Object>>) data.get("toolsBar");
                        //底部工具栏
                        for (int i = 0; i < toolsBar.size(); i++) {
                            ToolsBarModel t = new ToolsBarModel();
                            Map<String, Object> tools = toolsBar.get(i);
                            t.caption = (String) tools.get("caption");
                            t.iconType = (String) tools.get("iconType");
                            t.iconUrl = (String) tools.get("iconUrl");
                            t.onClick = (String) tools.get("onClick");
                            t.requireField = (String) tools.get("requireField");
                            t.defaultValue = (String) tools.get("defaultValue");

                            model.viewDesign.bottom.toolsBar.add(t);
                        }
                    }
                    // The adapter is set only after every component and the tool bar have been
                    // updated.
                    xmlListView.setAdapter(model);
                }catch (Exception ex) {
                    // Any parse, cast or missing-row failure in the steps above ends here with the
                    // conversion-error toast and no form shown.
                    ex.printStackTrace();
                    ((CommonActivitySupport)getActivity()).toast("数据转换错误");
                }
            }
        }, "正在加载,请稍候...");
    }
}
