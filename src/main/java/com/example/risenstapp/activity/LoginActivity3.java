/*
 * Runs a login screen with two modes: parents (mode 1, who log in with an ID card number) and
 * organizations (mode 2, who log in with a username). A login click checks the input and builds a
 * GET URL. loginAction then turns the server's authenticated code into a message, or on success
 * saves the credentials, user info and loginType. On success, getIndexViewId fetches the home view
 * id for loginType and compares it with the stored one. getConfigInfo downloads the view config
 * when it is new or not cached; otherwise the cached config opens HomePageActivity. The callbacks
 * read the userName, passWord and loginType fields that were set before the request.
 */
package com.example.risenstapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.RegularExpressionUtil;
import com.example.risenstapp.view.HeadBar;
import com.tencent.stat.StatService;

import java.util.Map;

/**
 * 登录页面
 */

public class LoginActivity3 extends CommonActivitySupport implements View.OnClickListener {
    private static final String TAG = "LoginActivity3";

    private HeadBar headBar;
    private RelativeLayout parentMember;
    private RelativeLayout parentOrganization;
    private TextView tvMember;
    private TextView tvOrganization;
    private View vMemberBottom;
    private View vOrganizationBottom;

    private TextView tvUsername;
    private EditText editUsername;
    private TextView tvPwd;
    private EditText editPwd;
    private Button btnLogin;
    private TextView tvQuestion;
    private TextView btn_register;

    /**
     * Taken from the "loginType" intent extra and may stay null. It picks the styling in config,
     * is appended to the index URL, is passed to the register screen and is saved after login.
     */
    private String loginType;
    /**
     * Set by the login click and read later by the response callback, which saves the value that
     * was actually submitted.
     */
    private String userName;
    private String passWord;

    // 1：我是家长（默认） 2：我是机构
    private int userType = 1;
    /**
     * Both fields hold color resource ids, not ARGB values. setModel turns them into colors
     * through getResources().getColor and also passes them as background resources.
     */
    private int defaultColor;
    private int selectedColor;

