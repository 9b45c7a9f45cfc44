// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.IWXAPI): the app's handle on the
// WeChat client.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /** 向微信注册 appId */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** 把请求交给微信；false 表示没有发出 */
    boolean sendReq(BaseReq req);
}
