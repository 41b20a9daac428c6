/*
 * Dialog fragment that only inflates a fixed credit card certification-processing layout and wires
 * no listeners in code.
 */
package com.teltatro.friday.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.friday.R;
import com.teltatro.friday.dialogs.base.BaseDialogFragment;

public class CreditCardCertificationDialog extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes have no container to apply to.
        View view = inflater.inflate(R.layout.dialog_credit_card_certifiaction_processing, null);

        return view;
    }
}
