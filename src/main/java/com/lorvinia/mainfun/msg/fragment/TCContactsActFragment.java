/*
 * Browses an organisation and contact tree page by page and searches it, showing results in a list
 * with pull-to-load-more. Requests are started through MActivity.getLocationData with the static
 * uiHandler. getData, searchGetData and searchGetData1 fetch JSON on background threads and parse
 * it with togetJson, which also writes each entry to the local UserDepartment table. They then
 * post message codes 1 to 3, and UiHandler updates the adapter and paging state on the main
 * thread. mapPartenUuid records the uuid of each level entered, keyed by depth, and getData uses
 * the deepest one to choose between the local table and the network. pageStart advances by
 * pageLimit per delivered page, while ppageStart keeps the browse position so clearing a search
 * can restore it.
 */
package com.lorvinia.mainfun.msg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.dbmanager.DBHelper;
import com.lorvinia.mainfun.detail.PersonalInfoActivity;
import com.lorvinia.mainfun.msg.activity.MActivity;
import com.lorvinia.mainfun.msg.adapter.TCActAndOrgAdapter;
import com.lorvinia.model.ActAndXiHUOrg;
import com.lorvinia.util.TCHttpUtil;
import com.example.basiclibery.util.TimeUtile;
import com.lorvinia.view.TCListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TCContactsActFragment extends Fragment implements
		TCListView.IXListViewListener {
	DBHelper dbHelper;
	public  String action = "";
	/**
	 * Static, so it is shared by all instances; each onCreateView replaces it, and it is the
	 * handler passed to getLocationData.
	 */
	public static UiHandler uiHandler;
	TCActAndOrgAdapter adapter;
	public static EditText search;
	/**
	 * Trimmed search text kept by the text listener; onLoadMore puts it into the next page URL.
	 */
	public static String str_search = "";
	// 点击机构的uuid，可以从后台手机获取用户列表数据及分页加载机构树的数据
	public String parentUuid = "";
	// 通讯录每页显示的条数
	public final int pageLimit = 200;
	// 当前查询的分页起始位置
	public int pageStart = 0;

	List<ActAndXiHUOrg> list;
	public List<ActAndXiHUOrg> list_self;
	TCListView lvContacts;

	Context context;
	ProgressDialog pro;

	// 按层级保存已进入的机构uuid
	public Map<String, String> mapPartenUuid;
	// 机构列表的分页位置，清空搜索后恢复
	public int ppageStart = 0;
	TCComActivity common = new TCComActivity();
	/**
	 * Set by timerSearch; while true, onLoadMore pages through searchGetData (message 2) instead
	 * of getData. Emptying the text or tapping delete clears it.
	 */
	boolean ser = false;
	public static RelativeLayout searchView;
	/**
	 * Ensures only one delayed load is pending at a time; onXListstop clears it.
	 */
	boolean isload = false;
	boolean istimer = false;
	ImageView iv_delete;
	/**
	 * Whether the last browse page (message 1) was full; the delete button uses it to restore
	 * pull-to-load after a search.
	 */
	boolean isLoadMore = true;
	public boolean isClearList = false;


	/**
	 * Message codes: 1 means a browse page is in the field list; 2 is a search page in obj, which
	 * is appended or replaces the list; 3 is a first search page in obj; 4 replaces the list with
	 * obj and refreshes.
	 */
	public class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			// 通讯录成功获取到数据
			case 1:
				// Row count before the update; when it was at least a full page, the list scrolls
				// to that row, the first new one.
				int bb;

				if (adapter.getList() != null) {
					bb = adapter.getList().size();
				} else {
					bb = 0;
				}

				if (list != null && list.size() > 0) {
					adapter.setList(list);
					lvContacts.setAdapter(adapter);

					// Paging only advances for a non-empty page; a full first page of 200 rows
					// sets both pageStart and ppageStart to 200.
					pageStart += pageLimit;
					
					ppageStart = pageStart;
				}
				
				// A short page, including an empty one, is treated as the last page, so
				// pull-to-load is switched off.
				if (list.size() < pageLimit) {
					lvContacts.setPullLoadEnable(false);
					isLoadMore = false;
				} else {
					lvContacts.setPullLoadEnable(true);
					isLoadMore = true;
				}

				if (bb >= pageLimit) {
					lvContacts.setSelection(bb);
					lvContacts.setSelected(true);
				}


			
				break;
			// 搜索成功获取到数据
			case 2:
				
				int a;

				if (adapter.getList() != null) {
					a = adapter.getList().size();
				} else {
					a = 0;
				}

				List<ActAndXiHUOrg> list2 = (List<ActAndXiHUOrg>) msg.obj;
			

				// pageStart 0 marks the first page of a search, which replaces the rows; later
				// pages are appended to the adapter's current list.
				if (pageStart == 0) {
					adapter.setList(list2);
				} else {
					adapter.getList().addAll(list2);
				}

				// A search page loaded at 200 moves the start to 400 for the next pull.
				pageStart += pageLimit;

				lvContacts.setAdapter(adapter);


				if (list2.size() < pageLimit) {
					lvContacts.setPullLoadEnable(false);
				} else {
					lvContacts.setPullLoadEnable(true);
				}

				if (a >= pageLimit) {
					lvContacts.setSelection(a);
					lvContacts.setSelected(true);
				}


				break;
			// 通讯录搜索成功获取到数据
			case 3:
				// Comes from timerSearch, which resets pageStart to 0 before the request, so
				// pageStart is 200 after this page.
				List<ActAndXiHUOrg> list3 = (List<ActAndXiHUOrg>) msg.obj;
				adapter.setList(list3);
				pageStart += pageLimit;
				lvContacts.setAdapter(adapter);

				if (list3.size() < pageLimit) {
					lvContacts.setPullLoadEnable(false);
				} else {
					lvContacts.setPullLoadEnable(true);
				}

				break;

			case 4:
				adapter.setList((List<ActAndXiHUOrg>) msg.obj);
				adapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for the ProgressDialog built in getData.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_contacts_xi_hu_act,
				container, false);
		dbHelper = new DBHelper(getActivity());
		mapPartenUuid = new HashMap<String, String>();
		list_self = new ArrayList<ActAndXiHUOrg>();
		list = new ArrayList<ActAndXiHUOrg>();

		// The root uuid from MActivity is stored as level "1".
		parentUuid = MActivity.parendUuid;
		mapPartenUuid.put("" + (mapPartenUuid.size() + 1), parentUuid);
		
		// Base URL for paging requests; this cast and the MActivity casts require the host
		// activity to be of both types.
		action = ((TCComActivity)getActivity()).getAreaPhoneBookUrl();

		searchView = (RelativeLayout) view.findViewById(R.id.searchView);

		// 搜索
		search = (EditText) view.findViewById(R.id.search_act);
		search.addTextChangedListener(new TextWatcher() {

			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every text change starts a request. Non-empty text searches with an empty
				// parent, and empty text restores the browse paging and reloads the current
				// parent.
				str_search = s.toString().trim();

				System.out.println(s);

				if (!s.toString().trim().isEmpty()) {

					((MActivity) getActivity()).getLocationData(str_search, "",
							uiHandler);

				} else {
					ser = false;
					pageStart = ppageStart;
					((MActivity) getActivity()).getLocationData("", parentUuid,
							uiHandler);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		iv_delete = (ImageView) view.findViewById(R.id.iv_delete_act);
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				search.setText("");

				ser = false;
				pageStart = ppageStart;
				((MActivity) getActivity()).getLocationData("", parentUuid,
						uiHandler);
				
				// Puts pull-to-load back to the state of the last browse page.
				if (isLoadMore) {
					lvContacts.setPullLoadEnable(true);
				} else {
					lvContacts.setPullLoadEnable(false);
				}

			}
		});

		// Must exist before the getLocationData call below, which receives it.
		uiHandler = new UiHandler();
		
		adapter = new TCActAndOrgAdapter(getActivity());

		lvContacts = (TCListView) view.findViewById(R.id.lv_ContactsAct);
		lvContacts.setAdapter(adapter);
		
		((MActivity) getActivity()).getLocationData("", parentUuid,
				uiHandler);

		// onRefresh does nothing, so pull-to-refresh stays off; load-more stays off until message
		// 1 delivers a full page.
		lvContacts.setPullRefreshEnable(false);

		lvContacts.setPullLoadEnable(false);

		lvContacts.setXListViewListener(this);

		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {


				ActAndXiHUOrg actAndXiHUOrg = (ActAndXiHUOrg) adapter.getList()
						.get(position);

				// Node types "U" and "0" are treated as people and open the detail screen. Any
				// other type is an organisation, whose uuid is pushed as the next level before its
				// children are loaded.
				if ("U".equals(actAndXiHUOrg.getCmmNodeType())
						| "0".equals(actAndXiHUOrg.getCmmNodeType())) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), PersonalInfoActivity.class);
					intent.putExtra("Uuid", actAndXiHUOrg.getUuid());
					startActivity(intent);
				} else {
					// Keys follow depth: the root is "1" and the first organisation entered is
					// "2"; nothing in this class removes entries.
					mapPartenUuid.put(
							"" + (mapPartenUuid.size() + 1),
							actAndXiHUOrg.getUuid());
					((MActivity) getActivity()).getLocationData("",
							actAndXiHUOrg.getUuid(), uiHandler);

				}

			}
		});

		return view;
	}

	/**
	 * Uses the deepest level's uuid. With no stored add time it fetches from the network. When
	 * TimeUtile.getTimeDiffer is true it fetches only if dbHelper.isDel is true, and posts nothing
	 * otherwise. In all other cases it reads cached rows from UserDepartment by cractCrorgUuid.
	 * Each load replaces the field list before posting message 1.
	 */
	public  void getData(final  String url) {
		new ProgressDialog(context);
		// Cleared on the calling thread; the worker then assigns a new list to the field.
		list.clear();

		new Thread() {
			public void run() {

				TCHttpUtil http = new TCHttpUtil();
				String uuid;

				if (mapPartenUuid != null) {

					int size;

					size = mapPartenUuid.size();

					if (mapPartenUuid.size() > 0) {
						uuid = mapPartenUuid.get(size + "");
					} else {
						uuid = parentUuid;
					}

				} else {
					uuid = parentUuid;
				}

				// With {"1": root, "2": orgA} the size is 2, so orgA's add time is looked up.
				String addTime = dbHelper.getAddTime(uuid);

				if ("".equals(addTime)) {
					String jsonData = http.httpGet(url);
					list = togetJson(jsonData);
					uiHandler.sendEmptyMessage(1);
				} else {

					if (TimeUtile.getTimeDiffer(addTime)) {
						Boolean isDel = dbHelper.isDel(uuid,
								"UserDepartment");

						if (isDel) {
							String jsonData = http.httpGet(url);
							list = togetJson(jsonData);

							uiHandler.sendEmptyMessage(1);
						}

					} else {

						list = dbHelper
								.getActAndOrgList(
										new String[] { uuid },
										"select * from UserDepartment where cractCrorgUuid=?");
						uiHandler.sendEmptyMessage(1);
					}

				}

			}
		}.start();
	}

	/**
	 * POSTs the URL and posts message 2 with a new list, leaving the field list untouched.
	 */
	private  void searchGetData(final  String url) {
		new Thread() {
			@Override
			public void run() {
				TCHttpUtil http = new TCHttpUtil();
				String jsonData = http.httpPost(url);
			 List<ActAndXiHUOrg>	list = togetJson(jsonData);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = list;
				uiHandler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Same as searchGetData but posts message 3, the first page of a new search.
	 */
	private  void searchGetData1(final  String url) {
		new Thread() {
			@Override
			public void run() {
				TCHttpUtil http = new TCHttpUtil();
				String jsonData = http.httpPost(url);
				List<ActAndXiHUOrg>	list = togetJson(jsonData);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = list;
				uiHandler.sendMessage(msg);

			}
		}.start();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The runnable runs on the main thread after 800 ms and starts a background fetch. It then
		// stops the load indicator at once, without waiting for the fetch. isload blocks further
		// pulls until then.
		if (!isload) {
			uiHandler.postDelayed(new Runnable() {
				public void run() {
				
					isClearList = false;
				
					TCHttpUtil http = new TCHttpUtil();
					// For example action?parentUuid=X&text=<encoded
					// text>&page.start=200&page.limit=200.
					String url = action
							+ "?parentUuid="
							+ parentUuid
							+ "&text="
							+ common.Utf8URLencode(str_search)
							+ "&page.start=" + pageStart + "&page.limit="
							+ pageLimit;

					if (ser) {
						searchGetData(url);

					} else {
						getData(url);
					}

					onXListstop();

				}
			}, 800);

			isload = true;
		}

	}

	private void onXListstop() {
		lvContacts.stopLoadMore();
		isload = false;
	}

	Timer tExit = null;

	/**
	 * After 500 ms on the timer thread, if the trimmed text is non-empty and not "1", it restarts
	 * paging at 0, sets ser and starts searchGetData1. tExit is kept so timerCancel can stop it.
	 */
	private void timerSearch() {
		tExit = new Timer();
		tExit.schedule(new TimerTask() {
			@SuppressLint("NewApi")
			@Override
			public void run() {

				if (!search.getText().toString().trim().isEmpty()&&!"1".equals(search.getText().toString().trim())) {

						pageStart = 0;

						String url = action
								+ "?parentUuid="
								+ parentUuid
								+ "&text="
								+ common.Utf8URLencode(search.getText()
										.toString().trim())
								+ "&page.start=" + pageStart + "&page.limit="
								+ pageLimit;
						
						ser = true;

						searchGetData1(url);

				}

			}
		}, 500);

		istimer = true;
	}

	private void timerCancel() {
		tExit.cancel();
		istimer = false;
	}

	/**
	 * Each array element needs cmmNodeType and uuid. "U" entries also need cractPost (stored as
	 * the full name), cractVirtualNum and cractMobile; other entries need crorgFullName and
	 * crorgLevelCode. Optional keys are copied when present, and crorgNum overwrites the virtual
	 * number. A missing cractCrorgUuid, or the text "null", falls back to parentUuid. Each entry
	 * is time-stamped and inserted into UserDepartment.
	 */
	public List<ActAndXiHUOrg> togetJson(String json) {
		// 保存机构下面的所有机构和人
		List<ActAndXiHUOrg> list_m = new ArrayList<ActAndXiHUOrg>();

		try {
			JSONArray data = new JSONArray(json);
			for (int i = 0; i < data.length(); i++) {

				JSONObject jSONObject = data.getJSONObject(i);
				ActAndXiHUOrg xh = new ActAndXiHUOrg();

				xh.setCmmNodeType(jSONObject.getString("cmmNodeType"));

				if (jSONObject.has("cractName")) {
					xh.setCractName(jSONObject.getString("cractName"));
				}

				if ("U".equals(jSONObject.getString("cmmNodeType"))) {
					xh.setCractFullName(jSONObject.getString("cractPost"));
					xh.setCractVirtualNum(jSONObject
							.getString("cractVirtualNum"));
					xh.setCractMobile(jSONObject.getString("cractMobile"));
				} else {
					xh.setCrorgFullName(jSONObject.getString("crorgFullName"));
					xh.setCrorgLevelCode(jSONObject.getString("crorgLevelCode"));
				}

				if (jSONObject.has("cractEmail")) {
					xh.setCractEmail(jSONObject
							.getString("cractEmail"));
				}

	
				if (jSONObject.has("crorgNum")) {
					xh.setCractVirtualNum(jSONObject.getString("crorgNum"));
				}

				if (jSONObject.has("cractdepartment")) {
					xh.setCractdepartment(jSONObject
							.getString("cractdepartment"));
				}
				
				if (jSONObject.has("cractCode")) {
					xh.setCractCode(jSONObject
							.getString("cractCode"));
				}

				if (jSONObject.has("cractCrorgUuid")) {
					xh.setCractCrorgUuid("null".equals(jSONObject
							.getString("cractCrorgUuid")) ? parentUuid
							: jSONObject.getString("cractCrorgUuid"));

				} else {
					xh.setCractCrorgUuid(parentUuid);
				}

				xh.setUuid(jSONObject.getString("uuid"));

				xh.setCmmNodeType(jSONObject.getString("cmmNodeType"));

				xh.setAddTime(TimeUtile.getDate("yyyy-MM-dd hh-mm-ss"));

				list_m.add(xh);

				dbHelper.insertUserDepartment(xh, "UserDepartment");

			}

		} catch (Exception e) {
			// Unparseable input or a missing required key stops the loop; entries parsed before
			// that stay in the returned list and the table.
			Log.e("TCContactsActFragment", "togetJson", e);
		}

		return list_m;
	}

}
