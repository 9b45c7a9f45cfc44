/*
 * Stand-in for the SangFor (深信服) SSL VPN client SDK, which is not available to this build.
 * It builds no tunnel: login answers through the callback (success when an address is given) and
 * logout does nothing.
 */
package com.vpnstub;

import android.content.Context;

public final class SangForVpn {

    private SangForVpn() {
    }

    public static void login(Context context, String vpnIp, VpnStubCallback callback) {
        VpnStubSupport.answer(vpnIp, callback);
    }

    public static void logout() {
    }
}
