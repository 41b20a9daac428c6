/*
 * Carries one collection entry as text fields. Setters fill it, and getters read back the id, sale
 * number, display, sale name, image, notice and sale price. Unlike the beans around it, it does
 * not implement Serializable, so it cannot be passed with putSerializable in a Bundle or Intent.
 */
package com.teltatro.friday.bean;

/**
 * One entry of the member's collection.
 */
public class Collection {

	/**
	 * Every value is held as a String, including onSale, haveStock, stock and salePrice. Any test
	 * or arithmetic needs parsing by the caller, and a field never set stays null.
	 */
	private String collectionId;
	private String comboProductSpecificationId;
	private String saleNo;
	private String name;
	private String brandName;
	private String modelNo;
	private String display;
	private String saleName;
	private String image;
	private String onSale;
	private String haveStock;
	private String stock;
	private String notice;
	/**
	 * The price is text, so a caller that sums prices must parse each one first; for example,
	 * "990" and "1500" only total 2490 after parsing.
	 */
	private String salePrice;
	/**
	 * Both timestamps are kept exactly as the strings given; no format is checked or converted
	 * here.
	 */
	private String updateTime;
	private String createTime;

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public void setComboProductSpecificationId(String comboProductSpecificationId) {
		this.comboProductSpecificationId = comboProductSpecificationId;
	}

	public String getSaleNo() {
		return saleNo;
	}

	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setModelNo(String modelNo) {
		this.modelNo = modelNo;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setOnSale(String onSale) {
		this.onSale = onSale;
	}

	public void setHaveStock(String haveStock) {
		this.haveStock = haveStock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
