// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseReq), which this build
// does not take from a repository (WeChat pay is a billing service): a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    /** 请求标识，WeChat 回调时原样带回 */
    public String transaction;

    public abstract int getType();

    /** 参数是否齐全 */
    public abstract boolean checkArgs();
}
