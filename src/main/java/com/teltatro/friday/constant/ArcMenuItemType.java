package com.teltatro.friday.constant;

/**
 * Items of the floating arc menu; the value is the item's index in FloatWindowShowView's drawables.
 */
public enum ArcMenuItemType {

	/**
	 * Each value is a drawable index, so renumbering changes the drawable an item shows.
	 */
	ITEM_TELTATRO_TYPE(0),
	ITEM_FAVORITE_TYPE(1),
	ITEM_HISTORY_TYPE(2),
	ITEM_MEMBER_TYPE(3),
	ITEM_HOME_TYPE(4),
	ITEM_SEARCH_TYPE(5),
	;

	private final int value;

	private ArcMenuItemType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
