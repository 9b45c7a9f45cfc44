/*
 * Shows a content list that switches between a plain clickable template and a multi-select
 * template with checkboxes. The current template is modelSwitchItem, taken at construction from
 * the first modelSwitchButton item and later replaced through setTemp. Selection lives in two
 * structures. isSelected maps row position to checked state; setData rebuilds it and addData
 * extends it. uuidSet keeps the item ids of checked rows across reloads, so setData and addData
 * pre-check rows whose id it holds. setData must run before getItemIds or addData, because both
 * rely on the isSelected map it creates. getItemIds joins the checked ids with commas.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.config.top.TopSwitchItemModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListFromEditAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context mContext;
	private ConfigModel mConfigModel;
	private IndexDictionaries indexDictionaries;
	private ActionUtil mActionUtil;
	private CommonAdapterDeal commonAdapterDeal;
	
	private List<Map<String,String>> data;
	
	/** 指定模板下的模板用于确定 checkbox 样式*/
	private TopSwitchItemModel modelSwitchItem;
	
	/** 记录 checkbox 的选中状态 */
	private HashMap<Integer, Boolean> isSelected;
	
	/** 方框选中图片 */
	private Drawable pressedDrawable = null;
	/** 方框未选中图片 */
	private Drawable unpressedDrawable = null;
	
	/** 选中的item的id集合*/
	private Set<String> uuidSet = new HashSet<String>();
	
	public ListFromEditAdapter(Context context, ConfigModel configModel, final ActionUtil actionUtil) {
		super();
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.mConfigModel = configModel;
        this.mActionUtil = actionUtil;
        indexDictionaries = new IndexDictionaries();
        commonAdapterDeal = new CommonAdapterDeal(context);
        
		// modelSwitchItem stays null when the config has no switch items. getView reads its type,
		// so setTemp must supply a template in that case.
		if(mConfigModel.viewDesign.top.modelSwitchButton!=null
				&&mConfigModel.viewDesign.top.modelSwitchButton.items!=null
				&&mConfigModel.viewDesign.top.modelSwitchButton.items.size()>0) {
			modelSwitchItem = mConfigModel.viewDesign.top.modelSwitchButton.items.get(0);
		}
	}
	

	@Override
	public int getCount() {
		return data==null?0:data.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_listfromedit_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The row map and the contentList keys are final so that the checkbox and click closures
		// below can use them.
		final Map<String, String> map = data.get(position);
		final ContentListModel contentList = mConfigModel.viewDesign.body.contentList;
		
		commonAdapterDeal.setTextView(viewHolder.tv_title, contentList.title, map);//标题
		
		// "0" marks an unread row, which gets a black title and gray3/gray4 secondary text. Any
		// other non-empty value turns all four texts gray5. An empty value leaves the colors the
		// recycled view already had.
		String isRead = StringUtil.getValue(contentList.isRead, map);
		if(!StringUtil.isEmpty(isRead)) {
			if("0".equals(isRead)) {//未读
				viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
				viewHolder.tv_tag.setTextColor(mContext.getResources().getColor(R.color.gray3));
				viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R.color.gray3));
		        viewHolder.tv_read.setTextColor(mContext.getResources().getColor(R.color.gray4));
			}else {//已读
				viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.gray5));
				viewHolder.tv_tag.setTextColor(mContext.getResources().getColor(R.color.gray5));
				viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R.color.gray5));
		        viewHolder.tv_read.setTextColor(mContext.getResources().getColor(R.color.gray5));
			}
		}
		commonAdapterDeal.setImageView(viewHolder.iv_top, contentList.topicontype, contentList.topurl, map,false);//是否置顶
		commonAdapterDeal.setImageView(viewHolder.iv_hot, contentList.hoticontype, contentList.hoticonurl, map,false);//是否热点
		commonAdapterDeal.setImageView(viewHolder.iv_collect, contentList.collecticontype, contentList.collectcionurl, map,false);//是否收藏
		
		commonAdapterDeal.setTextView(viewHolder.tv_tag, contentList.subTitleLeft, map);//二级标题左
		commonAdapterDeal.setTextView(viewHolder.tv_time, contentList.subTitleRight, map);//二级标题右
		commonAdapterDeal.setTextView(viewHolder.tv_read, contentList.hintCount, map);    //是否已读
		
		commonAdapterDeal.setImageView(viewHolder.iv_tag, contentList.icontype, contentList.iconurl, map,false);//模板1图标
		
		// The two drawables are shared fields. They change only when a row gives a non-empty url
		// whose type is not "1", with the resource id coming from indexDictionaries.getMapV.
		// Otherwise the drawable loaded for an earlier row stays in use.
		String editiconurl = StringUtil.getValue(contentList.editiconurl,map);
	    String editicontype = StringUtil.getValue(contentList.editicontype,map);
		if(!StringUtil.isEmpty(editiconurl)) {
			if(!"1".equals(editicontype)) {
				unpressedDrawable = mContext.getResources().getDrawable(indexDictionaries.getMapV(editiconurl));
			}
		}
		
		String editselectediconurl = StringUtil.getValue(contentList.editselectediconurl,map);
		String editselectedicontype = StringUtil.getValue(contentList.editselectedicontype,map);
		if(!StringUtil.isEmpty(editselectediconurl)) {
			if(!"1".equals(editselectedicontype)) {
				pressedDrawable = mContext.getResources().getDrawable(indexDictionaries.getMapV(editselectediconurl));
			}
		}
		
		// "listView" shows the icon and hides the checkbox. Any other template type shows a
		// clickable checkbox instead.
		if("listView".equals(modelSwitchItem.type)) {//模板1
			viewHolder.iv_tag.setVisibility(View.VISIBLE);
			viewHolder.cb_tag.setVisibility(View.GONE);
		}else {
			viewHolder.iv_tag.setVisibility(View.GONE);
			viewHolder.cb_tag.setVisibility(View.VISIBLE);
			viewHolder.cb_tag.setClickable(true);
		}
		
		// The old listener is removed before setChecked. Otherwise restoring the stored state on a
		// recycled view would fire the previous row's listener and change isSelected and uuidSet.
		viewHolder.cb_tag.setOnCheckedChangeListener(null);
		// Unboxing the Boolean requires an entry for every position, which setData and addData put
		// in place.
		viewHolder.cb_tag.setChecked(isSelected.get(position));
		viewHolder.cb_tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking a box records true, switches to the pressed drawable and adds the row's
				// id to uuidSet. Unchecking reverses all three. The list is then redrawn.
				if(isChecked) {
					isSelected.put(position, true);
					buttonView.setButtonDrawable(pressedDrawable);
					uuidSet.add(StringUtil.getValue(contentList.itemId, map));
                } else {
                	isSelected.put(position, false);
                	buttonView.setButtonDrawable(unpressedDrawable);
                	uuidSet.remove(StringUtil.getValue(contentList.itemId, map));
                }
				notifyDataSetChanged();	
			}
			
		});
		
		// The button drawable is set from the stored state so that it matches the checked state
		// just restored.
		if(isSelected.get(position)) {
			viewHolder.cb_tag.setButtonDrawable(pressedDrawable);
        } else {
        	viewHolder.cb_tag.setButtonDrawable(unpressedDrawable);
        }
		
		viewHolder.rl_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item action runs only in the "listView" template. In the checkbox template,
				// a tap on the content does nothing.
				if("listView".equals(modelSwitchItem.type)) {//模板1
					ContentListModel contentList = mConfigModel.viewDesign.body.contentList;
					commonAdapterDeal.setCommonOnClick(map, mActionUtil, contentList.onClick, contentList.itemId);//单个item点击事件
				}
			}
		});
		
		return convertView;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * The replacing map needs an entry for every row, because getView unboxes each lookup.
	 */
	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * 获取选中的item项id
	 * @return
	 */
	public String getItemIds() {
		// Only checked positions are collected, in the HashMap's iteration order rather than
		// always in row order. For example, rows 0 and 2 checked with ids "a" and "c" give "a" and
		// "c" joined by a comma. With nothing checked the result is "".
		StringBuilder sb = new StringBuilder(); 
		for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
            if (entry.getValue()) {
            	int keyPosition = entry.getKey();
            	Map<String, String> map = data.get(keyPosition);
        		String itemId = StringUtil.getValue(mConfigModel.viewDesign.body.contentList.itemId, map);
        		sb.append(itemId);
        		sb.append(",");
            }
        }
        // Drops the final separator left by the loop.
        if (sb.toString().endsWith(",")) {
        	return sb.toString().substring(0,sb.toString().length()-1);
        }
        return sb.toString();
	}
	
	/**
	 * 设置当前的模板
	 * @param modelSwitchItem
	 */
	public void setTemp(TopSwitchItemModel modelSwitchItem) {
		// Swapping the template redraws every row, so each row switches between the icon and the
		// checkbox.
		this.modelSwitchItem = modelSwitchItem;
		notifyDataSetChanged();
	}
	
	/**
	 * 赋值
	 * @param data
	 */
	public void setData(FromListData data) {
		// The new list is kept by reference, and every position starts unchecked. A row is then
		// pre-checked when its id is in uuidSet; for example, uuidSet {"7"} with row 3 having id
		// "7" sets position 3 to true. uuidSet is not cleared here, so selections survive a
		// reload.
		this.data = data.data;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < data.data.size(); i++) {
			isSelected.put(i, false);
			Map<String, String> map = this.data.get(i);
			String itemId = StringUtil.getValue(mConfigModel.viewDesign.body.contentList.itemId, map);
			for(String s : uuidSet) {
				if(s.equals(itemId)) {
					isSelected.put(i, true);//设置默认选中
				}
			}
		}
	}
	
	/**
	 * 增加数据
	 * @param data
	 */
	public void addData(FromListData data) {
		 // size is taken before appending, so the loop fills only the new positions. For example,
		 // 10 existing rows plus 5 added fill positions 10 to 14. The new rows are added in place
		 // to the list object stored by setData.
		 int size = isSelected.size();
		 this.data.addAll(data.data);
		 for (; size < this.data.size(); size++) {
			 isSelected.put(size, false);
			 Map<String, String> map = this.data.get(size);
				String itemId = StringUtil.getValue(mConfigModel.viewDesign.body.contentList.itemId, map);
				for(String s : uuidSet) {
					if(s.equals(itemId)) {
						isSelected.put(size, true);//设置默认选中
					}
				}
		 }
	}
	
	/**
	 * 清空选中的标记
	 */
	public void clearUuidSet() {
		// Only the id set is cleared. isSelected is left as it is, so rows that are checked now
		// stay checked until the next setData.
		this.uuidSet.clear();
	}
	
	
	// ViewHolder类
	class ViewHolder {
		public View rootView;
		public ImageView iv_tag;
		public CheckBox cb_tag;
		public RelativeLayout rl_tag;
		public TextView tv_title;
		public ImageView iv_top;
		public ImageView iv_hot;
		public LinearLayout ll_image;
		public TextView tv_tag;
		public TextView tv_time;
		public ImageView iv_collect;
		public TextView tv_read;
		public RelativeLayout rl_content;

		/**
		 * All children are looked up once, when the row is inflated. The holder is then reused
		 * through the view's tag.
		 */
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			
			this.iv_tag = (ImageView) rootView.findViewById(R.id.iv_tag);
			this.cb_tag = (CheckBox) rootView.findViewById(R.id.cb_tag);
			this.rl_tag = (RelativeLayout) rootView.findViewById(R.id.rl_tag);
			this.tv_title = (TextView) rootView.findViewById(R.id.tv_title);
			this.iv_top = (ImageView) rootView.findViewById(R.id.iv_top);
			this.iv_hot = (ImageView) rootView.findViewById(R.id.iv_hot);
			this.ll_image = (LinearLayout) rootView.findViewById(R.id.ll_image);
			this.tv_tag = (TextView) rootView.findViewById(R.id.tv_tag);
			this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
			this.iv_collect = (ImageView) rootView.findViewById(R.id.iv_collect);
			this.tv_read = (TextView) rootView.findViewById(R.id.tv_read);
			this.rl_content = (RelativeLayout) rootView.findViewById(R.id.rl_content);
		}
	}




}
