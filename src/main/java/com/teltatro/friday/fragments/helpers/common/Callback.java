/*
 * Single completion hook; ActivityResultRouter sorts its subclasses into separate slots by runtime
 * type.
 */
package com.teltatro.friday.fragments.helpers.common;

/**
 * Callback interface.
 */
public interface Callback {

	void onComplete();
}
