/*
 * Binds the rows held in a FromListData to a sender, time and content layout. The field mapping
 * comes from the ContentListModel inside the ConfigModel's view design and is read again each time
 * a row is bound or tapped. getView inflates or reuses the row and fills the icon and three texts
 * in initData. It also attaches a tap listener that resolves onClick and itemId for that row and
 * hands them to ActionUtil.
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
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.Map;

public class ListViewItem3Adapter extends BaseAdapter {

	private Context mContext;
	private ConfigModel model;
	private ActionUtil util;
	private FromListData fromListData;
	
	private CommonAdapterDeal commonAdapterDeal;

	public ListViewItem3Adapter(Context mContext, ConfigModel model, ActionUtil util, FromListData fromListData) {
		this.model = model;
		this.util = util;
		this.mContext = mContext;
		this.fromListData = fromListData;
		this.commonAdapterDeal = new CommonAdapterDeal(mContext);
	}

	@Override
	public int getCount() {
		// A null FromListData yields no rows; a non-null one must carry a non-null data list.
		return fromListData == null ? 0 : fromListData.data.size();
	}

	@Override
	public Object getItem(int position) {
		return fromListData.data.get(position);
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
			view = LayoutInflater.from(mContext).inflate(R.layout.listview_item_3, null);
			viewHolder.iv = (ImageView) view.findViewById(R.id.ivIcon);
			viewHolder.tv_1 = (TextView) view.findViewById(R.id.tvfrom);
			viewHolder.tv_2 = (TextView) view.findViewById(R.id.tvTime);
			viewHolder.tv_3 = (TextView) view.findViewById(R.id.tvcontent);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		initData(viewHolder, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = fromListData.data.get(position);
				// The config is read at tap time, so a ConfigModel changed after binding takes
				// effect on the next tap.
				ContentListModel contentList = model.viewDesign.body.contentList;
				
				String onClick = StringUtil.getValue(contentList.onClick, map);		
				String itemId = StringUtil.getValue(contentList.itemId, map);
				util.setOnclick(onClick, itemId, null, "", "");
			}
		});
		return view;
	}

	private void initData(ViewHolder viewHolder, int position) {
		final Map<String, String> map = fromListData.data.get(position);
		ContentListModel contentList = model.viewDesign.body.contentList;

		commonAdapterDeal.setImageView(viewHolder.iv, contentList.icontype, contentList.iconurl, map);
		
		// The layout's content view takes the title, while the time and sender views take the
		// right and left subtitles.
		commonAdapterDeal.setTextView(viewHolder.tv_3, contentList.title, map);
		
		commonAdapterDeal.setTextView(viewHolder.tv_2, contentList.subTitleRight, map);
		
		commonAdapterDeal.setTextView(viewHolder.tv_1, contentList.subTitleLeft, map);
	}

	/**
	 * Only replaces the source and does not call notifyDataSetChanged, so the caller must call it
	 * for the list to redraw.
	 */
	public void setData(FromListData data) {
		this.fromListData = data;
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView tv_1, tv_2, tv_3;
	}

}
