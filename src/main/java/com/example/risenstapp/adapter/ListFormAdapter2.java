/*
 * Lists the comments on a feed post. Each row shows an avatar, a name, an optional second name
 * with a label beside it, a time and the content, read through keys in the weChatCirclesList
 * section of the ConfigModel. getView reuses row views through ViewHolder and passes binding to
 * initData. Rows are Map<String,Object> and go to the same StringUtil and CommonAdapterDeal
 * helpers that the other adapters use. The list is fixed at construction and has no setter, so a
 * change means building a new adapter.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.WeChatCirclesListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * 布局样式，用户组件微信的朋友评论列表和表格
 * 
 */
public class ListFormAdapter2 extends BaseAdapter {

	private Activity context;

	/** 从接口获取的实体类对象 */
	private ConfigModel configModel;
	
	private List<Map<String,Object>> data;

	private CommonAdapterDeal commonAdapterDeal;
	
	public ListFormAdapter2(Activity context,ConfigModel configModel,List<Map<String,Object>> data) {
		super();
		this.configModel = configModel;
		this.context = context;
		this.data = data;
		commonAdapterDeal = new CommonAdapterDeal(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Children are looked up once per inflated row, and the holder is kept as the tag for
		// reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_2, null);
			holder.circleImageView1 = (CircleImageView) convertView.findViewById(R.id.circleImageView1);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.tv_respect = (TextView) convertView.findViewById(R.id.tv_respect);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		initData(holder, position);

		return convertView;

	}

	/**
	 * Binding reads the config section on every call, so each row always uses the current
	 * weChatCirclesList keys.
	 */
	private void initData(ViewHolder holder, int position) {
		Map<String, Object> map = data.get(position);
		
		WeChatCirclesListModel weChatCirclesListModel = configModel.viewDesign.body.weChatCirclesList;
		String iconHead = StringUtil.getValue(weChatCirclesListModel.iconHead, map);
		// With an empty iconHead the avatar view is cleared so recycled rows do not keep the previous image.
		if (!StringUtil.isEmpty(iconHead)) {
			// For a non-empty avatar value, the image is loaded through the shared instance
			// without animation.
			ShowImageUtil.getInstance().showImageViewNoAnimate(context,iconHead, holder.circleImageView1);
		} else {
			holder.circleImageView1.setImageDrawable(null);
		}

		commonAdapterDeal.setTextView(holder.tv_name, weChatCirclesListModel.nameTxt, map);

		// A non-empty second name shows both tv_name2 and tv_respect. Otherwise both are set to
		// GONE, so a recycled row does not show the previous row's second name or its label.
		String nameTxt2 = StringUtil.getValue(weChatCirclesListModel.nameTxt2, map);
		if (!StringUtil.isEmpty(nameTxt2)) {
			holder.tv_name2.setText(nameTxt2);
			holder.tv_name2.setVisibility(View.VISIBLE);
			holder.tv_respect.setVisibility(View.VISIBLE);
		}else {
			holder.tv_name2.setVisibility(View.GONE);
			holder.tv_respect.setVisibility(View.GONE);
		}
		
		commonAdapterDeal.setTextView(holder.tv_time, weChatCirclesListModel.publicTime, map);
		commonAdapterDeal.setTextView(holder.tv_content, weChatCirclesListModel.content, map);

	}

	/**
	 * Holds the cached child views of one row, filled only in getView.
	 */
	public class ViewHolder {
		private CircleImageView circleImageView1;// 头像
		private TextView tv_name;// 名称
		private TextView tv_name2;
		private TextView tv_respect;// 称谓
		private TextView tv_time;// 时间
		private TextView tv_content;// 内容
	}


}
