/*
 * Lets a user browse an organization list level by level, search it and pick several entries, then
 * returns the picks to the caller. setUpViewAndData reads the intent extras and seeds the
 * selection map, either from a saved per-inputTag map or from a "names&&&codes" extra. It then
 * shows a preset list or requests the first page. Each server response is parsed by Gson into
 * OrgAndAct rows. When a response replaces the shown list instead of extending it, the old list
 * goes to listUitil and its uuid and page onto two stacks, so back can step up a level. Confirm
 * builds a result string, returns it by setResult or an ordered broadcast, and keeps a copy in the
 * static allmaps.
 */
package com.example.risenstapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.SelMuchAdapter;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.IntentUtil;
import com.example.risenstapp.util.ListUtil;
import com.example.risenstapp.util.MenuPopWindwUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements click handling for the head bar and buttons, the XListView paging callbacks, and the
 * menu's ChangeData callback.
 */
public class SelectMuchActivity extends CommonActivitySupport implements View.OnClickListener, XListView.IXListViewListener, MenuPopWindwUtil.ChangeData{
 
	/**
	  * 选中人员列表
	  * orgMapAct 
	  */
	public static LinkedHashMap<String, OrgAndAct> orgMapAct;
	
	/**
	  * 从前一页面选中的人（用于取消）
	  * defaultOrgMapAct 
	  */
	public static LinkedHashMap<String, OrgAndAct> defaultOrgMapAct;
	
	/**
	  * 将所有的文件 通过inputTag分开保存，从而实现不同界面的各自选择(表格名/表单局域，主要用于分开表格不同单元格、表单不同字段)
	  * allmaps 
	  */
	public static Map<String,LinkedHashMap<String, OrgAndAct>> allmaps;
	
	/**
	  * 具体表格中的单元格
	  * inputTag 
	  */
	String inputTag = "";
	
	public String selectpart ="";
	
	public String selecttype = "false";
	
	/**
	 * 
	  * 组织机构树形目录
	  * activity 
	  */
	public static Activity activity = null;
	private ListUtil listUitil; 
	
	String UserID = "";
	String UserName = "";
	String typeSelect="";
	String strWjkUuId ="";
	
	String wjkUrl = "";
	public String orgId;
	public String callbackparem;
	public String jsname;
	/**
	 * 员工列表
	 */
	XListView lvContacts;
	
	/**
	 * list is what the adapter shows; list11 holds the last parsed response.
	 */
	List<OrgAndAct> list;
	List<OrgAndAct> list11;
	public static SelMuchAdapter adapter;
	
	Handler mhandler;
	
	/**
	 * 返回，完成，搜索图标等	
	*/
	public HeadBar headBar; 
	EditText search;
	ImageView iv_delete;
	MenuPopWindwUtil menu;
	
	Button btn_selected;
	
	Intent intent;
	/**
	 * 用于向题目页面发送信息
	 * */
	Intent sendIntent;
	/**
	 * 单位选择列表
	 */
	public static Map<Integer,String> MapAct;
	/**
	 * Public and static; replaced by a new handler on every setUpViewAndData.
	 */
	public static UiHandler uiHandler ;
	String names = "";
	String ids = "";
	String elderdata = "";
	/**
	 * 当前页数
	 */
	int currentPage = 0;
	
	/**
	 * 是否为加载更多动作，还是下拉刷新，切换界面
	 */
	boolean isloadmore=false;
	
	public static String Puuid = "" ; 
	public static String Pname = "";
	
	/**
	 * 搜索延时定时器
	 */
	Timer searchtimer;
	String parentUuid = "";
	/**
	 * Each replacing response pushes the uuid and page of the list it hides, in step with the list
	 * given to listUitil; back pops the top of both stacks.
	 */
	private List<String> uuidStack = new ArrayList<String>();
	private List<Integer> pageStack = new ArrayList<Integer>();
	/**
	 * Parent uuid and page of the list on screen, pushed onto the stacks when a new level replaces
	 * it.
	 */
	private String shownUuid = "";
	private int shownPage = 0;
	
	public String seniorSelectPeople = "";//跳转时传入的选择人数数据

	private String onClickUrl = "";
    /**
     * Allows one silent re-login and retry per request chain; set back to true before each new
     * list request.
     */
    private boolean requestCount = true;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		setContentView(R.layout.activity_organ01);
		menu = new MenuPopWindwUtil(this, actionUtil);
		menu.setChangeData(this);
		listUitil = new ListUtil();	
		list = new ArrayList<OrgAndAct>();
		mhandler = new Handler();
				
