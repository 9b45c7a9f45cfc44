/*
 * Draws the rows of a FromListData into a ListView using a shared ConfigModel: title, two
 * subtitles, an icon, red titles for unread rows, and a horizontally scrolling row. In that row, a
 * window-wide left part sits beside a right part that holds up to two slide-menu buttons. Tapping
 * the left part either scrolls back to the first page or sends the configured action to
 * ActionUtil. Tapping a menu button records the row in selectedPosition. The constructor registers
 * a receiver for "refresh" and "com.closethis" broadcasts, which removes the row at
 * selectedPosition or toggles its read flag, so these broadcasts act on the row tapped most
 * recently. Each getView call inflates a new row view.
 */
package com.example.risenstapp.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.example.risenstapp.view.MyScrollView;

import java.util.Map;

/**
 * 列表数据
 */

public class FromListDataAdapter extends BaseAdapter {
    /**
     * The config is static, so every adapter instance shares one config and setModel changes it
     * for all instances. The data belongs to this instance; the constructor resets it to null and
     * setData replaces it.
     */
    private FromListData data;
    private static ConfigModel model;
    /**
     * -1 means no row has been tapped. The "isread" branch checks for this, while removing at -1
     * throws an exception that the surrounding catch discards, so nothing is removed.
     */
    private int selectedPosition = -1;
    IndexDictionaries dictionaries;
    Context mContext;
    ActionUtil util;
    WindowsManagerUtil wmu;
    /**
     * This is the total pixel width of the right-hand menu area, and 0 when no slide-menu items
     * are configured.
     */
    int menusChilWidth;
    private CommonAdapterDeal commonAdapterDeal;

    public FromListDataAdapter(Context context, ConfigModel configModel, ActionUtil util2) {
        util = util2;
        dictionaries = new IndexDictionaries();
        mContext = context;
        model = configModel;
        wmu = new WindowsManagerUtil(mContext);
        // Each menu item gets a fifth of the window width. For example, a 1080-pixel window with 2
        // items gives 216 each and 432 in total.
        int chilw = wmu.getWindowsWidth() / 5;
        data = null;
        if (model.viewDesign.menus == null) {
            menusChilWidth = 0;
        } else if (model.viewDesign.menus.leftSlideMenu == null) {
            menusChilWidth = 0;
        } else if (model.viewDesign.menus.leftSlideMenu.items == null) {
            menusChilWidth = 0;
        } else {
            menusChilWidth = model.viewDesign.menus.leftSlideMenu.items.size() * chilw;
        }
        commonAdapterDeal = new CommonAdapterDeal(mContext);

        //刷新与关闭广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh");
        intentFilter.addAction("com.closethis");
        br = new broadcastReceiver();
        // Each adapter registers its own receiver with the context it was given and keeps it in
        // br.
        mContext.registerReceiver(br, intentFilter);
    }

    public static void setModel(ConfigModel mmodel) {
        model = mmodel;
    }


