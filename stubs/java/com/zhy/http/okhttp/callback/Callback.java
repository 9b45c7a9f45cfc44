// Stand-in for okhttputils (com.zhy.http.okhttp.callback.Callback): the result callback of a
// RequestCall. parseNetworkResponse runs on okhttp's worker thread; onError and onResponse run on
// the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** 上传/下载进度（主线程） */
    public void inProgress(float progress, long total, int id) {
    }

    /** 在子线程中把响应解析成结果 */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
