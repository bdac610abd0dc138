package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Alibaba trade SDK (not served), no real service: display options of a trade
 * page (pages always open in the given WebView here).
 */
public class AlibcShowParams {

    public AlibcShowParams(OpenType openType, boolean backToApp) {
    }
}
