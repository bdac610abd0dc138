/*
 * Carries one goods row as a serializable bean with a getter and setter for each field.
 * Serializable lets a row travel as an Intent or Bundle extra. PluginService takes the item id
 * from the id query parameter of auctionUrl and stores biz30day as the sale count in its history
 * row.
 */
package com.welbenia.taobaocouponplugin.model;

import java.io.Serializable;

/**
 * Goods row of tbk/index, tbk/search and tbk/coupon_page, and the content of a coupon_list cell.
 * Gson and fastjson fill it by field name.
 */
public class GoodModel implements Serializable {
    private String title;
    private String pictUrl;
    private String shopTitle;
    /**
     * PluginService parses the id query parameter of this URL with Long.parseLong; if there is no
     * numeric id, that lookup ends in its error handler and shows nothing.
     */
    private String auctionUrl;
    private double zkPrice;
    /**
     * Kept as an int, unlike the double money fields, so the amount has no fractional part.
     */
    private int couponAmount;
    private double backMoney;
    /**
     * Kept next to zkPrice and backMoney; nothing in this bean computes it from them.
     */
    private double finalMoney;
    /**
     * PluginService copies this into the sale column of HistoryModel, which is the fifth
     * constructor argument.
     */
    private int biz30day;
    private int userType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public String getAuctionUrl() {
        return auctionUrl;
    }

    public void setAuctionUrl(String auctionUrl) {
        this.auctionUrl = auctionUrl;
    }

    public double getZkPrice() {
        return zkPrice;
    }

    public void setZkPrice(double zkPrice) {
        this.zkPrice = zkPrice;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public double getBackMoney() {
        return backMoney;
    }

    public void setBackMoney(double backMoney) {
        this.backMoney = backMoney;
    }

    public double getFinalMoney() {
        return finalMoney;
    }

    public void setFinalMoney(double finalMoney) {
        this.finalMoney = finalMoney;
    }

    public int getBiz30day() {
        return biz30day;
    }

    public void setBiz30day(int biz30day) {
        this.biz30day = biz30day;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
