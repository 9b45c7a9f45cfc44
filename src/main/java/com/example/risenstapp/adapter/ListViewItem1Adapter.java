/*
 * Binds a list of string maps to single-column rows with an icon, four text fields, an optional
 * star rating and an optional tag label, all chosen by fields of a ContentListModel. getView
 * inflates or reuses the row, applies an asset font under one config code and login type, then
 * calls initData to fill the row. Rows are recycled, so margin changes made for rows without a
 * rating are undone from margins saved at inflation. A tap resolves the config's onClick and
 * itemId against the row's map and passes them to ActionUtil; openRSView arguments are rewritten
 * from the map first.
 */
package com.example.risenstapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AssetsUtil;
import com.example.risenstapp.util.FontUtils;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.Star_Bar;

import java.util.List;
import java.util.Map;

/**
 * 单列，上下文标题，星级标注的类
 * 
 */
public class ListViewItem1Adapter extends CommonAdapter {

	private boolean isDo;
	private Context context;
	private List<Map<String, String>> list;
	private ContentListModel contentList;
	private ActionUtil actionUtil;

	private WindowsManagerUtil windowsManagerUtil;

	private CommonAdapterDeal commonAdapterDeal;

	private IndexDictionaries indexDictionaries;

	public ListViewItem1Adapter(Context context, List<Map<String, String>> list, ContentListModel contentList,
			ActionUtil actionUtil) {
		this(context, contentList, actionUtil);
		this.list = list;

	}

	public ListViewItem1Adapter(Context context, ContentListModel contentList, ActionUtil actionUtil) {
		this.context = context;
		this.contentList = contentList;
		this.actionUtil = actionUtil;
		windowsManagerUtil = new WindowsManagerUtil(context);

		indexDictionaries = new IndexDictionaries();

		this.commonAdapterDeal = new CommonAdapterDeal(context);
	}

	@Override
	public void setData(List<Map<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_item_1, null);

