// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory). WeChat pay is a
// billing service run by the WeChat client; this build has no client to hand requests to, so the
// IWXAPI made here reports WeChat as not installed and sends nothing: a payment never succeeds.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoClientApi(appId);
    }

    private static class NoClientApi implements IWXAPI {

        private static final String TAG = "WXAPI";
        private String appId;

        NoClientApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            Log.w(TAG, "WeChat client not available, app " + appId + " not registered");
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.w(TAG, "WeChat client not available, request not sent (app " + appId + ", type "
                    + (req == null ? "null" : req.getType()) + ")");
            return false;
        }
    }
}
