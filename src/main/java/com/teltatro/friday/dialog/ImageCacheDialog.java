/*
 * Shows a dialog fragment that owns an image fetcher for subclasses and hands out wrappers around
 * it. onCreate builds an ImageFetcherHelper from the host activity and takes one fetcher from it.
 * onResume, onPause and onDestroy then pass each event on to that same helper. The
 * createImageFetcherWrapper overloads all share that single fetcher, so they must be called after
 * onCreate.
 */
package com.teltatro.friday.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.teltatro.friday.R;
import com.teltatro.friday.imagecache.ImageFetcher;
import com.teltatro.friday.imagecache.ImageFetcherHelper;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;

public class ImageCacheDialog extends DialogFragment {

  /**
   * Set in onCreate and used by every lifecycle and scroll method below. Before onCreate it is
   * null.
   */
  private ImageFetcherHelper imageFetcherHelper;
  private ImageFetcher imageFetcher;


  // ----------------------------------------------------------------------------------------------
  // Override - Lifecycle
  // ----------------------------------------------------------------------------------------------
  
  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // image
    imageFetcherHelper = new ImageFetcherHelper(getActivity());
    // Created once per fragment instance. Every wrapper built below shares this fetcher.
    imageFetcher = imageFetcherHelper.createImageFetcher();
  }
  

  @Override
  public void onResume () {
    super.onResume();
    // Each lifecycle event is passed on after the superclass handles it. This relies on onCreate
    // having already set the helper.
    imageFetcherHelper.handleOnResume();
  }
  

  @Override
  public void onPause () {
    super.onPause();
    imageFetcherHelper.handleOnPause();
  }
  

  @Override
  public void onDestroy () {
    super.onDestroy();
    imageFetcherHelper.handleOnDestroy();
  }
  

  // ----------------------------------------------------------------------------------------------
  // Public void - Helper
  // ----------------------------------------------------------------------------------------------
  
  public void handleScrollStateOnFling (boolean isFling) {
    // Lets a list owner report fling state changes to the helper. It only works once onCreate has
    // run.
    imageFetcherHelper.handleScrollStateOnFling(isFling);
  }


  /**
   * Builds a wrapper using the app's stock loading drawable and image background colour.
   */
  public ImageFetcherWrapper createImageFetcherWrapper () {
    return new ImageFetcherWrapper(
        imageFetcher,
        getResources().getDrawable(R.drawable.bg_loading),
        getResources().getColor(R.color.general_bg_image));
  }
  

  /**
   * Builds a wrapper with a caller-chosen loading drawable and background colour in place of the
   * defaults.
   */
  public ImageFetcherWrapper createImageFetcherWrapper (Drawable loadingDrawable, int loadingBackgroundColor) {
    return new ImageFetcherWrapper(imageFetcher, loadingDrawable, loadingBackgroundColor);
  }
  
  
  /**
   * Builds a wrapper with a loading drawable and an error drawable instead of a background colour.
   */
  public ImageFetcherWrapper createImageFetcherWrapper(Drawable loadingDrawable, Drawable errorDrawable) {
    return new ImageFetcherWrapper(imageFetcher, loadingDrawable, errorDrawable);
  }
  
  
}
