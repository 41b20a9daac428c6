/*
 * Shows a bottom-anchored sort menu with four options and reports the chosen sort type to a static
 * observer. It extends ImageCacheDialog, so the image fetcher lifecycle from that class runs
 * around it. onCreateView inflates the layout, styles the window and wires one click listener per
 * option plus a close icon. Each option sends its SortType value with an empty second argument and
 * then cancels the dialog.
 */
package com.teltatro.friday.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.constant.SortType;
import com.teltatro.friday.util.ViewUtil;

public class SortDialog extends ImageCacheDialog {

  /**
   * These four layouts are the tap targets. Each one's listener sends a different SortType.
   */
  private ViewGroup sorttNewLayout;
  private ViewGroup sortDownLayout;
  private ViewGroup sortUpLayout;
  private ViewGroup sorttHotLayout;
  private ImageView closeImgView;
  /**
   * Shared by all SortDialog instances. It must be registered before any option is tapped.
   */
  private static ISortDialogObserver observer;


  // ----------------------------------------------------------------------------------------------
  // Override
  // ----------------------------------------------------------------------------------------------

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_sort, null);
    closeImgView = (ImageView) view.findViewById(R.id.image_sort_close);
    sorttNewLayout = (ViewGroup) view.findViewById(R.id.layout_sort_new);
    sortDownLayout = (ViewGroup) view.findViewById(R.id.layout_sort_down);
    sortUpLayout = (ViewGroup) view.findViewById(R.id.layout_sort_up);
    sorttHotLayout = (ViewGroup) view.findViewById(R.id.layout_sort_hot);
    // dialog setting
    Window window = getDialog().getWindow();
    // Must come before the view is attached to the window, which happens after onCreateView
    // returns.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());
    // At least half the screen tall and full width. A 1440x2560 screen gives 1280 px by 1440 px.
    view.setMinimumHeight(metrics.heightPixels / 2);
    view.setMinimumWidth(metrics.widthPixels);
    // set listener
    sorttNewLayout.setOnClickListener(onSortNewClickListener);
    sortDownLayout.setOnClickListener(onSortDownClickListener);
    sortUpLayout.setOnClickListener(onSortUpClickListener);
    sorttHotLayout.setOnClickListener(onSortHotClickListener);
    closeImgView.setOnClickListener(onCloseClickListener);
    return view;
  }


  // ----------------------------------------------------------------------------------------------
  // Listeners
  // ----------------------------------------------------------------------------------------------

  private OnClickListener onSortNewClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      String key = "";
      // The four option listeners differ only in the SortType they send. Each notifies before
      // cancelling.
      String sortTyps = SortType.SORT_TYPE_PRICE_NEW.getValue();
      notifyObserver(sortTyps, key);
      getDialog().cancel();
    }
  };

  private OnClickListener onSortDownClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      String key = "";
      // Sends the SORT_TYPE_PRICE_DOWN value.
      String sortTyps = SortType.SORT_TYPE_PRICE_DOWN.getValue();
      notifyObserver(sortTyps, key);
      getDialog().cancel();
    }
  };

  private OnClickListener onSortUpClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      String key = "";
      // Sends the SORT_TYPE_PRICE_UP value.
      String sortTyps = SortType.SORT_TYPE_PRICE_UP.getValue();
      notifyObserver(sortTyps, key);
      getDialog().cancel();
    }
  };

  private OnClickListener onSortHotClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      String key = "";
      // Sends the SORT_TYPE_PRICE_HOT value.
      String sortTyps = SortType.SORT_TYPE_PRICE_HOT.getValue();
      notifyObserver(sortTyps, key);
      getDialog().cancel();
    }
  };

  private OnClickListener onCloseClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // Closes without telling the observer.
      getDialog().cancel();
    }
  };


  // ----------------------------------------------------------------------------------------------
  // Helper
  // ----------------------------------------------------------------------------------------------

  public static void registerObserver(ISortDialogObserver o) {
    // Replaces the observer for all instances.
    observer = o;
  }


  private void notifyObserver(String sortType, String key) {
    // Passes the sort type as the first argument and the listener's key as the second.
    observer.updateSortDialog(sortType, key);
  }


  /**
   * The context is unused. Not cancelable, so only an option or the close icon dismisses it.
   */
  public static SortDialog createDialog(Context context) {
    SortDialog sortDialog = new SortDialog();
    sortDialog.setCancelable(false);
    return sortDialog;
  }


  // ----------------------------------------------------------------------------------------------
  // Subclass
  // ----------------------------------------------------------------------------------------------
  public interface ISortDialogObserver {
    /**
     * The first argument gets the SortType value. The second is the key the listeners pass, which
     * is always empty here.
     */
    public void updateSortDialog(String selectedMenu, String selectMenuText);
  }
}
