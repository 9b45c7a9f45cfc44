/*
 * Builds a javascript: URL that, once run in a loaded page, connects each video element's
 * fullscreen events to a native bridge object's fullscreen().
 */
package com.example.risenstapp.util;

/**
 * 网页加载完后注入的脚本：页面里的 video 标签进入全屏时，通知原生页面切换横屏全屏
 * （原生对象注册名为 onClick、Android 或 RisenNative，谁有 fullscreen() 就调谁）。
 */
public class TagUtils {

    /**
     * @param url 加载完成的页面地址；不是 http(s)/file 页面时返回空脚本
     * @return 供 WebView.loadUrl 执行的 "javascript:" 脚本
     */
    public static String getJs(String url) {
        // Any other scheme gets a script that does nothing; startsWith("http") also covers https.
        if (url == null || !(url.startsWith("http") || url.startsWith("file"))) {
            return "javascript:void(0)";
        }
        // The script uses the first listed window object that has a fullscreen function and exits
        // if none has one; the data-rs-fs attribute marks videos already hooked, so running it
        // again does not add duplicate listeners.
        return "javascript:(function(){"
                + "var b=null;"
                + "var names=['onClick','Android','RisenNative'];"
                + "for(var n=0;n<names.length;n++){var o=window[names[n]];if(o&&typeof o.fullscreen==='function'){b=o;break;}}"
                + "if(!b){return;}"
                + "var vs=document.getElementsByTagName('video');"
                + "for(var i=0;i<vs.length;i++){"
                + "if(vs[i].getAttribute('data-rs-fs')){continue;}"
                + "vs[i].setAttribute('data-rs-fs','1');"
                + "vs[i].addEventListener('webkitbeginfullscreen',function(){b.fullscreen();});"
                + "vs[i].addEventListener('webkitfullscreenchange',function(){b.fullscreen();});"
                + "}"
                + "})()";
    }
}
