/*
 * Renders feed posts. Each row shows an avatar, name, content, time, like and comment counts, a
 * like icon chosen by a flag, and a grid of content images, all read through keys in the
 * weChatCircles section of the ConfigModel. getView reuses row views through a private holder and
 * passes all binding to initData; updateView calls initData too, to redraw one visible row in
 * place. Row taps, like taps and comment taps each go to CommonAdapterDeal.setCommonOnClick with
 * the matching action from that section. A like tap also stores the row position in
 * ListFormFragment1.wechatPosition.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.WeChatCirclesModel;
import com.example.risenstapp.fragment.ListFormFragment1;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CircleImageView;
import com.example.risenstapp.view.MyGridView;

import java.util.List;
import java.util.Map;

/**
 * 微信朋友圈的布局样式
 * 
 */
public class ListFormAdapter1 extends BaseAdapter {

	private Activity context;

	/** 从接口获取的实体类对象 */
	private ConfigModel model;
	
	private List<Map<String,String>> data;
	
	/** 点击事件处理 */
    private ActionUtil actionUtil;

	private CommonAdapterDeal commonAdapterDeal;
	
	public ListFormAdapter1(Activity context,List<Map<String,String>> data,ConfigModel model,ActionUtil actionUtil) {
		super();
		this.context = context;
		this.data = data;
		this.model = model;
		this.actionUtil = actionUtil;
		commonAdapterDeal = new CommonAdapterDeal(context);
	}
	
