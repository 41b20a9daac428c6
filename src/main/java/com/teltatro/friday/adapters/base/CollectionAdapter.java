/*
 * Marks list rows as collected or not and reports clicks on the collection icon. getView caches a
 * ViewHolder on the row, fills its SelectionState with the current item and position, and sets the
 * icon's selected state from selectedPositions. On a row's first bind that state comes from the
 * item's isCollected flag. Clicks call onAdded or onRemoved on the SelectionListener based on the
 * icon's selected state. Items must be SaleSummary, or the casts throw ClassCastException.
 */
package com.teltatro.friday.adapters.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.SaleSummary;
import com.teltatro.friday.utils.Logger;

public abstract class CollectionAdapter<T> extends SizedAdapter<T> {

    private SelectionListener listener;
    protected final Logger logger2 = Logger.forClass(getClass());

    /**
     * Maps position to selection state. A missing key means the state is not yet known and comes
     * from the item on the next bind. The map is keyed by position, not by item.
     */
    protected SparseArray<Boolean> selectedPositions = new SparseArray<>();


    public CollectionAdapter(Context context) {
        super(context);
    }

    /**
     * Example: position 3 is first bound with a collected item, so true is stored and the icon is
     * selected. If setSelected(3, false) is called later, the next bind shows the icon unselected
     * even though the item still reports collected.
     */
    private void bindSelection(int position, ViewHolder holder) {
        boolean result;
        if (selectedPositions.get(position) == null) {
            result = false;
            SaleSummary item = (SaleSummary) getItem(position);
            if (item.isCollected()) {
                result = true;
                setSelected(position, true);
            }
        } else {
            result = selectedPositions.get(position);
        }
        holder.collectionIcon.setSelected(result);
    }

    /**
     * Reads the icon's current selected state; it does not toggle that state or update
     * selectedPositions. When no listener is set, a click only has no effect.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewHolder.SelectionState selectionState = (ViewHolder.SelectionState) v.getTag();
            if (v.isSelected()) {
                if (listener != null) {
                    logger2.info("Adapter >> Notify for Add to Collection");
                    listener.onAdded(selectionState);
                }
            } else {
                if (listener != null) {
                    logger2.info("Adapter >> Notify for Delete from Collection");
                    listener.onRemoved(selectionState);
                }
            }
        }
    };


    public CollectionAdapter setListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Changes only the map and does not notify, so the row updates on its next bind.
     */
    public void setSelected(int position, boolean selected) {
        selectedPositions.put(position, Boolean.valueOf(selected));
    }

    @Override
    public void clear() {
        super.clear();
        // Drops the stored selections as well, so states for old positions do not carry over to
        // new data at the same positions.
        selectedPositions.clear();
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }

    /**
     * Needs a non-null source that contains imgv_collection_normal, since it calls getTag on
     * source and never inflates a view. This suggests a subclass inflates the row before calling
     * this method.
     */
    @Override
    public View getView(int position, View source, ViewGroup parent) {

        ViewHolder holder;

        if ((holder = (ViewHolder) source.getTag()) == null) {
            holder = new ViewHolder();
            holder.collectionIcon = (ImageView) source.findViewById(R.id.imgv_collection_normal);

            source.setTag(holder);
        }

        // The holder's single SelectionState is rewritten on every bind. Because recycled rows
        // reuse it, the click handler always gets the item and position that the row currently
        // shows.
        holder.selection.item = (SaleSummary) getItem(position);
        holder.selection.position = position;

        holder.collectionIcon.setTag(holder.selection);
        holder.collectionIcon.setOnClickListener(clickListener);

        bindSelection(position, holder);

        return source;
    }

    public static class ViewHolder {

        public class SelectionState {
            SaleSummary item;
            int position;

            public int getPosition() {
                return position;
            }
            public void setPosition(int position) {
                this.position = position;
            }

            public void setItem(SaleSummary item) {
                this.item = item;
            }

            public SaleSummary getItem() {
                return this.item;
            }
        }

        public ImageView collectionIcon;
        public SelectionState selection = new SelectionState();

    }

    public static interface SelectionListener {
        void onAdded(CollectionAdapter.ViewHolder.SelectionState selectionState);
        void onRemoved(CollectionAdapter.ViewHolder.SelectionState selectionState);
    }
}
