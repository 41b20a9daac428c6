/*
 * Contract a RecyclerView impression helper fulfills: handle scroll-state changes and supply its
 * item provider.
 */
package com.teltatro.friday.fragments.helpers.impression2;

import android.support.v7.widget.RecyclerView;

public interface RecyclerImpressionListener {
    void onRecyclerScrolled(RecyclerView recyclerView, int newState);
    ImpressionItemProvider getItemProvider();
}
