/*
 * Shows a bottom-anchored list of invoice types and reports the chosen one to a statically
 * registered observer. onCreate makes the adapter. onCreateView inflates the layout, styles the
 * window and fills the adapter once. The adapter rows are five resource strings, and their order
 * must match the position constants. A row tap turns its list position into a numeric invoice type
 * and passes it, with the row's String tag, to the observer. The dialog is not cancelable, so it
 * closes only through the close icon or a row tap.
 */
package com.teltatro.friday.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.DialogInvoiceImageListAdapter;
import com.teltatro.friday.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDialog extends DialogFragment {

  private ImageView closeImgView;
  private ListView invoiceListView;
  /**
   * Created in onCreate, so it survives view recreation. Its count decides whether the list needs
   * filling.
   */
  private DialogInvoiceImageListAdapter dialogInvoiceImageListAdapter;
  /**
   * These are list positions, not invoice types. They must follow the order in which
   * setInvoiceListContent adds strings.
   */
  private static final int INVOICE_FRIDAY_TYPE_POSITION = 0;
  private static final int INVOICE_MOBILE_TYPE_POSITION = 1;
  private static final int INVOICE_NATURE_TYPE_POSITION = 2;
  private static final int INVOICE_DONATION_TYPE_POSITION = 3;
  private static final int INVOICE_THREE_TYPE_POSITION = 4;
  /**
   * Static, so one observer is shared by every InvoiceDialog. The last registerObserver call wins.
   * It must be set before any row is tapped.
   */
  private static IDialogObserver observer;


  // ----------------------------------------------------------------------------------------------
  // Override
  // ----------------------------------------------------------------------------------------------

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter starts empty. onCreateView fills it the first time the view is built.
    dialogInvoiceImageListAdapter = new DialogInvoiceImageListAdapter(getActivity());
  }


  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_invoice_list_version, null);
    closeImgView = (ImageView) view.findViewById(R.id.image_invoice_close);
    invoiceListView = (ListView) view.findViewById(R.id.list_invoice);
    invoiceListView.setAdapter(dialogInvoiceImageListAdapter);
    // dialog setting
    Window window = getDialog().getWindow();
    // Requesting a feature only works before the window has content. The fragment's view is
    // attached after onCreateView returns, so this is the right place.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());
    // The dialog is at least half the screen tall and the full screen wide. For example, a
    // 1080x1920 display gives a minimum of 960 px tall and 1080 px wide.
    view.setMinimumHeight(metrics.heightPixels / 2);
    view.setMinimumWidth(metrics.widthPixels);
    closeImgView.setOnClickListener(onCloseClickListener);
    invoiceListView.setOnItemClickListener(onInvoiceItemClickListener);
    // show list content
    if (dialogInvoiceImageListAdapter.getCount() == 0) {
      // Fills the list only when the adapter is empty. This keeps a recreated view from adding the
      // five entries a second time.
      setInvoiceListContent();
    }
    return view;
  }


  // ----------------------------------------------------------------------------------------------
  // Listeners
  // ----------------------------------------------------------------------------------------------

  private OnClickListener onCloseClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      getDialog().cancel();
    }
  };


  private OnItemClickListener onInvoiceItemClickListener = new OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The observer is told only when the tapped row's tag is a String. The dialog closes either
      // way.
      if (view.getTag() instanceof String) {
        String invoiceContent = (String) view.getTag();
        // list position -> invoice type passed to the observer
        switch (position) {
          // The position-to-type mapping is not in order: 0→0, 1→2, 2→1, 3→3, 4→5. For example,
          // tapping the third row (position 2) sends type 1.
          case INVOICE_FRIDAY_TYPE_POSITION:
            observer.updateInvoiceInfor(invoiceContent, 0);
            break;
          case INVOICE_MOBILE_TYPE_POSITION:
            observer.updateInvoiceInfor(invoiceContent, 2);
            break;
          case INVOICE_NATURE_TYPE_POSITION:
            observer.updateInvoiceInfor(invoiceContent, 1);
            break;
          case INVOICE_DONATION_TYPE_POSITION:
            observer.updateInvoiceInfor(invoiceContent, 3);
            break;
          case INVOICE_THREE_TYPE_POSITION:
            observer.updateInvoiceInfor(invoiceContent, 5);
            break;
          default:
            break;
        }
      }
      // Runs for every row tap, including taps with no String tag or an unknown position.
      getDialog().cancel();
    }
  };


  // ----------------------------------------------------------------------------------------------
  // Helper
  // ----------------------------------------------------------------------------------------------

  public static void registerObserver(IDialogObserver o) {
    // Replaces any earlier observer for all instances.
    observer = o;
  }


  /**
   * The context argument is not used. Turning off cancelable means the back key and outside taps
   * do not dismiss the dialog.
   */
  public static InvoiceDialog createDialog(Context context) {
    InvoiceDialog invoiceDialog = new InvoiceDialog();
    invoiceDialog.setCancelable(false);
    return invoiceDialog;
  }

  /**
   * Adds five strings in the order friday, mobile, natural, donation, three-format. This order
   * lines up with the INVOICE_*_TYPE_POSITION constants used in the click switch.
   */
  private void setInvoiceListContent() {
    List<String> invoiceContent = new ArrayList<String>();
    invoiceContent.add(getActivity().getResources().getString(R.string.text_invoice_type_friday));
    invoiceContent.add(getActivity().getResources().getString(R.string.text_invoice_type_mobile));
    invoiceContent.add(getActivity().getResources().getString(R.string.text_invoice_type_natural));
    invoiceContent.add(getActivity().getResources().getString(R.string.text_invoice_type_donation));
    invoiceContent.add(getActivity().getResources().getString(R.string.text_invoice_type_three_format));
    // Clearing first makes the adapter hold exactly these five items, even if it held others
    // before.
    dialogInvoiceImageListAdapter.clear();
    dialogInvoiceImageListAdapter.addAll(invoiceContent);
    dialogInvoiceImageListAdapter.notifyDataSetChanged();
  }


  // ----------------------------------------------------------------------------------------------
  // Subclass
  // ----------------------------------------------------------------------------------------------
  public interface IDialogObserver {
    public void updateInvoiceInfor(String invoiceContent, int invoiceType);
  }
}
