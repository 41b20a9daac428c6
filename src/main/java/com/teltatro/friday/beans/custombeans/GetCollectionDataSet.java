/*
 * Reads a JSON array under the key collection into a list of Collection entries, on top of
 * whatever BaseDataSet supplies. Each entry keeps every value as a String, and only a subset of
 * the fields has a getter.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetCollectionDataSet extends BaseDataSet implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * SerializedName binds this list to the JSON key collection; it stays null if that key is
	 * absent.
	 */
	@SerializedName("collection") private List<Collection> collectionList;

	public List<Collection> getCollectionList() {
		return collectionList;
	}

	public static class Collection implements Serializable {
		private static final long serialVersionUID = 1L;
		private String display;
		private String collectionId;
		private String comboProductSpecificationId;
		private String modelNo;
		private String name;
		private String saleNo;
		private String saleName;
		private String brandName;
		private String createTime;
		private String updateTime;
		private String salePrice;
		/**
		 * Held as a String, so callers compare its text rather than test a boolean.
		 */
		private String haveStock;
		private String onSale;
		private String image;
		private String stock;
		private String notice;

		public String getComboProductSpecificationId() {
			return comboProductSpecificationId;
		}

		public String getSaleNo() {
			return saleNo;
		}

		public String getSaleName() {
			return saleName;
		}

		public String getImage() {
			return image;
		}

		public String getHaveStock() {
			return haveStock;
		}

		public String getNotice() {
			return notice;
		}

		public String getSalePrice() {
			return salePrice;
		}
	}
}
