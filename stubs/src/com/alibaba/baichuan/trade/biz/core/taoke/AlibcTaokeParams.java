package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

/**
 * Stand-in for the Alibaba trade SDK (not served), no real service: affiliate parameters of a page.
 */
public class AlibcTaokeParams {
    public String pid;
    public String subPid;
    public Map<String, String> extraParams;
}
