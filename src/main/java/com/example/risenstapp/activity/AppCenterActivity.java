/*
 * Lists apps from the config's ds_Main URL and keeps the list in step with downloads and installs
 * through three receivers. Each "appDownload" broadcast updates the progress button of the row
 * whose index is in "num". At 100 the button shows completion, and the "done" URL is either
 * requested at once or stored in actions under "appPackageName". MyReceiver requests a stored URL
 * when that package is added or removed. Each such request then broadcasts "fresh", which makes
 * otherBroadcastReceiver reload the list.
 */
package com.example.risenstapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.AppCenterAdapter;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import com.example.risenstapp.util.ReceiverUtil;

public class AppCenterActivity extends CommonActivitySupport {
	ConfigModel model;
	HeadBar headBar;
	ListView lv;
	AppCenterAdapter adpater;
	ActionUtil actionUtil;
	InfoValueModel infoValueModel;
	/**
	 * Static so that the static MyReceiver can reach it. MyReceiver looks entries up by
	 * getDataString(), which for package broadcasts is the full URI, such as
	 * package:com.example.app, so stored keys match only in that form.
	 */
	public static Map<String, String> actions;
	String num;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			num = intent.getStringExtra("num");
			if ("appDownload".equals(action)) {
				// "msg" must parse as an integer percentage.
				int num1 = Integer.parseInt(intent.getStringExtra("msg"));
				// getChildAt indexes only the visible rows. For example, num "7" with row 5 first
				// visible gives child 2, and an offscreen row gives null, so no button is touched.
				View child = lv.getChildAt(Integer.parseInt(num) - lv.getFirstVisiblePosition());
				if (num1 < 100) {
					if (child != null) {
						((Button) child
								.findViewById(R.id.btOperation)).setText(intent
								.getStringExtra("msg") + "%");
					}
				} else {
					Button bt = child == null ? null : ((Button) child
							.findViewById(R.id.btOperation));
					if (bt != null) {
						bt.setText("完成");
					}
					// An empty downloadUrl means the "done" URL is requested now. Otherwise it
					// waits in actions until the package is installed or removed.
					if ("".equals(intent.getStringExtra("downloadUrl"))) {
						new StringRequestUtil(context, intent
								.getStringExtra("done"),new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										Intent intent = new Intent();
										intent.setAction("fresh");
										context.sendBroadcast(intent);
									}
								});
					} else {
						actions.put(intent.getStringExtra("appPackageName"),
								intent.getStringExtra("done"));
					}
					if (bt != null) {
						bt.setClickable(false);
					}
				}
			}

		}

	};
	/**
	 * Any "fresh" broadcast reloads the whole list.
	 */
	private BroadcastReceiver otherBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			getData();
		}

	};

	private BroadcastReceiver packageReceiver = new MyReceiver();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// One try covers all three calls, so a failure on an earlier unregister skips the later
		// ones.
		try {
			unregisterReceiver(mBroadcastReceiver);
			unregisterReceiver(otherBroadcastReceiver);
			unregisterReceiver(packageReceiver);
		} catch (IllegalArgumentException e) {
			// receiver was not registered
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		setContentView(R.layout.layout_appcenter);
		actionUtil = new ActionUtil(this);
		Intent intent = this.getIntent();
		String configText = intent.getStringExtra("model");
		Gson gson = new Gson();
		model = gson.fromJson(configText, ConfigModel.class);
		// Recreated on each setup, which drops any entries left by an earlier instance.
		actions = new HashMap<String, String>();
		initView();
		// Must follow initView, because it writes to headBar.
		initValue();
		IntentFilter filter = new IntentFilter();
		filter.addAction("appDownload");
		// This receiver requests the URL that the broadcast carries, so on TIRAMISU and later it
		// takes broadcasts from this app only.
		ReceiverUtil.registerAppReceiver(this, mBroadcastReceiver, filter);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("fresh");
		this.registerReceiver(otherBroadcastReceiver, filter2);
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("android.intent.action.PACKAGE_ADDED");
		filter3.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package broadcasts carry a package: data URI, so the filter needs this scheme to match
		// them.
		filter3.addDataScheme("package");
		this.registerReceiver(packageReceiver, filter3);
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getData() {
		// Each successful load builds a new adapter from the parsed InfoValueModel. A null parse
		// keeps the current adapter.
		final String url = getHttpUrl(model.viewData.ds_Main.url);
		new StringRequestUtil(this, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (StringRequestUtil.dialog != null) {
					StringRequestUtil.dialog.dismiss();
				}
				infoValueModel = (InfoValueModel) AnalyseJsonUtil
						.AnalyseJson(url, response, AppCenterActivity.this,
								"InfoValueModel");

				if (infoValueModel == null) {
					return;
				}
				adpater = new AppCenterAdapter(AppCenterActivity.this, model,
						infoValueModel, actionUtil);
				lv.setAdapter(adpater);
			}
		}, "正在加载,请稍候...");
	}

	private void initView() {
		headBar = (HeadBar) findViewById(R.id.appcenter_headBar);
		lv = (ListView) findViewById(R.id.xlv_apps);
	}

	private void initValue() {
		// Without a "model" extra it only shows a toast and leaves the head bar unconfigured.
		if (!getIntent().hasExtra("model")) {
			toast("初始化失败,请稍候重试");
			return;
		}
		headBar.setTitle(model.viewDesign.top.title);
		if (model.viewDesign.top.leftButton != null) {
			headBar.setLeftText(model.viewDesign.top.leftButton.caption);
			headBar.setBackIsHide(false);
		}
		if (model.viewDesign.top.rightButton != null) {
			headBar.setTvRightText(model.viewDesign.top.rightButton.caption);
			headBar.setRightIsHide(false);
		}
		headBar.setTopInfo(model.viewDesign.top);
		headBar.setHeadBarOnclick(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.tvBack) {
			finish();
		}
	}

	/**
	 * An entry is removed only after its request succeeds, so a failed request leaves it for the
	 * next add or remove event of that package.
	 */
	public static class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context mcontext, Intent intent) {

			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				final String packagename = intent.getDataString();
				if (actions != null && actions.containsKey(packagename)) {
					new StringRequestUtil(mcontext, actions.get(packagename),new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Intent intent = new Intent();
							intent.setAction("fresh");
							mcontext.sendBroadcast(intent);
							actions.remove(packagename);
						}
					});
				}

			} else if (intent.getAction().equals(
					"android.intent.action.PACKAGE_REMOVED")) {
				final String packagename = intent.getDataString();
				if (actions != null && actions.containsKey(packagename)) {
					new StringRequestUtil(mcontext, actions.get(packagename),new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Intent intent = new Intent();
							intent.setAction("fresh");
							mcontext.sendBroadcast(intent);
							actions.remove(packagename);
						}
					});
				}
			}
		}
	}

}
