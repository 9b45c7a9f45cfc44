/*
 * Binds config-driven list rows into a horizontally scrolling MyScrollView. Each row is a Map
 * taken from IndexDataModel.listData, with a left pane as wide as the screen and a right pane
 * holding up to two slide-menu actions. The ConfigModel's contentList gives field references such
 * as "[ds.title]"; these are stripped to plain keys that look up values in the row. Tapping the
 * left pane either scrolls back or picks a target from action, onClick or row data and passes it
 * to ActionUtil. A receiver for the "refresh" broadcast redraws the list and drops the row whose
 * menu item started a "listdelete".
 */
package com.example.risenstapp.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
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

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.example.risenstapp.view.MyScrollView;

import java.util.Map;

public class ApplicationTwoListAdapter extends BaseAdapter {

	private Context context;
	private ConfigModel model;
	private IndexDataModel dataList;
	private IndexDictionaries dictionaries;
	private WindowsManagerUtil wmu;
	private ActionUtil util;
	/**
	 * Static, so one pending delete position is shared by every instance of this adapter; -1 means
	 * nothing is pending. actionItem sets it and the refresh receiver consumes it.
	 */
	private static int deleteIndex = -1 ;
	/**
	 * Width of the right menu pane: one fifth of the window width for each left slide menu item,
	 * or 0 when menus, leftSlideMenu or items is null.
	 */
	private int menusChilWidth;
	private CommonAdapterDeal commonAdapterDeal;
	public BroadcastReceiverListener  broadcastReceiverListener;

	public ApplicationTwoListAdapter(Context context, ConfigModel models, ActionUtil util) {
		this.context = context;
		model = models;
		this.util = util;
		wmu= new WindowsManagerUtil( context);
		dictionaries = new IndexDictionaries();
		// Example: a 1080 px wide window gives 216 px per menu item, so two items make a 432 px
		// right pane.
		int menuWidth = wmu.getWindowsWidth() / 5;
	
		if(model.viewDesign.menus==null)menusChilWidth =0;
		else if(model.viewDesign.menus.leftSlideMenu==null)menusChilWidth =0;
		else if(model.viewDesign.menus.leftSlideMenu.items == null)menusChilWidth =0;
		else  menusChilWidth = model.viewDesign.menus.leftSlideMenu.items.size()*menuWidth;
		commonAdapterDeal=new  CommonAdapterDeal(context);
		//注册广播
		IntentFilter filter = new IntentFilter ("refresh");
		broadcastReceiverListener  = new BroadcastReceiverListener() ;
		// Registered on the constructor's context, so each "refresh" broadcast reaches
		// BroadcastReceiverListener.onReceive below.
		context.registerReceiver(broadcastReceiverListener,filter) ;
	}

