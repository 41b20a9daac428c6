package com.teltatro.friday.constant;

/**
 * What a product list shows, passed as its "type" argument: a shop, a mid category or a keyword
 * search.
 */
public enum ProductType {

	PRODUCT_SHOP_TYPE(0),
	PRODUCT_MID_TYPE(1),
	PRODUCT_SEARCH_TYPE(2),
	;

	private final int value;

	private ProductType(int value) {
		this.value = value;
	}

	/**
	 * Returns the code passed as the list's type: 0 shop, 1 mid, 2 search.
	 */
	public int getValue() {
		return value;
	}
}
