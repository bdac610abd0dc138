package com.alibaba.sdk.android.feedback.util;

/**
 * Stand-in for the Alibaba feedback SDK (not served), no real service: the unread message count.
 */
public interface IUnreadCountCallback {
    void onSuccess(int unreadCount);

    void onError(int code, String message);
}
