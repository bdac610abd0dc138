package com.milk.utils;

/**
 * Replacement for the app's unpublished base library com.milk: debug logging through android.util.Log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
