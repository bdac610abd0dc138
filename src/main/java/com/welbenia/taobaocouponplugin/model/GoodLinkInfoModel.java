/*
 * Holds one goods' link answer as read-only fields with getters and no setters. PluginService
 * shows couponAmount and backMoney when each is above zero. Tapping its floating window opens
 * couponLink, or clickUrl when couponLink is empty.
 */
package com.welbenia.taobaocouponplugin.model;

/**
 * Links and figures of one goods from tbk/link and tbk/link_without_info.
 */
public class GoodLinkInfoModel {
    private String title;
    private String pictUrl;
    private double zkPrice;
    private String clickUrl;
    private String shortLinkUrl;
    private String taoToken;
    private String couponLink;
    private String couponShortLinkUrl;
    private String couponLinkTaoToken;
    private String couponInfo;
    /**
     * A whole amount: PluginService prints it without decimals, e.g. 10 gives ¥10.
     */
    private int couponAmount;
    /**
     * PluginService formats it with the pattern 0.00, e.g. 4.5 gives ¥4.50.
     */
    private double backMoney;
    private double finalMoney;

    public String getTitle() {
        return title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public double getZkPrice() {
        return zkPrice;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getShortLinkUrl() {
        return shortLinkUrl;
    }

    public String getTaoToken() {
        return taoToken;
    }

    public String getCouponLink() {
        return couponLink;
    }

    public String getCouponShortLinkUrl() {
        return couponShortLinkUrl;
    }

    public String getCouponLinkTaoToken() {
        return couponLinkTaoToken;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public double getBackMoney() {
        return backMoney;
    }

    public double getFinalMoney() {
        return finalMoney;
    }
}
