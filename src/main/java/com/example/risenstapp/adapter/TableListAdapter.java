/*
 * Renders one block per entry of a list of Object maps: a title, an optional "more" link, and a
 * grid whose rows come from the entry's goodVoice value through GvAdapter. Keys come from
 * model.viewDesign.body.tabList via StringUtil.getConfigKey. Tapping "more" substitutes the
 * entry's values into tabList.onClick and passes the result and onclickItemId to
 * ActionUtil.getConfigInfo.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.MyGridView;

import java.util.List;
import java.util.Map;

public class TableListAdapter extends BaseAdapter {

    private List<Map<String, Object>> data;

    /**
     * These fields are shared across getView calls and overwritten each time, so they only hold
     * the views of the row currently being built.
     */
    private MyGridView gv_zxsp;
    private TextView tv_title, tv_more;
    private RelativeLayout layout_2;

    private WindowsManagerUtil util;
    private ConfigModel model;
    private Context mContext;
    private ActionUtil actionUtil;

    private String onclickItemId;//tabList的itemID

    public void setModel(ConfigModel model) {
        this.model = model;
    }


    /**
     * This constructor leaves model and onclickItemId null. setModel must be called before the
     * list draws, because getView dereferences the model.
     */
    public TableListAdapter(Context mContext, ActionUtil actionUtil) {
        this.mContext = mContext;
        this.actionUtil = actionUtil;
        util = new WindowsManagerUtil(mContext);
    }

    public TableListAdapter(Context mContext, ConfigModel model, ActionUtil actionUtil,String onclickItemId) {
        this.model = model;
        this.mContext = mContext;
        this.actionUtil = actionUtil;
        util = new WindowsManagerUtil(mContext);
        this.onclickItemId = onclickItemId;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so nothing from a
        // previous row carries over.
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.lv_item_zxsp, null);
        Map<String,Object> map = data.get(position);
        tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_more = (TextView) convertView.findViewById(R.id.tv_more);
        gv_zxsp = (MyGridView) convertView.findViewById(R.id.gv_item);
        String tvTitle = StringUtil.getConfigKey(model.viewDesign.body.tabList.title);
        // A row without the title key keeps the layout's default text.
        if(map.containsKey(tvTitle)){
            tv_title.setText(StringUtil.getString(map.get(tvTitle)));
        }
        String tvRight = StringUtil.getConfigKey(model.viewDesign.body.tabList.rightTitle);
        if(map.containsKey(tvRight)){
            tv_more.setText(StringUtil.getString(map.get(tvRight)));
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String modelString = model.viewDesign.body.tabList.onClick;
                    String delpar = StringUtil.getConfigKey(modelString);
                    final String[] cashNameKey = actionUtil.subTxtArray(delpar);

                    // Replace each placeholder parameter in the onClick expression with the row's value
                    Map<String, Object> map = data.get(position);
                    // Parameters from index 2 on are taken as name=key pairs, and the key after
                    // "=" selects the row value. The placeholder is the text after "=" in the same
                    // comma-separated field of onClick, once quotes and ")" are removed. For
                    // example, open('a','b','id=ID') becomes open(a,b,id=ID, so field 2 is id=ID,
                    // and every occurrence of ID in the expression becomes the row's value.
                    for (int i = 2; i < cashNameKey.length; i++) {
                        String dataKey = cashNameKey[i].split("=")[1];//dataKey
                        if (map.containsKey(dataKey)) {
                            String cashNameKey_key = (modelString.replaceAll("'", "") //去掉所有的单引号
                                    .replace(")", ""))
                                    .split(",")[i]
                                    .split("=")[1];
                            modelString = modelString.replace(cashNameKey_key, StringUtil.getString(map.get(dataKey)));
                        }
                    }
                    actionUtil.getConfigInfo(modelString,onclickItemId);
                }
            });
        }else{
            tv_more.setVisibility(View.GONE);
        }

        ContentListModel itemList = model.viewDesign.body.tabList.contentList;
        // The goodVoice value reaches GvAdapter as an untyped Object. A grid is shown only when
        // tabList.contentList is configured.
        Object object = map.get("goodVoice");
        if(itemList==null){
            gv_zxsp.setVisibility(View.GONE);
        }else{
            gv_zxsp.setAdapter(new GvAdapter(mContext, actionUtil,object,itemList,onclickItemId));
        }
        return convertView;
    }
}
