/*
 * Stand-in for the VSG VPN client SDK, which is not available to this build. It builds no tunnel:
 * init answers through the callback (success when an address is given); the state listener
 * registration and logout do nothing.
 */
package com.vpnstub;

import android.content.Context;

public final class VsgVpn {

    private VsgVpn() {
    }

    public static void init(Context context, String vpnIp, VpnStubCallback callback) {
        VpnStubSupport.answer(vpnIp, callback);
    }

    public static void registerState(Context context) {
    }

    public static void logout(Context context) {
    }
}
