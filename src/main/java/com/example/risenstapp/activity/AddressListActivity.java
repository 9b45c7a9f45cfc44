/*
 * Shows an address list whose layout and data source come from the AddressConfigModel JSON in the
 * "model" extra. The adapter is created first, then page 1 of 50 is requested for the "orgUuid"
 * extra, or for "" when there is none. The "data" list from the parsed response is then handed to
 * the adapter.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.AddressListAdapter;
import com.example.risenstapp.model.AddressConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.List;

/**
 * 
 * @ClassName: AddressListActivity
 * @Description: 通讯录Activity
 * 
 */
public class AddressListActivity extends CommonActivitySupport {

	HeadBar headBar;
	Intent intent;
	ListView listView;
	/** 列表Adapte */
	AddressListAdapter addressListAdapter;
	private String strUrl = "";
	public ActionUtil actionUtil;
	AddressConfigModel model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		setContentView(R.layout.activity_addresslist);
		intent = getIntent();
		actionUtil = new ActionUtil(this);
		headBar = (HeadBar) findViewById(R.id.headBar);
		listView = (ListView) findViewById(R.id.listview);
		String text = intent.getStringExtra("model");
		Gson gson = new Gson();
		model = gson.fromJson(text, AddressConfigModel.class);// 解析出前序传过来的通讯录的配置文件

		configAdapter();
		if (intent.hasExtra("orgUuid")) {
			String orgUuid = intent.getStringExtra("orgUuid");
			getDate(orgUuid, "1", "50");// 请求展示的组织的组织成员列表
		} else {
			getDate("", "1", "50");// 请求所有成员对应的组织结构,url参数都传空值
		}

	}
	
	
	
    /**
     * Must run before getDate, because the response callback calls setDate on this adapter.
     */
    private void configAdapter(){
        // 初始化listview的adapter
    	addressListAdapter= new AddressListAdapter(this, model,actionUtil);
        listView.setAdapter(addressListAdapter);
    }
	/**
	 * Replaces the literal placeholders param.orgUuid, param.pageNo and param.pageSize in the
	 * configured URL. An empty orgUuid requests the top-level structure.
	 */
	private void getDate(String orgUuid, String pageNo, String pageSize) {
		strUrl = model.viewData.ds_Main.url;// 获得配置文件中通讯录组织结构的url
		strUrl = getHttpUrl(strUrl);// 整理url
		// 替换url中关键字
		strUrl = strUrl.replace("param.orgUuid", orgUuid)
				.replace("param.pageNo", pageNo)
				.replace("param.pageSize", pageSize);
		// 请求网络数据
		 new StringRequestUtil(this, strUrl, new Response.Listener<String>() {
		 @Override
		 public void onResponse(String response) {
		 // The callback reads the strUrl field, not a local copy, so it sees whichever URL getDate
		 // built last.
		 List listModel=(List)((java.util.Map)AnalyseJsonUtil.AnalyseJson(strUrl,
		 response,AddressListActivity.this,"type")).get("data");//解析json态
		 // A response with no "data" entry leaves the current list unchanged.
		 if (listModel == null) {
			 return;
		 }
		
		 addressListAdapter.setDate(listModel);
		 addressListAdapter.notifyDataSetChanged();
		 }
		 });
	}

}
