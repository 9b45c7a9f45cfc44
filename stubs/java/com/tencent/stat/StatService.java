// Stand-in for Tencent MTA statistics (com.tencent.stat.StatService), which no Maven repository
// serves. The real SDK uploads events to Tencent's analytics servers; this build has none, so the
// events are only written to the log.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {

    private static final String TAG = "StatService";

    /** 自定义事件 */
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "event " + eventId + (properties == null ? "" : " " + properties));
    }

    /** 页面开始 */
    public static void trackBeginPage(Context context, String pageName) {
        Log.d(TAG, "begin page " + pageName);
    }

    /** 页面结束 */
    public static void trackEndPage(Context context, String pageName) {
        Log.d(TAG, "end page " + pageName);
    }
}
