/*
 * Applies config values to row views for the list adapters. Each helper first resolves its config
 * string through StringUtil.getValue against the row map. It then sets text, visibility, font
 * size, colour, background or image from that result, and several return early when the result is
 * empty. Image sources marked with type "1" (or, for backgrounds, no type) load through
 * ShowImageUtil; other sources go through IndexDictionaries.getMapV to a resource id.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.Map;

/**
 * 统一处理已有属性转换提取方法
 */

public class CommonAdapterDeal {
	
	private Context context;
    /**
     * Maps relative image names to drawable resource ids for setBackgroundView and setImageView.
     */
    private IndexDictionaries indexDictionaries;
	public CommonAdapterDeal(Context context) {
		this.context = context;
		indexDictionaries =new IndexDictionaries();
	}
	/**
	 * @describe  根据ishidden判断View是否显示，为"true"时显示
	 *
	 */
	public void isHideView(View view,String ishidden ,Map<String, Object> data){
	    
	    // Any value other than the exact string "true", including null or empty, sets GONE rather
	    // than INVISIBLE.
	    ishidden = StringUtil.getValue(ishidden, data);
		if ("true".equals(ishidden)) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	
	/**
	 * @describe TextView赋值
	 * @param tv
	 *            目标TextView
	 */
	public void setTextView(TextView tv,String subtitle, Map<String, ? extends Object> data) {
		// Delegates with an empty default, so an empty result clears the text.
		setTextView(tv, subtitle, data, "");
	}
	
	/**
	 * @describe TextView赋值，如果字段为空使用默认文字
	 * @param tv
	 *            目标TextView
	 */
	public void setTextView(TextView tv,String subtitle, Map<String, ? extends Object> data, String defaultstr) {
		// subtitle可能为字符串也可能为字段名，先直接取以下
		String result = StringUtil.getValue(subtitle, data);
		// The default replaces the result only when the result is empty and the default itself is
		// non-empty.
		if(StringUtil.isEmpty(result) && !StringUtil.isEmpty(defaultstr)){
			result = defaultstr;
		}
		tv.setText(result);
	}
	
	/**
	 * @describe TextView赋值，如果字段为空且不默认显示则隐藏。应用在有文字区域
	 * @param tv
	 *            目标TextView
	 */
	public void setTextView(final TextView tv, String subtitle, Map<String, ? extends Object> data,boolean isDefaultShow) {
		// subtitle可能为字符串也可能为字段名，先直接取以下
		String result = StringUtil.getValue(subtitle, data);
		// When the result is empty, isDefaultShow true keeps the view visible with blank text;
		// false hides it.
		if (StringUtil.isEmpty(result)) {
			if(isDefaultShow){
				tv.setVisibility(View.VISIBLE);
				result = "";
				tv.setText(result);
			}else {
				tv.setVisibility(View.GONE);
			}
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(result);
		}
	}

	/**
	 * @describe TextView设置字体大小
	 */
	public void setTextFontSize(final TextView tv,String fontsize,Map<String, Object> data) {
		// fontsize可能为字符串也可能为字段名，先直接取以下
		String result = StringUtil.getValue(fontsize, data);
		if(StringUtil.isEmpty(result)){
			return;
		}
			//指定大小
			float fsize = Float.parseFloat(result);
			// Float.parseFloat throws NumberFormatException on non-numeric text. setTextSize reads
			// the number as sp, so "16" gives 16sp.
			tv.setTextSize(fsize);
	}
	
	/**
	 * @describe TextView设置字体颜色
	 */
	public void setTextFontColor(final TextView tv,String fontcolor,Map<String, ? extends Object> data) {
		// fontcolor可能为字符串也可能为字段名，先直接取以下
		String result = StringUtil.getValue(fontcolor, data);
		if(StringUtil.isEmpty(result)){
			return;
		}
		// Example: "#FF0000" gives opaque red; a value parseColor cannot read throws
		// IllegalArgumentException.
		int color =Color.parseColor(result);
		tv.setTextColor(color);
	}
	
	/**
	 * @describe View背景设置
	 */
	public void setBackgroundColor(final View view,String bgcolor,Map<String, ? extends Object> data) {
		String result = StringUtil.getValue(bgcolor, data);
		if(StringUtil.isEmpty(result)){
			return;
		}
		int color =Color.parseColor(result);
		view.setBackgroundColor(color);
	}
	
	/**
	 * 设置背景图片
	 */
	public void setBackgroundView(final View view, String bgType,String bgValue,Map<String, ? extends Object> data){
		String type = StringUtil.getValue(bgType, data);
		String drawable = StringUtil.getValue(bgValue, data);
		if(StringUtil.isEmpty(drawable))
			return;
		
		// A type of "1" or an empty type loads the value as a path or URL asynchronously. The
		// background is set only on success, and a failure leaves the old background.
		if("1".equals(type)||StringUtil.isEmpty(type)){
			//绝对路径
			ShowImageUtil.getInstance().loadImage(context,drawable, new IImageLoaderListener() {
				
				@Override
				public void loadSuccess(Bitmap resource) {
					 view.setBackground(new BitmapDrawable(resource));
				}
				
				@Override
				public void loadFailure(Drawable errorDrawable) {
					
				}
			}, view);
		}else{
			//相对路径
			
			int drawableID = indexDictionaries.getMapV(drawable);
			 // Any other type treats the value as a name looked up through getMapV.
			 view.setBackgroundResource(drawableID);
		}
	}
	
	public void setImageView(ImageView img,String type,String src,Map<String, ? extends Object> data){
		// Defaults to keeping the image visible even when its source is empty.
		setImageView(img, type, src, data,true);
		return;
	}
	
	public void setImageView(ImageView img,String type,String src,Map<String, ? extends Object> data,boolean isDefaultShow){
		String iconType = StringUtil.getValue(type,data);
		String iconUrl = StringUtil.getValue(src,data);
		// The image is hidden only when the source is empty and isDefaultShow is false. Otherwise
		// it is made visible, and any type other than "1", even with an empty source, goes through
		// getMapV.
		if(StringUtil.isEmpty(iconUrl)&& !isDefaultShow){
			img.setVisibility(View.GONE);
			return;
		}
		
		img.setVisibility(View.VISIBLE);
		if("1".equals(iconType)){
			//绝对路径
			ShowImageUtil.getInstance().showImageView(context,iconUrl, img);
		}else{
			//相对路径
			img.setImageResource(indexDictionaries.getMapV(iconUrl));
		}
	}

	/**
	 * @param onclick 点击事件
	 * @param title  视图标题
	 * @param data
	 */
	public void  setCommonOnClick(Map<String, ? extends Object> data,  ActionUtil util,String onclick,String title){
		// Both onclick and title may be literal text or field references resolved against data,
		// and an empty target does nothing. openRSView targets go to getConfigInfo with the title
		// value as second argument; others go to setOnclick with the title as caption.
		String onclickStr = StringUtil.getValue(onclick,data);
		String titleStr = StringUtil.getValue(title,data);
		if(StringUtil.isEmpty(onclickStr)) return;
		if (onclickStr.contains("openRSView")){
			//执行onclick
			util.getConfigInfo(onclickStr, titleStr);
		}else{
			util.setOnclick(onclickStr,titleStr, null,"", "");
		}
	}

}
