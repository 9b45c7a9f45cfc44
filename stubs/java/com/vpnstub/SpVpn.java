/*
 * Stand-in for the SP VPN client SDK, which is not available to this build. It builds no tunnel:
 * init answers through the callback (success when an address is given) and logout does nothing.
 */
package com.vpnstub;

import android.content.Context;

public final class SpVpn {

    private SpVpn() {
    }

    public static void init(Context context, String vpnIp, VpnStubCallback callback) {
        VpnStubSupport.answer(vpnIp, callback);
    }

    public static void logout() {
    }
}
