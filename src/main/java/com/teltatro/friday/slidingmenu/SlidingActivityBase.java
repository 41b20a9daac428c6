package com.teltatro.friday.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The Interface SlidingActivityBase.
 */
public interface SlidingActivityBase
{
	/**
	 * Show the above view.
	 */
	public void showContent();

	/**
	 * Show the behind view.
	 */
	public void showMenu();

	/**
	 * Show the seconday top up view (right).
	 */
	public void showSecondaryMenu();

	/**
	 * Gets the slidingmenu view.
	 * 
	 * @return the SlidingMenu view
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the views. Where one is shown the other will be closed and visa
	 * versa
	 */
	public void toggle();

	/**
	 * Sets the behind content view.
	 * 
	 * @param id
	 *            the resource id of the layout
	 */
	public void setBehindContentView(int id);

	/**
	 * Set the behind content view.
	 * 
	 * @param v
	 *            the layout view to be used in the rear
	 * @param params
	 *            the LayoutParams associated with this view
	 */
	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	/**
	 * Set the behind content view.
	 * 
	 * @param view
	 *            the layout view to be used in the rear
	 */
	public void setBehindContentView(View view);

	/**
	 * Enabled/Disable the slidingActionBarEnabled
	 * @param enabled whether the SlidingActionBar is enabled
	 */
	public void setSlidingActionBarEnabled(boolean enabled);

}
