/*
 * Read-only view of a sale's number, price and collected flag.
 */
package com.teltatro.friday.beans.custombeans;

/**
 * 商品摘要資訊：商品编号、商品價格、是否收藏
 */
public interface SaleSummary {
	public String getSaleNo();
	public String getSalePrice();
	public boolean isCollected();
}
