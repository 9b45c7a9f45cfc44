/*
 * Turns server-signed WeChat Pay parameters into a PayReq and hands it to the WeChat client
 * through the open SDK. pay checks the bean, copies its fields unchanged, lets checkArgs validate
 * them, registers the app id and only then sends. Each failure before sending stops with a toast,
 * and a refused send is logged and toasted.
 */
package com.example.risenstapp.wxapi;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.model.WeiXinParamsBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务器签好的参数组装 PayReq，经微信客户端发起支付。
 * 这里只负责把请求交给微信；支付结果由微信回调，不在此判定成功。
 */
public class WxPayApi {

    private static final String TAG = "WxPayApi";

    private Context context;

    public WxPayApi(Context context) {
        this.context = context;
    }

    /**
     * 发起支付
     *
     * @param params 服务器返回的支付参数（appid、partnerid、prepayid、package、noncestr、timestamp、sign）
     */
    public void pay(WeiXinParamsBean.ParamsBean params) {
        // appid is checked separately because it is also needed to create the API object below.
        if (params == null || TextUtils.isEmpty(params.appid)) {
            toast("支付参数错误");
            return;
        }
        PayReq req = new PayReq();
        req.appId = params.appid;
        req.partnerId = params.partnerid;
        req.prepayId = params.prepayid;
        req.packageValue = params.packageValue;
        req.nonceStr = params.noncestr;
        // Fields are copied exactly as the server signed them. Changing any value would no longer
        // match sign.
        req.timeStamp = params.timestamp;
        req.sign = params.sign;
        if (!req.checkArgs()) {
            LogUtil.e(TAG, "支付参数不完整 prepayid=" + params.prepayid);
            toast("支付参数错误");
            return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(context, params.appid);
        // Registers the app id with WeChat before the request is sent.
        api.registerApp(params.appid);
        if (!api.isWXAppInstalled()) {
            toast("未安装微信，无法支付");
            return;
        }
        // False means the request was not handed to WeChat. True only means it was handed over.
        if (!api.sendReq(req)) {
            LogUtil.e(TAG, "微信支付请求未发出 prepayid=" + params.prepayid);
            toast("发起微信支付失败");
        }
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
