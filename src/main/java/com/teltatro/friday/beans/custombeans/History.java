/*
 * Carries one viewed-sale record as strings plus a lastViewTime long. It implements SaleSummary by
 * routing getSaleNo and getSalePrice to the history getters. The collected state is stored as text
 * and turned into a boolean only when isCollected is called.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class History implements SaleSummary, Serializable {

	private static final long serialVersionUID = 1L;
	private String historySaleNo;
	private String historySaleImg;
	private String historySaleName;
	private String historyProposePrice;
	private String historySalePrice;
	private String isCollected;
	private long lastViewTime;
	
	public String getHistorySaleNo() {
		return historySaleNo;
	}
	public void setLastViewTime(long lastViewTime) {
		this.lastViewTime = lastViewTime;
	}
	public void setHistorySaleNo(String historySaleNo) {
		this.historySaleNo = historySaleNo;
	}
	public String getHistorySaleImg() {
		return historySaleImg;
	}
	@Override
	public String getSaleNo() {
		// Lets SaleSummary callers read historySaleNo without knowing this class.
		return getHistorySaleNo();
	}
	public void setHistorySaleImg(String historySaleImg) {
		this.historySaleImg = historySaleImg;
	}
	public void setHistorySaleName(String historySaleName) {
		this.historySaleName = historySaleName;
	}
	public String getHistorySaleName() {
		return historySaleName;
	}
	public void setHistoryProposePrice(String historyProposePrice) {
		this.historyProposePrice = historyProposePrice;
	}
	public String getHistoryProposePrice() {
		return historyProposePrice;
	}
	public void setHistorySalePrice(String historySalePrice) {
		this.historySalePrice = historySalePrice;
	}
	public String getHistorySalePrice() {
		return historySalePrice;
	}
	@Override
	public String getSalePrice() {
		// Same routing as getSaleNo, giving SaleSummary callers historySalePrice.
		return getHistorySalePrice();
	}
	/**
	 * 接收 isCollected 的字串参数
	 * @param isCollected
	 */
	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}
	public String getIsCollected() {
		return isCollected;
	}
	//"1" 表示已收藏
	@Override
	public boolean isCollected() {
		// Requires setIsCollected to have been given a non-null value, because equals is called on
		// the stored string. "1" gives true, and any other string, such as "0" or "", gives false.
		return (getIsCollected().equals("1"));
	}
}
