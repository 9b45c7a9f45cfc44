/*
 * Binds a list of string maps to message-alert rows. getView inflates a row or reuses one with its
 * tagged ViewHolder, then initData fills the icon and three text fields through CommonAdapterDeal,
 * using the shared ContentListModel and the row's map. The list comes from the constructor or
 * later from setData, which also triggers a redraw; until one of them supplies a list, getCount
 * reports zero. Row taps are handed to CommonAdapterDeal with the config's onClick and itemId
 * fields and the row's map.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.List;
import java.util.Map;

public class ListMessageAdapter extends CommonAdapter{
	
	private Context context;
	private List<Map<String,String>> list;
	private ContentListModel contentList;
	private ActionUtil actionUtil;
	private CommonAdapterDeal commonAdapterDeal;
	/**
	 * Chains to the three-argument constructor first, so the context, config and CommonAdapterDeal
	 * are set before the list is stored.
	 */
	public ListMessageAdapter(Context context,List<Map<String,String>> list,ContentListModel contentList,ActionUtil actionUtil) {
		this(context, contentList, actionUtil);
		this.list = list;
		
	}
	public ListMessageAdapter(Context context,ContentListModel contentList,ActionUtil actionUtil) {
		this.context = context;
		this.contentList = contentList;
		this.actionUtil = actionUtil;
		this.commonAdapterDeal = new CommonAdapterDeal(context);
	}
	@Override
	public void setData(List<Map<String,String>> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects a non-null list; only positions below getCount are valid.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view=null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// ViewHolder is stored as the tag for later reuse.
		if(convertView == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_messagealert, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ViewHolder)view.getTag();
		}
		
		initData(viewHolder,position);
		return view;
	}
	
	private void initData(ViewHolder viewHolder,final int position) {
		final Map<String,String> map = list.get(position);
		// The divider is hidden only on the last row: with five items, position 4 gets INVISIBLE
		// and positions 0 to 3 stay VISIBLE. INVISIBLE keeps the divider's space in the layout.
		viewHolder.line_bottom.setVisibility(position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		if(contentList != null) {
			LogUtil.e("aa", contentList.toString());
		} else {
			// Without a content config the row keeps its layout's defaults and has no action.
			return;
		}
		commonAdapterDeal.setImageView(viewHolder.iv_left, contentList.icontype, contentList.iconurl, map);
		//左上角
		commonAdapterDeal.setTextView(viewHolder.tv_top, contentList.meetingTitle, map);
		//左下角
		commonAdapterDeal.setTextView(viewHolder.tv_bottom, contentList.subTitle, map);
		//右边
		commonAdapterDeal.setTextView(viewHolder.tv_right, contentList.meetingTime, map);
		// The listener captures this row's map, so a recycled view gets a new listener bound to
		// its current data on each bind.
		viewHolder.layout_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commonAdapterDeal.setCommonOnClick(map,actionUtil,contentList.onClick,contentList.itemId);
			}
		});
	}
	
	public static class ViewHolder{
		public ImageView iv_left,iv_tag;
		public RelativeLayout layout_left;
		public TextView tv_top,tv_bottom,tv_right;
		public View line_bottom;
		public RelativeLayout layout_content;
		public View rootView;
		/**
		 * Looks up each child by id once, so getView can reuse the references instead of searching
		 * the row again.
		 */
		public ViewHolder(View view) {
			
			this.rootView = view;
			iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
			iv_tag = (ImageView) rootView.findViewById(R.id.iv_tag);
			layout_left = (RelativeLayout) rootView.findViewById(R.id.layout_left);
			tv_right = (TextView) rootView.findViewById(R.id.tv_right);
			tv_top = (TextView) rootView.findViewById(R.id.tv_top);
			tv_bottom = (TextView) rootView.findViewById(R.id.tv_bottom);
			line_bottom = (View) rootView.findViewById(R.id.line_bottom);
			layout_content = (RelativeLayout) rootView.findViewById(R.id.layout_content);
		}
	}
	
}
