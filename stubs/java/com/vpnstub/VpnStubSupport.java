/*
 * Stand-in, not a real SDK: shared plumbing of the VPN client stand-ins in this package. No tunnel
 * is ever built; traffic keeps going straight to the configured server.
 */
package com.vpnstub;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Answers a login on the main thread: success when a VPN address was given, failure otherwise.
 */
final class VpnStubSupport {

    private VpnStubSupport() {
    }

    static void answer(final String vpnIp, final VpnStubCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(vpnIp)) {
                    callback.onFailure("no VPN address");
                } else {
                    callback.onSuccess();
                }
            }
        });
    }
}
