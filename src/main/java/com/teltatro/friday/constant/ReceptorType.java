package com.teltatro.friday.constant;

/**
 * Screens ReceptorActivity swaps in: adding a receptor (0) or editing one.
 */
public enum ReceptorType {

	RECEPTOR_ADD_TYPE(0),
	RECEPTOR_EDIT_TYPE(1),
	;

	private final int value;

	private ReceptorType(int value) {
		this.value = value;
	}

	/**
	 * Returns the screen code: 0 adds a receptor, 1 edits one.
	 */
	public int getValue() {
		return value;
	}
}
