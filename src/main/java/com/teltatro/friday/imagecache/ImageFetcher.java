package com.teltatro.friday.imagecache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads one screen's images through Picasso; its requests carry this fetcher as their tag, so the
 * screen can pause, resume and cancel them together.
 */
public class ImageFetcher {
	private final Picasso picasso;

	public ImageFetcher(Context context) {
		// Picasso.with returns one shared instance, so the tag is what keeps this screen's
		// requests apart from others.
		picasso = Picasso.with(context);
	}

	/**
	 * Shows the loading drawable until the image arrives, the failed one if it cannot be loaded or
	 * there is no url.
	 */
	public void loadImage(String url, ImageView imageView, Drawable loadingDrawable, Drawable failedDrawable) {
		if (TextUtils.isEmpty(url)) {
			// Cancels any load still pending for this view, so it cannot later overwrite the
			// failed drawable.
			picasso.cancelRequest(imageView);
			imageView.setImageDrawable(failedDrawable);
			return;
		}
		// The tag ties the request to the pause, resume and cancel calls below.
		picasso.load(url).placeholder(loadingDrawable).error(failedDrawable).tag(this).into(imageView);
	}

	public void setPauseWork(boolean pauseWork) {
		if (pauseWork) {
			picasso.pauseTag(this);
		} else {
			picasso.resumeTag(this);
		}
	}

	public void cancelWork() {
		picasso.cancelTag(this);
	}
}
