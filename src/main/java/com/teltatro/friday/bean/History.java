/*
 * Serializable history entry made of five strings for a sale's number, image, name and two prices,
 * plus a numeric view time. Prices are stored as strings, so no arithmetic or formatting happens
 * here. Each accessor passes its value in or out unchanged.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

public class History implements Serializable {

	private static final long serialVersionUID = 1L;

	private String historySaleNo;
	private String historySaleImg;
	private String historySaleName;
	private String historyProposePrice;
	private String historySalePrice;
	/**
	 * Primitive long, so an entry whose time was never set reads as 0; its unit is whatever the
	 * caller of the setter uses.
	 */
	private long lastViewTime;

	public long getLastViewTime() {
		return lastViewTime;
	}

	public void setLastViewTime(long lastViewTime) {
		this.lastViewTime = lastViewTime;
	}

	public String getHistorySaleNo() {
		return historySaleNo;
	}

	public void setHistorySaleNo(String historySaleNo) {
		this.historySaleNo = historySaleNo;
	}

	public String getHistorySaleImg() {
		return historySaleImg;
	}

	public void setHistorySaleImg(String historySaleImg) {
		this.historySaleImg = historySaleImg;
	}

	public String getHistorySaleName() {
		return historySaleName;
	}

	public void setHistorySaleName(String historySaleName) {
		this.historySaleName = historySaleName;
	}

	public String getHistoryProposePrice() {
		return historyProposePrice;
	}

	public void setHistoryProposePrice(String historyProposePrice) {
		this.historyProposePrice = historyProposePrice;
	}

	public String getHistorySalePrice() {
		return historySalePrice;
	}

	public void setHistorySalePrice(String historySalePrice) {
		this.historySalePrice = historySalePrice;
	}

}
