/*
 * Builds a plain AlertDialog item list from strings carried in fragment arguments. The static
 * create methods turn a collection, a converted collection or an array into a String array. They
 * store the array under the "data" key and keep the click listener in a field. onCreate reads the
 * array back, and onCreateDialog passes it and the listener to AlertDialog.Builder.setItems. Only
 * the strings are stored in the arguments; the listener is held only in the field.
 */
package com.teltatro.friday.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.teltatro.friday.R;

import java.util.Collection;

public class OptionDialog extends DialogFragment {

  /**
   * Null when no arguments were set. It holds the labels in display order, so an item's index
   * matches the "which" value the click listener receives.
   */
  protected String[] data;
  private DialogInterface.OnClickListener onClickListener;


  // ----------------------------------------------------------------------------------------------
  // Override
  // ----------------------------------------------------------------------------------------------

  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // Reads back the array that create stored under "data".
      data = getArguments().getStringArray("data");
    }
  }
  

  @Override
  public Dialog onCreateDialog (Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // set list
    builder.setItems(data, this.onClickListener);
    // cancel listener
    builder.setOnCancelListener(new OnCancelListener() {
      
      @Override
      public void onCancel (DialogInterface dialog) {
        // Cancelling dismisses the dialog explicitly.
        dialog.dismiss();
      }
    });
    AlertDialog alert = builder.create();
    // Gives the item list the app's clickable background as its selector.
    alert.getListView().setSelector(R.drawable.bg_clickable);
    
    return alert;
  }
  

  // ----------------------------------------------------------------------------------------------
  // Helper
  // ----------------------------------------------------------------------------------------------

  public void setOnClickListener (DialogInterface.OnClickListener listener) {
    onClickListener = listener;
  }
  

  public static OptionDialog create (
      Collection<String> data,
      DialogInterface.OnClickListener onClickListener) {
    
    // Copies the collection into an array sized to it, in iteration order.
    return create(data.toArray(new String[data.size()]), onClickListener);
  }
  

  public static <T> OptionDialog create (
      Collection<T> data,
      ItemConverter<T> itemHelper,
      DialogInterface.OnClickListener onClickListener) {
    
    // Converts items in iteration order. For example, with a list [a, b] and a converter that
    // upper-cases, items becomes {"A", "B"}.
    String[] items = new String[data.size()];
    int i = 0;
    for (T item : data) {
      items[i] = itemHelper.toItemString(item);
      i++;
    }
    
    return create(items, onClickListener);
  }
  

  public static OptionDialog create (
      String[] data,
      DialogInterface.OnClickListener onClickListener) {
    // Every overload ends here. The array goes into the arguments and the listener is set directly
    // on the new instance.
    OptionDialog dialog = new OptionDialog();
    Bundle args = new Bundle();
    args.putStringArray("data", data);
    dialog.setArguments(args);
    dialog.setOnClickListener(onClickListener);
    return dialog;
  }
  
  
  // ----------------------------------------------------------------------------------------------
  // Subclass
  // ----------------------------------------------------------------------------------------------

  public interface ItemConverter<T> {
    /**
     * Gives the label shown for one item.
     */
    public String toItemString (T data);
  }
  
  
}