		intent = this.getIntent();

		// 显示Intent中封装的键值
		IntentUtil.logExtra(this);
		if (intent != null) {
			selectpart = intent.getStringExtra("selectpart");
			// selecttype falls back to the string "false" when absent; the other extras stay null
			// when missing.
			selecttype = intent.getStringExtra("selecttype") == null ? "false" : intent.getStringExtra("selecttype");
			orgId = this.intent.getStringExtra("orgId");
			inputTag = intent.getStringExtra("inputTag");
			elderdata = intent.getStringExtra("actAndOrgInfo");
			onClickUrl = intent.getStringExtra("onClickUrl");
		
		}
		
		if(allmaps==null){
			allmaps=new HashMap<String,LinkedHashMap<String,OrgAndAct>>();
		}
		
		// A fresh map is made before the branches, so a null inputTag still leaves an empty,
		// usable selection.
		orgMapAct = new LinkedHashMap<String, OrgAndAct>();
		if(inputTag!=null){
			// First open for this tag: both maps are seeded from actAndOrgInfo, which holds names,
			// then &&&, then codes, each part comma-separated. For example, "A,B&&&01,02" gives
			// two entries keyed 01 and 02.
			if(!allmaps.containsKey(inputTag)){
				if(elderdata != null){
					if(elderdata.split("&&&").length > 1){
						orgMapAct = new LinkedHashMap<String, OrgAndAct>();
						defaultOrgMapAct = new LinkedHashMap<String, OrgAndAct>();
						names =  elderdata.split("&&&")[0];
						ids = elderdata.split("&&&")[1];
						String[] name = names.split(",");
						String[] id = ids.split(",");
						for(int i = 0; i < id.length; i++){
							OrgAndAct oaa = new OrgAndAct();
							oaa.setCractName(name[i]);
							oaa.setCractCode(id[i]);
							defaultOrgMapAct.put(id[i], oaa);
							orgMapAct.put(id[i], oaa);
						}
					}
				}
				
			}else{
				// A saved selection for this tag wins over the extra, which then only rebuilds
				// defaultOrgMapAct. orgMapAct is now the same map object stored in allmaps, so
				// picks change it directly until confirm stores a copy.
				orgMapAct= allmaps.get(inputTag);
				if(elderdata != null){
					if(elderdata.split("&&&").length > 1){
						defaultOrgMapAct = new LinkedHashMap<String, OrgAndAct>();
						names =  elderdata.split("&&&")[0];
						ids = elderdata.split("&&&")[1];
						String[] name = names.split(",");
						String[] id = ids.split(",");
						for(int i = 0; i < id.length; i++){
							OrgAndAct oaa = new OrgAndAct();
							oaa.setCractName(name[i]);
							oaa.setCractCode(id[i]);
							defaultOrgMapAct.put(id[i], oaa);
						}
					}
				}
				
			}
		}
		

		LogUtil.i("TEST","selecttype"+"________" + selecttype);
		uiHandler = new UiHandler();

