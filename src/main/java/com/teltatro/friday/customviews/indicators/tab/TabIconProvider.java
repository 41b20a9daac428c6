package com.teltatro.friday.customviews.indicators.tab;

/**
 * Tab Helper Interface
 */

public interface TabIconProvider {

    /**
     * Returns a drawable resource id for the tab at position, or 0 for no icon.
     */
    int getTabIcon (int position);

}
