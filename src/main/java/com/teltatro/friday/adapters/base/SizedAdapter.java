/*
 * List adapter with an optional fixed image height. A value of 0 leaves the layout height alone,
 * and changing the size redraws the list.
 */
package com.teltatro.friday.adapters.base;

import android.content.Context;
import android.widget.ImageView;

public abstract class SizedAdapter<T> extends BaseListAdapter<T> {

    protected int imageSize = 0;

    public SizedAdapter(Context context) {
        super(context);
    }

    /**
     * Sets only the height on the view's existing LayoutParams; the width is untouched. When
     * imageSize is 0, the layout's own height stays.
     */
    protected void applyImageSize(final ImageView imageView) {
        if (imageSize != 0) {
            imageView.getLayoutParams().height = imageSize;
        }
    }

    public void setImageSize(int imageSize) {
        // Skips the redraw when the value has not changed, for example when the same size is set
        // on every layout pass.
        if (this.imageSize != imageSize) {
            this.imageSize = imageSize;
            notifyDataSetChanged();
        }
    }

    public int getImageSize() {
        return this.imageSize;
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }


}
