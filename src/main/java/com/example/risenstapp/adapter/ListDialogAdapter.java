/*
 * Backs a dialog list in which each row shows a title and an icon. Both are filled from that row's
 * map, using the keys held in the ContentListModel passed to the constructor. Rows come only from
 * setData, which stores the list without notifying the view, so data must be set before the list
 * is shown, or the caller must refresh it.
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
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.util.ViewHolder;

import java.util.List;
import java.util.Map;

public class ListDialogAdapter extends BaseAdapter{

	/** 上下文 */
	private Context context ;
	/** bodymodel的内容 */
	private ContentListModel contentListModel;
	
	private IndexDictionaries dictionaries;//按钮样式
	
	private List<Map<String,String>> listData;//数据
	
	private CommonAdapterDeal commonAdapterDeal;
	
	public ListDialogAdapter(Context context,ContentListModel contentListModel) {
		super();
		this.context = context;
		this.contentListModel = contentListModel;
		dictionaries = new IndexDictionaries();
		commonAdapterDeal = new CommonAdapterDeal(context);
	}
	
	/**
	 * The list is kept by reference, and a null list makes getCount return 0.
	 */
	public void setData(List<Map<String,String>> listData){
		this.listData = listData;
	}
	
	@Override
	public int getCount() {
		return listData==null?0:listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// convertView is ignored, so each call inflates a new row; ViewHolder.get then looks the
		// children up on that fresh view.
		View view = LayoutInflater.from(context).inflate(R.layout.list_dialog_item,null);
		ImageView iv_icon = ViewHolder.get(view,R.id.iv_icon);//图标
		TextView tv_title = ViewHolder.get(view,R.id.tv_title);//标题
		
		Map<String, String> map = listData.get(position);
		
		// The title and icon resolve their values through the same CommonAdapterDeal helpers that
		// the other list adapters use.
		commonAdapterDeal.setTextView(tv_title,contentListModel.title, map);
		commonAdapterDeal.setImageView(iv_icon, contentListModel.icontype, contentListModel.iconurl, map);
		
		return view;
	}

}
