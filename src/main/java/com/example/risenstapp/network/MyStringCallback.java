/*
 * Adapts the okhttputils string Callback so callers can attach two optional listeners. One sees
 * each raw OkHttp Response before its body is read into the returned string; the other receives
 * errors after the stack trace is printed. onResponse and inProgress only log.
 */
package com.example.risenstapp.network;

import android.util.Log;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class MyStringCallback extends Callback<String> {

    private MyOkhttpResponseListener myOkhttpResponseListener;

    private MyOkhttpErrorListener myOkhttpErrorListener;

    public void setMyOkhttpResponseListener(MyOkhttpResponseListener myOkhttpResponseListener) {
        this.myOkhttpResponseListener = myOkhttpResponseListener;
    }

    public void setMyOkhttpErrorListener(MyOkhttpErrorListener myOkhttpErrorListener) {
        this.myOkhttpErrorListener  = myOkhttpErrorListener;
    }

    public interface MyOkhttpResponseListener {
        public void parseNetworkResponse(Response response, int id);
    }

    public interface MyOkhttpErrorListener {
        public void onError(Call call, Exception e, int id);
    }

    private static final String TAG = MyStringCallback.class.getSimpleName();

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        // An OkHttp response body can be read only once, so the listener must not read it, or the
        // string call below fails.
        if(myOkhttpResponseListener != null){
            myOkhttpResponseListener.parseNetworkResponse(response, id);
        }
        String str = response.body().string();

        return str;
    }
    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        if(myOkhttpErrorListener != null){
            myOkhttpErrorListener.onError(call, e, id);
        }
    }

    @Override
    public void onResponse(String response, int id) {
        Log.e(TAG, "onResponse：complete");
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        super.inProgress(progress, total, id);
        Log.e(TAG, "inProgress:"+progress);
    }






}
