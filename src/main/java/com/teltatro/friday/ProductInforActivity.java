/*
 * Shows a sale's details in ProductInforFragment, passing it the launching intent, and routes the
 * product fragments' callbacks to member info, the purchase flow, a share chooser or leaving the
 * screen. One LoginHandler per activity goes to every BaseProductFragment, on the first add and
 * again in onAttachFragment for restored ones. When this activity is the root of its task it
 * starts the floating window service itself, and leaving it starts HomeActivity first.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.bean.CartResult;
import com.teltatro.friday.bean.Discount;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.bean.SpecContent;
import com.teltatro.friday.floating.FloatingWindowService;
import com.teltatro.friday.floating.view.FloatWindowShowView;
import com.teltatro.friday.fragment.BaseProductFragment;
import com.teltatro.friday.fragment.ProductInforFragment;
import com.teltatro.friday.handler.LoginHandler;
import com.teltatro.friday.util.FragmentUtil;

public class ProductInforActivity extends FragmentActivity implements BaseProductFragment.CallBack {

    /**
     * Created with the activity and shared by all its product fragments; its show-login-dialog
     * flag is cleared on any activity result.
     */
    private LoginHandler loginHandler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);

        if (!FragmentUtil.containFragment(this, R.id.view)) {
            ProductInforFragment productInforFragment = new ProductInforFragment();
            productInforFragment.setLoginHandler(loginHandler);

            // Clears the floating menu's item highlights before the product screen is added.
            FloatWindowShowView.clearItemStatus();

            FragmentUtil.addFragment(this, R.id.view, productInforFragment, getIntent());

            // start FloatingWindowService
            if (isTaskRoot()) FloatingWindowService.actionStart(this);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A recreated activity restores the product screen and its tab pages without the
        // handler, so they get it here.
        if (fragment instanceof BaseProductFragment) {
            ((BaseProductFragment) fragment).setLoginHandler(loginHandler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either result clears the flag; only a non-OK result is passed on to
        // super.onActivityResult.
        if (resultCode == RESULT_OK) {
            loginHandler.setToShowLogInDialog(false);
        } else {
            loginHandler.setToShowLogInDialog(false);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /* BaseProductFragment CallBack */

    @Override
    public void onCancel() {
        // As the task root there is no screen beneath to return to, so HomeActivity is started
        // before this one finishes.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            FragmentUtil.doFinishActivity(this);
        } else {
            FragmentUtil.doFinishActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like onCancel.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            FragmentUtil.doFinishActivity(this);
        } else {
            FragmentUtil.doFinishActivity(this);
        }
    }

    @Override
    public void enterMemberInforActivity() {
        Intent intent = new Intent(this, MemberInforActivity.class);
        startActivity(intent);
    }

    @Override
    public void enterCartActivity(SaleProduct saleProduct, SpecContent spec1, SpecContent spec2, Discount discount, CartResult cartresult) {
        // The product, two spec choices, discount and cart result go as extras, so each must be
        // Parcelable or Serializable; PurchaseFlowActivity hands this intent to its cart fragment.
        Intent intent = new Intent(this, PurchaseFlowActivity.class);
        intent.putExtra("sale_product", saleProduct);
        intent.putExtra("spec1", spec1);
        intent.putExtra("spec2", spec2);
        intent.putExtra("discount", discount);
        intent.putExtra("cart_result", cartresult);

        startActivity(intent);
    }

    @Override
    public void onShare(String name, String webUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET clears the share target's screen from this task when
        // the task is reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, name);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, webUrl);
        // The product name serves as both the subject and the chooser title.
        startActivity(Intent.createChooser(intent, name));
    }
}
