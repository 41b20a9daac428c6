/*
 * Grid adapter for fitting combo products in a dialog; each cell shows the product image and name.
 * Cells are reused when a convertView is given. The image loads through the fetcher passed to the
 * constructor, and each cell is tagged with its product so code holding the view can read it back.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.FittingComboProduct;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;

public class DialogFittingImageGridAdapter extends GeneralImageListAdapter<FittingComboProduct> {

    public DialogFittingImageGridAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
        super(context, imageFetcherWrapper);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when nothing is recycled; the image, name and tag below are rebound on
        // every call.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_list_item_dialog_fitting, null);
        }

        FittingComboProduct fitting = getItem(position);

        ImageView productImage = (ImageView) convertView.findViewById(R.id.image_product);
        TextView nameText = (TextView) convertView.findViewById(R.id.text_product_name);

        // A recycled cell gets the new product's image path, so it does not keep showing the
        // earlier product's picture.
        imageFetcherWrapper.loadImage(fitting.getImagePath(), productImage);

        nameText.setText(fitting.getName());

        convertView.setTag(fitting);

        return convertView;
    }

}
