/*
 * Holds one category area with its id, name, icon, level and the shops inside it, each a nested
 * Shop. Both classes are Serializable, so an Area and its shop list can go into a Bundle whole, as
 * long as the list set on it is itself serializable.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A category area with its shops.
 */
public class Area implements Serializable {

	/**
	 * A fixed serialVersionUID lets a serialized Area load again after compatible field changes;
	 * changing the value makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String areaId;
	private String areaName;
	private String areIcon;
	private String arealevel;
	private List<Shop> shopList;

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreIcon() {
		return areIcon;
	}

	public void setAreIcon(String areIcon) {
		this.areIcon = areIcon;
	}

	public void setArealevel(String arealevel) {
		this.arealevel = arealevel;
	}

	public List<Shop> getShopList() {
		return shopList;
	}

	public void setShopList(List<Shop> shopList) {
		this.shopList = shopList;
	}

	/**
	 * Nested static, so a Shop needs no enclosing Area instance and can be built or serialized on
	 * its own.
	 */
	public static class Shop implements Serializable {

		private static final long serialVersionUID = 1L;
		private String shopId;
		private String shopName;
		private String shopLevel;

		public String getShopId() {
			return shopId;
		}

		public void setShopId(String shopId) {
			this.shopId = shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public void setShopLevel(String shopLevel) {
			this.shopLevel = shopLevel;
		}
	}
}
