/*
 * Static helpers that run fragment and dialog work on a FragmentActivity through its support
 * FragmentManager. Fragment changes go through addFragment or replace, which copy Intent extras
 * into the fragment's arguments and then commit with a fade. Every show* method builds a dialog
 * with the matching factory and hands it to showDialog. showDialog replaces whatever fragment is
 * already under the shared "dialog" tag, within the same transaction. The remaining methods are
 * small checks on SIM state and the soft keyboard.
 */
package com.teltatro.friday.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.teltatro.friday.bean.BankInstallment;
import com.teltatro.friday.bean.DialogFittingData;
import com.teltatro.friday.bean.DialogReceptor;
import com.teltatro.friday.bean.Discount;
import com.teltatro.friday.bean.GiftComboProduct;
import com.teltatro.friday.bean.PaymentMethod;
import com.teltatro.friday.dialog.AgeLimitationDialog;
import com.teltatro.friday.dialog.BankDialog;
import com.teltatro.friday.dialog.CertificationDialog;
import com.teltatro.friday.dialog.CheckNetworkingDialog;
import com.teltatro.friday.dialog.CommonDialog;
import com.teltatro.friday.dialog.CouponDialog;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.dialog.DiscountDialog;
import com.teltatro.friday.dialog.FittingDialog;
import com.teltatro.friday.dialog.GeneralCertificationDialog;
import com.teltatro.friday.dialog.GiftDialog;
import com.teltatro.friday.dialog.InvoiceDialog;
import com.teltatro.friday.dialog.PaymentMethodDialog;
import com.teltatro.friday.dialog.ReceptorDialog;
import com.teltatro.friday.dialog.ServiceDialog;
import com.teltatro.friday.dialog.SortDialog;
import com.teltatro.friday.dialog.ThanksDialog;
import com.teltatro.friday.view.softkeyboard.KeyboardAwareRelativeLayout;

public class FragmentUtil {
	/**
	 * Returns true when the container with this id currently holds a fragment. Because commit is
	 * scheduled rather than run at once, a fragment just added by addFragment may not be found
	 * yet.
	 */
	public static boolean containFragment(FragmentActivity fragmentActivity, int viewId) {
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		return fragmentManager.findFragmentById(viewId) != null;
	}

