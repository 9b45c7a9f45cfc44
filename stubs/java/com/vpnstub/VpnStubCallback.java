/*
 * Stand-in, not a real SDK: result callback shared by the VPN client stand-ins of this package
 * (SangFor SSL VPN, VSG VPN, SP VPN and TRX VPN SDKs, which are not available to this build).
 */
package com.vpnstub;

/**
 * Result of a stand-in VPN login.
 */
public interface VpnStubCallback {
    void onSuccess();

    void onFailure(String reason);
}
