/*
 * Tracks a selected tab view and the one before it, flipping each view's selected state rather
 * than setting it.
 */
package com.teltatro.friday.fragments.helpers.common;

import android.support.v4.app.Fragment;
import android.view.View;

import com.teltatro.friday.fragments.HomeFragment2;

/**
 * Tab selector.
 */
public class TabSelector {

	private View selected;
	private View previous;
	private View[] views;

	public void reset() {
		selected = null;
		previous = null;
		views = null;
	}

	/**
	 * Example: with A selected, select(B) flips A off and B on and records A as previous; calling
	 * select(B) again flips B twice, leaving it on.
	 */
	public void select(View selected) {
		if (this.selected != null) {
			this.selected.setSelected(!this.selected.isSelected());
		}
		if (selected != null) {
			selected.setSelected(!selected.isSelected());
		}
		if (previous != this.selected) {
			previous = this.selected;
		}
		this.selected = selected;
	}

	public void setViews(View... views) {
		this.views = views;
		// Needs at least one view; the first one starts selected.
		selected = this.views[0];
		selected.setSelected(!selected.isSelected());
	}

	public void selectForFragment(Fragment fragment) {
		if (fragment instanceof HomeFragment2) {
			select(views[0]);
		} else {
			clearSelection();
		}
	}

	public void clearSelection() {
		if (previous != null) {
			previous.setSelected(false);
		}
		if (selected != null) {
			selected.setSelected(false);
		}
		previous = null;
		selected = null;
	}

}