    /**
     * Passed as the error code to each StringRequestUtil2 request.
     */
    private int mErrorTip = -1;//自定义一个加载失败的错误码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login3);
        // The colors must be set before config, which may replace selectedColor, and before
        // setModel, which uses them to paint the tabs.
        defaultColor = R.color.gray1;
        selectedColor = R.color.red;
        initView();
        initHeadBar();
        config();
        // Starts in parent mode because userType defaults to 1.
        setModel(userType);
        setListener();
    }

    private void initView() {
        headBar = findViewById(R.id.headBar);
        parentMember = findViewById(R.id.parent_member);
        parentOrganization = findViewById(R.id.parent_organization);
        tvMember = findViewById(R.id.tv_member);
        tvOrganization = findViewById(R.id.tv_organization);
        vMemberBottom = findViewById(R.id.v_member_bottom);
        vOrganizationBottom = findViewById(R.id.v_organization_bottom);
        tvUsername = findViewById(R.id.tv_username);
        tvPwd = findViewById(R.id.tv_pwd);
        editUsername = findViewById(R.id.edit_username);
        editPwd = findViewById(R.id.edit_pwd);
        btnLogin = findViewById(R.id.btn_login);
        tvQuestion = findViewById(R.id.tv_question);
        btn_register = findViewById(R.id.btn_register);
        // The register button is wired here, apart from setListener, so it works in both modes.
        // setModel only hides it for organizations.
        btn_register.setOnClickListener(this);
        Intent temInitnt = getIntent();
        if (temInitnt.hasExtra("loginType")) {
            loginType = temInitnt.getStringExtra("loginType");
        }
    }

    private void initHeadBar() {
        headBar.setBackgroundResource(R.color.red02);
        headBar.setTitle("登录");
        headBar.setTitleTextColor(Color.parseColor("#ffffff"));
        headBar.setBackIsHide(false);
        headBar.setLeftText("", R.mipmap.icon_white_back);
        headBar.setHeadBarOnclick(this);
    }

    private void config() {
        // HomePage2：默认有颜色的图片。
        if (!TextUtils.isEmpty(loginType) && (loginType.equals("HomePage2"))) {
            headBar.setBackgroundResource(R.mipmap.icon_headpiece);
            tvMember.setText(R.string.parent_teammember);
            tvOrganization.setText(R.string.parent_teamorganization);
            selectedColor = R.color.app_buttonblue;
            btnLogin.setBackgroundResource(selectedColor);
            btn_register.setTextColor(ContextCompat.getColor(this, R.color.app_buttonblue));
        }
    }

    /**
     * Switching mode repaints the two tabs, relabels the username field and clears both inputs.
     * Any type other than 1 or 2 only sets the password label and hint.
     */
    private void setModel(int type) {
        if (type == 1) {
            // 家长
            tvMember.setTextColor(getResources().getColor(selectedColor));
            vMemberBottom.setBackgroundResource(selectedColor);
            tvOrganization.setTextColor(getResources().getColor(defaultColor));
            vOrganizationBottom.setBackgroundResource(defaultColor);

            tvUsername.setText("身份证号");
            editUsername.setHint("仅支持中国国籍身份证");
            editUsername.setText("");
            editPwd.setText("");
            btn_register.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            // 机构
            tvMember.setTextColor(getResources().getColor(defaultColor));
            vMemberBottom.setBackgroundResource(defaultColor);
            tvOrganization.setTextColor(getResources().getColor(selectedColor));
            vOrganizationBottom.setBackgroundResource(selectedColor);
            tvUsername.setText("用户名");
            editUsername.setHint("请输入用户名");
            editUsername.setText("");
            editPwd.setText("");
            btn_register.setVisibility(View.GONE);
        }
        tvPwd.setText("密码");
        editPwd.setHint("请输入密码");
    }

    private void setListener() {
        parentMember.setOnClickListener(this);
        parentOrganization.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
    }

    /**
     * 设置点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The first two branches only switch mode and repaint. The userType field they set decides
        // validation and the userType query parameter at login.
        if (v.getId() == R.id.parent_member) {
            userType = 1;
            setModel(userType);
        } else if (v.getId() == R.id.parent_organization) {
            userType = 2;
            setModel(userType);
        } else if (v.getId() == R.id.btn_login) {
            // 登陆
            userName = editUsername.getText().toString().trim();
            passWord = editPwd.getText().toString().trim();
            // Trimming comes first, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
                toast("登录信息不能为空！");
                return;
            }
            // 正则表达式校验
            if (userType == 1 && !RegularExpressionUtil.isIDCard18(userName)) {
                toast("请输入正确的身份证信息");
                return;
            }
            // For example, username "abc" in organization mode produces
            // LOGIN?accountName=abc&password=...&TYPE=jsn&userType=2, with both values escaped by
            // Uri.encode.
            String url = MyApplication.LOGIN + "?"
                    + "accountName=" + Uri.encode(userName)
                    + "&password=" + Uri.encode(passWord)
                    + "&TYPE=jsn"
                    + "&userType=" + userType;
            loginAction(url);
        } else if (v.getId() == R.id.tv_question) {
            // 忘记密码？
        } else if (v.getId() == R.id.tvBack) {
            // 关闭
            finish();
        } else if (v.getId() == R.id.btn_register) {
            Intent confirmPayIntent = new Intent(LoginActivity3.this, RegisterActivity3.class);
            // Passes loginType on so the register screen can style itself the same way.
            confirmPayIntent.putExtra("loginType", loginType);
            startActivity(confirmPayIntent);
        }
    }

    /**
     * 进入新页面
     *
     * @param cxt
     * @param cls
     */
    private void startMyActivity(Context cxt, Class cls) {
        // Starts cls with an explicit intent that carries no extras.
        Intent int1 = new Intent();
        int1.setClass(cxt, cls);
        startActivity(int1);
    }

    private void loginAction(final String url) {
        new StringRequestUtil(LoginActivity3.this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoginModel model = (LoginModel) AnalyseJsonUtil.AnalyseJson(url, response, LoginActivity3.this, "LoginModel");
                // When parsing gives null, the callback stops silently without a message here.
                if (model == null) {
                    return;
                }
                //根据状态判断是否是登陆成功
                if (model.authenticated == null || "".equals(model.authenticated)) {
                    toast("用户信息返回错误");
                } else if ("0".equals(model.authenticated)) {
                    toast("用户名与密码不匹配");
                } else if ("3".equals(model.authenticated)) {
                    toast("短信验证码验证失败");
                } else if ("4".equals(model.authenticated)) {
                    toast("用户手机不存在");
                } else if ("5".equals(model.authenticated)) {
                    toast("重复用户名");
                } else if ("6".equals(model.authenticated)) {
                    toast("密码过于简单");
                } else if ("-1".equals(model.authenticated)) {
                    toast("该设备被禁用");
                } else if ("8".equals(model.authenticated)) {
                    toast("此用户已被禁用");
                } else {
                    //第一次保存
                    saveUserNameAndPassWord("userName", userName);
                    saveUserNameAndPassWord("passWord", passWord);
                    // The saved user info and support info come from this response's model.
                    // Support is saved only when the server sent it.
                    saveUserInfo(model.user);
                    saveLoginType("loginType", loginType);
                    if (model.support != null) {
                        saveHelperInfo(model.support);
                    }
                    // 进入界面
                    getIndexViewId();
                }
            }
        });
    }

    private void getIndexViewId() {
        // loginType is appended straight to INDEX with no separator.
        String url = MyApplication.INDEX + loginType;
        LogUtil.i(TAG, "请求数据中");
        new StringRequestUtil2(LoginActivity3.this, url, new MyStringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtil.i(TAG, "请求到数据===>" + response);
                    Object obj = AnalyseJsonUtil.AnalyseJson(url, response, LoginActivity3.this, "map");
                    // If parsing returns null, map.get throws. The catch below then shows the
                    // retry message instead of crashing.
                    Map<String, Object> map = (Map<String, Object>) obj;
                    // String.valueOf turns a missing key into the text "null", which is compared
                    // and stored like any other id.
                    String newViewId = String.valueOf(map.get("RSUIViewVD_ID"));
                    // The id stored from the last login is read under the fixed key
                    // "IndexRsViewVD_ID".
                    String rsViewVD = getRsViewVD("IndexRsViewVD_ID");
                    //统计
                    StatService.trackCustomKVEvent(LoginActivity3.this, newViewId, null);
                    // A changed id clears the cached config and stores the new id before
                    // downloading, so later logins compare against it.
                    if (!rsViewVD.equals(newViewId)) {
                        MyApplication.removeConfigCaching();//移除缓存信息
                        setIndexRsViewVD_ID("IndexRsViewVD_ID", newViewId);
                        getConfigInfo(newViewId);
                    } else {
                        // An empty value under the view id key means no config was cached yet, so
                        // it is fetched even though the id is unchanged.
                        if ("".equals(getRsViewVD(newViewId))) {
                            getConfigInfo(newViewId);
                        } else {
                            LogUtil.d("login", "配置早先已经保存到本地");
                            singleLogin(LoginActivity3.this, BasicActivitySupport.getUserInfo("passWord"));
                            Intent inHomePage = new Intent(LoginActivity3.this, HomePageActivity.class);
                            inHomePage.putExtra("RSUIViewVD_ID", getRsViewVD(newViewId));
                            // Setting the result before finish lets the activity that opened this
                            // screen receive RESULT_OK.
                            setResult(RESULT_OK);//相当缓存了resultCode
                            startActivity(inHomePage);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("获取首页信息失败，请重试");
                }
            }
        }, mErrorTip);
    }

    /**
     * Stores the raw response under the view id as the key. A later login with the same id
     * therefore takes the cached branch in getIndexViewId. The same text is handed to
     * HomePageActivity as RSUIViewVD_ID.
     */
    private void getConfigInfo(final String rsViewId) {
        String url = MyApplication.INDEXCONFIG + "?vduuid=" + rsViewId;
        new StringRequestUtil2(LoginActivity3.this, url, new MyStringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("IndexActivity", "response:" + response);
                setIndexRsViewVD_ID(rsViewId, response);
                Intent intent = new Intent(LoginActivity3.this, HomePageActivity.class);
                intent.putExtra("RSUIViewVD_ID", response);
                setResult(RESULT_OK);
                startActivity(intent);
                finish();
            }
        }, mErrorTip);
    }
}
