package com.example.risenstapp.listener;

/**
 * VPN 连接结果回调（initSangForVpn 的调用方实现）。
 */
public interface VpnCallResultListener {
    /** VPN 连接（登录）成功 */
    void vpnResultSuccess();

    /** VPN 连接（登录）失败 */
    void vpnResultFailure();
}
