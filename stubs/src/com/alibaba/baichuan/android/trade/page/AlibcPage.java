package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba trade SDK (not served), no real service: a page given by its url.
 */
public class AlibcPage extends AlibcBasePage {

    private String url;

    public AlibcPage(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
