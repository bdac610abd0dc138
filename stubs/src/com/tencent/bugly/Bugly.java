package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for the Bugly update and hot-patch service (a device-commanding service, not rebuilt):
 * nothing to start.
 */
public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }
}
