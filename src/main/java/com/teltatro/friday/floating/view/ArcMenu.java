/*
 * Lays out a controller image at the centre of a square view group and the added items evenly on a
 * circle around it. Item clicks go to the listeners passed to addItem, and controller clicks go to
 * the listener set for it. The expanded flag is the shared state: switchState flips it and updates
 * every item's visibility, and addItem gives each new item the current visibility.
 */
package com.teltatro.friday.floating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltatro.friday.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating menu: a controller in the middle and the items on a circle around it, shown only while
 * the menu is open.
 */
public class ArcMenu extends ViewGroup {

	private final ImageView controller;
	private final List<View> items = new ArrayList<View>();
	private final int radius;
	private boolean expanded;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 96 dp in pixels; for example, a density of 2 gives 192 pixels.
		radius = (int) (96 * getResources().getDisplayMetrics().density);
		controller = new ImageView(context);
		controller.setImageResource(R.drawable.menu_icon_pressed);
		addView(controller);
	}

	public void setOnControllerClickListener(View.OnClickListener listener) {
		controller.setOnClickListener(listener);
	}

	public void addItem(View item, View.OnClickListener listener) {
		item.setOnClickListener(listener);
		// INVISIBLE rather than GONE, so closed items are still measured and placed and keep their
		// spot on the circle.
		item.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
		items.add(item);
		addView(item);
	}

	/**
	 * Opens a closed menu and closes an open one.
	 */
	public void switchState() {
		expanded = !expanded;
		for (View item : items) {
			item.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with no limit, and the parent's specs are ignored.
		measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int childSize = 0;
		for (int i = 0; i < getChildCount(); i++) {
			childSize = Math.max(childSize, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
		}
		// For example, a radius of 192 and a largest child of 100 give a square of 484, so an item
		// centred on the circle still fits, with half its size reaching past the radius.
		int size = 2 * radius + childSize;
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerX = (r - l) / 2;
		int centerY = (b - t) / 2;
		place(controller, centerX, centerY);
		// The first item is at the top, the rest follow clockwise at equal angles.
		for (int i = 0; i < items.size(); i++) {
			// For example, with four items the angles are -90, 0, 90 and 180 degrees, which give
			// top, right, bottom and left, because the y axis points down.
			double angle = 2 * Math.PI * i / items.size() - Math.PI / 2;
			place(items.get(i), centerX + (int) (radius * Math.cos(angle)), centerY + (int) (radius * Math.sin(angle)));
		}
	}

	private void place(View child, int centerX, int centerY) {
		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();
		// The right and bottom edges are the left and top edges plus the full size, so an odd
		// width is not shortened by the halving.
		child.layout(centerX - width / 2, centerY - height / 2, centerX - width / 2 + width, centerY - height / 2 + height);
	}
}
