/*
 * Gathers into one serializable bean what a sale's product page shows: naming, prices, selling
 * window, order terms, share link, and nested images, two spec objects, fittings and a gift. Flags
 * and counts such as isOrderReserve or daysOrderProduce are kept as strings, so the code that
 * fills and reads the bean decides their encoding. The setters store lists and nested objects by
 * reference, so changing a list after setProductImageList also shows through getProductImageList.
 * Nothing is validated, and any field may still be null when read.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A sale as its product page shows it: names, prices, order terms, images, specifications,
 * fittings and gift.
 */
public class SaleProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private String saleNo;
	private String name;
	private String brandName;
	private String modelNo;
	private String saleName;
	/**
	 * Both prices are kept as text, and nothing here checks that salePrice stays at or below
	 * proposePrice.
	 */
	private String proposePrice;
	private String salePrice;
	private String productId;
	private String productCategoryId;
	/**
	 * The restriction flag is a string rather than a boolean, so any test on it compares text.
	 */
	private String isRestrictedCategory;
	private String ageRange;
	/**
	 * The sale's start and end are raw text; parsing and comparing them to the current time happen
	 * outside this bean.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Order terms come as flags, some with a detail: reserve has its delivery time, produce has
	 * its days, and custom has a flag only.
	 */
	private String isOrderReserve;
	private String orderReserveDeliveryTime;
	private String isOrderProduce;
	private String daysOrderProduce;
	private String isOrderCustom;
	private String feature;
	private String featureType;
	private String shippingWays;
	private String comboProductNo;
	/**
	 * The image and fitting lists may be null until set, so callers must check for null before
	 * iterating.
	 */
	private List<ProductImage> productImageList;
	private ComboProductSpec1 spec1;
	private ComboProductSpec2 spec2;
	private List<FittingComboProduct> fittingList;
	/**
	 * A single gift object rather than a list, so at most one gift is held per sale.
	 */
	private GiftComboProduct giftComboProduct;
	private String shareUrl;

	public String getSaleNo() {
		return saleNo;
	}

	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}

	public String getName() {
		return name;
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

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public String getProposePrice() {
		return proposePrice;
	}

	public void setProposePrice(String proposePrice) {
		this.proposePrice = proposePrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductCategoryId() {
		return productCategoryId;
	}

	public void setProductCategoryId(String productCategoryId) {
		this.productCategoryId = productCategoryId;
	}

	public String getIsRestrictedCategory() {
		return isRestrictedCategory;
	}

	public void setIsRestrictedCategory(String isRestrictedCategory) {
		this.isRestrictedCategory = isRestrictedCategory;
	}

	public void setAgeRange(String ageRange) {
		this.ageRange = ageRange;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getIsOrderReserve() {
		return isOrderReserve;
	}

	public void setIsOrderReserve(String isOrderReserve) {
		this.isOrderReserve = isOrderReserve;
	}

	public String getOrderReserveDeliveryTime() {
		return orderReserveDeliveryTime;
	}

	public void setOrderReserveDeliveryTime(String orderReserveDeliveryTime) {
		this.orderReserveDeliveryTime = orderReserveDeliveryTime;
	}

	public String getIsOrderProduce() {
		return isOrderProduce;
	}

	public void setIsOrderProduce(String isOrderProduce) {
		this.isOrderProduce = isOrderProduce;
	}

	public String getDaysOrderProduce() {
		return daysOrderProduce;
	}

	public void setDaysOrderProduce(String daysOrderProduce) {
		this.daysOrderProduce = daysOrderProduce;
	}

	public String getIsOrderCustom() {
		return isOrderCustom;
	}

	public void setIsOrderCustom(String isOrderCustom) {
		this.isOrderCustom = isOrderCustom;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setFeatureType(String featureType) {
		this.featureType = featureType;
	}

	public void setShippingWays(String shippingWays) {
		this.shippingWays = shippingWays;
	}

	public String getComboProductNo() {
		return comboProductNo;
	}

	public void setComboProductNo(String comboProductNo) {
		this.comboProductNo = comboProductNo;
	}

	public List<ProductImage> getProductImageList() {
		return productImageList;
	}

	public void setProductImageList(List<ProductImage> productImageList) {
		this.productImageList = productImageList;
	}

	public ComboProductSpec1 getSpec1() {
		return spec1;
	}

	public void setSpec1(ComboProductSpec1 spec1) {
		this.spec1 = spec1;
	}

	public ComboProductSpec2 getSpec2() {
		return spec2;
	}

	public void setSpec2(ComboProductSpec2 spec2) {
		this.spec2 = spec2;
	}

	public List<FittingComboProduct> getFittingList() {
		return fittingList;
	}

	public void setFittingList(List<FittingComboProduct> fittingList) {
		this.fittingList = fittingList;
	}

	public GiftComboProduct getGiftComboProduct() {
		return giftComboProduct;
	}

	public void setGiftComboProduct(GiftComboProduct giftComboProduct) {
		this.giftComboProduct = giftComboProduct;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
