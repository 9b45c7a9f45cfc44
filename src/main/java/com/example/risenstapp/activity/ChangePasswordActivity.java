/*
 * Lets the user change the password: the three fields must be non-empty and the new and confirm
 * values must match. The request URL comes either from the config's tempUrl template, with the
 * three values filled in, or from a base URL with query parameters appended. It is sent through
 * StringRequestUtil and the JSON reply is shown in a dialog. On success, when no startType was
 * given, the screen broadcasts a close action, clears the saved password, exits and reopens
 * IndexActivity. MyApplication.CONFIGCODE picks small layout tweaks and the name of the confirm
 * parameter.
 */
package com.example.risenstapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends CommonActivitySupport implements View.OnClickListener{
	private EditText edit_password1;
	private EditText edit_password2;
	private EditText edit_password3;
	private Button btn_confirm;
	private HeadBar headBar;
	private String pwdUrl;
	/**
	 * Set from the config's ds_Main.tempUrl; when present it takes precedence over pwdUrl and the
	 * built query string.
	 */
	private String entirePwdUrl;     //修改密码的完整url
	private ConfigModel mConfigModel;
	
	/**
	 * Stays -1 when the "startType" extra is absent, and only -1 triggers the logout and restart
	 * after a successful change.
	 */
	private int startType = -1; //启动类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		setContentView(R.layout.layout_changepassword);
		edit_password1 = (EditText) findViewById(R.id.edit_oldpassword);
		edit_password2 = (EditText) findViewById(R.id.edit_newpassword);
		edit_password3 = (EditText) findViewById(R.id.edit_confirmpassword);
		headBar = (HeadBar) findViewById(R.id.HeadBra);
		btn_confirm =(Button) findViewById(R.id.btn_selected);
		btn_confirm.setOnClickListener(this);
		
		// The next three branches adjust the back icon, the button color and a hint text for
		// particular configuration codes.
		if(MyApplication.CONFIGCODE == 10068){
			headBar.setLeftText("", R.mipmap.icon_back);
		}
		
		if(MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10023|| 
				MyApplication.CONFIGCODE == 10039){
			btn_confirm.setBackgroundColor(Color.RED);
		}
		
		if(MyApplication.CONFIGCODE == 10047){
			TextView tv_warn = (TextView) findViewById(R.id.tv_warn);
			tv_warn.setVisibility(View.VISIBLE);
			tv_warn.setText("注：密码必须6位以上，且含有数字和字母！");
		}

		// Base URL for the built query; without this extra MyApplication.ResetPasswordUrl is used.
		if(getIntent().hasExtra("url")){
			pwdUrl = getIntent().getStringExtra("url");
		}

		if(getIntent().hasExtra("startType")){
			startType = getIntent().getIntExtra("startType",-1);
		}
		
		String strModel = getIntent().getStringExtra("model");
		// With no model, a fixed title and a visible back button are used, and back then simply
		// finishes.
		if(!StringUtil.isEmpty(strModel)){
			mConfigModel = new Gson().fromJson(strModel, ConfigModel.class);
			headBar.setTopInfo(mConfigModel.viewDesign.top);
			headBar.setHeadBarOnclick(this);
			
			if(!StringUtil.isEmpty(mConfigModel.viewData.ds_Main.tempUrl))
				entirePwdUrl = mConfigModel.viewData.ds_Main.tempUrl;
		}else{
			headBar.setTitle("修改密码");
			headBar.setBackIsHide(false);
		}
		headBar.setHeadBarOnclick(this);
	}
	
		@Override
		public void onClick(View view) {
		if(view.getId() == R.id.btn_selected) {
			final String pwd1 = edit_password1.getText().toString().trim();
			final String pwd2 = edit_password2.getText().toString().trim();
			final String pwd3 = edit_password3.getText().toString().trim();

			// Values are trimmed, so a field holding only spaces counts as empty.
			if ("".equals(pwd1) || "".equals(pwd2) || "".equals(pwd3)) {
				new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("密码不能为空！")
				.setNegativeButton("确定", null)
				.show();
			} else {
				// Only the new and confirm values are compared here; the old password is checked
				// by the server.
				if(!pwd2.equals(pwd3)){
					new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("两次输入的密码不一致！")
					.setNegativeButton("确定", null)
					.show();
				}else{
					String temp = "";
					if(StringUtil.isEmpty(entirePwdUrl)){
						// Parameters are appended straight after the base, so the base must
						// already end in "?" or "&"; a base ending in "?" gives
						// "base?pendingUserUuid=U&oldPwd=a&newPwd=b&cfmPwd=b".
						temp = (TextUtils.isEmpty(pwdUrl) ? MyApplication.ResetPasswordUrl : pwdUrl)  
								+ "pendingUserUuid=" + MyApplication.getUuid()
									+ "&oldPwd=" + pwd1 + "&newPwd=" + pwd2;
						// For these configuration codes the confirm value is sent as "cfmPwds"
						// instead of "cfmPwd".
						if(MyApplication.CONFIGCODE == 10037||MyApplication.CONFIGCODE == 10033 
								||MyApplication.CONFIGCODE == 10051||MyApplication.CONFIGCODE == 10068
								|| MyApplication.CONFIGCODE == 10039){
							temp += "&cfmPwds=" + pwd3;
						}else{
							temp += "&cfmPwd=" + pwd3;
						}
					}else{
						// Placeholders are replaced literally, e.g.
						// "...old=[this.oldPwd]&new=[this.newPwd]" with "a1" and "b2" becomes
						// "...old=a1&new=b2", and getHttpUrl then resolves the result.
						temp = entirePwdUrl.replace("[this.oldPwd]", pwd1)
								.replace("[this.newPwd]", pwd2).replace("[this.cfmPwd]", pwd3);
						temp = getHttpUrl(temp);
					}

					new StringRequestUtil(this, temp, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							if(StringRequestUtil.dialog != null){
								StringRequestUtil.dialog.dismiss();
							}
							try {
								
								JSONObject object = new JSONObject(response);
								// Only a "result" of the string "false" counts as failure; a reply
								// with no "result" takes the success path. A missing "msg" throws
								// JSONException and shows the parse error dialog.
								if(object.has("result") && "false".equals(object.getString("result"))){
									new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("提示")
									.setMessage(object.getString("msg")).setNegativeButton("确定", null).show();
									
								}else{
									new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("提示")
									.setMessage(object.getString("msg")).setNegativeButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if(startType == -1){
												// Sends the action "com.risen.close" to any
												// receivers listening for it before the app exits.
												Intent broad = new Intent("com.risen." + "close");
												sendBroadcast(broad);
												//清空密码
												saveUserNameAndPassWord("passWord", "");
										    	exitAppNoDialog(ChangePasswordActivity.this,true, true);
										    	Intent intent=new Intent(ChangePasswordActivity.this,
												IndexActivity.class);
										    	startActivity(intent);

											}
											// The screen closes after the success dialog is
											// confirmed, whatever the startType.
											finish();
											
										}
									}).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								new AlertDialog.Builder(
										ChangePasswordActivity.this)
										.setTitle("提示")
										.setMessage("数据解析出错")
										.setNegativeButton("确定", null).show();
							}
					
					}});
				}
			}
		
		}else if(view.getId() == R.id.tvBack){
			// With no config, back just closes; otherwise it runs the left button's configured
			// onClick.
			if(mConfigModel == null){
				finish();
			}else{
				actionUtil.setOnclick(mConfigModel.viewDesign.top.leftButton.onClick, mConfigModel.viewDesign.top.leftButton.caption, mConfigModel.viewDesign.menus,"", mConfigModel.viewTemplate.id);
			}	
		}
	}

}
