package com.alibaba.baichuan.android.trade.callback;

/**
 * Stand-in for the Alibaba trade SDK (not served), no real service: result of the SDK start.
 */
public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
