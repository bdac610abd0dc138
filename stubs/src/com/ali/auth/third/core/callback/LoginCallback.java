package com.ali.auth.third.core.callback;

import com.ali.auth.third.core.model.Session;

/**
 * Stand-in for the Alibaba sign-in SDK (not served), no real service: told of every sign-in.
 */
public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
