package com.example.risenstapp.listener;

import android.content.Intent;

/**
 * VPN 模块需要接收宿主 Activity 的 onActivityResult（例如授权页返回）。
 */
public interface VpnModelListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