		search = (EditText) this.findViewById(R.id.searched);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//每次改文字都会执行，所以删除上一次的定时器重新等待输入
				if (searchtimer != null) {
					searchtimer.cancel();
				}
				searchtimer = new Timer();
				// The task runs on the Timer's own thread, not the UI thread, 500 ms after the
				// last edit.
				searchtimer.schedule(new TimerTask() {

					@Override
					public void run() {

						Editable editable = search.getText();
						if ("".equals(editable.toString())) {
							// Empty text requests page 0 with an empty parent uuid, not the level
							// that was open.
							updateContactsAndPeo("", 0);
						} else {
							String urlStr = "";
							//判断如果跳转时传入的url不为null，则执行跳转时传入的url(onClickUrl)
							if(!TextUtils.isEmpty(onClickUrl)){
								urlStr = onClickUrl;
							}else{
								urlStr = MyApplication.PHONEBOOK;
							}

							// 配置为10002时，url后追加uuid
							if(MyApplication.CONFIGCODE == 10002){
								urlStr += MyApplication.getUuid();
							}
							// Adds & only when the URL does not already end with ?. For example,
							// ".../list?" takes "parentUuid=..." directly, while ".../list?a=1"
							// gets "&parentUuid=...".
							String social = !"?".equals(urlStr.substring(urlStr.length() - 1, urlStr.length()))?"&":"";
							// Search asks for 50 rows from offset 0, and the text is appended
							// without the Utf8URLencode step used for browsing.
							urlStr += social+
									"parentUuid="+parentUuid+
									"&text="+search.getText().toString()+
									"&page.start=0"+
									"&page.limit="+50;
                            requestCount = true;
							getListOrgAndAct(urlStr);
						}
					}
				}, 500);

			}

		});
        iv_delete = (ImageView) this.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);

		//初始化头部
		headBar = (HeadBar) this.findViewById(R.id.HeadBra);
		headBar.setTitle("提交选人");
		headBar.setHeadBarOnclick(this);
		headBar.setBackIsHide(false);
		headBar.setRightIsHide(false);
		headBar.setTvRightText("已选");
		if(MyApplication.CONFIGCODE == 10036){
			headBar.setBackground(getResources().getColor(R.color.red01));
			headBar.setTitleTextColor(Color.WHITE);
			headBar.setLeftTextColor(Color.WHITE);
			headBar.setLeftText("返回",R.mipmap.bg_white_back);
			headBar.setRightTextColor(Color.WHITE);
		}
		
		lvContacts = (XListView) this.findViewById(R.id.lv_Org);
		lvContacts.setXListViewListener(this);
		MapAct = new HashMap<Integer, String>();
		
		btn_selected =  (Button) findViewById(R.id.btn_selected);
		btn_selected.setOnClickListener(this);
		if(MyApplication.CONFIGCODE == 10034){
			btn_selected.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		
		/**
		 * 单击item 查找下层组织
		 */
		// 各条目点击事件
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				LogUtil.i("TEST", "进入下一界面");
				
					// Every click resets paging, but only rows with a non-null crorgUuid open a
					// lower level.
					OrgAndAct oaa=list.get(position);
				
					//如果点击的是组织单击下一级别节点
					currentPage = 0;
					isloadmore=false;
					if(oaa.getCrorgUuid() != null){
						parentUuid = oaa.getCrorgUuid();
						updateContactsAndPeo(parentUuid, currentPage);
					}		
			}
		});
		
		currentPage = 0;
		isloadmore=false;
		adapter = new SelMuchAdapter(this);

		// When the intent gives orgId, it is the starting level; otherwise parentUuid stays empty.
		if(orgId != null){
			parentUuid = orgId;
		}
		
		//有高级查询选人数据时直接显示，否则请求列表
		setListData();
		lvContacts.setAdapter(adapter);
	}
	
	private void setListData(){
		if(intent.hasExtra("seniorSelectPeople")){
			//高级查询选人
			for(String area : intent.getStringExtra("seniorSelectPeople").split("@@@")){
				OrgAndAct oaa=new OrgAndAct();
				oaa.setCractName(area.split("&&&")[0]);
				oaa.setCractCode(area.split("&&&")[1]);
				oaa.setUuid(area.split("&&&")[1]);
				oaa.setCmmNodeType(area.split("&&&")[2]);
				list.add(oaa);
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			lvContacts.setPullLoadEnable(false);			
		}else{
			//加载数据
			updateContactsAndPeo(parentUuid,currentPage);
		}
	}

	/**
	 * 请求员工列表信息
	 * 
	 * @param U
	 *            上级组织uuid
	 * @param start
	 *            页码
	 */
	public void updateContactsAndPeo(String U, int start) {
		String urlStr = "";
		LogUtil.e("SelectMuchActivity", "1.urlStr=="+urlStr);
		String urlstr = "";
		if(!TextUtils.isEmpty(onClickUrl)){
			urlstr = onClickUrl;
		}else{
			urlstr = MyApplication.PHONEBOOK;
		}
		if(MyApplication.CONFIGCODE == 10002){
			urlstr += MyApplication.getUuid();
		}
		String social = !"?".equals(urlstr.substring(urlstr.length() - 1, urlstr.length()))?"&":"";
		urlStr = Utf8URLencode(urlstr+
				social+
				"parentUuid="+U+
				"&page.start="+start*150+
				"&page.limit="+150);
        requestCount = true;
		LogUtil.e("SelectMuchActivity", "1.urlStr=="+urlStr);
		
		getListOrgAndAct(urlStr);
	}
	
	/**
	 * 获取组织下的人员
	  * @param urlStr
	 */
	public void getListOrgAndAct(final String urlStr){

		boolean isShow = MyApplication.CONFIGCODE == 10040?true:false;
		new StringRequestUtil(this, urlStr, new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				if (StringRequestUtil.dialog != null) {
					StringRequestUtil.dialog.dismiss();
				}
				try {
					// A response that is not a JSON array of OrgAndAct, such as an error object,
					// throws here. A null parse result throws at size(). Both fall to the catch
					// below.
					list11 = (List<OrgAndAct>) new Gson().fromJson(response,
							new TypeToken<List<OrgAndAct>>() {
							}.getType());
					// A page shorter than 150 rows is taken as the last one, so pulling to load
					// more is turned off.
					if(list11.size()<150){
						lvContacts.setPullLoadEnable(false);
					}else{
						lvContacts.setPullLoadEnable(true);
					}
					// Load-more appends to the shown list. Any other response replaces it, first
					// pushing the old list with its uuid and page. The first load finds the list
					// empty and pushes nothing.
					if(isloadmore){
						list.addAll(list11);
					}else{
						if(list.size()>0){
							listUitil.addList(list);
							uuidStack.add(shownUuid);
							pageStack.add(shownPage);
						}
						list =  list11;
						// Set from parentUuid when the response arrives; shownPage below follows
						// currentPage for both kinds of response.
						shownUuid = parentUuid;
					}
					shownPage = currentPage;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {

					try {
                        // 只请求一次
                        if(MyApplication.CONFIGCODE == 10036 && requestCount) {
                            requestCount = false;
                            String Loginurl = MyApplication.LOGIN
                                    + "?cractCode="
                                    + Uri.encode(BasicActivitySupport.preferencesUserInfo.getString("userName", ""))
                                    + "&cractPassword="
                                    + Uri.encode(BasicActivitySupport.preferencesUserInfo.getString("passWord", ""));

                            new StringRequestUtil(SelectMuchActivity.this, Loginurl, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    requestCount = false;
                                    getListOrgAndAct(urlStr);
                                }
                            });
                        }else{
                            // Otherwise the response is read as a JSON object and its actionErrors
                            // text is shown. If it is not such an object, the JSONException leads
                            // to the toast instead.
                            AlertDialog.Builder w = new AlertDialog.Builder(SelectMuchActivity.this);
                            AlertDialog alertdialog = w.create();
                            alertdialog.setTitle("提示");
                            JSONObject jsonObject;
                            jsonObject = new JSONObject(response);
                            alertdialog.setMessage(jsonObject.getString("actionErrors"));
                            alertdialog.setButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Clearing the text fires the watcher, which requests the list
                                    // with an empty parent uuid 500 ms later.
                                    search.setText("");
                                }
                            });
                            alertdialog.show();
                        }
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(SelectMuchActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			
		}, isShow);
	}

	@Override
	public void ChangeData() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Back restores one level in place: the list from listUitil plus the top uuid and page
		// from the stacks. A null from getList means there is no earlier level, and the activity
		// closes.
		if (v.getId()==R.id.tvBack) {
			//返回上一级列表，没有则关闭页面
			isloadmore=false;
			List<OrgAndAct> list=listUitil.getList();
			if(list!=null){
				parentUuid = uuidStack.remove(uuidStack.size() - 1);
				currentPage = pageStack.remove(pageStack.size() - 1);
				shownUuid = parentUuid;
				shownPage = currentPage;
				this.list.clear();
				this.list.addAll(list);
				adapter.notifyDataSetChanged();
			}else{
				finish();
			}
		} else if(v.getId() == R.id.btn_selected){
			
			// Without an inputTag the result is just the codes joined by $, so codes 01 and 02
			// give "01$02", returned with result code 1000. With nothing selected, the result
			// intent is null.
			if(inputTag == null){
				if(orgMapAct.size() > 0){
					String str ="";
			    	for(Map.Entry<String, OrgAndAct> entry : orgMapAct.entrySet()){
			    		
			    		OrgAndAct orgAct = entry.getValue();
			    		String dis ="";
			    		if(!"".equals(str)){
			    			dis="$";
			    		}
					    str = str + dis + orgAct.getCractCode();

			    	}
					Intent intent = getIntent();// 用这个携带参数返回
					intent.putExtra("cractCode", str);//携带参数返回（String类型）
					setResult(1000, intent);
					finish();		
				}else{
					setResult(1000, null);
					finish();
				}
				
			}else{
				
				/**
				 * 跳转过来的
				 * 1、单个人员选择
				 * 2、多个人员选择
				 */
				if(orgMapAct.size() > 0){
					// Names are joined by a full-width semicolon and codes by @, then combined as
					// names&&&codes. For example, A and B with codes 01 and 02 give "A；B&&&01@02".
					// The same intent is broadcast in order with action com.jsr and also set as
					// result 666.
					String strname ="";
					String strcode ="";
			    	for(Map.Entry<String, OrgAndAct> entry : orgMapAct.entrySet()){
			    		OrgAndAct orgAct = entry.getValue();
			    		typeSelect  = "person";
			    		String dis ="";
			    		if(!"".equals(strname)){
			    			dis="；";
			    		}
			    		strname = strname + dis + orgAct.getCractName();
			    		String dis2 ="";
			    		if(!"".equals(strcode)){
			    			dis2="@";
			    		}
						
			    		strcode = strcode + dis2 +orgAct.getCractCode();
			    	}
			    	String resultStr = strname +"&&&"+ strcode;
					sendIntent = new Intent(); 
					sendIntent.setAction("com.jsr"); 
					sendIntent.putExtra("data", resultStr);
					sendIntent.putExtra("inputTag", inputTag);
		            this.sendOrderedBroadcast(sendIntent, null); 
		            setResult(666, sendIntent);
					this.finish();
					
				}else{
					// An empty selection still notifies the caller; the data is "&&&", with empty
					// name and code parts.
					sendIntent = new Intent(); 
					sendIntent.setAction("com.jsr"); 
					sendIntent.putExtra("data", "&&&");
					sendIntent.putExtra("inputTag", inputTag);
		            this.sendOrderedBroadcast(sendIntent, null); 
					setResult(666, sendIntent);
					this.finish();
				}
				// finish() only schedules closing, so the copy is still saved here; it must run
				// before orgMapAct is set to null below.
				putAllMap();
				

			}
			// Both static maps are cleared after every confirm; the next open rebuilds them in
			// setUpViewAndData.
			orgMapAct = null;
			defaultOrgMapAct = null;
		}else if (v.getId()==R.id.ivRight) {
			// The right head-bar icon hands the live selection map and the adapter to the popup.
			menu.show(orgMapAct,adapter);
		}else if (v.getId()==R.id.iv_delete) {
			isloadmore=false;
			// Clearing the field starts the same 500 ms search timer as typing, ending in a
			// request with an empty parent uuid.
			search.setText("");
		}
		
	}
	/**
	 * 按inputTag保存当前已选人员的副本
	 */
	private void putAllMap() {
		LinkedHashMap<String, OrgAndAct> allmap = new LinkedHashMap<String, OrgAndAct>();
	    Iterator iter =orgMapAct.keySet().iterator();
	    while(iter.hasNext()){
	    	OrgAndAct oaa=new OrgAndAct();
	    	String key=(String) iter.next();
	    	OrgAndAct o1=orgMapAct.get(key);
	    	oaa.setCractName(o1.getCractName());
	    	oaa.setCractCode(o1.getCractCode());
	    	oaa.setUuid(o1.getUuid());
	    	oaa.setCmmNodeType(o1.getCmmNodeType());
	    	allmap.put(key, oaa);
	    }
	    allmaps.put(inputTag, allmap);
	}
	
	/**
	 * Ends the refresh and load-more indicators and sets the refresh time text. It is called right
	 * after a load-more request is sent, not when the response arrives.
	 */
	private void onLoad() {
		lvContacts.stopRefresh();
		lvContacts.stopLoadMore();
		lvContacts.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage = currentPage + 1;
				isloadmore=true;
				updateContactsAndPeo(parentUuid, currentPage);
				onLoad();
			}
		}, 0);
	}
	/**
	 * A message with what 1 replaces the shown list with msg.obj. A message with what 2 first
	 * hands the shown list to listUitil, then appends or replaces it like a list response, using
	 * the same 150-row paging rule. Other values get only the default dispatch.
	 */
	public class UiHandler extends Handler{
		@SuppressWarnings("unchecked")
		@Override
	    public void dispatchMessage(Message msg) {
	        super.dispatchMessage(msg);
	        switch (msg.what) {  
	        case 1:  
	            list = (List<OrgAndAct>) msg.obj;
	            adapter.setList(list);
		        adapter.notifyDataSetChanged();
		        Log.w("orm_con", list.toString());
	            break;  
	        case 2:
	        	listUitil.addList(list);
	        	List<OrgAndAct> listt=(List<OrgAndAct>)(msg.obj);
	        	if(listt.size()<150){
		        	lvContacts.setPullLoadEnable(false);		        	
		        }else{
			        lvContacts.setPullLoadEnable(true);
		        }
	        	if(isloadmore){
	        		list.addAll(listt);
	        	}else{
	        		list =  listt;
	        	}
	        	adapter.setList(list);
		        adapter.notifyDataSetChanged();
		        Log.w("orm_con", list.toString());
		        break;
	        }  
	        
	    }
	}
}
