/*
 * Extends the binding list adapter with an optional header view at position 0 and an optional
 * footer view at the last position. Item count, view type and getItem all account for the header,
 * so a list index is position - 1 while a header is set. Header and footer are ready-made views
 * wrapped in plain holders. Only regular rows go through the parent's binding path, and the
 * parent's onBindViewHolder skips the other holders because they are not binding holders.
 */
package com.teltatro.friday.adapter;

import android.databinding.Observable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter<T extends Observable> extends BindingListAdapter<T> {
    private View headerView;
    private View footerView;

    public HeaderFooterAdapter(int layoutId, int variableId) {
        super(layoutId, variableId);
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with both a header and a footer gives 5 rows.
        int count = items.size();
        if (headerView != null) count++;
        if (footerView != null) count++;
        return count;
    }

    // -2 = header, -3 = footer, -1 = regular item
    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return -2;
        } else if (footerView != null && position == getItemCount() - 1) {
            return -3;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case -2:
                holder = new HeaderViewHolder(headerView);
                break;
            case -3:
                holder = new FooterViewHolder(footerView);
                break;
            case -1:
                // Regular rows use the parent's binding inflation, which does not look at
                // viewType.
                holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * Setting or removing the header or footer does not notify the RecyclerView; callers must
     * refresh it themselves.
     */
    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    @Override
    public T getItem(int position) {
        // Skips past the header, so position 1 maps to the first item. No adjustment is made for
        // the footer, since it comes after the last item.
        if (headerView != null) {
            return items.get(position - 1);
        }
        return items.get(position);
    }

    public void removeHeaderView() {
        headerView = null;
    }

    public boolean hasHeaderView() {
        return headerView != null;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
