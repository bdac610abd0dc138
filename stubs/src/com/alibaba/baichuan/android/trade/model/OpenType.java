package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Alibaba trade SDK (not served), no real service: how a trade page opens.
 */
public enum OpenType {
    H5
}
