/*
 * Stand-in for the vendor push SDKs (the RisenPush platform and Huawei HMS push) that no registry
 * serves. It registers nothing with any server: it hands back a device token made once on this
 * device and kept in the app's preferences, through the same callback style the SDKs use.
 */
package com.pushstub;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {

    /** Receives the push token (the SDKs answer asynchronously; here it is answered at once). */
    public interface TokenCallback {
        void onToken(String token);

        void onFailure(String reason);
    }

    public static final String CHANNEL_DEFAULT = "risenpush";
    public static final String CHANNEL_HUAWEI = "huawei";

    private static final String PREFS = "pushstub";

    /**
     * Registers the app on the given channel and answers the device token of that channel.
     */
    public static void register(Context context, String channel, TokenCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFailure("no context");
            }
            return;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "token_" + channel;
        String token = sp.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, token).apply();
        }
        if (callback != null) {
            callback.onToken(token);
        }
    }
}
