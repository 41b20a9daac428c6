/*
 * Holds the gift choices of a sale: a list of Item entries and the limit on how many may be
 * chosen. Each Item carries a name, combo product number, specification id, image path and group.
 * Both classes are Serializable, so the whole gift set can be passed between screens in a Bundle.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The gifts of a sale and how many may be chosen.
 */
public class GiftComboProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Item> itemList;
	/**
	 * The limit is text. A caller comparing it with the number of chosen gifts must parse it, and
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text.
	 */
	private String limit;

	public List<Item> getItemList() {
		return itemList;
	}

	public void setItemList(List<Item> itemList) {
		this.itemList = itemList;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	/**
	 * One gift.
	 */
	public static class Item implements Serializable {

		private static final long serialVersionUID = 1L;
		private String name;
		private String comboProductNo;
		private String comboProductSpecificationId;
		private String imagePath;
		/**
		 * Has a setter only in this class; the other four Item values each have a getter and a
		 * setter.
		 */
		private String group;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getComboProductNo() {
			return comboProductNo;
		}

		public void setComboProductNo(String comboProductNo) {
			this.comboProductNo = comboProductNo;
		}

		public String getComboProductSpecificationId() {
			return comboProductSpecificationId;
		}

		public void setComboProductSpecificationId(String comboProductSpecificationId) {
			this.comboProductSpecificationId = comboProductSpecificationId;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setGroup(String group) {
			this.group = group;
		}
	}
}
