/*
 * One entry of a product list page, held as a plain mutable bean whose values are all text.
 * Prices, start time, sort key and sale type arrive as strings and are not parsed here, so
 * comparing or formatting them is left to the reader. Image links come in four fields, three of
 * them tagged by square pixel size.
 */
package com.teltatro.friday.bean;

/**
 * One product of a list page.
 */
public class Product {

	private String productTitle;
	private String saleNo;
	private String saleName;
	/**
	 * Prices stay strings; turning one into a number, e.g. "1990" into 1990, happens wherever it
	 * is shown or compared.
	 */
	private String salePrice;
	private String startTime;
	private String sort;
	private String saleType;
	private String proposePrice;
	/**
	 * Square image variants of 240, 136 and 80 pixels beside the plain image; only the 240 and 80
	 * variants have getters.
	 */
	private String image240x240;
	private String image136x136;
	private String image80x80;
	private String image;

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getProposePrice() {
		return proposePrice;
	}

	public void setProposePrice(String proposePrice) {
		this.proposePrice = proposePrice;
	}

	public String getImage240x240() {
		return image240x240;
	}

	public void setImage240x240(String image240x240) {
		this.image240x240 = image240x240;
	}

	public void setImage136x136(String image136x136) {
		this.image136x136 = image136x136;
	}

	public String getImage80x80() {
		return image80x80;
	}

	public void setImage80x80(String image80x80) {
		this.image80x80 = image80x80;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
