package com.example.risenstapp.activity;

/**
 * 忘记密码（登录页的 tv_register 打开，extra phoneNumber 为已填的手机号）：
 * 与 RegisterActivity 同一流程，用手机短信验证码校验后到 SetPasswordActivity 重新设置密码。
 */
public class ForgetPasswordActivity extends RegisterActivity {

    @Override
    protected String getPageTitle() {
        return "忘记密码";
    }
}
