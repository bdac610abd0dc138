package com.alibaba.baichuan.trade.biz.login;

/**
 * Stand-in for the Alibaba trade SDK (not served), no real service: result of sign-in or sign-out.
 */
public interface AlibcLoginCallback {
    void onSuccess(int code);

    void onFailure(int code, String msg);
}
