// Stand-in for okhttputils (com.zhy.http.okhttp, hongyangAndroid), which no Maven repository serves.
// Only the members the app calls: OkHttpUtils.get() -> GetBuilder -> RequestCall.execute(Callback).
// It hands every request on to okhttp 3 and delivers the callback results on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mMainHandler;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    /** 新建一个 GET 请求 */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** 回调都在主线程执行 */
    public void runOnMainThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
