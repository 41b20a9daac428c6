package com.teltatro.friday.imagecache;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageFetcher with the drawables its views show while an image loads and when it fails.
 */
public class ImageFetcherWrapper {
	/**
	 * The fetcher may be shared, so pausing or cancelling it affects every wrapper built on it.
	 */
	private final ImageFetcher imageFetcher;
	private final Drawable loadingDrawable;
	private final Drawable failedDrawable;

	/**
	 * A failed image shows the given colour.
	 */
	public ImageFetcherWrapper(ImageFetcher imageFetcher, Drawable loadingDrawable, int failedColor) {
		this(imageFetcher, loadingDrawable, new ColorDrawable(failedColor));
	}

	public ImageFetcherWrapper(ImageFetcher imageFetcher, Drawable loadingDrawable, Drawable failedDrawable) {
		this.imageFetcher = imageFetcher;
		this.loadingDrawable = loadingDrawable;
		this.failedDrawable = failedDrawable;
	}

	/**
	 * An empty or null url shows the failed drawable at once, without making a request.
	 */
	public void loadImage(String url, ImageView imageView) {
		imageFetcher.loadImage(url, imageView, loadingDrawable, failedDrawable);
	}
}
