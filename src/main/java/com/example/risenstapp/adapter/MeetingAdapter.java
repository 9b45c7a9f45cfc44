/*
 * Fills a list of meeting groups. Each row shows a title, and below it one inflated sub-row for
 * each entry of the row map's "meetingBook" list. The map keys to read come from the config
 * model's contentList fields, with any "[ds." and "]" wrapper stripped. setList must supply the
 * data before rows are requested, because getCount returns 0 while the list is null. Tapping a
 * sub-row fills the configured onClick text with that entry's values and passes it to
 * ActionUtil.getConfigInfo.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.List;
import java.util.Map;

public class MeetingAdapter extends BaseAdapter {

	Context mContext;
	ViewHolder vh;
    ActionUtil util;
    ConfigModel cfg;
    private List<Map<String, Object>> lsv;

   public void setList(List<Map<String, Object>> list) {
		this.lsv = list;
	}

	public MeetingAdapter(Context context, ConfigModel cfgModel, ActionUtil util) {
		this.util = util;
		this.mContext = context;
		this.cfg = cfgModel;
		vh = new ViewHolder();
	}

   	public int getCount() {
		if (lsv == null)
			return 0;
		return lsv.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		// A row layout is inflated only when the list has no recycled view to hand back. Otherwise
		// the old view is rebound in place.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_meeting_item, null);
		
		TextView tvMeetingTitle = (TextView) ViewHolder.get(convertView, R.id.tvMeetingTitle);
		LinearLayout llMeetingContent = (LinearLayout) ViewHolder.get(convertView, R.id.llMeetingContent);
		final Map<String, Object> map = lsv.get(index);

		// Config values take the form "[ds.key]", and stripping the wrapper leaves the plain map
		// key, so "[ds.title]" becomes "title". A value without the wrapper is used unchanged, and
		// a null field becomes the text "null".
		final String meetingTitle = String.valueOf(cfg.viewDesign.body.contentList.meetingTitle).replace("[ds.", "").replace("]", "");
		final String meetingTime = String.valueOf(cfg.viewDesign.body.contentList.meetingTime).replace("[ds.", "").replace("]", "");
		final String meetingThem = String.valueOf(cfg.viewDesign.body.contentList.meetingThem).replace("[ds.", "").replace("]", "");
		final String themColor = String.valueOf(cfg.viewDesign.body.contentList.fontColor).replace("[ds.", "").replace("]", "");
		final String fontSize = String.valueOf(cfg.viewDesign.body.contentList.fontSize).replace("[ds.", "").replace("]", "");
		
		if (map.containsKey(meetingTitle)) {
			tvMeetingTitle.setText(String.valueOf(map.get(meetingTitle)));
		}
		
		final List<Map<String, Object>> timesByTime = (List<Map<String, Object>>) map.get("meetingBook");
		// Sub-rows left from the recycled view are cleared before this row's are added, so entries
		// from an earlier position do not pile up.
		llMeetingContent.removeAllViews();
		// A row whose map has no "meetingBook" list shows only its title.
		if (timesByTime == null) {
			return convertView;
		}
		// 增加到界面上
		for (final Map<String, Object> meetingConMap : timesByTime) {
			// Sub-row views are not recycled; each bind inflates a fresh one for every entry.
			View convertViewItem = LayoutInflater.from(mContext).inflate(R.layout.layout_meeting_item_item, null);
			TextView tvMeetingTime = (TextView) ViewHolder.get(convertViewItem, R.id.tvMeetingTime);
			TextView tvMeetingThem = (TextView) ViewHolder.get(convertViewItem, R.id.tvMeetingThem);
			
			if (meetingConMap.containsKey(meetingTime)) {
				tvMeetingTime.setText(String.valueOf(meetingConMap.get(meetingTime)));
			}
			
			if (meetingConMap.containsKey(meetingThem)) {
				tvMeetingThem.setText(String.valueOf(meetingConMap.get(meetingThem)));
			}
			
			if (meetingConMap.containsKey(themColor)) {
				String tColor = StringUtil.getString(meetingConMap.get(themColor));
				// Only colour strings longer than four characters are parsed, so a value such as
				// "#FFF" is skipped. Color.parseColor throws IllegalArgumentException on longer
				// text it cannot read.
				if (tColor.length() > 4)
					tvMeetingThem.setTextColor(Color.parseColor(tColor));
			}
			
			if (meetingConMap.containsKey(fontSize)) {
				String tFontSize = StringUtil.getStringToFontSize(meetingConMap.get(fontSize));
				// setTextSize reads the number as scaled pixels, and Integer.parseInt throws
				// NumberFormatException if the converted value is not a whole number.
				tvMeetingThem.setTextSize(Integer.parseInt(tFontSize));
			}
			
			convertViewItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click text is read from the config each time the sub-row is tapped, not
					// captured at bind time.
					ContentListModel contentList = cfg.viewDesign.body.contentList;
					String clickText = contentList.onClick;
					String configKey = StringUtil.getConfigKey(clickText);
					if (StringUtil.isEmpty(configKey)) 
						return;
					
					String[] split = util.subTxtArray(configKey);
					// Parts 0 and 1 of the split click text are not treated as parameters. Each
					// later part names an entry key after "=", and when this entry has that key,
					// the placeholder in the same parameter of the raw text is replaced by the
					// entry's value.
					for (int i = 2 ; i < split.length ; i++) {
						String[] kvs = split[i].split("=");
						// Every part from index 2 on must contain "=", otherwise kvs[1] throws
						// ArrayIndexOutOfBoundsException.
						String key = kvs[1];
						if (meetingConMap.containsKey(key)) {
							// 进行替换处理
							String[] infos = clickText.replaceAll("'", "").replace(")", "").split(",");
							String preStr = infos[i].split("=")[1];
							// String.replace swaps every occurrence of the placeholder in the
							// text, not only the one inside this parameter.
							clickText = clickText.replace(preStr, StringUtil.getString(meetingConMap.get(key)));
						}
					}
					// The config's itemId names the entry field whose value is passed as the
					// second argument.
					String bookTime = StringUtil.getValue(contentList.itemId, meetingConMap);
					util.getConfigInfo(clickText, bookTime);
				}
			});
			
			llMeetingContent.addView(convertViewItem);
		}
		return convertView;
	}
}
