/*
 * Shows one of three order-finish fragments, picked from the numeric "TEXT" intent extra, and
 * leaves for the home screen once a dialog's child activity returns. onCreate stores the extra in
 * text, and getFragmentId maps it to a fragment id. A caller hands over a dialog through
 * setDialog. When request code 1 comes back, onActivityResult closes that dialog, opens
 * HomeActivity and switches MainController to the home tab.
 */
package com.teltatro.friday.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class CartFinishActivity extends FragmentHostActivity {

    private String text;

    private Dialog dialog;

    public void setDialog(final Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Parses text as an int, so a missing or non-numeric extra makes parseInt throw. For example,
     * 3 gives the credit card fragment, 12 gives the store fragment, and 6, 8 or 0 fall to the ATM
     * fragment.
     */
    @Override
    protected int getFragmentId() {
        int result;
        switch (Integer.parseInt(text)) {

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                result = FragmentName.FRAG_CART_FINISH_CREDIT_CARD.getFragmentId();
                break;
            case 11:
            case 12:
                result = FragmentName.FRAG_CART_FINISH_STORE.getFragmentId();
                break;
            default:
                result = FragmentName.FRAG_CART_FINISH_ATM.getFragmentId();
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (dialog != null) {
            // Acts only when a dialog was set and request code 1 ends with either OK or canceled.
            // Other request codes and custom result codes leave the dialog open.
            if (requestCode == 1 && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
                dialog.cancel();
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();

                // Runs after finish(), which only marks this activity to close, so the tab switch
                // still has this activity as its context.
                MainController.getInstance().onTabChange(this, MainController.HOME_TAB.HOME);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);

        // getFragmentId reads text, so text has to be set before anything asks for the fragment
        // id; here that is before initFragment. Extras that are absent make getExtras() return
        // null and this line throw.
        text = getIntent().getExtras().getString("TEXT");

        initFragment(savedInstanceState);
    }
}
