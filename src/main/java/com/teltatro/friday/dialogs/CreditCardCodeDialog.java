/*
 * Dialog fragment that asks for a credit card verification code and passes it on through an
 * InputCallback. The callback is held in a static field, so one callback serves every instance. It
 * must be set through setInputCallback before the confirm button is pressed. The dialog never
 * dismisses itself; the callback receives this fragment's Dialog along with the trimmed code and
 * decides when to close it.
 */
package com.teltatro.friday.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.dialogs.base.BaseDialogFragment;
import com.teltatro.friday.utils.InputValidator;
import com.teltatro.friday.utils.UiUtils;

public class CreditCardCodeDialog extends BaseDialogFragment {

    /**
     * Static, so a later setInputCallback call replaces the callback for every open or future
     * instance.
     */
    private static InputCallback inputCallback;

    public static void setInputCallback(InputCallback inputCallback) {
        CreditCardCodeDialog.inputCallback = inputCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_credit_card_code, null);

        final EditText cardCodeInput = (EditText) view.findViewById(R.id.edit_payer_credit_card_id_no);

        TextView confirmButton = (TextView) view.findViewById(R.id.text_common_single_action);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty or whitespace-only input shows a toast. Non-empty input reaches the
                // callback only when InputValidator.validatePin accepts the trimmed text;
                // otherwise this listener does nothing more. For example, "  123 " is checked and
                // passed on as "123".
                if (TextUtils.isEmpty(cardCodeInput.getText().toString().trim()))
                    UiUtils.showToast(getActivity(), "請輸入信用卡驗證碼！");
                else if (InputValidator.validatePin(FridayApplication.getAppContext(), cardCodeInput.getText().toString().trim()))
                    inputCallback.onCreditCardInput(cardCodeInput.getText().toString().trim(), getDialog());
            }
        });

        return view;
    }

    public interface InputCallback {
        void onCreditCardInput(String inputText, Dialog dialog);
    }
}
