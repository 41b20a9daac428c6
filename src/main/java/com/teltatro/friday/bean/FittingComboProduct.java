/*
 * Serializable record of one fitting, with every value a String kept as given. Name and image path
 * are read through getters, while the category id and sale price have setters only in this class.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * A fitting offered with a sale.
 */
public class FittingComboProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private String productCategoryIdLv0;
	private String name;
	private String salePrice;
	private String imagePath;

	public void setProductCategoryIdLv0(String productCategoryIdLv0) {
		this.productCategoryIdLv0 = productCategoryIdLv0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The price is text, so it must be parsed before any sum with other prices.
	 */
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
