/*
 * Adds an image fetcher and the Context to the list adapter base, so subclasses can load images
 * while they build rows.
 */
package com.teltatro.friday.adapter;

import android.content.Context;

import com.teltatro.friday.imagecache.ImageFetcherWrapper;

/**
 * 이미지가 포함되는 리스트 어댑터.
 * 대부분 이미지 리스트 생성할 때 사용.
 */
public abstract class GeneralImageListAdapter<T> extends GeneralListAdapter<T> {
    protected final ImageFetcherWrapper imageFetcherWrapper;
    protected Context context;

    public GeneralImageListAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
        super(context);
        this.imageFetcherWrapper = imageFetcherWrapper;
        this.context = context;
    }

}
