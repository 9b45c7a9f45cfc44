/*
 * Shows the user center page: it asks GetConfigInfo for the JSON config whose id is the static
 * vdId, and GetConfigInfo calls back configInfo with the text. The parsed ConfigModel is kept in
 * flcModel and sets the head bar. If the config has no data url, component values are filled from
 * the current user's info; otherwise Volley fetches the data, maps its fields into each component,
 * and fills the UserInfo2 header. The config is loaded again when
 * HomePageActivity.isMyCenterRefreshData is set (checked on show and on resume), or on later
 * resumes unless the config sets returnRefresh to "false". newInstance must run before the view is
 * created so vdId is set.
 */
package com.example.risenstapp.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.GetConfigInfo;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CircleImageView;
import com.example.risenstapp.view.CustomXmlListView;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 用户中心界面
 *
 */
public class MyCenterFragment extends CommonFragment implements GetConfigInfo.ConfigInfo {

	/**
	 * Single shared instance handed out by newInstance.
	 */
	private static MyCenterFragment fragment = null;
	private ActionUtil actionUtil;
	/**
	 * Last parsed config. It stays null until configInfo first runs, so the code that reads it
	 * outside the callback checks for null first.
	 */
	private ConfigModel flcModel;
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (HomePageActivity.isMyCenterRefreshData) {
				// The flag is cleared before the request starts, so a second show does not fetch
				// the config again.
				HomePageActivity.isMyCenterRefreshData = false;
				// 重新获取配置文件数据
				new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
			}
			if (flcModel != null) {
				HomePageActivity.setHeadbar(flcModel, getActivity());
			}
		}
	}

	/**
	 * Set in httpUrl and read again in the response, where it is passed to AnalyseJsonUtil.
	 */
	private String urlString = "";// 获取数据地址
	/**
	 * Static and overwritten by every newInstance call, so the latest id is used by all later
	 * config requests.
	 */
	static String vdId;
	private LayoutInflater inflater;
	CustomXmlListView xmlListView;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化界面。
		this.inflater = inflater;
		view = inflater.inflate(R.layout.layout_mycenter, container, false);
		xmlListView = (CustomXmlListView) view.findViewById(R.id.xmlListView);
		actionUtil = new ActionUtil(getActivity());
		// 初始化fragment维护类
		homeActivityFragmentUtil = HomeActivityFragmentUtil.newInstance();
		// Marks the coming onResume as the first one, so refreshView does not send a second config
		// request on top of the one sent below.
		isFirstLoad = true;
		// 根据配置文件id获取配置文件调用接口发请求获取配置文件，再根据配置文件请求页面数据
		new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
		return view;

	}
