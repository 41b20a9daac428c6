package com.teltatro.friday.constant;

/**
 * Whether the home pager's bar is shown or hidden while its list scrolls.
 */
public enum HomePagerLayoutStatus {

	/**
	 * SHOW_LAYOUT is code 0 and HIDE_LAYOUT is code 1.
	 */
	SHOW_LAYOUT(0),
	HIDE_LAYOUT(1),
	;

	private final int value;

	private HomePagerLayoutStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
