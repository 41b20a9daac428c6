/*
 * Contract a list-view impression helper fulfills: handle scroll-state changes and supply its item
 * provider.
 */
package com.teltatro.friday.fragments.helpers.impression2;

import android.widget.AbsListView;

public interface AbsListImpressionListener {
    void onListScrolled(AbsListView view, int scrollState);
    ImpressionItemProvider getItemProvider();
}
