/*
 * A RecyclerView adapter that inflates one data-binding layout for every row and pushes each item
 * into a single binding variable. The layout and variable ids are fixed at construction.
 * onCreateViewHolder wraps each binding in a BindingViewHolder, and onBindViewHolder sets the
 * row's item on it. Subclasses reach the item list directly through the protected field.
 */
package com.teltatro.friday.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.Observable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BindingListAdapter<T extends Observable> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int layoutId;
    private int variableId;
    protected List<T> items = new ArrayList<>();

    public BindingListAdapter(int layoutId, int variableId) {
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's root layout params are
        // resolved against the RecyclerView.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new BindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only binding holders receive an item; other holders, such as a subclass's header or
        // footer rows, are left as created.
        if (holder instanceof BindingViewHolder) {
            BindingViewHolder bindingHolder = (BindingViewHolder) holder;
            bindingHolder.getBinding().setVariable(variableId, getItem(position));
            // Applies the binding now rather than on the next frame, so a recycled row does not
            // briefly show its previous item.
            bindingHolder.getBinding().executePendingBindings();
        }
    }

    /**
     * Swaps the list reference without copying it or notifying the RecyclerView; callers must call
     * a notify method themselves.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }
}
