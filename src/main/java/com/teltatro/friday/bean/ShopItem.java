/*
 * Models a two-level category tree: a big category with id, name and level holds a list of mid
 * categories, each with its own id, name and level. setMidItemList stores the list by reference as
 * passed, and the list stays null until that setter is called. Neither class is serializable.
 */
package com.teltatro.friday.bean;

import java.util.List;

/**
 * A big category with its mid categories.
 */
public class ShopItem {

	private String shopItemCategoryId;
	private String shopItemName;
	private String shopItemLevel;
	private List<MidItem> midItemList;

	public void setShopItemCategoryId(String shopItemCategoryId) {
		this.shopItemCategoryId = shopItemCategoryId;
	}

	public String getShopItemName() {
		return shopItemName;
	}

	public void setShopItemName(String shopItemName) {
		this.shopItemName = shopItemName;
	}

	public void setShopItemLevel(String shopItemLevel) {
		this.shopItemLevel = shopItemLevel;
	}

	public List<MidItem> getMidItemList() {
		return midItemList;
	}

	public void setMidItemList(List<MidItem> midItemList) {
		this.midItemList = midItemList;
	}

	/**
	 * A mid category.
	 */
	public static class MidItem {

		private String midItemCategoryId;
		/**
		 * This field and its accessors are spelled midItemmName, so any mapping by property name
		 * must use exactly that spelling.
		 */
		private String midItemmName;
		private String midItemLevel;

		public String getMidItemCategoryId() {
			return midItemCategoryId;
		}

		public void setMidItemCategoryId(String midItemCategoryId) {
			this.midItemCategoryId = midItemCategoryId;
		}

		public String getMidItemmName() {
			return midItemmName;
		}

		public void setMidItemmName(String midItemmName) {
			this.midItemmName = midItemmName;
		}

		public void setMidItemLevel(String midItemLevel) {
			this.midItemLevel = midItemLevel;
		}
	}
}
