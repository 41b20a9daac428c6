/*
 * A RecyclerView view holder that keeps the data binding whose root view it wraps, so an adapter
 * can set variables on that binding when it rebinds the row.
 */
package com.teltatro.friday.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

class BindingViewHolder extends RecyclerView.ViewHolder {
    private ViewDataBinding binding;

    public BindingViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        setBinding(binding);
    }

    public void setBinding(ViewDataBinding binding) {
        this.binding = binding;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
