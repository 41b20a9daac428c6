package com.teltatro.friday.indicator;

/**
 * Supplies one icon resource id per page; index runs from zero to getCount() minus one.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index) ;

    /**
     * getCount
     * @return count number
     */
    int getCount();
}