			viewHolder.iv = (ImageView) view.findViewById(R.id.iv_icon);
			viewHolder.tv_1 = (TextView) view.findViewById(R.id.tv_caption);
			viewHolder.tv_2 = (TextView) view.findViewById(R.id.tv_position);
			viewHolder.tv_3 = (TextView) view.findViewById(R.id.tv_distance);
			viewHolder.tv_4 = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.ratingBar = (Star_Bar) view.findViewById(R.id.starBar);
			viewHolder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
			viewHolder.rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
			// The margins are captured as inflated from XML, before initData can overwrite them,
			// so they can be restored when this recycled row later shows a rating.
			viewHolder.margins1 = getMargins(viewHolder.tv_1);
			viewHolder.margins2 = getMargins(viewHolder.tv_2);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// The cast means the context must be a BasicActivitySupport whenever this config code is
		// active. The font is swapped only if the asset file exists.
		if (MyApplication.CONFIGCODE == 10054
				&& "HomePage2".equals(((BasicActivitySupport) context).getUserInfo1("loginType"))) {// 特殊处理
			if (AssetsUtil.isFileExists(context, "fzkatjw.ttf")) {
				FontUtils.getInstance().replaceFontFromAsset(viewHolder.tv_1, "font/fzkatjw.ttf");
				FontUtils.getInstance().replaceFontFromAsset(viewHolder.tv_2, "font/fzkatjw.ttf");
			}
		}
		initData(viewHolder, position);
		return view;
	}

	private void initData(final ViewHolder viewHolder, final int position) {
		final Map<String, String> map = list.get(position);
		// Without a config, the row keeps whatever a previous bind left in it and gets no click
		// listener.
		if (contentList == null)
			return;
		commonAdapterDeal.setImageView(viewHolder.iv, contentList.icontype, contentList.iconurl, map);
		// 左上角
		commonAdapterDeal.setTextView(viewHolder.tv_1, contentList.meetingTitle, map);
		// 左下角
		commonAdapterDeal.setTextView(viewHolder.tv_2, contentList.subTitle, map);
		// 左下角
		commonAdapterDeal.setTextView(viewHolder.tv_3, contentList.description, map);
		// 右边
		commonAdapterDeal.setTextView(viewHolder.tv_4, contentList.meetingTime, map);

		commonAdapterDeal.setBackgroundView(viewHolder.rlContent, null, contentList.background, map);
		// A non-empty hintCount must parse as a float. It sets the star mark and brings back the
		// saved margins.
		String hintCount = StringUtil.getValue(contentList.hintCount, map);
		if (!StringUtil.isEmpty(hintCount)) {
			viewHolder.ratingBar.setStarMark(Float.parseFloat(hintCount));
			viewHolder.ratingBar.setVisibility(View.VISIBLE);
			restoreMargins(viewHolder.tv_1, viewHolder.margins1);
			restoreMargins(viewHolder.tv_2, viewHolder.margins2);
		} else {
			// With no rating, the title and subtitle get top margins of 3dp and 13dp and zero
			// left, right and bottom margins. The rating branch restores the saved values for this
			// reason.
			viewHolder.ratingBar.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.tv_1.getLayoutParams();
			layoutParams.setMargins(0, windowsManagerUtil.dip2px(3), 0, 0);
			viewHolder.tv_1.setLayoutParams(layoutParams);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewHolder.tv_2.getLayoutParams();
			layoutParams1.setMargins(0, windowsManagerUtil.dip2px(13), 0, 0);
			viewHolder.tv_2.setLayoutParams(layoutParams1);
		}
		viewHolder.rlContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A config key that differs from the raw onClick string marks the string as a
				// reference into the row map. A missing map key gives an empty action, which ends
				// the tap without doing anything.
				String onClistr = StringUtil.getConfigKey(contentList.onClick);
				if (!onClistr.equals(contentList.onClick)) {
					if (map.containsKey(onClistr)) {
						onClistr = map.get(onClistr);
					} else {
						onClistr = "";
					}
				}
				if (onClistr == null || "".equals(onClistr))
					return;
				// itemId is resolved the same way, but an empty itemId still lets the action run.
				String itemId = StringUtil.getConfigKey(contentList.itemId);
				if (!itemId.equals(contentList.itemId)) {
					if (map.containsKey(itemId)) {
						itemId = map.get(itemId);
					} else {
						itemId = "";
					}
				}
				// For openRSView actions, the arguments from index 2 on are each split as
				// name=value. When the config key of a value names a map entry, that argument's
				// value is swapped for the map's string. The rewritten action then goes to
				// getConfigInfo instead of setOnclick.
				if (onClistr.contains("openRSView")) {
					String[] temp = StringUtil.subTxtArray(onClistr);
					int num = 2;
					for (int i = num; i < temp.length; i++) {
						String[] split = temp[i].split("=");
						String value = StringUtil.getConfigKey(split[1]);
						if (map.containsKey(value)) {
							// Only the value text inside this argument is replaced.
							onClistr = StringUtil.replaceArg(onClistr, i,
									onClistr.replaceAll("'", "").replace(")", "").split(",")[i].split("=")[1],
									StringUtil.getString(map.get(value)));
						}

					}
					actionUtil.getConfigInfo(onClistr, itemId);
				} else {
					actionUtil.setOnclick(onClistr, itemId, null, "", "");
				}
			}
		});

		// 更新tag
		String tag = StringUtil.getValue(contentList.tag, map);
		// The label is shown only for a non-empty tag value. An empty one hides it with GONE, so
		// it takes no space.
		if (!StringUtil.isEmpty(tag)) {
			viewHolder.tv_tag.setText(tag);
			viewHolder.tv_tag.setVisibility(View.VISIBLE);
			// 填充字体颜色
			String tagFontColor = StringUtil.getValue(contentList.tagFontColor, map);
			if (!StringUtil.isEmpty(tagFontColor)) {
				viewHolder.tv_tag.setTextColor(Color.parseColor(tagFontColor));
			}
			// 填充背景颜色
			String tagBackgroundType = StringUtil.getValue(contentList.tagBackgroundType, map);
			String tagBackgroundUrl = StringUtil.getValue(contentList.tagBackgroundUrl, map);
			// A background is applied only when both type and url are non-empty. Type 1 loads the
			// url as an image. Type 0 passes it as a key to IndexDictionaries.getMapV and uses the
			// result as a drawable resource id. Any other type leaves the background untouched.
			if (!StringUtil.isEmpty(tagBackgroundType) && !StringUtil.isEmpty(tagBackgroundUrl)) {
				if ("1".equals(tagBackgroundType)) {
					// The image arrives through a listener, so the background and 5dp horizontal
					// padding are set only on success; a failure leaves the label as it was.
					ShowImageUtil.getInstance().loadImage(context, tagBackgroundUrl, new IImageLoaderListener() {
						@Override
						public void loadSuccess(Bitmap bitmap) {
							viewHolder.tv_tag.setBackground(new BitmapDrawable(bitmap));
							viewHolder.tv_tag.setPadding(windowsManagerUtil.dip2px(5), 0, windowsManagerUtil.dip2px(5),
									0);
						}

						@Override
						public void loadFailure(Drawable errorDrawable) {
						}
					}, viewHolder.tv_tag);
				} else if ("0".equals(tagBackgroundType)) {
					viewHolder.tv_tag.setBackgroundResource(indexDictionaries.getMapV(tagBackgroundUrl));
				}
			}
		} else {
			viewHolder.tv_tag.setVisibility(View.GONE);
		}

		viewHolder.ratingBar.setIsMoved(true);
	}

	/**
	 * Returns the margins in left, top, right, bottom order, the order restoreMargins reads them
	 * back in. The view must sit in a RelativeLayout or the cast fails.
	 */
	private int[] getMargins(TextView tv) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		return new int[] { lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin };
	}

	private void restoreMargins(TextView tv, int[] m) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		lp.setMargins(m[0], m[1], m[2], m[3]);
		tv.setLayoutParams(lp);
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView tv_1, tv_2, tv_3, tv_4, tv_tag;
		public Star_Bar ratingBar;
		public RelativeLayout rlContent;
		public int[] margins1, margins2;
	}
}
