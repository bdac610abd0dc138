/*
 * Plain data holder for one history record, read and written field by field by HistoryModelDao,
 * with hash as its database key. The no-argument constructor leaves every field at its Java
 * default except sale, which starts at -1. The full constructor sets all nine fields in the same
 * order as the DAO's column offsets.
 */
package com.welbenia.taobaocouponplugin;

public class HistoryModel {

    private long time;
    private String title;
	/**
	 * Stored in the _id primary-key column, so two records with the same hash cannot both be
	 * inserted.
	 */
	private long hash;
    private long itemId;
	private int sale = -1;
	private String couponInfo;
	private String couponUrl;
	/**
	 * Kept as float here, but bound to the database as a double and read back with getFloat.
	 */
	private float couponAmount;
    private double backMoney;

	public HistoryModel(){
	}

    public HistoryModel(long time, String title, long hash, long itemId, int sale, String couponInfo, String couponUrl, float couponAmount, double backMoney){
        this.time = time;
        this.title = title;
        this.hash = hash;
        this.itemId = itemId;
        this.sale = sale;
		this.couponInfo = couponInfo;
		this.couponUrl = couponUrl;
		this.couponAmount = couponAmount;
        this.backMoney = backMoney;
	}

    public long getTime(){
        return time;
    }

    public void setTime(long time){
        this.time = time;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public long getItemId(){
        return itemId;
    }

    public void setItemId(long itemId){
        this.itemId = itemId;
    }

    public int getSale(){
        return sale;
    }

    public void setSale(int sale){
        this.sale = sale;
    }

	public String getCouponInfo(){
		return couponInfo;
	}

	public void setCouponInfo(String couponInfo){
		this.couponInfo = couponInfo;
	}

	public String getCouponUrl(){
		return couponUrl;
	}

	public void setCouponUrl(String couponUrl){
		this.couponUrl = couponUrl;
	}

	public float getCouponAmount(){
		return couponAmount;
	}

	public void setCouponAmount(float couponAmount){
		this.couponAmount = couponAmount;
	}

	public long getHash(){
		return hash;
	}

	public void setHash(long hash){
		this.hash = hash;
	}

    public double getBackMoney(){
        return backMoney;
    }

    public void setBackMoney(double backMoney){
        this.backMoney = backMoney;
    }
}
