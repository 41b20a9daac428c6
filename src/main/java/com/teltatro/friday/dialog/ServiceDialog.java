/*
 * Shows a customer-service call dialog built from the stored Update preference. onAttach calls
 * removeView on the application, and onStop calls createView, so the two calls bracket the
 * dialog's visible life. onCreateView shows the service phone number and sets up two buttons.
 * Confirm checks the SIM state, tries a direct call and falls back to opening the dialer if that
 * call is refused. Cancel and confirm both close the dialog.
 */
package com.teltatro.friday.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.Update;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;

public class ServiceDialog extends DialogFragment {

  private Update update;
  /**
   * Kept from onAttach so onStop can call createView on the same application object.
   */
  private FridayApplication application;


  // ----------------------------------------------------------------------------------------------
  // Override
  // ----------------------------------------------------------------------------------------------

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The application context is cast to FridayApplication.
    application = (FridayApplication) activity.getApplicationContext();
    application.removeView();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // May be null. Both the label and the confirm action check for that before using it.
    update = PrefsUtil.getUpdate(getActivity());
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_service, null);
    TextView callNumber = (TextView) view.findViewById(R.id.text_call_number);
    if (update != null) {
      // Prefixes the phone number with a fixed label. With no Update, the layout's own text stays.
      callNumber.setText("客服專線：" + update.getService().getPhone());
    }
    // dialog
    Window window = getDialog().getWindow();
    window.requestFeature(Window.FEATURE_NO_TITLE);

    // dialog size
    DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());

    // set dialog width
    view.setMinimumWidth(metrics.widthPixels - 160);

    Button confirmButton = (Button) view.findViewById(R.id.button_confirm);
    Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
    confirmButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (update != null) {

          String serviceNumber = update.getService().getPhone();

          // call
          if (FragmentUtil.checkSimCardStatus(getActivity())) {
            Intent intent =
                new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceNumber));
            try {
              // ACTION_CALL can throw SecurityException when calling is not permitted. The catch
              // opens the dialer with the same tel: URI instead.
              startActivity(intent);
            } catch (SecurityException e) {
              // Calling not permitted: open the dialer with the number instead.
              startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
            }
          } else {
            ViewUtil.showToast(getActivity(), getResources().getString(
                R.string.text_order_no_sim_card));
          }
        }
        // dismiss dialog
        getDialog().cancel();
      }
    });
    cancelButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // dismiss dialog
        getDialog().cancel();
      }
    });

    return view;
  }


  @Override
  public void onStop() {
    super.onStop();
    // Calls createView each time the fragment stops, to match removeView in onAttach.
    application.createView();
  }


  // ----------------------------------------------------------------------------------------------
  // Helper
  // ----------------------------------------------------------------------------------------------

  public static ServiceDialog createDialog(Context context) {
    ServiceDialog serviceDialog = new ServiceDialog();
    // Not cancelable, so only the confirm or cancel button closes it.
    serviceDialog.setCancelable(false);
    return serviceDialog;
  }


}
