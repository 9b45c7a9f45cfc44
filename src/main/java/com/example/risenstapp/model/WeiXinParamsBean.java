/*
 * Holds WeChat Pay request parameters at two levels: top-level fields for one reply shape, and a
 * nested params object with the same fields for the other. In both, the JSON key "package" or
 * "packageValue" lands in packageValue.
 */
package com.example.risenstapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数。网页回调时参数在顶层，actionServer('wxPay',...) 的返回放在 params 里；
 * 微信的 "package" 字段是 Java 关键字，故以 packageValue 接收。
 */
public class WeiXinParamsBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * Either key fills this field. If both appear in one object, Gson keeps the one it reads last.
     */
    @SerializedName(value = "package", alternate = {"packageValue"})
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
    public ParamsBean params;

    public class ParamsBean {
        public String appid;
        public String partnerid;
        public String prepayid;
        @SerializedName(value = "package", alternate = {"packageValue"})
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
