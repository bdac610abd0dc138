package com.milk.utils;

import android.content.Context;

/**
 * Replacement for the app's unpublished base library com.milk: dp to pixel conversion.
 */
public class ViewUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
