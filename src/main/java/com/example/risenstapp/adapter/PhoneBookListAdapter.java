/*
 * Renders a selectable phone-book list whose labels, row type and selection key are all read from
 * the contentList section of a ConfigModel. getView inflates a fresh row each time and styles it
 * by itemType. It also tells the hosting PhoneBookListActivity, through goneBtn, a flag per row,
 * and adds action icons for U rows. Each checkbox is wired into a shared map of selected ids to
 * titles, which getSelectedMap exposes. Checking a box calls notifyDataSetChanged, so every row
 * redraws its checkbox from that map.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.PhoneBookListActivity;
import com.example.risenstapp.config.body.AppButtonListModel;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneBookListAdapter extends BaseAdapter {

	private List<Map<String, Object>> bean;
	ConfigModel configBean;
	Context mContext;
	/**
	 * Selected rows keyed by resolved itemId, with the resolved title as value; setList does not
	 * clear it, so selections survive a list replacement.
	 */
	private Map<String, String> map;
    WindowsManagerUtil windowsManagerUtil;
    ActionUtil actionUtil;
	LinearLayout.LayoutParams layoutParams;
	private CommonAdapterDeal commonAdapterDeal;
	public PhoneBookListAdapter(ConfigModel configBean, Context context , ActionUtil actionUtil) {
		this.configBean = configBean;
		mContext = context;
		map = new HashMap<>();
        windowsManagerUtil = new WindowsManagerUtil(mContext);
        this.actionUtil = actionUtil;
		// Each action icon is 25dp square with a 15px right margin; this one params object is
		// shared by every icon.
		layoutParams = new LinearLayout.LayoutParams(windowsManagerUtil.dip2px(25),windowsManagerUtil.dip2px(25));
		layoutParams.rightMargin = 15;
		commonAdapterDeal = new CommonAdapterDeal(mContext);
	}

	public void setList(List<Map<String, Object>> bean) {
		this.bean = bean;
	}

	@Override
	public int getCount() {
		if(bean == null)
			return 0;
		return bean.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the dynamically added
		// menu icons never pile up on a reused row.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_phonebooklist_item, null);
		final TextView tvHeadA = (TextView) ViewHolder.get(view, R.id.tvHeadA);
		final TextView tvTitle = (TextView) ViewHolder.get(view, R.id.tvTitle);
		TextView tvSTitle = (TextView) ViewHolder.get(view, R.id.tvSTitle);
		TextView tvNext = (TextView) ViewHolder.get(view, R.id.tvNext);
        final CheckBox box = (CheckBox) ViewHolder.get(view, R.id.cbx);
        LinearLayout llRightMenu = (LinearLayout)ViewHolder.get(view,R.id.llRightMenu);

        final Map<String, Object> data = bean.get(position);
        ContentListModel contentList = configBean.viewDesign.body.contentList;

        final String finalItemId =  StringUtil.getValue(contentList.itemId, data);
        final String itemType = StringUtil.getValue(contentList.itemType,data);
        final String finalTitle =  StringUtil.getValue(contentList.title, data);

        tvTitle.setText(finalTitle);
        final String finalIsRead =  StringUtil.getValue(contentList.isRead,data);
        // The checked state is restored before the listener is attached further down, so this call
        // does not run the selection logic.
        if(map.containsKey(finalItemId)){
            box.setChecked(true);
        }else{
            box.setChecked(false);
        }

		// Type codes: 10000 shows the next arrow and 10001 keeps its space but hides it, both
		// passing true to goneBtn; U is a person row with subtitles and menu icons, and any other
		// type is a plain entry, both passing false and hiding the checkbox.
		if("10000".equals(itemType)) {
			tvHeadA.setVisibility(View.GONE);
		    tvNext.setVisibility(View.VISIBLE);
            ((PhoneBookListActivity)mContext).goneBtn(true);
		}else if("10001".equals(itemType)){
			tvHeadA.setVisibility(View.GONE);
			tvNext.setVisibility(View.INVISIBLE);
            ((PhoneBookListActivity)mContext).goneBtn(true);
		}else if("U".equals(itemType)){
			tvHeadA.setBackgroundResource(R.mipmap.icon5);
			tvHeadA.setVisibility(View.VISIBLE);
			box.setVisibility(View.GONE);
            tvNext.setVisibility(View.GONE);
			((PhoneBookListActivity)mContext).goneBtn(false);
			commonAdapterDeal.setTextView(tvTitle, contentList.subTitle, data);
			commonAdapterDeal.setTextView(tvSTitle, contentList.subTitleRight, data, false);

			//初始化右侧菜单和点击事件
			final List<AppButtonListModel> menuList = new ArrayList<>();
			menuList.clear();
			for (AppButtonListModel rightMenu : contentList.menus ) {
				AppButtonListModel buttonListModel = new AppButtonListModel();
				buttonListModel.onClick = rightMenu.onClick;
				buttonListModel.iconUrl = rightMenu.iconUrl;
				buttonListModel.iconType = rightMenu.iconType;
				buttonListModel.title = rightMenu.title;
				menuList.add(buttonListModel);
			}

			for (final AppButtonListModel buttonList : menuList) {
				final ImageView iv = new ImageView(mContext);
				iv.setLayoutParams(layoutParams);
				iv.setPadding(10, 10, 10, 10);
				llRightMenu.addView(iv);
				commonAdapterDeal.setImageView(iv,buttonList.iconType, buttonList.iconUrl, data);
				final String finalOnClick = buttonList.onClick;
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Resetting from the saved template first means a repeated tap substitutes
						// into the raw text again rather than into the already resolved string.
						buttonList.onClick = finalOnClick;
						String[] strings =  StringUtil.subTxtArray( buttonList.onClick);
						for (String s : strings) {
							String temp = s ;
							s =  StringUtil.getValue(s , data);
							buttonList.onClick = buttonList.onClick.replace(temp, s);
						}
						// Actions containing openRSView load another configured view; all others
						// go to the generic handler with the row id.
						if(buttonList.onClick.contains("openRSView")){
							actionUtil.getConfigInfo(buttonList.onClick, finalItemId);
						}else{
							actionUtil.setOnclick(buttonList.onClick, finalItemId, null , "" ,"");
						}
					}
				});
			}

		}else{
			tvHeadA.setBackgroundResource(R.mipmap.icon);
			tvHeadA.setVisibility(View.VISIBLE);
			box.setVisibility(View.GONE);
		    ((PhoneBookListActivity)mContext).goneBtn(false);
		}
		// isEdited is resolved to a key name, then the row's own value under that key decides the
		// checkbox: the string false hides it, anything else shows it; an empty result leaves the
		// visibility set above.
		String isEdited = StringUtil.getValue(StringUtil.getString(contentList.isEdited), data);
		if(!StringUtil.isEmpty(isEdited)){
			if("false".equals(StringUtil.getString(data.get(isEdited)))){
				box.setVisibility(View.GONE);
			}else{
				box.setVisibility(View.VISIBLE);
			}
		}

            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//多选
					@Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// When isRead resolves to 0 the map is emptied first, so only one row
						// stays selected: checking A then B leaves just B.
						if("0".equals(finalIsRead)){
							map.clear();
						}
						if(isChecked){
							map.put(finalItemId,finalTitle);
						}else{
							map.remove(finalItemId);
						}
						notifyDataSetChanged();
					}
				});

        return view;
	}
	public Map<String,String> getSelectedMap(){
		return map;
	}
}
