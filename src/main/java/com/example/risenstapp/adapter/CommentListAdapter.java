/*
 * Binds comment rows, each a Map of field values, into comment_list_item views for a RecyclerView.
 * The ComponentsModel gives title, subtitle and colour settings, which StringUtil.getValue
 * resolves against each row. An optional integer "state" field drives a status label.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class CommentListAdapter extends RecyclerView.Adapter{
	private Context context;
	private ComponentsModel component;
	private List<Map<String,Object>> listData;

	public CommentListAdapter(Context context,ComponentsModel component,List<Map<String,Object>> listData) {
		this.context = context;
		this.component = component;
		this.listData = listData;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.comment_list_item,parent,false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ViewHolder myHolder = (ViewHolder) holder;
		Map<String,Object> data = listData.get(position);
		// The resolved value must be a string Color.parseColor accepts, such as "#333333", or
		// parseColor throws IllegalArgumentException.
		if(!StringUtil.isEmpty(component.titleFontColor)){
			myHolder.tvName.setTextColor(Color.parseColor(StringUtil.getValue(component.titleFontColor,data)));
		}
		if(!StringUtil.isEmpty(component.subFontColor)){
			myHolder.tvContent.setTextColor(Color.parseColor(StringUtil.getValue(component.subFontColor,data)));
		}
		if(!StringUtil.isEmpty(component.title)){
			myHolder.tvName.setText(StringUtil.getValue(component.title,data));
		}
		if(!StringUtil.isEmpty(component.subTitle)){
			myHolder.tvContent.setText(StringUtil.getValue(component.subTitle,data));
		}
		//跟帖状态
		myHolder.tvState.setVisibility(View.GONE);
		if(data.containsKey("state")){
			// The state value is unboxed as an Integer. States other than 1 and 3 leave the label
			// hidden.
			int state = (int)data.get("state");
			//1:发布中 2:隐藏状态 3:发布失败
			if(state ==1){
				myHolder.tvState.setText("发布中...");
				myHolder.tvState.setVisibility(View.VISIBLE);
			}else if(state==2){
				myHolder.tvState.setVisibility(View.GONE);
			}else if(state ==3){
				myHolder.tvState.setText("发布失败");
				myHolder.tvState.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		if(listData == null) return 0;
		return listData.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder{
		public TextView tvName,tvContent,tvState;
		public ViewHolder(View itemView) {
			super(itemView);
			tvName = itemView.findViewById(R.id.tv_name);
			tvContent = itemView.findViewById(R.id.tv_content);
			tvState = itemView.findViewById(R.id.tv_state);
		}
	}
}
