/*
 * Shows a bottom-anchored list of payment methods from a serialized PaymentMethod argument and
 * reports the chosen Payment. onCreate gets an image fetcher wrapper from the inherited
 * createImageFetcherWrapper, builds the image list adapter and reads the argument. onCreateView
 * fills the adapter once and hides the bank installment link when payment id "6" is listed. A
 * tapped row whose tag is a Payment is sent to the inherited observer, and the dialog then closes.
 * The bank link opens a separate bank dialog instead.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.DialogPaymentImageListAdapter;
import com.teltatro.friday.bean.PaymentMethod;
import com.teltatro.friday.bean.PaymentMethod.Payment;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;

public class PaymentMethodDialog extends BaseCartDialog {

  /**
   * Read from the "data" argument. onCreateView dereferences it without a null check, so the
   * dialog must be built through createDialog.
   */
  private PaymentMethod paymentMehtod;
  private ImageView closeImgView;
  private TextView bankText;
  private ListView paymentListView;
  /**
   * Holds the last Payment chosen in this dialog.
   */
  private Payment paymentResult;
  private DialogPaymentImageListAdapter dialogPaymentImageListAdapter;


  // ----------------------------------------------------------------------------------------------
  // Override
  // ----------------------------------------------------------------------------------------------

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built before the adapter because the adapter takes it for loading payment images.
    ImageFetcherWrapper _imageFetcherWrapper = createImageFetcherWrapper();
    dialogPaymentImageListAdapter = new DialogPaymentImageListAdapter(getActivity(), _imageFetcherWrapper);
    if (getArguments() != null) {
      paymentMehtod = (PaymentMethod) getArguments().getSerializable("data");
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_payment_method, null);
    closeImgView = (ImageView) view.findViewById(R.id.image_payment_close);
    bankText = (TextView) view.findViewById(R.id.text_bank_installment);
    paymentListView = (ListView) view.findViewById(R.id.list_payment);
    paymentListView.setAdapter(dialogPaymentImageListAdapter);
    // dialog setting
    Window window = getDialog().getWindow();
    // Must run before the fragment's view is added to the dialog window.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());
    // At least half the screen tall and full width. A 720x1280 screen gives 640 px by 720 px.
    view.setMinimumHeight(metrics.heightPixels / 2);
    view.setMinimumWidth(metrics.widthPixels);
    bankText.setOnClickListener(onBankClickListener);
    closeImgView.setOnClickListener(onCloseClickListener);
    paymentListView.setOnItemClickListener(onPaymentItemClickListener);
    // show list content
    if (dialogPaymentImageListAdapter.getCount() == 0 && paymentMehtod.getPaymentList() != null) {
      dialogPaymentImageListAdapter.clear();
      dialogPaymentImageListAdapter.addAll(paymentMehtod.getPaymentList());
      dialogPaymentImageListAdapter.notifyDataSetChanged();
    }
    // hide the bank installment text when payment id 6 is in the payment list
    if (paymentMehtod.getPaymentList() != null) {
      for (Payment payment : paymentMehtod.getPaymentList()) {
        // Compares ids as strings, so only an id exactly equal to "6" matches. The first match
        // hides the bank text and ends the loop.
        if (payment.getId().equals(Integer.toString(6))) {
          bankText.setVisibility(View.GONE);
          break;
        }
      }
    }
    return view;
  }


  // ----------------------------------------------------------------------------------------------
  // Listeners
  // ----------------------------------------------------------------------------------------------

  private OnClickListener onBankClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // show bank dialog
      FragmentUtil.showBankDialog(getActivity(), PrefsUtil.getBankInstallment(getActivity()),
          paymentMehtod);
    }
  };

  private OnClickListener onCloseClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      getDialog().cancel();
    }
  };

  private OnItemClickListener onPaymentItemClickListener = new OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Taps on rows whose tag is not a Payment do nothing, and the dialog stays open.
      if (view.getTag() instanceof Payment) {
        paymentResult = (Payment) view.getTag();
        // The observer is told before the dialog is cancelled.
        notifyObserver(paymentResult);
        getDialog().cancel();
      }
    }
  };


  // ----------------------------------------------------------------------------------------------
  // Helper
  // ----------------------------------------------------------------------------------------------

  private void notifyObserver(Payment paymentInfo) {
    // Uses the observer inherited from the superclass. It must be set before a row is tapped.
    observer.updatePaymentInfor(paymentInfo);
  }


  /**
   * The context is not used. Not cancelable, so only the close icon or choosing a payment
   * dismisses it.
   */
  public static PaymentMethodDialog createDialog(Context context, PaymentMethod paymentMethod) {
    Bundle _args = new Bundle();
    _args.putSerializable("data", paymentMethod);
    PaymentMethodDialog paymentMethodDialog = new PaymentMethodDialog();
    paymentMethodDialog.setCancelable(false);
    paymentMethodDialog.setArguments(_args);
    return paymentMethodDialog;
  }


}