    //广播接件器
    public class broadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("refresh".equals(action)) {
                String type = intent.getStringExtra("type");
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                // Only a successful refresh changes the data or notifies; a failed one leaves the
                // list untouched.
                if (isSuccess) {
                    if ("listdelete".equals(type) || "listdelete2".equals(type)) {
                        try {
                            data.data.remove(selectedPosition);
                        } catch (Exception e) {
                        }
                    } else if ("isread".equals(type) && selectedPosition >= 0) {
                        // Strips the "[ds." prefix and "]" so that a config value such as
                        // "[ds.readFlag]" becomes the key "readFlag". A null config becomes the
                        // key "null".
                        String isread = String.valueOf(model.viewDesign.body.contentList.isRead).replace("[ds.", "").replace("]", "");
                        // Toggles the flag. A value present and not "1" becomes "1"; a value of
                        // "1" becomes "0"; a missing key reads as "null" and is set to "0". The
                        // single & evaluates both lookups.
                        if (!"null".equals(String.valueOf(data.data.get(selectedPosition).get(isread))) & !"1".equals(String.valueOf(data.data.get(selectedPosition).get(isread)))) {
                            try {
                                data.data.get(selectedPosition).put(isread, "1");
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                data.data.get(selectedPosition).put(isread, "0");
                            } catch (Exception e) {
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            } else if ("com.closethis".equals(action)) {
                String isCloseType = intent.getStringExtra("closetype");
                // Of the close broadcasts, only those with closetype "sign2" remove the selected
                // row.
                if ("sign2".equals(isCloseType)) {
                    try {
                        data.data.remove(selectedPosition);
                    } catch (Exception e) {
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    public broadcastReceiver br = null;

    @Override
    public int getCount() {
        // An adapter with no data set, or with null rows, reports zero rows.
        if (data == null) {
            return 0;
        }
        if (data.data != null) {
            return data.data.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; getView reads rows directly from data.data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getCount returns 0 while data is null, and ListView only asks for positions below
        // getCount, so data is non-null here.
        final Map mapData = data.data.get(position);
        // convertView is ignored, so every call builds a fresh row. Inflating with a null parent
        // drops the layout root's size parameters, so both parts get explicit LayoutParams below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_fromlistdata, null);
        final MyScrollView msv = ViewHolder.get(view, R.id.msv);
        RelativeLayout rlLeft = ViewHolder.get(view, R.id.rlLeft);
        // The left part fills the window width, which keeps the menu buttons off screen until the
        // row is scrolled.
        LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(wmu.getWindowsWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        rlLeft.setLayoutParams(para1);
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the row is scrolled to the menu page, a tap only scrolls it back and
                // triggers no action.
                if (msv.currentPage > 0) {
                    msv.prePage();
                } else {
                    // An attachment action is dispatched straight away. It does not mark the row
                    // read or record selectedPosition.
                    if (model.viewDesign.body.contentList.onClick != null && model.viewDesign.body.contentList.onClick.contains("openRSAttachment")) {
                        util.setOnclick(model.viewDesign.body.contentList.onClick, "附件预览", null, "", "");
                        return;
                    }
                    String isread = String.valueOf(model.viewDesign.body.contentList.isRead).replace("[ds.", "").replace("]", "");
                    // The row is marked read locally, only when the row already has the read key,
                    // before navigation starts.
                    if (mapData.containsKey(isread)) {
                        mapData.put(isread, "1");
                        FromListDataAdapter.this.notifyDataSetChanged();
                    }
                    // Recorded so that a later refresh or close broadcast applies to this row.
                    selectedPosition = position;
                    String itemId = String.valueOf(model.viewDesign.body.contentList.itemId).replace("[ds.", "").replace("]", "");
                    // The single | evaluates both tests. An action config that is null or empty
                    // means the click is driven by the onClick config instead.
                    if ("null".equals(String.valueOf(model.viewDesign.body.contentList.action)) | "".equals(String.valueOf(model.viewDesign.body.contentList.action))) {
                        // An onClick of the form "[ds.field]" names a row field whose value is the
                        // real action string.
                        if (String.valueOf(model.viewDesign.body.contentList.onClick).indexOf("[ds.") == 0) {
                            String onclick = model.viewDesign.body.contentList.onClick.replace("[ds.", "").replace("]", "");
                            String value = (String) mapData.get(onclick);
                            if (value != null && value.contains("openRSView")) {   //为空的情况下报空指针
                                util.getConfigInfo(value, (String) mapData.get(itemId));
                            } else {
                                // A row action without "openRSView", or a missing one, is passed
                                // to setOnclick together with the row's title value.
                                onclick = model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
                                String values = (String) mapData.get(onclick);
                                util.setOnclick(value, values, null, "", "");
                            }
                        } else {
                            // A literal onClick that is empty or null leaves the tap with no
                            // action.
                            if ("".equals(String.valueOf(model.viewDesign.body.contentList.onClick)) | "null".equals(String.valueOf(model.viewDesign.body.contentList.onClick))) {
                                return;
                            }
                            if (model.viewDesign.body.contentList.onClick.contains("openRSView")) {
                                util.getConfigInfo(model.viewDesign.body.contentList.onClick, (String) mapData.get(itemId));
                            } else if (model.viewDesign.body.contentList.onClick.contains("openWebView")) {
                                // Only the "[ds.<itemId>]" placeholder is replaced with the row's
                                // value. For example, "openWebView(detail?key=[ds.docId])" with
                                // docId "42" gives "openWebView(detail?key=42)".
                                String onclick = model.viewDesign.body.contentList.onClick.replace("[ds." + itemId + "]", mapData.get(itemId) == null ? "" : (String) mapData.get(itemId)).replace("[ds.", "").replace("]", "");
                                String title = model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
                                String title1 = (String) mapData.get(title);
                                util.setOnclick(onclick, title1, null, "", "");
                            } else {
                                // Other literal actions are passed unchanged, together with the
                                // row's title value.
                                util.setOnclick(model.viewDesign.body.contentList.onClick, (String) mapData.get(String.valueOf(model.viewDesign.body.contentList.title).replace("[ds.", "").replace("]", "")), null, "", "");
                            }
                        }
                    } else {
                        // The action config names a row field whose value is the action;
                        // "openRSView" values open a config with the row's item id, and anything
                        // else goes to setOnclick with the title value.
                        String action = model.viewDesign.body.contentList.action.replace("[ds.", "").replace("]", "");
                        String onclick = (String) mapData.get(action);
                        if (onclick != null && onclick.contains("openRSView")) {
                            util.getConfigInfo(onclick, (String) mapData.get(itemId));
                        } else {
                            String value1 = model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
                            String value2 = (String) mapData.get(value1);
                            util.setOnclick(onclick, value2, null, "", "");
                        }
                    }
                }
            }
        });
        LinearLayout llRight = ViewHolder.get(view, R.id.llRight);
        // The right part takes the precomputed menu width, so it is zero-width when no items are
        // configured.
        LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(menusChilWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        llRight.setLayoutParams(para2);
        TextView title = ViewHolder.get(view, R.id.tvTitle);
        TextView subLeft = ViewHolder.get(view, R.id.tvdepar);
        TextView subRight = ViewHolder.get(view, R.id.tvTime);
        TextView action1 = ViewHolder.get(view, R.id.tvAction1);
        TextView action2 = ViewHolder.get(view, R.id.tvAction2);
        ImageView ivIcon = ViewHolder.get(view, R.id.ivIcon);

        // action1 is bound to the first slide-menu item; a click records the position and then
        // runs that item's onClick through actionItem.
        if (model.viewDesign.menus == null) {
            action1.setVisibility(View.GONE);
        } else if (model.viewDesign.menus.leftSlideMenu == null) {
            action1.setVisibility(View.GONE);
        } else if (model.viewDesign.menus.leftSlideMenu.items == null) {
            action1.setVisibility(View.GONE);
        } else if (model.viewDesign.menus.leftSlideMenu.items != null && model.viewDesign.menus.leftSlideMenu.items.size() > 0) {
            action1.setText(model.viewDesign.menus.leftSlideMenu.items.get(0).caption);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    actionItem(model.viewDesign.menus.leftSlideMenu.items.get(0).onClick, position);
                }
            });
        }

        // action2 is bound to the second item and is hidden when fewer than two items exist.
        if (model.viewDesign.menus == null) {
            action2.setVisibility(View.GONE);
        } else if (model.viewDesign.menus.leftSlideMenu == null) {
            action2.setVisibility(View.GONE);
        } else if (model.viewDesign.menus.leftSlideMenu.items == null) {
            action2.setVisibility(View.GONE);
        } else if (model.viewDesign.menus.leftSlideMenu.items != null) {
            if (model.viewDesign.menus.leftSlideMenu.items.size() > 1) {
                action2.setText(model.viewDesign.menus.leftSlideMenu.items.get(1).caption);
                action2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        actionItem(model.viewDesign.menus.leftSlideMenu.items.get(1).onClick, position);
                    }
                });
            } else {
                action2.setVisibility(View.GONE);
            }
        }
        final ContentListModel contentListModel = model.viewDesign.body.contentList;
        commonAdapterDeal.setTextView(title,contentListModel.title,mapData);
        commonAdapterDeal.setTextView(subLeft,contentListModel.subTitleLeft,mapData);
        commonAdapterDeal.setTextView(subRight,contentListModel.subTitleRight,mapData);
        /**标题已读未读**/
        final String isRead = StringUtil.getValue(contentListModel.isRead, mapData);
        boolean isread = !StringUtil.isEmpty(isRead);
        if (!"1".equals(isRead) & isread){
            title.setTextColor(Color.RED);
        }
        commonAdapterDeal.setImageView(ivIcon, contentListModel.icontype, contentListModel.iconurl, mapData, false);

        // The app's CONFIGCODE selects a title limit: 10036 allows two lines and 10056 allows one,
        // both ending in an ellipsis; other codes leave the title unlimited.
        if(MyApplication.CONFIGCODE ==  10036){
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
        }else if (MyApplication.CONFIGCODE == 10056){
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
        }
        return view;
    }

    private void actionItem(String action, int pos) {
        // An action that splits into fewer than two parts shows a parameter-error toast instead of
        // dispatching.
        if (util.subTxtArray(action).length > 1) {
            String itemId = String.valueOf(model.viewDesign.body.contentList.itemId).replace("[ds.", "").replace("]", "");
            // The item-id field name is stripped of its "[ds." wrapper and read from the tapped
            // row, so the action receives that row's id.
            String value = data.data.get(pos).get(itemId);
            util.setOnclick(action, value, null, null, null);
        } else {
            Toast.makeText(mContext, "参数传输错误", Toast.LENGTH_LONG).show();
        }
    }


    public FromListData getData() {
        return data;
    }


    /**
     * Replaces this adapter's data without notifying; callers must call notifyDataSetChanged.
     */
    public void setData(FromListData list) {
        // The adapter keeps the passed object itself, not a copy, so the receiver's removals and
        // read-flag edits change the caller's FromListData.
        data = list;
    }

}
