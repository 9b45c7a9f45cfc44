/*
 * Feeds a ListView from the list of string maps in FromListData, one map per row, laid out by the
 * contentList section of the ConfigModel. Config fields name row keys in the form "[ds.key]", and
 * getView strips that wrapper to read the title, icon and click values from each row. A click goes
 * through ActionUtil in a fixed order: attachment preview first, then a mark-read step, then
 * either the configured action key or the onClick field picks between getConfigInfo for
 * "openRSView" targets and setOnclick for everything else. setData only swaps the list reference
 * and does not call notifyDataSetChanged.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.Map;

/**
 *  按时间排序的列表
 */
public class FromListDataByTimeAdapter extends BaseAdapter
{
    private Context context;
    private FromListData data;
    private ConfigModel model;
    private ActionUtil util;
    /**
     * Maps an icon name from row data to a drawable resource id, used when a row's icon is not a
     * remote image.
     */
    private IndexDictionaries dictionaries;
    /**
     * Replaces the backing data without refreshing, so the list shows the new rows only once the
     * adapter is notified.
     */
    public void setData(FromListData data)
    {
        this.data = data;
    }

    public FromListDataByTimeAdapter(Context context, ConfigModel model, ActionUtil util)
    {
        this.context = context;
        this.model = model;
        this.util = util;
        this.dictionaries = new IndexDictionaries();
    }
    @Override
    public int getCount()
    {
        // A null FromListData and a null inner list both count as empty, so the list then asks for
        // no rows through getItem or getView.
        return data == null ? 0 : data.data == null ? 0 : data.data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row view is reused as is, and a new one is inflated without a parent. The
        // bind below then overwrites the title, the icon visibility and the click listener.
        if (null == convertView)
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_fromlistdatabytime, null);
        ImageView icon = ViewHolder.get(convertView, R.id.iv_icon);
        TextView title = ViewHolder.get(convertView, R.id.tv_title);
        // Final so the click listener can capture it. The listener writes the read flag into this
        // same map, which is the object held in data.data.
        final Map<String, String> item = data.data.get(position);
        //标题
        String titleKey = String.valueOf(model.viewDesign.body.contentList.title).replace("[ds.", "").replace("]", "");
        // Config values have the form "[ds.title]". Stripping "[ds." and "]" leaves the map key
        // "title". A null config field turns into the key "null" through String.valueOf. If the
        // key is absent, the title is cleared.
        if (item.containsKey(titleKey))
            title.setText(item.get(titleKey));
        else
            title.setText("");
        // The icon shows only when the row has the key named by iconurl. A row without that key
        // hides the icon, so a recycled view does not keep showing an old image.
        if(item.containsKey(String.valueOf(model.viewDesign.body.contentList.iconurl).replace("[ds.","").replace("]","")))
        {//如果是图标
            icon.setVisibility(View.VISIBLE);

            if(model.viewDesign.body.contentList.icontype != null)
            {
                // A row counts as a remote image only when its icontype value is exactly "1". A
                // missing value becomes "null" through String.valueOf and falls to the resource
                // lookup.
                boolean isImg = "1".equals(String.valueOf(item.get(model.viewDesign.body.contentList.icontype.replace("[ds.","").replace("]",""))));
                if (isImg)
                    ShowImageUtil.getInstance().showImageView(context, String.valueOf(item.get(String.valueOf(model.viewDesign.body.contentList.iconurl).replace("[ds.","").replace("]",""))), icon);
                else
                {//根据key获取map的value
                    // Otherwise the iconurl value is treated as a name and mapped to a local
                    // drawable resource.
                    icon.setImageResource(dictionaries.getMapV(String.valueOf(item.get(String.valueOf(model.viewDesign.body.contentList.iconurl).replace("[ds.","").replace("]","")))));
                }
            }
        }
        else
            icon.setVisibility(View.GONE);//不显示图标
        // Set on every bind so that a recycled row view always acts on the map of its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            // The attachment check comes first, so an onClick containing "openRSAttachment" skips
            // the mark-read step and all the other routing.
            @Override
            public void onClick(View v)
            {
                //附件预览
                if (model.viewDesign.body.contentList.onClick != null && model.viewDesign.body.contentList.onClick.contains("openRSAttachment"))
                    util.setOnclick(model.viewDesign.body.contentList.onClick, "附件预览", null, "", "");

                else
                {
                    //标记已读
                    String isRead = String.valueOf(model.viewDesign.body.contentList.isRead).replace("[ds.", "").replace("]", "");
                    // The flag is written only if the row already has the read key, so rows
                    // without that key get no new entry.
                    if (item.containsKey(isRead))
                    {
                        item.put(isRead, "1");
                        // Redraws the list after the row's flag changes.
                        notifyDataSetChanged();
                    }

                    //查找列表项id--itemId
                    String itemId = String.valueOf(model.viewDesign.body.contentList.itemId).replace("[ds.", "").replace("]", "");
                    // The action field counts as unset when it is null (String.valueOf gives
                    // "null") or empty. Only then does onClick decide the route.
                    if("null".equals(String.valueOf(model.viewDesign.body.contentList.action)) |"".equals(String.valueOf(model.viewDesign.body.contentList.action)))
                    {//未配置点击动作
                        // An onClick that starts with "[ds." names a row key whose value is the
                        // action. For example, "[ds.link]" reads item.get("link").
                        if (String.valueOf(model.viewDesign.body.contentList.onClick).indexOf("[ds.") == 0)
                        {
                            //跳转
                            String s = model.viewDesign.body.contentList.onClick.replace("[ds.", "").replace("]", "");
                            String value = item.get(s);
                            // A null row value fails this check and is passed on to setOnclick
                            // together with the row's title.
                            if (value != null && value.contains("openRSView"))
                                //获取配置项信息--查找跳转地址id
                                util.getConfigInfo(value, item.get(itemId));
                            else
                            {
                                //查找标题
                                String s1 = model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
                                String s2 = item.get(s1);
                                util.setOnclick(value, s2, null, "", "");
                            }
                        }
                        else
                        {
                            // When there is no placeholder, an empty or missing onClick ends the
                            // click here, after the read flag has already been set.
                            if ("".equals(String.valueOf(model.viewDesign.body.contentList.onClick)) | "null".equals(String.valueOf(model.viewDesign.body.contentList.onClick)))
                                return;
                            else
                            if(model.viewDesign.body.contentList.onClick.contains("openRSView"))
                                //获取配置项信息--查找跳转地址id
                                util.getConfigInfo(model.viewDesign.body.contentList.onClick, item.get(itemId));
                            else if(model.viewDesign.body.contentList.onClick.contains("openWebView"))
                            {
                                // Only the "[ds.<itemId>]" placeholder is replaced by the row's
                                // value. For example, key "id" and onClick "openWebView([ds.id])"
                                // give "openWebView(42)".
                                String s = model.viewDesign.body.contentList.onClick.replace("[ds." + itemId + "]", item.get(itemId) == null ? "" : item.get(itemId)).replace("[ds.", "").replace("]", "");
                                //查找标题
                                String s1 = model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
                                String s2 = item.get(s1);
                                util.setOnclick(s, s2, null, "", "");

                            }
                            else
                                util.setOnclick(model.viewDesign.body.contentList.onClick, item.get(String.valueOf(model.viewDesign.body.contentList.title).replace("[ds.", "").replace("]", "")), null, "", "");
                        }
                    }
                    else
                    {//配置了点击动作--通过配置动作进行跳转
                        // When an action is configured, the row value under that key is the
                        // action. It is routed the same way as in the "[ds." onClick case above.
                        String actionKey = model.viewDesign.body.contentList.action.replace("[ds.", "").replace("]", "");
                        String s = item.get(actionKey);
                        if (s != null && s.contains("openRSView"))
                            //获取配置项信息--查找跳转地址id
                            util.getConfigInfo(s, item.get(itemId));
                        else
                        {
                            //查找标题
                            String titleKey = model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
                            String titleValue = item.get(titleKey);
                            util.setOnclick(s, titleValue, null, "", "");
                        }
                    }
                }
            }
        });

        return convertView;
    }
}
