/*
 * Lists address-book entry rows, each a string map, and opens a contact screen when one is tapped.
 * When a ConfigModel is given, the row caption comes from the first item of the config's top-right
 * menu. The click listener picks the target activity from the row's addressType value. In the
 * config case it also rewrites the raw config JSON so the opened list loads a different data URL.
 * The context must be castable to CommonActivitySupport for the error toast, and it starts every
 * screen.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.AddressBookActivity;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.PhoneBookListActivity;
import com.example.risenstapp.config.headmenu.TopRightMenuModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.StringUtil;
import com.lorvinia.appchat.GroupActivity;

import java.util.List;
import java.util.Map;

public class PhoneAdapter extends BaseAdapter {

    private List<Map<String, String>> dataList;
    private Context context;
    private LayoutInflater inflater;
    private ConfigModel configModel;
    /**
     * Raw JSON of the same configuration; a copy with the main data source URL replaced is handed
     * to the list screen.
     */
    private String configJson;
    private CommonAdapterDeal commonAdapterDeal;

    public PhoneAdapter(Context context, ConfigModel configModel, List<Map<String, String>> dataList, String configJson) {
        this.context = context;
        this.configModel = configModel;
        this.dataList = dataList;
        this.configJson = configJson;
        inflater = LayoutInflater.from(context);
        commonAdapterDeal = new CommonAdapterDeal(context);
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attach set to false lets the row root's layout
            // params apply without adding it to the parent.
            convertView = inflater.inflate(R.layout.item_phone, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Map<String, String> map = dataList.get(position);

        // Null when there is no config or the top-right menu has no items, and then the caption is
        // not bound.
        final TopRightMenuModel.Items items = (configModel != null && configModel.viewDesign.menus.topRightMenu.items.size() > 0)
                ? configModel.viewDesign.menus.topRightMenu.items.get(0) : null;
        if (items != null) {
            commonAdapterDeal.setTextView(holder.tvAllPhoneTitle, items.caption, map);
        }

        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                // A row without addressType fails all three comparisons, since equalsIgnoreCase
                // returns false for null, and falls through to the group screen.
                if ("someOne".equalsIgnoreCase(map.get("addressType")) || "all".equalsIgnoreCase(map.get("addressType"))) {
                    if (configModel != null) {
                        // Checked again at click time; an empty menu shows an error toast instead
                        // of opening anything.
                        if (configModel.viewDesign.menus.topRightMenu.items.size() < 1) {
                            ((CommonActivitySupport) context).toast("数据配置错误！");
                            return;
                        }
                        // The first menu item's onClick is resolved against the row and split; its
                        // second element becomes the new data URL, so the split must yield at
                        // least two parts.
                        String[] strings = StringUtil.subTxtArray(StringUtil.getValue(items.onClick, map));
                        intent.setClass(context, PhoneBookListActivity.class);
                        // Every occurrence of the ds_Main url text in configJson is replaced, so
                        // the list screen receives the same layout with a different data source.
                        intent.putExtra("model", configJson.replace(configModel.viewData.ds_Main.url, strings[1]));
                    } else {
                        if ("someOne".equalsIgnoreCase(map.get("addressType"))) {
                            // Only someOne passes the organisation id; all opens the address book
                            // without it.
                            intent.putExtra("uuid", MyApplication.getOrganizeId());
                        }
                        intent.setClass(context, AddressBookActivity.class);
                    }
                    context.startActivity(intent);
                } else if ("phone".equalsIgnoreCase(map.get("addressType"))) {
                    intent.setClass(context, AddressBookActivity.class);
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, GroupActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public View rootView;
        public ImageView iv_qyic;
        public TextView tvAllPhoneTitle;
        public ImageView qygo;
        public RelativeLayout organizationAB;
        public View view_01;
        public LinearLayout ll_item;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_qyic = (ImageView) rootView.findViewById(R.id.iv_qyic);
            this.tvAllPhoneTitle = (TextView) rootView.findViewById(R.id.tvAllPhoneTitle);
            this.qygo = (ImageView) rootView.findViewById(R.id.qygo);
            this.organizationAB = (RelativeLayout) rootView.findViewById(R.id.organizationAB);
            this.view_01 = (View) rootView.findViewById(R.id.view_01);
            this.ll_item = (LinearLayout) rootView.findViewById(R.id.ll_item);
        }
    }

}
