/*
 * Static helpers that set a view's selection state, load images with Glide or Picasso, and toggle
 * strike-through text.
 */
package com.teltatro.friday.presenters;

import android.databinding.BaseObservable;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltatro.friday.R;
import com.squareup.picasso.Picasso;

public class BindingAdapters extends BaseObservable {


    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    /**
     * A null or empty URL leaves the view as it is.
     */
    public static void loadImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Cancels any Glide request already on this view, so an earlier GIF load cannot later
            // overwrite the new image.
            Glide.clear(imageView);
            // URLs ending in ".gif" (case-sensitive) are loaded as animated GIFs through Glide;
            // all other URLs go through Picasso.
            if (url.endsWith(".gif")) {
                Glide.with(imageView.getContext())
                        .load(url)
                        .asGif()
                        .into(imageView);
            } else {
                Picasso.with(imageView.getContext()).load(url).into(imageView);
            }
        }
    }

    /**
     * Passing false clears the strike-through, so a recycled view does not keep it.
     */
    public static void setStrikeThrough(TextView view, boolean withStrike) {
        if (withStrike) {
            Paint paint = view.getPaint();
            // setFlags replaces all paint flags with strike-through alone, which is why
            // anti-aliasing is turned back on in the next line.
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            paint.setAntiAlias(true);
        } else {
            view.getPaint().setStrikeThruText(false);
        }
    }

    /**
     * Shows the loading drawable until Picasso delivers the image. An empty URL leaves the view
     * untouched.
     */
    public static void loadImageWithPlaceholder(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(imageView.getContext()).load(url).placeholder(R.drawable.ic_loading).into(imageView);
        }
    }


}
