package com.teltatro.friday.bean;

import com.teltatro.friday.beans.custombeans.GetSale;

/**
 * One image of a sale's product: the main version's image bean, filled by the older parser.
 */
public class ProductImage extends GetSale.ProductImage {

	private static final long serialVersionUID = 1L;
	private String productImageId;
	private String path;
	/**
	 * Primitive, so it is false when never set.
	 */
	private boolean isDefault;
	private String updateTime;

	public void setProductImageId(String productImageId) {
		this.productImageId = productImageId;
	}

	/**
	 * Overrides the parent's getter, so code reading a GetSale.ProductImage gets the path set
	 * here.
	 */
	@Override
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
