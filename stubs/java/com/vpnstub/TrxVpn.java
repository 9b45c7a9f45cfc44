/*
 * Stand-in for the TRX VPN client SDK, which is not available to this build. It builds no tunnel:
 * initialize answers through the callback (success when an address is given).
 */
package com.vpnstub;

import android.content.Context;

public final class TrxVpn {

    private TrxVpn() {
    }

    public static void initialize(Context context, String vpnIp, VpnStubCallback callback) {
        VpnStubSupport.answer(vpnIp, callback);
    }
}