private boolean isFirstLoad;
	@Override
	public void onResume() {
		super.onResume();
		// Each resume may reload the config; see refreshView for the conditions.
		refreshView();
	} 

	/**
	 * 获取单例并设置配置文件id
	 * 
	 * @param vdId
	 *            配置文件id
	 * @return 用户中心界面
	 */
	public static MyCenterFragment newInstance(String vdId) {
		// Creates the instance lazily and returns the same object on later calls; only vdId
		// changes.
		if (fragment == null) {
			fragment = new MyCenterFragment();
		}
		MyCenterFragment.vdId = vdId;
		return fragment;
	}

	@Override
	public void configInfo(String configInfo) {
		// 将得到的配置文件json串转化成配置文件model配置表
		Gson gson = new Gson();
		// Callback from GetConfigInfo with the raw config JSON.
		flcModel = gson.fromJson(configInfo, ConfigModel.class);

		HomePageActivity.setHeadbar(flcModel, getActivity());
		// Only an exactly empty url takes the local path. A null url fails the "".equals check, so
		// it goes to httpUrl.
		if ("".equals(flcModel.viewData.ds_Main.url)) {
			noHttpUrl(flcModel);
		} else {
			httpUrl(flcModel);
		}

	}

	/**
	 * 数据已存在
	 */
	private void noHttpUrl(ConfigModel flcModel) {
		// Each component's configured value is a placeholder that StringUtil.getConfigKey turns
		// into a user-info key, and the value is replaced by what the activity returns for that
		// key.
		for (int j = 0; j < flcModel.viewDesign.body.formView.components.size(); j++) {
			ComponentsModel componentsModel = flcModel.viewDesign.body.formView.components
					.get(j);
			// Components whose value is empty, or only whitespace and "&nbsp;", keep their value
			// as it is.
			if (!"".equals(componentsModel.value)
					&& !"".equals(componentsModel.value.trim().replaceAll(
							"&nbsp;", ""))) {
				String tmpKey = StringUtil.getConfigKey(componentsModel.value);
				componentsModel.value = ((CommonActivitySupport) getActivity())
						.getUserInfo(tmpKey);
			}
		}

		// The adapter is set once all values are replaced, so the list renders the filled model.
		xmlListView.setAdapter(flcModel);
	}

	/**
	 * 从网络请求数据
	 */
	private void httpUrl(final ConfigModel flcModel) {
		String url = flcModel.viewData.ds_Main.url;
		// 根据url生成请求数据的地址。
		urlString = ((CommonActivitySupport) getActivity()).getHttpUrl(url);
		// 使用volley请求数据。
		new StringRequestUtil(getActivity(), urlString, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				// Closes the loading dialog that StringRequestUtil holds, if one exists.
				if (StringRequestUtil.dialog != null)
					StringRequestUtil.dialog.dismiss();
				try {
					Log.d("response", arg0);
					InfoValueModel infoValueModel = (InfoValueModel) AnalyseJsonUtil
							.AnalyseJson(urlString, arg0, getActivity(),
									"InfoValueModel");
					// && binds tighter than ||, so this rejects a null model, or a model where
					// both data and records are null.
					if (infoValueModel == null || infoValueModel.data == null
							&& infoValueModel.records == null) {
						((CommonActivitySupport) getActivity())
								.toast("数据读取错误");
						return;
					}
					// The default row is the first entry of data. If data is null or empty,
					// records is used. If data is empty and records is null, map stays null.
					Map<String, Object> map = null;
					if (infoValueModel.data != null && infoValueModel.data.size() > 0) {
										    map = infoValueModel.data
												.get(0);
										} else if (infoValueModel.records != null) {
										    map = infoValueModel.records;
										}
					
					for (int j = 0; j < flcModel.viewDesign.body.formView.components
							.size(); j++) {
						// When data has exactly one row per component, component j reads row j.
						// For example, with 3 components and 3 rows, component 2 uses data.get(2).
						// Otherwise every component reads the default row.
						if (infoValueModel.data != null
								&& infoValueModel.data.size() == flcModel.viewDesign.body.formView.components
										.size()) {
							map = infoValueModel.data.get(j);
						}
						ComponentsModel componentsModel = flcModel.viewDesign.body.formView.components
								.get(j);
						String valueString = StringUtil
								.getString(componentsModel.value);
						String valueKey = "";
						// A value may join two fields with "&&&". For "[ds.a]&&&[ds.b]", "&&&" is
						// at 6, the first key is substring(4, 6) = "a]", which becomes "a" once
						// the brackets are stripped. The second key is "[ds.b]", which becomes
						// "b".
						int index = valueString.indexOf("&&&");
						if (index != -1) {
							valueKey = valueString
									.substring(valueString.indexOf(".") + 1,
											index);
							valueKey = valueKey.replace("[", "").replace("]",
									"");
						} else {
							if ("".equals(valueString)
									| "null".equals(valueString)) {
								valueKey = "";
							} else {
								// Single key. For "[ds.name]", the key runs from after the first
								// "." to before the last character, which gives "name".
								valueKey = valueString.substring(
										valueString.indexOf(".") + 1,
										valueString.length() - 1);
								valueKey = valueKey.replace("[", "").replace(
										"]", "");
							}
						}
						// If the row lacks the key, the configured value stays as it is.
						if (map.containsKey(valueKey)) {
							if (index != -1) {
								String valueKey2 = valueString.substring(
										index + 3, valueString.length());
								valueKey2 = valueKey2.replace("[", "")
										.replace("]", "").replace("ds.", "");
								if (map.containsKey(valueKey2)) {
									// Both parts must exist in the row. The result keeps the "&&&"
									// separator, for example "A&&&B".
									componentsModel.value = map.get(valueKey)
											+ "&&&" + map.get(valueKey2);
								}
							} else {
								// A null field is stored as "" rather than the text "null".
								componentsModel.value = "null"
										.equals((String.valueOf(map
												.get(valueKey)))) ? ""
										: String.valueOf(map.get(valueKey));
							}
						}
						// 取当前用户信息
						if (valueString.contains("app.")) {// 说明是取用户信息的
							String tmpKey = StringUtil
									.getConfigKey(valueString);
							componentsModel.value = ((CommonActivitySupport) getActivity())
									.getUserInfo(tmpKey);
						}
						// The same lookup is repeated for parameter, items, iconType, iconUrl,
						// isShow and onClick. String.valueOf turns a null field into "null", "ds."
						// and the brackets are stripped, and the field is replaced only when the
						// row has that key.
						String parameterKey = String
								.valueOf(componentsModel.parameter);
						parameterKey = parameterKey.replace("ds.", "")
								.replace("]", "").replace("[", "");
						if (map.containsKey(parameterKey)) {
							componentsModel.parameter = String.valueOf(map
									.get(parameterKey));
						}

						String itemsKey = String.valueOf(componentsModel.items);
						itemsKey = itemsKey.replace("ds.", "").replace("]", "")
								.replace("[", "");
						
						if (map.containsKey(itemsKey)) {
							componentsModel.items = String.valueOf(map
									.get(itemsKey));

						}

						String icon_TypeKey = String
								.valueOf(componentsModel.iconType);
						icon_TypeKey = icon_TypeKey.replace("ds.", "")
								.replace("]", "").replace("[", "");
						if (map.containsKey(icon_TypeKey)) {
							componentsModel.iconType = String.valueOf(map
									.get(icon_TypeKey));
						}

						String iconUrlKey = String.valueOf(componentsModel.iconUrl);
						iconUrlKey = iconUrlKey.replace("ds.", "").replace("]", "")
								.replace("[", "");
						if (map.containsKey(iconUrlKey)) {
							componentsModel.iconUrl = String.valueOf(map
									.get(iconUrlKey));
						}

						String isShowKey = String.valueOf(componentsModel.isShow);
						isShowKey = isShowKey.replace("ds.", "").replace("]", "")
								.replace("[", "");
						if (map.containsKey(isShowKey)) {
							// Lower-cased, so a row value of "TRUE" is stored as "true".
							componentsModel.isShow = String.valueOf(map
									.get(isShowKey)).toLowerCase();
						}
						String onClickKey = String.valueOf(componentsModel.onClick);
						onClickKey = onClickKey.replace("ds.", "").replace("]", "")
								.replace("[", "");
						if (map.containsKey(onClickKey)) {
							componentsModel.onClick = String.valueOf(map
									.get(onClickKey));
						}
						// The bottom toolbar config is dropped before the adapter is built.
						flcModel.viewDesign.bottom.toolsBar = null;
					}
					xmlListView.setAdapter(flcModel);
					// 初始UserInFo2
					final RelativeLayout layout_top = (RelativeLayout) view
							.findViewById(R.id.layout_top);
					// The header block is shown only when the config defines UserInfo2. Otherwise
					// layout_top is hidden.
					if (flcModel.viewDesign.body.UserInfo2 != null) {
						final CircleImageView imageView1 = (CircleImageView) view
								.findViewById(R.id.circleImageView1);
						final TextView tv_name = (TextView) view
								.findViewById(R.id.tv_name);
						final TextView tv_idCard = (TextView) view
								.findViewById(R.id.tv_idCard);
						final TextView tv_level = (TextView) view
								.findViewById(R.id.tv_level);
						final TextView tv_tag = (TextView) view
								.findViewById(R.id.tv_tag);
						final TextView tv_sign = (TextView) view
								.findViewById(R.id.tv_sign);
						layout_top.setVisibility(View.VISIBLE);
						// Each configured UserInfo2 field name is resolved against this map from
						// the response by getCorrespondingValue.
						final Map<String, Object> userInfo2 = infoValueModel.UserInfo2;
						// 背景颜色
						String tmpBackground = flcModel.viewDesign.body.UserInfo2.background;// 字段名
						tmpBackground = getCorrespondingValue(tmpBackground,
								userInfo2);
						if (!StringUtil.isEmpty(tmpBackground)) {
							// Color.parseColor throws on a malformed color. The outer catch then
							// shows "数据转换错误", and the rest of the header setup is skipped.
							layout_top.setBackgroundColor(Color
									.parseColor(tmpBackground));
						}
						// 背景图片
						String tmpBackgroundImg = flcModel.viewDesign.body.UserInfo2.backgroundImg;// 字段名
						tmpBackgroundImg = getCorrespondingValue(
								tmpBackgroundImg, userInfo2);
						if (!StringUtil.isEmpty(tmpBackgroundImg)) {
							initBackground(tmpBackgroundImg, layout_top);
						}
						// 头像
						String tmpUsericon = flcModel.viewDesign.body.UserInfo2.usericon;// 字段名
						tmpUsericon = getCorrespondingValue(tmpUsericon,
								userInfo2);
						if (!StringUtil.isEmpty(tmpUsericon)) {
							// Both image caches are cleared and a no-cache load is used, so the
							// avatar is fetched fresh each time the data loads.
							ShowImageUtil.newInstance().clearDiskCache(null);
							ShowImageUtil.newInstance().clearMemory(null);
							ShowImageUtil.newInstance().showImageViewNoCache(
									MyCenterFragment.this, tmpUsericon,
									imageView1);
							imageView1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// A non-empty action without "ds." is used as written.
									// Anything else, including null, is resolved through userInfo2
									// first and runs only if the result is non-empty.
									if (flcModel.viewDesign.body.UserInfo2.usericonOnclick != null
											&& !"".equals(flcModel.viewDesign.body.UserInfo2.usericonOnclick)
											&& !flcModel.viewDesign.body.UserInfo2.usericonOnclick
													.contains("ds.")) {
										((CommonActivitySupport) getActivity()).actionUtil
												.getConfigInfo(
														flcModel.viewDesign.body.UserInfo2.usericonOnclick,
														"");
									} else {
										String tmpUsericonOnclick = flcModel.viewDesign.body.UserInfo2.usericonOnclick;// 字段名
										tmpUsericonOnclick = getCorrespondingValue(
												tmpUsericonOnclick, userInfo2);
										if (!StringUtil
												.isEmpty(tmpUsericonOnclick)) {
											((CommonActivitySupport) getActivity()).actionUtil
													.getConfigInfo(
															tmpUsericonOnclick,
															"");
										}
									}
								}
							});
						}
						// 姓名
						String tmpUserName = flcModel.viewDesign.body.UserInfo2.userName;// 字段名
						tmpUserName = getCorrespondingValue(tmpUserName,
								userInfo2);
						// The name decides the layout. With a name, each detail line is shown only
						// if its own value is non-empty. Without one, "点击登录" is shown and every
						// detail line is hidden.
						if (!StringUtil.isEmpty(tmpUserName)) {
							tv_name.setText(tmpUserName);
							// 身份证号
							String tmpuserIDCard = flcModel.viewDesign.body.UserInfo2.userIDCard;// 字段名
							tmpuserIDCard = getCorrespondingValue(
									tmpuserIDCard, userInfo2);
							if (!StringUtil.isEmpty(tmpuserIDCard)) {
								tv_idCard.setVisibility(View.VISIBLE);
								tv_idCard.setText(tmpuserIDCard);
							} else {
								tv_idCard.setVisibility(View.GONE);
							}

							// 等级
							String tmpuserLevel = flcModel.viewDesign.body.UserInfo2.userLevel;// 字段名
							tmpuserLevel = getCorrespondingValue(tmpuserLevel,
									userInfo2);
							if (!StringUtil.isEmpty(tmpuserLevel)) {
								tv_level.setText(tmpuserLevel);
								tv_level.setVisibility(View.VISIBLE);
							} else {
								tv_level.setVisibility(View.GONE);
							}

							// 标签
							String tmpuserTag = flcModel.viewDesign.body.UserInfo2.userTag;// 字段名
							tmpuserTag = getCorrespondingValue(tmpuserTag,
									userInfo2);
							if (!StringUtil.isEmpty(tmpuserTag)) {
								tv_tag.setText(tmpuserTag);
								tv_tag.setVisibility(View.VISIBLE);
							} else {
								tv_tag.setVisibility(View.GONE);
							}
							// 签名
							String tmpuserSign = flcModel.viewDesign.body.UserInfo2.userSign;// 字段名
							tmpuserSign = getCorrespondingValue(tmpuserSign,
									userInfo2);
							if (!StringUtil.isEmpty(tmpuserSign)) {
								tv_sign.setText(tmpuserSign);
								tv_sign.setVisibility(View.VISIBLE);
								// The click handler reads the signature action when clicked,
								// resolving it against userInfo2, and passes the shown signature
								// text to ActionUtil.setOnclick.
								tv_sign.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										LogUtil.e("MYCenterFragment",
												"===================");
										String tmpuserSignOnClick = flcModel.viewDesign.body.UserInfo2.userSignOnClick;// 字段名
										tmpuserSignOnClick = getCorrespondingValue(
												tmpuserSignOnClick, userInfo2);
										LogUtil.e("MYCenterFragment",
												"===================" + tmpuserSignOnClick);
										if (!StringUtil
												.isEmpty(tmpuserSignOnClick)) {
											actionUtil
													.setOnclick(
															tmpuserSignOnClick,
															tv_sign.getText()
																	.toString(),
															null, "", "");
										}
									}
								});
							} else {
								tv_sign.setVisibility(View.GONE);
							}
						} else {
							tv_name.setText("点击登录");
							tv_idCard.setVisibility(View.GONE);
							tv_level.setVisibility(View.GONE);
							tv_tag.setVisibility(View.GONE);
							tv_sign.setVisibility(View.GONE);
						}
						// The name acts only when the activity has no stored userName. It then
						// runs the same resolved usericonOnclick action as the avatar.
						tv_name.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CommonActivitySupport activitySupport = (CommonActivitySupport) getActivity();
								String name = activitySupport
										.getUserInfo("userName");
								if (StringUtil.isEmpty(name)) {
									String tmpUsericonOnclick = flcModel.viewDesign.body.UserInfo2.usericonOnclick;// 字段名
									tmpUsericonOnclick = getCorrespondingValue(
											tmpUsericonOnclick, userInfo2);
									if (!StringUtil
											.isEmpty(tmpUsericonOnclick)) {
										((CommonActivitySupport) getActivity()).actionUtil
												.getConfigInfo(
														tmpUsericonOnclick, "");
									}
								}
							}
						});

						String tmpuserNameSize = flcModel.viewDesign.body.UserInfo2.userNameSize;// 字段名
						tmpuserNameSize = getCorrespondingValue(tmpuserNameSize,
								userInfo2);
						if (!StringUtil.isEmpty(tmpuserNameSize)) {
							// Float.parseFloat throws NumberFormatException on a non-numeric size,
							// which lands in the outer catch.
							tv_name.setTextSize(Float.parseFloat(tmpuserNameSize));
						}

						String tmpuserNameColor = flcModel.viewDesign.body.UserInfo2.userNameColor;// 字段名
						tmpuserNameColor = getCorrespondingValue(tmpuserNameColor,
								userInfo2);
						if (!StringUtil.isEmpty(tmpuserNameColor)) {
							tv_name.setTextColor(Color.parseColor(tmpuserNameColor));
						}


						// 字号
						String tmpuserIDCardSize = flcModel.viewDesign.body.UserInfo2.userIDCardSize;// 字段名
						tmpuserIDCardSize = getCorrespondingValue(
								tmpuserIDCardSize, userInfo2);
						if (!StringUtil.isEmpty(tmpuserIDCardSize)) {
							tv_idCard.setTextSize(Float.parseFloat(tmpuserIDCardSize));
						}

						// 字色
						String tmpuserIDCardColor = flcModel.viewDesign.body.UserInfo2.userIDCardColor;// 字段名
						tmpuserIDCardColor = getCorrespondingValue(
								tmpuserIDCardColor, userInfo2);
						if (!StringUtil.isEmpty(tmpuserIDCardColor)) {
							tv_idCard.setTextColor(Color
									.parseColor(tmpuserIDCardColor));
						}

					} else {
						layout_top.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// The activity may already be gone when the response arrives, so the toast is
					// guarded.
					if (getActivity() != null) {
						((CommonActivitySupport) getActivity()).toast("数据转换错误");
					}
				}
			}
		}, "正在加载,请稍候...");
	}

	/**
	 * 取对应的值
	 * 
	 * @param tmpKey
	 *            要被取的值的字段名
	 * @param userInfo2
	 *            取的值的Map
	 * @return Map中对应的值，没有则返回字段名
	 */
	private String getCorrespondingValue(String tmpKey,
			Map<String, Object> userInfo2) {
		// The key is taken with StringUtil.getConfigKey. If the map has it, its value is returned
		// as a string, and a null entry becomes "null". Otherwise the extracted key itself is
		// returned.
		tmpKey = StringUtil.getConfigKey(tmpKey);
		if (userInfo2.containsKey(tmpKey)) {
			tmpKey = String.valueOf(userInfo2.get(tmpKey));
		}
		return tmpKey;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The list view's receiver is unregistered. Any exception is swallowed, for example
			// when the receiver was never registered, since unregisterReceiver throws in that
			// case.
			getActivity().unregisterReceiver(xmlListView.receiveBroadCast);
		} catch (Exception e) {

		}
	}

	/**
	 * 初始化背景大图
	 */
	private void initBackground(String url, final View view) {
		// Loads the image asynchronously and sets it as the view's background on success. On
		// failure the existing background, such as a color set before, stays.
		ShowImageUtil.getInstance().loadImage(this, url, new IImageLoaderListener() {
			@Override
			public void loadSuccess(Bitmap background) {
				view.setBackground(new BitmapDrawable(background));
			}

			@Override
			public void loadFailure(Drawable background) {

			}
		}, view);
	}

	private void refreshView() {
		// Reloads happen only when the fragment mode is 1 and this fragment is the current one.
		if (HomeActivityFragmentUtil.fragmentInActivityModel == 1) {
			if (homeActivityFragmentUtil.getCurrentFragment() instanceof MyCenterFragment) {
				if (HomePageActivity.isMyCenterRefreshData) {
					HomePageActivity.isMyCenterRefreshData = false;
					// 重新获取配置文件数据
					new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
				}
				// After the first resume, the config is reloaded when a model exists with a
				// viewTemplate, and returnRefresh is either absent or not "false".
				if (!isFirstLoad) {
					if (flcModel != null && flcModel.viewTemplate != null
							&& (flcModel.viewTemplate.returnRefresh == null
							|| !"false".equals(flcModel.viewTemplate.returnRefresh))) {
						new GetConfigInfo(this, getActivity()).getConfigInfoData(vdId);
					}
				}
			}
		}
		// Cleared on every path, even when the mode check fails, so only the first resume after
		// onCreateView is skipped.
		isFirstLoad = false;
	}


}
