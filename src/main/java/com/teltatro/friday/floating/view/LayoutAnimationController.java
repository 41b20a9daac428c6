/*
 * Declares an empty class with no fields or methods.
 */
package com.teltatro.friday.floating.view;

public class LayoutAnimationController {
}
