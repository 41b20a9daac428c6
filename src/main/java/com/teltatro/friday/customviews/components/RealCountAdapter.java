package com.teltatro.friday.customviews.components;

/**
 * Implemented by pager adapters whose getCount() includes extra pages (for example looping
 * copies); getRealCount() gives the number of distinct pages, one tab or dot per page.
 */
public interface RealCountAdapter {

    /**
     * Indicators use this count for their tabs or dots, not getCount().
     */
    int getRealCount();

}
