// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelpay.PayReq): the parameters of a
// WeChat payment, as the merchant server signed them.
package com.tencent.mm.opensdk.modelpay;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    /** 请求类型：微信支付 */
    private static final int COMMAND_PAY_BY_WX = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return COMMAND_PAY_BY_WX;
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
                && !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp)
                && !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(sign);
    }
}
