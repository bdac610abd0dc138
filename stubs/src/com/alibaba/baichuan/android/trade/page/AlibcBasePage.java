package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba trade SDK (not served), no real service: a trade page and its url.
 */
public abstract class AlibcBasePage {
    public abstract String getUrl();
}
