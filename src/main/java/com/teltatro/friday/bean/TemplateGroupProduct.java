/*
 * One product inside a home template group, held as a plain mutable bean. It has the list-page
 * product's prices, sale fields and images, and adds name, brand, model and subject. Every value
 * is a string, and prices and image links are neither parsed nor checked here.
 */
package com.teltatro.friday.bean;

/**
 * One product of a home template group.
 */
public class TemplateGroupProduct {

	private String name;
	private String brandName;
	private String modelNo;
	private String subject;
	private String saleNo;
	private String saleType;
	/**
	 * Prices are kept as text, the same way list products keep them.
	 */
	private String salePrice;
	private String proposePrice;
	private String saleName;
	/**
	 * The plain image plus square variants of 240, 136 and 80 pixels; only the 240 and 80 variants
	 * have getters.
	 */
	private String image;
	private String image240x240;
	private String image136x136;
	private String image80x80;

	public void setName(String name) {
		this.name = name;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setModelNo(String modelNo) {
		this.modelNo = modelNo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSaleNo() {
		return saleNo;
	}

	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getProposePrice() {
		return proposePrice;
	}

	public void setProposePrice(String proposePrice) {
		this.proposePrice = proposePrice;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public void setImage(String image) {
		this.image = image;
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
}
