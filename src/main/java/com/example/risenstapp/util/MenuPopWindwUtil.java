/*
 * Builds a dropdown list in a PopupWindow for two cases. The first is the currently selected
 * people: tapping a row removes that entry from the caller's map. The second is a configured menu:
 * tapping a row dismisses the popup and passes the item's onClick string to ActionUtil. Both paths
 * build a fresh popup with createPopup, fill its ListView and then show it with showPopup, either
 * below an anchor or at the window's top right. The popupWindow field holds the latest popup so
 * click handlers can dismiss it, which is why createPopup must run before showPopup.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.risenstapp.R;
import com.example.risenstapp.config.headmenu.TopRightMenuModel;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.route.ActionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 右上角弹出菜单：
 * 1. 选人页的“已选”列表，点一项即取消选择；
 * 2. 配置的 topRightMenu 菜单，点一项执行其 onClick 动作。
 */
public class MenuPopWindwUtil {

    /**
     * 已选列表变动后回调，页面据此刷新
     */
    public interface ChangeData {
        /**
         * Called after each removal from the selected map, once both list adapters have been
         * notified.
         */
        void ChangeData();
    }

    private final Activity mContext;
    private final ActionUtil actionUtil;
    /**
     * Optional listener; it may stay null.
     */
    private ChangeData changeData;
    /**
     * Replaced on every createPopup call; click handlers read it when a row is clicked.
     */
    private PopupWindow popupWindow;

    public MenuPopWindwUtil(Activity context, ActionUtil actionUtil) {
        this.mContext = context;
        this.actionUtil = actionUtil;
    }

    public void setChangeData(ChangeData changeData) {
        this.changeData = changeData;
    }

    /**
     * 已选人员列表，显示在页面右上角
     */
    public void show(Map<String, OrgAndAct> orgMapAct, BaseAdapter adapter) {
        showSelected(orgMapAct, adapter, null);
    }

    /**
     * 已选人员列表，显示在 anchor 下方
     */
    public void show2(Map<String, OrgAndAct> orgMapAct, BaseAdapter adapter, View anchor) {
        showSelected(orgMapAct, adapter, anchor);
    }

    /**
     * 配置的右上角菜单，显示在页面右上角
     */
    public void show(TopRightMenuModel menuModel, String onclickItemId) {
        showMenu(menuModel, onclickItemId, null);
    }

    /**
     * 配置的右上角菜单，显示在 targetView 下方
     */
    public void show(TopRightMenuModel menuModel, String onclickItemId, View targetView) {
        showMenu(menuModel, onclickItemId, targetView);
    }

    private void showSelected(final Map<String, OrgAndAct> orgMapAct, final BaseAdapter adapter, View anchor) {
        // A null or empty map shows a toast and no popup.
        if (orgMapAct == null || orgMapAct.isEmpty()) {
            Toast.makeText(mContext, "尚未选择", Toast.LENGTH_SHORT).show();
            return;
        }
        // keys and names are parallel lists with one index per entry, so a row position maps
        // straight to its map key.
        final List<String> keys = new ArrayList<String>(orgMapAct.keySet());
        final List<String> names = new ArrayList<String>();
        for (String key : keys) {
            OrgAndAct item = orgMapAct.get(key);
            // The label falls back from the person name to the organization full name and then to
            // the map key; an entry with an empty name and a null organization name shows its key.
            String name = item == null ? null : item.getCractName();
            if (name == null || "".equals(name)) {
                name = item == null ? key : item.getCrorgFullName();
            }
            names.add(name == null ? key : name);
        }
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, names);
        ListView listView = createPopup(anchor);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点一项即取消选择
                orgMapAct.remove(keys.remove(position));
                names.remove(position);
                listAdapter.notifyDataSetChanged();
                // The caller's adapter, if one was given, is refreshed as well so the page shows
                // the removal.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (changeData != null) {
                    changeData.ChangeData();
                }
                // The popup closes once the last selection is removed, so an empty list is never
                // left open.
                if (names.isEmpty()) {
                    popupWindow.dismiss();
                }
            }
        });
        showPopup(anchor);
    }

    private void showMenu(TopRightMenuModel menuModel, final String onclickItemId, View anchor) {
        // With no configured items nothing is shown, and no toast appears either.
        if (menuModel == null || menuModel.items == null || menuModel.items.isEmpty()) {
            return;
        }
        final List<TopRightMenuModel.Items> items = menuModel.items;
        List<String> captions = new ArrayList<String>();
        for (TopRightMenuModel.Items item : items) {
            // A null caption becomes an empty row, so row positions still match the items list.
            captions.add(item.caption == null ? "" : item.caption);
        }
        ListView listView = createPopup(anchor);
        listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, captions));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first, so it closes even when no action runs.
                popupWindow.dismiss();
                String onClick = items.get(position).onClick;
                if (onClick == null || "".equals(onClick) || actionUtil == null) {
                    return;
                }
                // 打开视图先取其配置，其余动作直接执行
                if (onClick.contains("openRSView")) {
                    // The whole action string goes to getConfigInfo together with the item id;
                    // contains matches the text anywhere in the string.
                    actionUtil.getConfigInfo(onClick, onclickItemId);
                } else {
                    // Other actions pass null and two empty strings for the remaining setOnclick
                    // arguments.
                    actionUtil.setOnclick(onClick, onclickItemId, null, "", "");
                }
            }
        });
        showPopup(anchor);
    }

    private ListView createPopup(View anchor) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_popwindow);
        listView.setBackgroundColor(Color.WHITE);
        // The popup is two fifths of the screen width; a 1080-pixel-wide screen gives 432.
        int width = mContext.getResources().getDisplayMetrics().widthPixels * 2 / 5;
        // Passing true makes the popup focusable, so it takes touches and the back key while it is
        // open.
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background means only the white ListView is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return listView;
    }

    private void showPopup(View anchor) {
        try {
            if (anchor != null) {
                popupWindow.showAsDropDown(anchor);
            } else {
                View decor = mContext.getWindow().getDecorView();
                // Without an anchor, the popup sits 56 dp below the window's top at the end edge;
                // a density of 3.0 gives 168 pixels.
                int top = (int) (56 * mContext.getResources().getDisplayMetrics().density);
                popupWindow.showAtLocation(decor, Gravity.TOP | Gravity.END, 0, top);
            }
        } catch (RuntimeException e) {
            // Runtime exceptions thrown while showing are printed, and the popup simply does not
            // appear.
            e.printStackTrace();
        }
    }
}
