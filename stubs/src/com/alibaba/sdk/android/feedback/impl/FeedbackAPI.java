package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Alibaba feedback SDK (not served), no real service: settings are ignored, there
 * are never unread messages, and opening feedback only reports success.
 */
public class FeedbackAPI {

    public static void init(Application application, String appKey, String appSecret) {
    }

    public static void setAppExtInfo(JSONObject extInfo) {
    }

    public static void setBackIcon(int resId) {
    }

    public static void setTitleBarHeight(int height) {
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(0);
    }

    public static void openFeedbackActivity(Callable<?> success, Callable<?> fail) {
        try {
            success.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