	// 通过此方法可以动态的将成功加载的数据填充到列表中
	@SuppressWarnings("unchecked")
    public void setData(List<Map<String,String>> data) {
		this.data = data;
		// 通知此适配器更新其内容。这个操作会去改变被用于填充这个视图序列(AdapterView)
		// 当数据被改变的时候，这个方法就可以被调用。
		notifyDataSetChanged();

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

	/**
	 * These are fields, but initData rebuilds both on every bind, so they only hold the values of
	 * the most recently bound row.
	 */
	private ImageViewAdapter imageViewAdapter;//图片适配器
	private String[] images = null; //图片数组
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Children are looked up only when a row view is first inflated. The holder is then stored
		// as the tag, so recycled views skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_listform1, null);
			
			viewHolder.circleImageView1 = (CircleImageView) convertView.findViewById(R.id.circleImageView1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
			viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			viewHolder.myGridView1 = (MyGridView) convertView.findViewById(R.id.myGridView1);
			viewHolder.iv_likes = (ImageView) convertView.findViewById(R.id.iv_likes);
			viewHolder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
			viewHolder.layout_comment = (RelativeLayout) convertView.findViewById(R.id.layout_comment);
			viewHolder.layout_likes = (RelativeLayout) convertView.findViewById(R.id.layout_likes);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		initData(convertView, viewHolder, position);
		
		return convertView;
	}

	private void initData(View convertView, ViewHolder viewHolder, final int position) {
		final Map<String, String> map = data.get(position);
		
		// Listeners are set again on every bind because a recycled view still carries the previous
		// row's listener. Each closure captures this row's map.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The config section is read when the click happens, not when the row is bound.
				WeChatCirclesModel weChatCirclesModel = model.viewDesign.body.weChatCircles;
				commonAdapterDeal.setCommonOnClick(map, actionUtil, weChatCirclesModel.onClick, weChatCirclesModel.itemId);
			}
		});
		
		WeChatCirclesModel weChatCirclesModel = model.viewDesign.body.weChatCircles;
		String iconHead = StringUtil.getValue(weChatCirclesModel.iconHead, map);
		// With an empty iconHead the avatar view is cleared.
		if(!StringUtil.isEmpty(iconHead)) {
			ShowImageUtil.newInstance().showImageViewNoCache(context,iconHead,viewHolder.circleImageView1);
		}else {
			viewHolder.circleImageView1.setImageDrawable(null);
		}
		
		commonAdapterDeal.setTextView(viewHolder.tv_name, weChatCirclesModel.nameTxt, map);
		commonAdapterDeal.setTextView(viewHolder.tv_content, weChatCirclesModel.contentTxt, map);
		commonAdapterDeal.setTextView(viewHolder.tv_time, weChatCirclesModel.publicTime, map);
		commonAdapterDeal.setTextView(viewHolder.tv_likes, weChatCirclesModel.likes, map);
		commonAdapterDeal.setTextView(viewHolder.tv_comment, weChatCirclesModel.comment, map);
		
		// Only the exact string "1" shows the liked icon. Any other value, including an empty one,
		// shows the normal icon.
		String isLike = StringUtil.getValue(weChatCirclesModel.isLike, map);
		if(!StringUtil.isEmpty(isLike) && "1".equals(isLike)) {
			viewHolder.iv_likes.setBackgroundResource(R.mipmap.icon_liked);
		}else {
			viewHolder.iv_likes.setBackgroundResource(R.mipmap.icon_likes);
		}
		
		String contentIcon = StringUtil.getValue(weChatCirclesModel.contentIcon,map);
		// images is reset so that a row with no contentIcon does not reuse the previous row's
		// array. In that case the grid gets an adapter built with null, and the column count keeps
		// its earlier value.
		images = null;
		if(!StringUtil.isEmpty(contentIcon)) {
			// The column count follows the number of images. For example, "a;b;c" gives 3 columns,
			// "a;b;c;d" gives 2 (a 2x2 grid), and five or more give 3. Because split drops
			// trailing empty strings, "a;" yields one image and 1 column.
			if(contentIcon.contains(";")){
				images = contentIcon.split(";");
				if(images.length<4) {
					viewHolder.myGridView1.setNumColumns(images.length);
				}else if(images.length==4) {
					viewHolder.myGridView1.setNumColumns(2);
				}else if(images.length>4) {
					viewHolder.myGridView1.setNumColumns(3);
				}
			}else {
				// A value without ';' is treated as a single image in a one-column grid.
				images = new String[] {contentIcon};
				viewHolder.myGridView1.setNumColumns(1);
			}
		}
		
		// A new ImageViewAdapter is built for every bind from this row's image array, so recycled
		// grids never show another row's images.
		imageViewAdapter = new ImageViewAdapter(context, images);
		viewHolder.myGridView1.setAdapter(imageViewAdapter);
		
		viewHolder.layout_likes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped position is written to the static field before the like action runs.
				ListFormFragment1.wechatPosition = position;
				
				WeChatCirclesModel weChatCirclesModel = model.viewDesign.body.weChatCircles;
				commonAdapterDeal.setCommonOnClick(map, actionUtil, weChatCirclesModel.likesOnClick, weChatCirclesModel.itemId);
			}
		});
		
		viewHolder.layout_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeChatCirclesModel weChatCirclesModel = model.viewDesign.body.weChatCircles;
				commonAdapterDeal.setCommonOnClick(map, actionUtil, weChatCirclesModel.commentOnClick, weChatCirclesModel.itemId);
			}
		});
	}
	
	/**
	 * 更新单个item的视图
	 * @param view
	 * @param position
	 */
	public void updateView(View view, int position) {
		// The view must be a row produced by getView, since its tag is cast to ViewHolder. The
		// position must be the index of that row's data.
		if (view == null) {
			return;
		}

		// 更新holder中的内容
		initData(view, (ViewHolder) view.getTag(), position);
	}
	
	/**
	 * Caches the row's child views. iv_comment is looked up but not bound in initData.
	 */
	private class ViewHolder {
		private CircleImageView circleImageView1;
		private TextView tv_name;// 名称
		private TextView tv_content;// 内容
		private TextView tv_time;// 时间
		private TextView tv_likes;// 赞
		private TextView tv_comment;// 评论数量
		private ImageView iv_likes;// 赞图标
		private ImageView iv_comment;// 评论图标
		private RelativeLayout layout_comment;// 评论
		private RelativeLayout layout_likes;// 赞
		private MyGridView myGridView1;//图像数组
	}
}
