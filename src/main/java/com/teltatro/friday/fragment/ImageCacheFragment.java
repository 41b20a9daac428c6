/*
 * Base fragment that owns one ImageFetcher for loading images: it creates the fetcher in onCreate
 * and forwards the resume, pause and destroy events and the fling state to ImageFetcherHelper.
 * Subclasses build ImageFetcherWrapper objects around that single fetcher, so each factory must be
 * called after onCreate, since the fetcher does not exist before then.
 */
package com.teltatro.friday.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.imagecache.ImageFetcher;
import com.teltatro.friday.imagecache.ImageFetcherHelper;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;

public class ImageCacheFragment extends BaseFragment {

    private ImageFetcherHelper imageFetcherHelper;
    private ImageFetcher imageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFetcherHelper = new ImageFetcherHelper(getActivity());
        imageFetcher = imageFetcherHelper.createImageFetcher();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageFetcherHelper.handleOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        imageFetcherHelper.handleOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageFetcherHelper.handleOnDestroy();
    }

    public void handleScrollStateOnFling(boolean onFling) {
        imageFetcherHelper.handleScrollStateOnFling(onFling);
    }

    /**
     * Uses bg_loading and bg_empty as the two backgrounds, in the same argument order as the
     * Drawable overload below.
     */
    public ImageFetcherWrapper createImageFetcherWrapper() {
        return new ImageFetcherWrapper(imageFetcher, getResources().getDrawable(R.drawable.bg_loading),
                getResources().getDrawable(R.drawable.bg_empty));
    }

    /**
     * The second background can be an int here or a Drawable in the next overload; either way the
     * wrapper shares the one fetcher.
     */
    public ImageFetcherWrapper createImageFetcherWrapper(Drawable backgroundDrawableIfCurrentThreadRequest,
            int backgroundIfLoadImageFailed) {
        return new ImageFetcherWrapper(imageFetcher, backgroundDrawableIfCurrentThreadRequest,
                backgroundIfLoadImageFailed);
    }

    public ImageFetcherWrapper createImageFetcherWrapper(Drawable backgroundDrawableIfCurrentThreadRequest,
            Drawable backgroundIfLoadImageFailed) {
        return new ImageFetcherWrapper(imageFetcher, backgroundDrawableIfCurrentThreadRequest,
                backgroundIfLoadImageFailed);

    }

}
