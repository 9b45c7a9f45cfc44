// Stand-in for Tencent MTA's WebView bridge (com.tencent.stat.hybrid.StatHybridHandler), which no
// Maven repository serves. The real one lets page scripts report statistics through special URLs
// sent to Tencent's servers. This build has no statistics service: no settings are changed and
// no URL is taken, so every URL stays with the caller's own handling.
package com.tencent.stat.hybrid;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class StatHybridHandler {

    public static void initWebSettings(WebSettings settings) {
    }

    /** true 表示 URL 已被统计模块处理；这里从不处理 */
    public static boolean handleWebViewUrl(WebView webView, String url) {
        return false;
    }
}
