package com.teltatro.friday.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.d.c.ViewActionListener;
import com.teltatro.friday.d.b.ViewClickListener;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.utils.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple PagerAdapter for {@link ViewPager} that supports tap(click) for each
 * {@link ImageView} and images from URL.
 * <p/>
 * To use this, specify images via {@link #addImages(List)}, than link this to
 * ViewPager like viewPager.setAdapter(adapter).
 */
public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Each page is a fresh ImageView, and views are never recycled between positions.
     */
    private Logger logger = Logger.forClass(ImagePagerAdapter.class);
    private List<GetSale.ProductImage> images;
    private Context context;
    private ViewClickListener tapListener;
    private ViewActionListener clickListener;
    private ImageFetcherWrapper imageFetcherWrapper;

    /**
     * Construct with appropriate Context to handle {@link Picasso}.
     *
     * @param context Context to handle Picasso.
     */
    public ImagePagerAdapter(Context context) {
        this.context = context;
        images = new ArrayList<GetSale.ProductImage>();
    }

    /**
     * The older version's pager: images load through its screen's image fetcher.
     */
    public ImagePagerAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
        this(context);
        this.imageFetcherWrapper = imageFetcherWrapper;
    }

    /**
     * Returns the position of the given image in the adapter, or POSITION_NONE if not found.
     *
     * @param url The object to search for.
     * @return The position of the object, otherwise POSITION_NONE.
     */
    @Override
    public int getItemPosition(Object url) {
        // Compares with equals against ProductImage entries; passing the view returned by
        // instantiateItem will not match and yields POSITION_NONE.
        for (int i = 0; i < images.size(); i++) {
            if (url.equals(images.get(i))) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup,
     * int)
     */
    /**
     * Create a new {@link ImageView} and fill with image from URL.
     *
     * @param container The ViewGroup where the ImageView is added as a child.
     * @param position  The position of the adapter to use.
     * @return {@link ImageView} with tag as URL. You can get the URL as String
     * via getTag()
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgv = new ImageView(container.getContext());
        // Every page shares the same id, so listeners can tell a pager image apart from other
        // views by id.
        imgv.setId(R.id.custom_imgv_sale_product);
        imgv.setScaleType(ImageView.ScaleType.FIT_XY);
        imgv.setOnClickListener(this);

        final String imageUrl = images.get(position).getPath();
        logger.debug("ImagePagerAdapter::instantiateItem()-imageUrl: " + imageUrl);

        // -1, -1 is MATCH_PARENT for width and height.
        container.addView(imgv, -1, -1);
        if (imageFetcherWrapper != null) {
            imageFetcherWrapper.loadImage(imageUrl, imgv);
        } else {
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.ic_loading).into(imgv);
        }
        // The URL is stored as the tag so click listeners can read which image was tapped.
        imgv.setTag(imageUrl);
        return imgv;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int,
     * java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the view itself, so the key can be removed directly.
        container.removeView((View) object);
    }

    /**
     * Listen to tap events of {@link ImageView} in this adapter.
     *
     * @param l ViewClickListener to be called.
     */
    public void setTapListener(ViewClickListener l) {
        this.tapListener = l;
    }

    /**
     * Listen to click events of {@link ImageView} in this adapter.
     *
     * @param l ViewActionListener to be called.
     */
    public void setClickListener(ViewActionListener l) {
        this.clickListener = l;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View,
     * java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page key is the ImageView itself.
        return arg0 == arg1;
    }

    /**
     * Adds a list of images to this adapter. Images are removed when
     * {@link #clearImages()} is called.
     *
     * @param images Images to add.
     * @return The result of {@link List#addAll}.
     */
    public boolean addImages(List<? extends GetSale.ProductImage> images) {
        // Appends without notifying; the caller must call notifyDataSetChanged afterwards.
        return this.images.addAll(images);
    }

    /**
     * Returns the count of images in this adapter.
     *
     * @return The count of images in this adapter.
     */
    @Override
    public int getCount() {
        // Zero when images is null, although the constructor always sets it.
        return images != null ? images.size() : 0;
    }

    /**
     * Clears all images in this adapter.
     */
    public void clearImages() {
        images.clear();
    }

    /**
     * The older version's name for {@link #clearImages()}.
     */
    public void clear() {
        clearImages();
    }

    /**
     * The older version's name for {@link #addImages(List)}.
     */
    public boolean addAll(List<? extends GetSale.ProductImage> images) {
        return addImages(images);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Both listeners fire on one tap, click listener first.
        if (clickListener != null)
            clickListener.onViewAction(v);
        if (tapListener != null)
            tapListener.onViewClick(v);
    }

}