	/**
	 * Adds the fragment on top of whatever the container already holds, without a back-stack
	 * entry, so popBackStack cannot undo it. A null intent leaves the fragment's arguments as they
	 * were.
	 */
	public static void addFragment(FragmentActivity fragmentActivity, int viewId, Fragment fragment, Intent intent) {
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if(intent != null) {
			fragment.setArguments(intent.getExtras());
		}
		fragmentTransaction.add(viewId, fragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Commit only schedules the transaction, and it throws IllegalStateException if the
		// activity has already saved its state.
		fragmentTransaction.commit();
	}

	/**
	 * Removes the fragments in the container and adds this one. When addToBackStack is true, the
	 * step is recorded under no name, so one popBackStack restores the previous fragment.
	 */
	public static void replace(FragmentActivity fragmentActivity, int viewId, Fragment fragment, Intent intent, boolean addToBackStack) {
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if(intent != null) {
			fragment.setArguments(intent.getExtras());
		}
		fragmentTransaction.replace(viewId, fragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if(addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();
	}

	/**
	 * Pops the most recent entry recorded by replace. The pop is asynchronous, so the change
	 * appears only after the main thread handles it.
	 */
	public static void popBackStack(FragmentActivity fragmentActivity) {
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		fragmentManager.popBackStack();
	}

	public static void doFinishActivity(FragmentActivity fragmentActivity) {
		fragmentActivity.finish();
	}

	/**
	 * Only SIM_STATE_ABSENT counts as missing; every other state, including locked, unknown or not
	 * ready, returns true.
	 */
	public static boolean checkSimCardStatus(FragmentActivity fragmentActivity){
		TelephonyManager tm = (TelephonyManager) fragmentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT)? false : true;	
	}
    
	/**
	 * Arguments are attached before the dialog is shown; showing it adds the dialog and commits
	 * this transaction.
	 */
	public static void showDialog(FragmentActivity fragmentActivity, DialogFragment dialog, Intent intent) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (intent != null) {
			dialog.setArguments(intent.getExtras());
		}

        // Every dialog here shares the tag "dialog", so a match means an earlier dialog, or any
        // fragment with the same tag, is still attached. Removing it in the same transaction swaps
        // the old one for the new one.
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        dialog.show(fragmentTransaction, "dialog");
    }
    
    /**
     * This wrapper and each one below pass a null intent, so no extras become arguments; data
     * reaches each dialog only through its factory call.
     */
    public static void showCommonDialog(FragmentActivity fragmentActivity, String title, String message, String positive, String negative, DialogEventListener eventListener) {
        showDialog(fragmentActivity, CommonDialog.createCommonDialog(fragmentActivity, title, message, positive, negative, eventListener), null);
    }
	
	public static void showCheckNetworkingDialog(FragmentActivity fragmentActivity, String title, String message, String positive, String negative, DialogEventListener eventListener) {
        showDialog(fragmentActivity, CheckNetworkingDialog.createCheckNetworkingDialog(fragmentActivity, title, message, positive, negative, eventListener), null);
    }
	
	public static void showFittingDialog(FragmentActivity fragmentActivity, DialogFittingData dialogFittingData) {
        showDialog(fragmentActivity, FittingDialog.createDialog(fragmentActivity, dialogFittingData), null);
    }
	
	public static void showGiftDialog(FragmentActivity fragmentActivity, GiftComboProduct gift) {
        showDialog(fragmentActivity, GiftDialog.createDialog(fragmentActivity, gift), null);
    }

	public static void showCouponDialog(FragmentActivity fragmentActivity, int currentTotalAmount, int currentTotalResult, Discount discount) {
		showDialog(fragmentActivity, CouponDialog.createDialog(fragmentActivity, currentTotalAmount, currentTotalResult, discount), null);
	}

	public static void showDiscountDialog(FragmentActivity fragmentActivity, int voucher, int currentTotalAmount, int currentTotalResult) {
		showDialog(fragmentActivity, DiscountDialog.createDialog(fragmentActivity, voucher, currentTotalAmount, currentTotalResult), null);
	}

    public static void showPaymentMethodDialog(FragmentActivity fragmentActivity, PaymentMethod paymentMethod) {
        showDialog(fragmentActivity, PaymentMethodDialog.createDialog(fragmentActivity, paymentMethod), null);
    }

	public static void showSortDialog(FragmentActivity fragmentActivity) {
		showDialog(fragmentActivity, SortDialog.createDialog(fragmentActivity), null);
	}

	public static void showBankDialog(FragmentActivity fragmentActivity,BankInstallment bankData,PaymentMethod paymentMehtod) {
		showDialog(fragmentActivity, BankDialog.createDialog(fragmentActivity,bankData,paymentMehtod), null);
	}

	public static void showThanksDialog(FragmentActivity fragmentActivity) {
		showDialog(fragmentActivity, ThanksDialog.createDialog(fragmentActivity), null);
	}

	public static void showAgeLimitationDialog(FragmentActivity fragmentActivity , DialogEventListener eventListener) {
		showDialog(fragmentActivity, AgeLimitationDialog.createDialog(fragmentActivity ,eventListener), null);
	}

	public static void showInvoiceDialog(FragmentActivity fragmentActivity) {
		showDialog(fragmentActivity, InvoiceDialog.createDialog(fragmentActivity), null);
	}

	public static void showReceptorDialog(FragmentActivity fragmentActivity , DialogReceptor dialogReceptor) {
		showDialog(fragmentActivity, ReceptorDialog.createDialog(fragmentActivity ,dialogReceptor), null);
	}

	public static void showCertificationDialog(FragmentActivity fragmentActivity) {
		showDialog(fragmentActivity, CertificationDialog.createDialog(fragmentActivity), null);
	}

	public static void showGeneralCertificationDialog(FragmentActivity fragmentActivity) {
		showDialog(fragmentActivity, GeneralCertificationDialog.createDialog(fragmentActivity), null);
	}

	public static void showServiceDialog(FragmentActivity fragmentActivity){
		showDialog(fragmentActivity, ServiceDialog.createDialog(fragmentActivity), null);
	}

	/**
	 * The keyboard is hidden through the focused view's window token, so with no focused view
	 * nothing happens. With a layout given, it hides only if ismKeyboardSatus() reports the
	 * keyboard as shown; with null, it tries regardless.
	 */
	public static void closeSoftwareInputMethod(FragmentActivity fragmentActivity, KeyboardAwareRelativeLayout rootLayout){
		if(rootLayout != null){
			if(rootLayout.ismKeyboardSatus()){
				InputMethodManager inputMethodManager =(InputMethodManager)fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(fragmentActivity.getCurrentFocus() != null){
					inputMethodManager.hideSoftInputFromWindow(fragmentActivity.getCurrentFocus().getWindowToken(), 0);
				}
			}			
		}else{
			InputMethodManager inputMethodManager =(InputMethodManager)fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(fragmentActivity.getCurrentFocus() != null){
				inputMethodManager.hideSoftInputFromWindow(fragmentActivity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}
}
