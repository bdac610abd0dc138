package com.alibaba.baichuan.trade.biz.context;

/**
 * Stand-in for the Alibaba trade SDK (not served), no real service: a trade result (never made).
 */
public class AlibcTradeResult {
}
