package com.teltatro.friday.imagecache;

import android.content.Context;

/**
 * Creates a screen's ImageFetcher and follows the screen: its loading pauses while the screen is
 * paused or its list flings, and stops when the screen is destroyed.
 */
public class ImageFetcherHelper {
	private final Context context;
	private ImageFetcher imageFetcher;

	public ImageFetcherHelper(Context context) {
		this.context = context;
	}

	public ImageFetcher createImageFetcher() {
		// Each call replaces the fetcher, and the lifecycle calls act only on the latest one.
		imageFetcher = new ImageFetcher(context);
		return imageFetcher;
	}

	/**
	 * createImageFetcher must run before any of these handlers, since the field is null until
	 * then.
	 */
	public void handleOnResume() {
		imageFetcher.setPauseWork(false);
	}

	public void handleOnPause() {
		imageFetcher.setPauseWork(true);
	}

	public void handleOnDestroy() {
		imageFetcher.cancelWork();
	}

	public void handleScrollStateOnFling(boolean onFling) {
		imageFetcher.setPauseWork(onFling);
	}
}
