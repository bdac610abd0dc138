package com.tencent.bugly.beta;

import android.util.Log;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

/**
 * Stand-in for the Bugly update and hot-patch service (not rebuilt): keeps the settings the app
 * makes; no upgrade or patch ever comes.
 */
public class Beta {
    public static boolean autoCheckUpgrade;
    public static long upgradeCheckPeriod;
    public static boolean enableNotification;
    public static boolean autoDownloadOnWifi;
    public static boolean canAutoDownloadPatch;
    public static boolean canAutoPatch;
    public static boolean canNotifyUserRestart;
    public static BetaPatchListener betaPatchListener;

    public static void installTinker() {
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i("Beta", "checkUpgrade: no upgrade service here");
    }
}
