package com.ali.auth.third.ui.context;

import android.content.Intent;

import com.ali.auth.third.core.callback.LoginCallback;

/**
 * Stand-in for the Alibaba sign-in SDK (not served), no real service: holds the global sign-in
 * callback; activity results are not used.
 */
public class CallbackContext {
    public static LoginCallback mGlobalLoginCallback;

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
