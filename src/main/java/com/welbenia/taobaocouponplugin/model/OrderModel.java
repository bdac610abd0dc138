/*
 * Holds one commission order as returned by the order list request: item, shop and image details,
 * payment status, money amounts, rates and timestamps, each behind a plain getter and setter. It
 * implements Serializable, so an instance can be written out with Java serialization.
 */
package com.welbenia.taobaocouponplugin.model;

import java.io.Serializable;

public class OrderModel implements Serializable {
    /**
     * Gson, as set up in RetrofitUtil with no naming policy, matches JSON keys to field names
     * exactly, so order_id and the other names here must match the server's keys; a renamed field
     * is left at its default.
     */
    private String order_id;//订单id
    private String auctionId;
    /**
     * The status is kept as text, so compare it with "1", "2" or "-1" as strings, not numbers.
     */
    private String payStatus;//payStatus 为1代表已经付款，为2代表已结算,为-1代表"订单结算失败"
    private String auctionTitle;
    private String picUrl;
    private String exShopTitle;
    /**
     * The amounts are doubles, so a key the server leaves out reads as 0.0 rather than null.
     */
    private double realPayFee;//用户的实际付款金额
    private double tkPubShareFee;//我们给用户的返佣金额
    private double fee;//coupoit+预估金额
    private double rate;//给用户的返佣比例
    /**
     * Times stay raw strings; the date format set on the Gson instance only affects Date fields,
     * so nothing here is parsed.
     */
    private String earningTime;//预估时间
    private String createTime;//创建时间

    private String adzoneid;
    private String adsiteid;
    private String adzoneName;
    private String createdAt;
    private String updatedAt;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getAuctionTitle() {
        return auctionTitle;
    }

    public void setAuctionTitle(String auctionTitle) {
        this.auctionTitle = auctionTitle;
    }

    public String getExShopTitle() {
        return exShopTitle;
    }

    public void setExShopTitle(String exShopTitle) {
        this.exShopTitle = exShopTitle;
    }

    public double getRealPayFee() {
        return realPayFee;
    }

    public void setRealPayFee(double realPayFee) {
        this.realPayFee = realPayFee;
    }

    public double getTkPubShareFee() {
        return tkPubShareFee;
    }

    public void setTkPubShareFee(double tkPubShareFee) {
        this.tkPubShareFee = tkPubShareFee;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getEarningTime() {
        return earningTime;
    }

    public void setEarningTime(String earningTime) {
        this.earningTime = earningTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAdzoneid() {
        return adzoneid;
    }

    public void setAdzoneid(String adzoneid) {
        this.adzoneid = adzoneid;
    }

    public String getAdsiteid() {
        return adsiteid;
    }

    public void setAdsiteid(String adsiteid) {
        this.adsiteid = adsiteid;
    }

    public String getAdzoneName() {
        return adzoneName;
    }

    public void setAdzoneName(String adzoneName) {
        this.adzoneName = adzoneName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
