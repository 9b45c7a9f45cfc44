/*
 * The first step of a two-step registration: the user enters a registration code, and the
 * loginType intent extra picks both the styling and the endpoint. "HomePage2" selects
 * MyApplication.REGISTER_1 and a blue look; any other value, or none, selects
 * MyApplication.REGISTER and a red header. The code is appended to that base URL and sent through
 * StringRequestUtil2. When AnalyseJsonUtil.judgeSuccess accepts the reply, the activity reads
 * data.idnumber, opens RegisterActivity3Two with that value and the same loginType, and finishes
 * itself.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 输入注册码
 */

public class RegisterActivity3 extends CommonActivitySupport implements View.OnClickListener {

    private HeadBar headBar;
    private EditText et_registerCode;
    private Button btn_submit;

    /**
     * Read from the intent before the views are set up, because initHeadBar styles the screen from
     * it.
     */
    private String loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        // initExtra has to run before initView, since initView calls initHeadBar, which reads
        // loginType.
        initExtra();
        initView();
    }

    private void initExtra() {
        loginType = this.getIntent().getStringExtra("loginType");
    }

    private void initView() {
        et_registerCode = findViewById(R.id.et_registerCode);
        // btn_submit is looked up before initHeadBar runs, because the HomePage2 branch there
        // changes its background.
        btn_submit = findViewById(R.id.btn_submit);
        initHeadBar();
        btn_submit.setOnClickListener(this);

    }

    private void initHeadBar() {
        headBar = findViewById(R.id.headBar);
        headBar.setTitle("注册");
        headBar.setTitleTextColor(Color.parseColor("#ffffff"));
        headBar.setBackIsHide(false);
        headBar.setLeftText("", R.mipmap.icon_white_back);
        headBar.setHeadBarOnclick(this);
        // A null or empty loginType goes to the red header branch.
        if (!TextUtils.isEmpty(loginType)&&loginType.equals("HomePage2")){
            headBar.setBackgroundResource(R.mipmap.icon_headpiece);
            btn_submit.setBackgroundResource(R.color.app_buttonblue);
        }else {
            headBar.setBackgroundResource(R.color.red02);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            submit();
        }else if (v.getId() == R.id.tvBack) {
            finish();
        }
    }

    private void submit() {
        String code = et_registerCode.getText().toString().trim();
        if (StringUtil.isEmpty(code)) {
            Toast.makeText(getApplicationContext(), "请输入正确注册码", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = "";
        // Calling equals on the constant also handles a null loginType, which falls to the
        // REGISTER endpoint.
        if ("HomePage2".equals(loginType)){
            // The code is appended directly, so the base URL constants are expected to end where
            // the code value belongs.
            url = MyApplication.REGISTER_1 + code;
        }else {
            url = MyApplication.REGISTER + code;
        }
        new StringRequestUtil2(this, url, new MyStringCallback() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtil.d(response);
                // The next screen opens only when judgeSuccess accepts the reply. Otherwise the
                // user stays here and can try again.
                if (AnalyseJsonUtil.judgeSuccess(RegisterActivity3.this, response)) {
                    try {
                        JSONObject jRootObject = new JSONObject(response);
                        JSONObject jDataObject = jRootObject.optJSONObject("data");
                        String idNumber = jDataObject.optString("idnumber");
                        Intent intent = new Intent(RegisterActivity3.this, RegisterActivity3Two.class);
                        // The ID number from the reply becomes the account shown on the password
                        // screen. loginType is passed on so that screen picks the matching style
                        // and endpoint.
                        intent.putExtra(RegisterActivity3Two.IDNUMBER, idNumber);
                        intent.putExtra("loginType", loginType);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
