/*
 * Stand-in for the NBS (听云) application-performance monitoring agent SDK, which is not available
 * to this build. start() does nothing: nothing is measured or sent anywhere.
 */
package com.apmstub;

import android.content.Context;

public final class AppAgent {

    private AppAgent() {
    }

    public static void start(Context context) {
    }
}
