/*
 * Shows a drill-down phone book of organizations and people, fetched 150 entries at a time into an
 * XListView. Tapping an organization row loads its children, and tapping any other row opens
 * TELCallActivity for that entry. Before a new level replaces the shown list, the old list is
 * handed to listUitil and its uuid and page are pushed onto uuidStack and pageStack, so doback can
 * restore it without a request. getdata's callback reads the shared fields parentUuid,
 * currentPage, isloadmore and requestCount, so callers set them before calling.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.BasicActivitySupport;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.ListUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AddressBookActivity extends CommonActivitySupport implements
		View.OnClickListener, XListView.IXListViewListener {

	HeadBar headbar;
	XListView listview;
	ABAdapter adapter;
	/**
	 * Rows the adapter and the item click read. A new level replaces this field with the parsed
	 * page rather than copying into it, and a load-more appends to it.
	 */
	List<OrgAndAct> list;
	List<OrgAndAct> temlist;
	Handler handler;
	/**
	 * Full name of the last organization tapped, passed on to TELCallActivity. It stays "" until
	 * an organization row is tapped.
	 */
	String department = "";
	int currentPage = 0;
	boolean isloadmore = false;
	/**
	 * Uuid that getdata requests. It is "" for the root unless the launching intent carries a
	 * "uuid" extra.
	 */
	String parentUuid = "";
	private ListUtil listUitil;
	/**
	 * Parallel to the lists saved through listUitil: each save pushes one entry here and one on
	 * pageStack, and doback pops one of each.
	 */
	private List<String> uuidStack = new ArrayList<String>();
	private List<Integer> pageStack = new ArrayList<Integer>();
	/**
	 * The uuid and page currently on screen. Pushing these rather than parentUuid records the
	 * level being left, because parentUuid already holds the level being requested.
	 */
	private String shownUuid = "";
	private int shownPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		setContentView(R.layout.activity_adress_book);

		listUitil = new ListUtil();
		handler = new Handler();

		list = new ArrayList<OrgAndAct>();
		listview = (XListView) findViewById(R.id.listview);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrgAndAct oaa = list.get(position);
				currentPage = 0;
				isloadmore = false;
				// A non-null crorgUuid marks an organization. Resetting the page and isloadmore
				// makes the response replace the list and push the level being left.
				if (oaa.getCrorgUuid() != null) {
					parentUuid = oaa.getCrorgUuid();
					department = oaa.getCrorgFullName();
					// Re-arms the single login-and-retry allowed in getdata's error path.
					requestCount = true;
					getdata(parentUuid, currentPage);
				} else {
					Intent intent = new Intent();
					intent.setClass(AddressBookActivity.this,
							TELCallActivity.class);
					intent.putExtra("uuid", oaa.getUuid());
					intent.putExtra("department", department);
					intent.putExtra("isAct", oaa.isAct);
					startActivity(intent);
				}
			}
		});
		adapter = new ABAdapter();
		listview.setAdapter(adapter);

		headbar = (HeadBar) findViewById(R.id.headbar);
		headbar.setBackIsHide(false);
		headbar.setRightIsHide(false);
		headbar.setTitle(MyApplication.ALLPHONEBOOKTITLE);
		headbar.setTvRightText("关闭");
		headbar.setHeadBarOnclick(this);
		if (MyApplication.CONFIGCODE == 10036
				|| MyApplication.CONFIGCODE == 10033) {
			headbar.setBackground(getResources().getColor(R.color.red));
			headbar.setTitleTextColor(Color.WHITE);
			headbar.setLeftTextColor(Color.WHITE);
			headbar.setRightTextColor(Color.WHITE);
			headbar.setLeftText("", R.mipmap.icon_white_back);
		}

		if (MyApplication.CONFIGCODE == 10068) {
			headbar.setLeftText("", R.mipmap.icon_back);
		}

		// A "uuid" extra starts the book at that organization instead of the root, under the other
		// title.
		if (getIntent() != null && getIntent().getStringExtra("uuid") != null) {
			parentUuid = getIntent().getStringExtra("uuid");
			headbar.setTitle(MyApplication.PHONEBOOKTITLE);
		}

		requestCount = true;
		getdata(parentUuid, currentPage);
	}

	/**
	 * Builds the request URL as base plus "parentUuid", "page.start" and "page.limit". For
	 * example, page 2 gives page.start=300 and page.limit=150.
	 */
	public void getdata(String uuid, int page) {
		String urlString = MyApplication.PHONEBOOK;
		// The user uuid goes onto the end of the URL, so it fills the value only when PHONEBOOK
		// ends with "userUuid=".
		if (urlString.contains("userUuid=")) {
			urlString += MyApplication.getUuid();
		}
		// The last character picks the separator. A trailing "?" takes the parameters directly,
		// and anything else gets "&" first.
		String s = urlString.substring(urlString.length() - 1,
				urlString.length());
		String params = "";
		if ("?".equals(s)) {
			params += "";
		} else {
			params += "&";
		}
		params += "parentUuid=" + uuid + "&page.start=" + (page * 150)
				+ "&page.limit=150&cookie=" + JSESSIONID;
		if (MyApplication.CONFIGCODE == 10002) {
			params += "&strMap.ownerUuid=" + MyApplication.getUuid();
		}
		urlString += params;
		urlString = Utf8URLencode(urlString);
		new StringRequestUtil(this, urlString, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (StringRequestUtil.dialog != null) {
					StringRequestUtil.dialog.dismiss();
				}
				try {
					Gson gson = new Gson();
					// A malformed body throws here. A "null" body gives a null list that throws on
					// size(). Both cases land in the catch below.
					temlist = gson.fromJson(response,
							new TypeToken<List<OrgAndAct>>() {
							}.getType());
					// A page shorter than 150 is treated as the last, so pull-to-load is turned
					// off.
					if (temlist.size() < 150) {
						listview.setPullLoadEnable(false);
					} else {
						listview.setPullLoadEnable(true);
					}
					if (isloadmore) {
						list.addAll(temlist);
					} else {
						// An empty current list is not pushed. So the first level loaded has
						// nothing under it, and back from it finishes the activity.
						if (list.size() > 0) {
							listUitil.addList(list);
							uuidStack.add(shownUuid);
							pageStack.add(shownPage);
						}
						list = temlist;
						shownUuid = parentUuid;
					}
					// Set in both branches, so a level saved after loading pages 0 and 1 is
					// restored with page 1, and the next load-more asks for page 2.
					shownPage = currentPage;
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// On a failed response, log in again once and retry
					if (MyApplication.CONFIGCODE == 10036
							&& requestCount) {
						// Credentials come from the stored preferences and are URI-encoded into
						// the query.
						String loginUrl = MyApplication.LOGIN
								+ "?cractCode="
								+ Uri.encode(BasicActivitySupport.preferencesUserInfo.getString("userName", ""))
								+ "&cractPassword="
								+ Uri.encode(BasicActivitySupport.preferencesUserInfo.getString("passWord", ""));
						new StringRequestUtil(AddressBookActivity.this,
								loginUrl, new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										requestCount = false;
										getdata(parentUuid, currentPage);
									}
								});
					} else {
						Toast.makeText(AddressBookActivity.this, "数据返回结果出错", 0)
								.show();
					}
				}
			}
		}, "正在加载数据，请稍后...", false);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// tvBack goes up one level, and ivRight closes the whole screen.
		if (view.getId() == R.id.tvBack) {
			doback();
		} else if (view.getId() == R.id.ivRight) {
			finish();
		}
	}

	/**
	 * Restores the previous level from listUitil and the two stacks without a request. A null from
	 * getList is taken to mean nothing is saved, so the activity finishes.
	 */
	private void doback() {
		isloadmore = false;
		List<OrgAndAct> templist = listUitil.getList();
		if (templist != null) {
			parentUuid = uuidStack.remove(uuidStack.size() - 1);
			currentPage = pageStack.remove(pageStack.size() - 1);
			shownUuid = parentUuid;
			shownPage = currentPage;
			// Copies into the existing list object, so the adapter, which reads the field, shows
			// the restored rows.
			list.clear();
			list.addAll(templist);
			adapter.notifyDataSetChanged();
		} else {
			finish();
		}
	}

	/**
	 * Reads the outer list field directly, so changing that field and calling notifyDataSetChanged
	 * is enough. getItem and getItemId are not used, because the click handler indexes list
	 * itself.
	 */
	private class ABAdapter extends BaseAdapter {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			OrgAndAct orgAndAct = list.get(position);
			// A fresh holder is built on every call but is replaced by the tagged one when a row
			// view is recycled.
			ViewHodler hodler = new ViewHodler();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.layout_search_item, null);
				hodler.tvName = (TextView) convertView.findViewById(R.id.tvName);
				hodler.tvMoblie = (TextView) convertView
						.findViewById(R.id.tvMoblie);
				hodler.tvShort = (TextView) convertView
						.findViewById(R.id.tvShort);
				hodler.ivHeadPhotos = (ImageView) convertView
						.findViewById(R.id.ivHeadPhotos);
				hodler.go = (ImageView) convertView.findViewById(R.id.go);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			// Rows whose node type is not "U" are drawn as organizations, with an arrow and no
			// phone fields. The click handler decides by getCrorgUuid instead.
			if (!"U".equals(orgAndAct.getCmmNodeType())) {
				hodler.tvName.setText(orgAndAct.crorgShortName);
				if (MyApplication.CONFIGCODE == 10036) {
					hodler.ivHeadPhotos
							.setBackgroundResource(R.mipmap.icon_orange_organization);
				} else {
					hodler.ivHeadPhotos.setBackgroundResource(R.mipmap.icon);
				}
				hodler.go.setVisibility(View.VISIBLE);
				hodler.tvMoblie.setVisibility(View.GONE);
				hodler.tvShort.setVisibility(View.GONE);
			} else {
				hodler.ivHeadPhotos.setBackgroundResource(R.mipmap.icon5);
				hodler.tvName.setText(orgAndAct.getCractName());
				hodler.go.setVisibility(View.GONE);

				// String.valueOf turns a null post into "null", so null and empty posts both hide
				// the field.
				if ("".equals((String.valueOf(orgAndAct.getCractPost())))|"null".equals((String.valueOf(orgAndAct.getCractPost())))) {
					hodler.tvMoblie.setText("");
					hodler.tvMoblie.setTextColor(getResources().getColor(
							R.color.useritemtxtcolor));
					hodler.tvMoblie.setVisibility(View.GONE);
				} else {
					hodler.tvMoblie.setText(orgAndAct.getCractPost());
					hodler.tvMoblie.setTextColor(getResources().getColor(
							R.color.txtheadcolor));
					hodler.tvMoblie.setVisibility(View.VISIBLE);
				}

				hodler.tvShort.setVisibility(View.GONE);
				if (orgAndAct.getCractVirtualNum() == null) {
					hodler.tvShort.setText("未填写短号");
					hodler.tvShort
							.setTextColor(getResources().getColor(R.color.useritemtxtcolor));
				} else {
					hodler.tvShort.setText(orgAndAct.getCractVirtualNum());
					hodler.tvShort
							.setTextColor(getResources().getColor(R.color.txtheadcolor));
				}
			}
			return convertView;
		}

		private class ViewHodler {
			public ImageView go;
			public ImageView ivHeadPhotos;
			public TextView tvMoblie;
			public TextView tvName;
			public TextView tvShort;
		}
	}

	/**
	 * Stops the refresh and load-more indicators and sets the refresh time label.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	/**
	 * Allows one login-and-retry per request, and is set true before each new load.
	 */
	private boolean requestCount = true;

	@Override
	public void onRefresh() {
	}

	/**
	 * Posted with zero delay, so the body runs on a later turn of the main loop. onLoad stops the
	 * footer as soon as the request is issued, not when it returns.
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage++;
				isloadmore = true;
				requestCount = true;
				getdata(parentUuid, currentPage);
				onLoad();
			}
		}, 0);
	}
}
