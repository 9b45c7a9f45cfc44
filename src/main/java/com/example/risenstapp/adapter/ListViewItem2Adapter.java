/*
 * Binds a list of string maps to rows with an icon, a caption, a time, a count icon and a count
 * text, each taken from a ContentListModel field through CommonAdapterDeal. getView inflates or
 * reuses the row, fills it in initData, and sets a row-wide tap listener. The listener resolves
 * onClick and itemId from the config for the tapped row and hands them to ActionUtil. Unlike the
 * CommonAdapter-based lists, it extends BaseAdapter directly; its setData replaces the list and
 * redraws.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ListViewItem2Adapter extends BaseAdapter {

	private Context context;
	private List<Map<String,String>> list;
	private ContentListModel contentList;
	private ActionUtil actionUtil;
	
	private CommonAdapterDeal commonAdapterDeal;
	
	public ListViewItem2Adapter(Context context, List<Map<String,String>> list,ContentListModel contentList,ActionUtil actionUtil) {
		super();
		this.context = context;
		this.list = list;
		this.contentList = contentList;
		this.actionUtil = actionUtil;
		this.commonAdapterDeal = new CommonAdapterDeal(context);
	}
	
	public void setData(List<Map<String,String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_item2, null);
			viewHolder.iv = (ImageView) view.findViewById(R.id.iv_icon);
			viewHolder.iv_count = (ImageView) view.findViewById(R.id.iv_pic);
			viewHolder.tv_1 = (TextView) view.findViewById(R.id.tv_caption);
			viewHolder.tv_2 = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.tv_3 = (TextView) view.findViewById(R.id.tv_count);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		initData(viewHolder, position);
		//-- 添加点击事件
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = list.get(position);	
				setOnClick(map);
			}
		});
		return view;
	}
	
	/**
	 * 设置点击事件
	 */
	private void setOnClick(Map<String, String> map) {

		// Both values go through StringUtil.getValue with the row's map, and the results are
		// passed on even when empty.
		String onClick = StringUtil.getValue(contentList.onClick, map);		
		String itemId = StringUtil.getValue(contentList.itemId, map);
		actionUtil.setOnclick(onClick, itemId, null, "", "");
	}

	private void initData(ViewHolder viewHolder, int position) {
		
		final Map<String, String> map = list.get(position);
		
		// contentList is used without a null check, so the adapter needs a config before any row
		// is bound.
		commonAdapterDeal.setImageView(viewHolder.iv, contentList.icontype, contentList.iconurl, map);

		commonAdapterDeal.setTextView(viewHolder.tv_1, contentList.title, map);
		
		commonAdapterDeal.setTextView(viewHolder.tv_2, contentList.subTitleLeft, map);
		
		commonAdapterDeal.setImageView(viewHolder.iv_count, contentList.countIconType, contentList.countIcon, map);
		
		commonAdapterDeal.setTextView(viewHolder.tv_3, contentList.subTitleRight, map);
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView tv_1, tv_2, tv_3;
		public ImageView iv_count;

	}
}
