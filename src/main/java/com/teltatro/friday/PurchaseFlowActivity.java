/*
 * Runs the purchase steps in one container: the cart fragment is shown first with the launching
 * intent, and buying replaces it with a check-out fragment picked by payment method id. Check-out
 * fragments end either in FinishActivity, with the order number, payment method and invoice type,
 * or in HomeActivity; both paths finish this activity. onBack pops the fragment back stack through
 * FragmentUtil instead of finishing.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.fragment.BasePurchaseFlowFragment;
import com.teltatro.friday.fragment.PurchaseCartFragment;
import com.teltatro.friday.fragment.PurchaseCheckOutATMFragment;
import com.teltatro.friday.fragment.PurchaseCheckOutCreditCardFragment;
import com.teltatro.friday.fragment.PurchaseCheckOutStoreFragment;
import com.teltatro.friday.util.FragmentUtil;

public class PurchaseFlowActivity extends FragmentActivity implements PurchaseCartFragment.CallBack, BasePurchaseFlowFragment.CallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);

        if (!FragmentUtil.containFragment(this, R.id.view)) {
            PurchaseCartFragment purchaseCartFragment = new PurchaseCartFragment();
            FragmentUtil.addFragment(this, R.id.view, purchaseCartFragment, getIntent());
        }
    }

    /* PurchaseCartFragment CallBack */
    @Override
    public void onCancel() {
        FragmentUtil.doFinishActivity(this);
    }

    @Override
    public void onCartBuy(String cartId, String couponSerialNo, int paymentTypeId, int voucher) {
        // This Intent is not started here; it carries the cart id, coupon serial, payment method
        // id and voucher into the check-out fragment.
        Intent intent = new Intent();
        intent.putExtra("cart_id", cartId);
        intent.putExtra("coupon_serial_no", couponSerialNo);
        intent.putExtra("payment_method_id", paymentTypeId);
        intent.putExtra("voucher", voucher);

        Fragment fragment = createCheckOutFragment(paymentTypeId);
        FragmentUtil.replace(this, R.id.view, fragment, intent, true);
    }

    /* BasePurchaseFlowFragment CallBack */
    @Override
    public void enterFinishActivity(String orderNo, int paymentTypeId, int invoiceTypeId) {
        Intent intent = new Intent(this, FinishActivity.class);
        intent.putExtra("id", orderNo);
        intent.putExtra("payment_method_id", paymentTypeId);
        intent.putExtra("invoice_type_id", invoiceTypeId);
        startActivity(intent);

        // Finishing here leaves FinishActivity without the purchase screens beneath it.
        FragmentUtil.doFinishActivity(this);
    }

    @Override
    public void enterMainActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);

        FragmentUtil.doFinishActivity(this);
    }

    @Override
    public void onBack() {
        FragmentUtil.popBackStack(this);
    }

    /* private */

    // picks the check-out screen for the chosen payment method id
    private Fragment createCheckOutFragment(int paymentTypeId) {
        Fragment fragment;
        // Example: id 6 gives the ATM screen, 3 the credit-card screen, and 8 or -1 fall to the
        // store screen; every id outside 0 to 7 gets the store screen.
        switch (paymentTypeId) {
            case 0:
            case 6:
            case 7:
                fragment = new PurchaseCheckOutATMFragment();
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                fragment = new PurchaseCheckOutCreditCardFragment();
                break;

            default:
                fragment = new PurchaseCheckOutStoreFragment();
                break;
        }
        return fragment;
    }
}
