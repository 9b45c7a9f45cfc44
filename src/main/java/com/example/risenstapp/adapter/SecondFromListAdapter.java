/*
 * Shows a menu-style list built from the rows in ivModel.data. Each row map is read through keys
 * taken from contentList expressions: the ds. prefix and the square brackets are stripped, so
 * "ds.[title]" reads key title. A row has a left part, as wide as the window, holding icon, title,
 * badge count, version label and next arrow. Its right part is sized for the configured left-slide
 * menu buttons. Tapping the left part runs the row's action or onClick value through ActionUtil.
 * The slide buttons are the same for every row and come from the shared menu config; actionItem
 * fills their parameters from the row map or from the hosting activity's intent.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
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

import com.baidu.ocr.sdk.utils.LogUtil;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.Map;

public class SecondFromListAdapter extends BaseAdapter {

    WindowsManagerUtil wmu;
    Context mContext;
    ConfigModel xmlModel;
    InfoValueModel ivModel;
    IndexDictionaries indexDictionaries;
    ActionUtil util;
    String onClickItemId;
    /**
     * Width of the right-hand button area, worked out once in the constructor and applied to every
     * row.
     */
    int menusChilWidth;
    private static final String TAG = SecondFromListAdapter.class.getSimpleName();
    public SecondFromListAdapter(Context context, ConfigModel xmlModel, InfoValueModel ivModel, ActionUtil util,
                                 String onClickItemId) {
        this.mContext = context;
        this.xmlModel = xmlModel;
        this.ivModel = ivModel;
        this.indexDictionaries = new IndexDictionaries();
        this.util = util;
        this.onClickItemId = onClickItemId;
        wmu = new WindowsManagerUtil(context);
        int windowsWidth  = wmu.getWindowsWidth();
        // Each slide button gets one fifth of the window width, using integer division. A
        // 1080-pixel window with two menu items gives 2 × 216 = 432 pixels.
        int itemWidth = windowsWidth/5;
        // If menus, leftSlideMenu or items is missing, the right part gets zero width.
        if (xmlModel.viewDesign.menus == null) {
            menusChilWidth = 0;
        } else {
            if (xmlModel.viewDesign.menus.leftSlideMenu == null) {
                menusChilWidth = 0;
            } else {
                if (xmlModel.viewDesign.menus.leftSlideMenu.items == null) {
                    menusChilWidth = 0;
                } else {
                    menusChilWidth = xmlModel.viewDesign.menus.leftSlideMenu.items.size()*itemWidth;
                }
            }
        }

    }

    @Override
    public int getCount() {
        // A null model or a null data list both count as zero rows.
        if (ivModel == null){
            return 0;
        }
        if (ivModel.data == null){
            return 0;
        }
        return ivModel.data.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from ivModel.data by position. No item object or distinct id is
        // exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
             convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_secondfromlist_item, null);
        }
        RelativeLayout rlLeft = ViewHolder.get(convertView, R.id.rlLeft);
        // Both sizes are set again on every bind, so a recycled view always gets the current
        // window width and menu width.
        rlLeft.setLayoutParams(new LinearLayout.LayoutParams(wmu.getWindowsWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout llRight = ViewHolder.get(convertView, R.id.llRight);
        llRight.setLayoutParams(new LinearLayout.LayoutParams(menusChilWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
        ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
        TextView tvNum = ViewHolder.get(convertView, R.id.tvNum);
        ImageView ivNext = ViewHolder.get(convertView, R.id.ivNext);
        TextView tv_versionShow = ViewHolder.get(convertView, R.id.tv_versionShow);

        final Map<String, Object> map = ivModel.data.get(position);
        final ContentListModel contentList = xmlModel.viewDesign.body.contentList;
        // The host activity shows a toast and the row is returned without binding. The cast
        // expects the adapter to be used inside a CommonActivitySupport.
        if ((contentList == null)) {
            ((CommonActivitySupport)mContext).toast("配置信息读取错误");
            return convertView;
        }

        //设置点击动作
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The config is read again at tap time rather than captured when the row is bound.
                ContentListModel contentList = xmlModel.viewDesign.body.contentList;
                //如果有action使用action
                if ((contentList.action != null) && (!"".equals(contentList.action))) {
                    // action names a row key: "ds.[act]" reads key act, and that key's value is
                    // the action string to run. A row without that value ignores the tap.
                    String action = contentList.action.replace("ds.", "")
                            .replace("[", "").replace("]", "");
                    Object actionValue = ivModel.data.get(position).get(action);
                    if (actionValue == null) {
                        return;
                    }
                    String action1 = actionValue.toString();
                    String titleKey = contentList.title.replace("ds.", "")
                            .replace("[", "").replace("]", "");
                    // Expects every tappable row to have a value under the title key, because
                    // toString is called on it directly.
                    String title = ivModel.data.get(position).get(titleKey).toString();
                    if (action1.contains("openRSView")) {
                        // openRSView actions get the row title as their parameter on this branch.
                        util.getConfigInfo(action1, title);
                    } else {
                        util.setOnclick(action1, title, null, "", "");
                    }
                    //没有action，使用onClick
                } else if ((contentList.onClick != null) && (!"".equals(contentList.onClick))) {
                    String action = contentList.onClick.replace("ds.", "")
                            .replace("[", "").replace("]", "");
                    Object actionValue = ivModel.data.get(position).get(action);
                    if (actionValue == null) {
                        return;
                    }
                    String action1 = actionValue.toString();
                    String titleKey = contentList.title.replace("ds.", "")
                            .replace("[", "").replace("]", "");
                    String title = ivModel.data.get(position).get(titleKey).toString();
                    if (action1.contains("openRSView")) {
                        // For openRSView, the value under the row's itemId key is the id to open.
                        // If that lookup or its toString fails, the catch falls back to setOnclick
                        // with the title.
                        String itemId1 = StringUtil.getConfigKey(StringUtil.getString(contentList.itemId));
                        try {
                            String autoId = ivModel.data.get(position).get(itemId1).toString();
                            util.getConfigInfo(action1, autoId);
                        } catch (Exception e) {
                            util.setOnclick(action1, title, null, "", "");
                        }

                    } else {
                        util.setOnclick(action1, title, null, "", "");
                    }

                }
            }
        });
        String icontypeKey = contentList.icontype.replace("ds.", "")
                .replace("[", "").replace("]", "");
        if (map.containsKey(icontypeKey)) {
            // An icon type value of "0" means a local image. It is resolved through
            // IndexDictionaries.getMapV from the row's icon name, or from the raw iconurl config
            // text when the row has no icon key.
            if ("0".equals(map.get(icontypeKey).toString())) {
                //本地静态图片
                String iconurlKey = contentList.iconurl.replace("ds.", "")
                        .replace("[", "").replace("]", "");
                if (map.containsKey(iconurlKey)) {
                    ivIcon.setImageResource(indexDictionaries.getMapV(map.get(iconurlKey).toString()));
                } else {
                    ivIcon.setImageResource(indexDictionaries.getMapV(contentList.iconurl));
                }
            } else {
                //网络图片
                String iconurlKey = contentList.iconurl.replace("ds.", "")
                        .replace("[", "").replace("]", "");
                if (map.containsKey(iconurlKey)) {
                    // 加载网络图片
                    LogUtil.e(TAG,"加载图片:"+ map.get(iconurlKey).toString());
                    // On each bind of a network-icon row, ShowImageUtil's clearMemory and
                    // clearDiskCache are called, and the icon is then loaded with its no-cache
                    // call.
                    ShowImageUtil.newInstance().clearMemory(null);
                    ShowImageUtil.newInstance().clearDiskCache(null);
                    ShowImageUtil.newInstance().showImageViewNoCache(mContext,map.get(iconurlKey).toString(),ivIcon);
                }
            }
        } else {
            // A row with no icon-type key also gets the icon from the raw iconurl config text.
            ivIcon.setImageResource(indexDictionaries.getMapV(contentList.iconurl));
        }
        //判断是否隐藏icon
        ivIcon.setVisibility(View.VISIBLE);
        // The icon is made visible first, so a recycled row hidden for an earlier item shows it
        // again. Only the String "true" hides it; a Boolean true value does not match equals here.
        if (contentList.isIconHide != null) {
            String isIconHide = StringUtil.getConfigKey(contentList.isIconHide);
            if (map.containsKey(isIconHide)) {
                if ("true".equals(map.get(isIconHide))) {
                    ivIcon.setVisibility(View.GONE);
                }
            }
        }
        String titleKey = contentList.title.replace("ds.", "")
                .replace("[", "").replace("]", "");
        // A row without the title key keeps whatever text the recycled view last showed.
        if (map.containsKey(titleKey)) {
            tvTitle.setText(map.get(titleKey).toString());
        }
        //设置提示数量
        String hintCountKey = StringUtil.getString(contentList.hintCount).replace("ds.", "")
                .replace("[", "").replace("]", "");
        if (map.containsKey(hintCountKey)) {
            // A value of "0" or empty hides the badge.
            if ("0".equals(map.get(hintCountKey).toString()) ||
                    "".equals(map.get(hintCountKey).toString())) {
                tvNum.setVisibility(View.GONE);
            } else {
                tvNum.setVisibility(View.VISIBLE);
                // Any other value must parse as an integer after trimming. "120" shows "99+",
                // while "7" shows "7" unchanged, as stored.
                int number = Integer.parseInt(map.get(hintCountKey).toString().trim());
                if(number > 99){
                    tvNum.setText("99+");
                }else {
                    tvNum.setText(map.get(hintCountKey).toString());
                }
            }
        } else {
            tvNum.setVisibility(View.GONE);
        }
        //特殊处理显示当前版本号
        tv_versionShow.setVisibility(View.GONE);
        // The version label stays hidden unless the row's doAction is exactly getVersionName. In
        // that case it shows "V" followed by ActionUtil's current version.
        if (map.containsKey("doAction")){
            String value = map.get("doAction").toString();
            if (!StringUtil.isEmpty(value)){
                if ("getVersionName".equals(value)){
                    tv_versionShow.setVisibility(View.VISIBLE);
                    tv_versionShow.setText("V"+util.getCurrentVersion());
                }
            }
        }

        //左滑第一个按钮
        TextView tvAction1 = ViewHolder.get(convertView, R.id.tvAction1);

        if (xmlModel.viewDesign.menus == null) {
            tvAction1.setVisibility(View.GONE);
        } else {
            if (xmlModel.viewDesign.menus.leftSlideMenu == null) {
                tvAction1.setVisibility(View.GONE);
            } else {
                if (xmlModel.viewDesign.menus.leftSlideMenu.items == null) {
                    tvAction1.setVisibility(View.GONE);
                } else {
                    if (xmlModel.viewDesign.menus.leftSlideMenu.items == null) {
                        tvAction1.setVisibility(View.GONE);
                    } else {
                        // Button one shows item 0's caption and runs its onClick template for this
                        // row's position. The template goes through actionItem, not through the
                        // row's own action.
                        if (xmlModel.viewDesign.menus.leftSlideMenu.items.size() > 0) {
                            tvAction1.setText(xmlModel.viewDesign.menus.leftSlideMenu.items.get(0).caption);
                            tvAction1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    actionItem(xmlModel.viewDesign.menus.leftSlideMenu.items.get(0).onClick,position);
                                }
                            });
                        }
                    }

                }
            }
        }
        //左滑第二个按钮
        TextView tvAction2 = ViewHolder.get(convertView, R.id.tvAction2);

        if (xmlModel.viewDesign.menus == null) {
            tvAction2.setVisibility(View.GONE);
        } else {
            if (xmlModel.viewDesign.menus.leftSlideMenu == null) {
                tvAction2.setVisibility(View.GONE);
            } else {
                if (xmlModel.viewDesign.menus.leftSlideMenu.items == null) {
                    tvAction2.setVisibility(View.GONE);
                } else {
                    if (xmlModel.viewDesign.menus.leftSlideMenu.items == null) {
                        tvAction2.setVisibility(View.GONE);
                    } else {
                        // Button two uses item 1. Configs with fewer than two items hide it.
                        if (xmlModel.viewDesign.menus.leftSlideMenu.items.size() > 1) {
                            tvAction2.setText(xmlModel.viewDesign.menus.leftSlideMenu.items.get(1).caption);
                            tvAction2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    actionItem(xmlModel.viewDesign.menus.leftSlideMenu.items.get(1).onClick,position);
                                }
                            });

                        } else {
                            tvAction2.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }


        //判断是否显示右边箭头图标
        String clickValue = null;
        // clickValue takes the row's action value first. If the row also has the onClick key, that
        // value replaces it, so with both keys present the onClick value decides.
        if (!TextUtils.isEmpty(contentList.action)) {
            String key = StringUtil.getConfigKey(contentList.action);
            if (map.containsKey(key)) {
                clickValue = map.get(key).toString();
            }
        }
        if (!TextUtils.isEmpty(contentList.onClick)) {
            String key = StringUtil.getConfigKey(contentList.onClick);
            if (map.containsKey(key)) {
                clickValue = map.get(key).toString();
            }
        }
        // INVISIBLE rather than GONE keeps the arrow's space, so rows line up whether or not they
        // can be tapped.
        if (TextUtils.isEmpty(clickValue)) {
            // 设置箭头不显示
            ivNext.setVisibility(View.INVISIBLE);
        } else {
            ivNext.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    //左滑按钮点击触发事件
    private void actionItem(String onClick, int position) {
        // The template is split by ActionUtil.subTxtArray. A template that yields one part or
        // fewer is rejected with a toast and nothing runs.
        String[] strings = util.subTxtArray(onClick);
        Map<String, Object> map = ivModel.data.get(position);
        if (strings.length > 1) {
            String onclickAction = onClick;
            for (int i = 0; i < strings.length; i++) {
                // For each part with "=", the right-hand side is turned into a key by
                // getConfigKey. Argument i is replaced with that key's value, taken from the row
                // map first and then from the activity intent's string extra. Parts with neither
                // source keep their original text.
                if (strings[i].contains("=")) {
                    String key1 = StringUtil.getConfigKey(strings[i].split("=")[1]);
                    if (map.containsKey(key1)) {
                        onclickAction = StringUtil.replaceArg(onclickAction, i, strings[i].split("=")[1], StringUtil.getString(map.get(key1)));
                    } else if (((CommonActivitySupport) mContext).getIntent().hasExtra(key1)) {
                        onclickAction = StringUtil.replaceArg(onclickAction, i, strings[i].split("=")[1], StringUtil.getString(((CommonActivitySupport) mContext).getIntent().getStringExtra(key1)));
                    }

                }
            }
            // The filled-in action always runs with the onClickItemId given to the constructor,
            // not with any value from the row.
            util.setOnclick(onclickAction, onClickItemId, null, null ,null);
        } else {
            Toast.makeText(mContext, "参数传输错误", Toast.LENGTH_LONG).show();
        }
    }
}
