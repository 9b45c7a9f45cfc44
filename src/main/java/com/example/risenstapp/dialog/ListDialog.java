/*
 * Dialog that parses a JSON configuration into ConfigModel, shows a list built from its body
 * content list, and loads the rows from the configured data URL. onCreate inflates the layout,
 * attaches the adapter and starts getData, whose response fills fromListData and the adapter.
 * Tapping a row resolves the click action and title from that row's data, hands them to
 * ActionUtil, then cancels the dialog. The context must be a CommonActivitySupport, since it is
 * cast to one for building the URL and showing toasts.
 */
package com.example.risenstapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.example.basiclibery.dialog.BaseDialog;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.adapter.ListDialogAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.google.gson.Gson;

import java.util.Map;

public class ListDialog extends BaseDialog{

    private PriorityListener listener;
    private Context context;
    private ListView listView;
    private ListDialogAdapter adapter;
    private ActionUtil actionUtil;
    private ConfigModel model;
    private FromListData fromListData;

    public ListDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor sets context, actionUtil and model, which onCreate, getData and the
     * click handler rely on.
     */
    public ListDialog(@NonNull Context context, int themeResId,String json,ActionUtil actionUtil) {
        super(context, themeResId);
        this.context=context;
        this.actionUtil = actionUtil;
        // The JSON is parsed here, before onCreate, so the layout configuration is ready when the
        // adapter is built.
        model = new Gson().fromJson(json,ConfigModel.class);
    }

    protected ListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.list_dialog, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        listView = findViewById(R.id.listview);
        adapter = new ListDialogAdapter(context,model.viewDesign.body.contentList);
        listView.setAdapter(adapter);
        getData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The key derived by StringUtil.getConfigKey from the configured onClick is looked
                // up in the tapped row; if present its value becomes the action, otherwise the key
                // text itself is used.
                String key = StringUtil.getConfigKey(model.viewDesign.body.contentList.onClick);
                Map<String , String> map = fromListData.data.get(i);
                if(fromListData!=null&&fromListData.data!=null){
                    String onClick = key;
                    if(map.containsKey(key)){
                        onClick = map.get(key);
                    }
                    // The title is resolved the same way: the row value when the row holds the
                    // derived key, else the key text.
                    String title = StringUtil.getConfigKey(model.viewDesign.body.contentList.title);
                    if(map.containsKey(title)){
                        title = map.get(title);
                    }
                    // openRSView goes through getConfigInfo; every other action goes through
                    // setOnclick with a null and two empty extra arguments.
                    if("openRSView".equals(onClick)){
                        actionUtil.getConfigInfo(onClick,title);
                    }else {
                        actionUtil.setOnclick(onClick,title,null,"","");
                    }
                    cancel();
                }
            }
        });
    }

    private void getData() {
        // With no configured URL no request is made and the list keeps whatever the adapter was
        // created with.
        if(TextUtils.isEmpty(model.viewData.ds_Main.url)) {
            return;
        }
        final String url = ((CommonActivitySupport)context).getHttpUrl(model.viewData.ds_Main.url);
        new StringRequestUtil(context, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // AnalyseJsonUtil maps the response to FromListData; a null result or null data
                // leaves the adapter untouched and shows an error toast.
                fromListData = (FromListData) AnalyseJsonUtil.AnalyseJson(url,response,context,"FromListData");
                if(fromListData!=null&&fromListData.data!=null){
                    adapter.setData(fromListData.data);
                    adapter.notifyDataSetChanged();
                }else {
                    ((CommonActivitySupport) context).toast("数据读取错误");
                }
            }
        });
    }


}