	/**
	 * Does not call notifyDataSetChanged, so the list redraws only when a caller or the receiver
	 * triggers it.
	 */
	public void setData(IndexDataModel dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// Returns 0 while no data is set or listData is null, so the list can be attached before
		// setData.
		if (dataList == null) {
			return 0;
		}

		if(dataList.listData != null){
			return dataList.listData.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes setData has supplied a non-null listData.
		return dataList.listData.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Always 0; rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click listeners below capture this same map and write to it, so read-status changes
		// persist in listData.
		final Map<String,String> data = dataList.listData.get(position);
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.layout_fromlistdata, null);
		}
		final MyScrollView msv = ViewHolder.get(view,R.id.msv);
		RelativeLayout  rlLeft =ViewHolder.get(view, R.id.rlLeft);
		// The left pane is forced to the full window width, so the right menu pane starts beyond
		// the screen edge until the row is scrolled.
		rlLeft.setLayoutParams(new LinearLayout.LayoutParams(wmu.getWindowsWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		
		rlLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the row is scrolled to a later page, a tap scrolls it back instead of opening
				// the item.
				if(msv.currentPage>0){
					msv.prePage();
				}else{
					// Attachment previews skip every field lookup and pass the raw onClick string
					// to ActionUtil.
					if(model.viewDesign.body.contentList.onClick != null && model.viewDesign.body.contentList.onClick.contains("openRSAttachment")){
						util.setOnclick(model.viewDesign.body.contentList.onClick, "附件预览", null,"","");
						return;
					}
					// isRead holds a reference such as "[ds.readFlag]", which strips to the key
					// "readFlag"; a null isRead becomes the key "null". If the row has the key, it
					// is set to "1" and the list redraws, so the title returns to its saved
					// colour.
					String readStatusField = String.valueOf(model.viewDesign.body.contentList.isRead).replace("[ds.", "").replace("]", "");
					if(data.containsKey(readStatusField)){
						
						data.put(readStatusField, "1") ;
						notifyDataSetChanged();
						
					}
					String itemId = String.valueOf(model.viewDesign.body.contentList.itemId).replace("[ds.", "").replace("]", "");
					//判断是否需要打开有action跳转
				    if("null".equals(String.valueOf(model.viewDesign.body.contentList.action)) | ""
				    		.equals(String.valueOf(model.viewDesign.body.contentList.action))){
				    	// With no action configured, an onClick that starts with "[ds." names a
				    	// row field whose value is the real target; otherwise onClick itself is
				    	// the target.
				    	if(String.valueOf(model.viewDesign.body.contentList.onClick).indexOf("[ds.")==0){
				    		
				    		//从data字段取onclick
				    		String onclickField = model.viewDesign.body.contentList.onClick.replace("[ds.", "").replace("]", "");
				    		String	onclick = data.get(onclickField);
				    		// A row without that field makes the tap do nothing.
				    		if (onclick == null) return;
							//判断onclick是configcode还是url，configcode包含openRSView，否则为url
							if (onclick.contains("openRSView")){
								//执行onclick
								util.getConfigInfo(onclick, data.get(itemId));
							}else{
								//webview
								String titleField= model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
								String title = data.get(titleField);
								// Any value without openRSView is opened with the row's title
								// value as caption.
								util.setOnclick(onclick, title, null,"", "");    		
					    	}
				    		
				    	}else{
				    		
							//根据onClick内容判断跳转方式
				    		 if("".equals(String.valueOf(model.viewDesign.body.contentList.onClick)) | 
					    		    "null".equals(String.valueOf(model.viewDesign.body.contentList.onClick)))return;
							 else if(model.viewDesign.body.contentList.onClick.contains("openRSView")) {	    				
					    		 //执行onclick
					    		 util.getConfigInfo(model.viewDesign.body.contentList.onClick, data.get(itemId));
					    	 }else if(model.viewDesign.body.contentList.onClick.contains("openWebView")){
									//onclick中的ds字段名替换为该条数据的itemId值
									String urlPin = model.viewDesign.body.contentList.onClick.
											replace("[ds." + itemId + "]", data.get(itemId) == null ? "" : data.get(itemId)).replace("[ds.", "").replace("]", "");
									String titleField= model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
									String title = data.get(titleField);
									// With itemId "docId" and a row value of "42", the text
									// "[ds.docId]" becomes "42". Only that bracketed
									// placeholder is replaced.
									util.setOnclick(urlPin, title, null,"", ""); 
					    	 }else{
					    		 // Any other non-empty onClick is passed unchanged, with the row's
					    		 // title value as caption.
					    		 util.setOnclick(model.viewDesign.body.contentList.onClick,
					    	    		 data.get(String.valueOf(model.viewDesign.body.contentList.title).replace("[ds.", "").replace("]", "")),null, "", "");	
					    	 }
				    	}
				    }else{
				    	//有action时从listdata字段名取跳转内容
						 String actionField = model.viewDesign.body.contentList.action.replace("[ds.", "").replace("]", "");
						 // Here action is a field reference whose row value holds the target. A
						 // null value ends the tap; an openRSView value goes to getConfigInfo with
						 // the row's itemId value, and anything else goes to setOnclick with the
						 // title value.
						 String action = data.get(actionField);
						 if (action == null) return;
						 if (action.contains("openRSView")){
			    				//执行onclick
			    		    util.getConfigInfo(action, data.get(itemId));					
			    				
						 }else{
		    				//从data中取跳转内容
							String titleField= model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
							String title = data.get(titleField);
			    		    util.setOnclick(action, title, null,"", "");    		
		    			
						 }
				    }
				}
			}
		});
		//显示右边的view
		LinearLayout llRight = (LinearLayout) ViewHolder.get(view,R.id.llRight);
		// A width of 0 collapses the menu pane when no menu items are configured.
		llRight.setLayoutParams(new LinearLayout.LayoutParams(menusChilWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tvTitle,tvDepar,tvTime,tvAction1,tvAction2;
		ImageView ivIcon;
		tvTitle = ViewHolder.get(view,R.id.tvTitle);
		tvDepar = ViewHolder.get(view,R.id.tvdepar);
		tvTime = ViewHolder.get(view,R.id.tvTime);
		tvAction1 = ViewHolder.get(view,R.id.tvAction1);
		tvAction2 = ViewHolder.get(view,R.id.tvAction2);
		ivIcon = ViewHolder.get(view,R.id.ivIcon);
		//判断右滑菜单选项1 如果item个数为0  不设置View
		if(model.viewDesign.menus==null) {
			tvAction1.setVisibility(View.GONE);
		}else  if(model.viewDesign.menus.leftSlideMenu==null){
			tvAction1.setVisibility(View.GONE);
		}else if(model.viewDesign.menus.leftSlideMenu.items==null){
			tvAction1.setVisibility(View.GONE);
		}else if(model.viewDesign.menus.leftSlideMenu.items!=null &&   model.viewDesign.menus.leftSlideMenu.items.size()>0){
			// The listener reads items.get(0) at tap time and passes the position captured for
			// this bind.
			tvAction1.setText(model.viewDesign.menus.leftSlideMenu.items.get(0).caption);
			tvAction1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
						actionItem(model.viewDesign.menus.leftSlideMenu.items.get(0).onClick,position);
						   
				}
			});
		}
		//判断右滑菜单选项2 如果item个数不足2  不显示View
		if(model.viewDesign.menus==null){
			tvAction2.setVisibility(View.GONE);
		}else if(model.viewDesign.menus.leftSlideMenu==null){
			tvAction2.setVisibility(View.GONE);
		}else if(model.viewDesign.menus.leftSlideMenu.items==null){
			tvAction2.setVisibility(View.GONE);
		}else if(model.viewDesign.menus.leftSlideMenu.items!=null){
			// A second menu entry appears only when there are at least two items; with exactly
			// one, tvAction2 is hidden.
			if (model.viewDesign.menus.leftSlideMenu.items.size()>1){
					tvAction2.setText(model.viewDesign.menus.leftSlideMenu.items.get(1).caption);
					tvAction2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							actionItem(model.viewDesign.menus.leftSlideMenu.items.get(1).onClick,position);
						}
					});
				
		}else{
			tvAction2.setVisibility(View.GONE);
		}}

		if( model.viewDesign.body.contentList  !=null){
			ContentListModel contentList =model.viewDesign.body.contentList;
			commonAdapterDeal.setTextView(tvTitle, contentList.title, data);
			commonAdapterDeal.setTextView(tvDepar, contentList.subTitleLeft, data);
			commonAdapterDeal.setTextView(tvTime, contentList.subTitleRight, data);
            // isread is true whenever the row has a non-empty read value, whatever that value is.
            String readStatus = StringUtil.getValue(contentList.isRead, data);		
			boolean isread =!StringUtil.isEmpty(readStatus) ;
			// The title's first colours are stored in a view tag on the first bind only, so a
			// recycled row can always be restored to them when its item reads "1".
			if (tvTitle.getTag(R.id.tvTitle) == null) tvTitle.setTag(R.id.tvTitle, tvTitle.getTextColors());
			if ("1".equals(readStatus)) tvTitle.setTextColor((ColorStateList) tvTitle.getTag(R.id.tvTitle));
			 // A non-empty status other than "1", such as "0", paints the title red; an empty
			 // status leaves whatever colour the view already had.
			 if(!"1".equals(readStatus) &isread) {    	         	   	
				   	tvTitle.setTextColor(0xffff0000);
	  		 }
			 // Passing false hides the icon when its source resolves empty.
			 commonAdapterDeal.setImageView(ivIcon, contentList.icontype, contentList.iconurl, data, false);
			 //特定配置下标题最多显示两行
			if(MyApplication.CONFIGCODE  == 10036){
				tvTitle.setMaxLines(2);
				tvTitle.setEllipsize(TextUtils.TruncateAt.END);
				
			}
			
		}

		return view;

	}
	//执行右滑菜单item事件
	private  void  actionItem (String action,int position){
		// Fewer than two parts from subTxtArray counts as a parameter error, and then only a Toast
		// is shown.
		String[] subArray = util.subTxtArray(action);
		if(subArray.length>1){
			String itemId = String.valueOf( model.viewDesign.body.contentList.itemId).replace("[ds.", "").replace("]", "");
			Map<String, String> data = dataList.listData.get(position);
			// The action runs with the row's itemId value before the local bookkeeping below.
			util.setOnclick(action, data.get(itemId),null, null, null);
			//listdelete 记录位置，刷新广播到达时删除该项
			deleteIndex = -1 ;
			if("listdelete".equals(subArray[0])){
		       deleteIndex = position;				
			}else if("isread".equals(subArray[0])){
			   String isreadMessage=String.valueOf(model.viewDesign.body.contentList.isRead).replace("[ds.", "").replace("]", "");
			   // Toggles the row's read field: a missing value or "1" becomes "0", and anything
			   // else becomes "1". The list is not redrawn here; the next refresh broadcast or
			   // bind shows the change.
			   if("null".equals("" + dataList.listData.get(position).get(isreadMessage)) 
			   		                                 |"1".equals(String.valueOf(dataList.listData.get(position).get(isreadMessage)))){
			   dataList.listData.get(position).put(isreadMessage, "0");
			   }else{
			   dataList.listData.get(position).put(isreadMessage, "1");
			   }
			
			}

		}else{
			Toast.makeText(context, "参数传输错误", Toast.LENGTH_LONG).show();
		}		
	} 
	
	/**
	 * Acts only on "refresh" intents whose isSuccess extra is true; other broadcasts leave the
	 * list untouched.
	 */
	public  class  BroadcastReceiverListener extends  BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			//如果是删除item则移除该项后刷新界面，否则正常刷新
			if( "refresh".equals(intent.getAction()) && 
					        intent.getBooleanExtra("isSuccess",false)){
				if(deleteIndex!=-1){
				 // remove(int) shifts later rows up one place. deleteIndex is reset so the next
				 // refresh does not delete again.
				 dataList.listData .remove(deleteIndex);
				 deleteIndex = -1;
				}
				notifyDataSetChanged();
			}
		}
	}
}
