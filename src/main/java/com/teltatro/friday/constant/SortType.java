/*
 * Enumerates the product sort orders, each paired with a fixed label string that getValue returns.
 */
package com.teltatro.friday.constant;

public enum SortType {

	SORT_TYPE_PRICE_NEW("最新商品"),
	SORT_TYPE_PRICE_DOWN("價格由高到低"),
	SORT_TYPE_PRICE_UP("價格由低到高"),
	SORT_TYPE_PRICE_HOT("熱門推薦"),
	;
	
	private final String value;
	
	private SortType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
