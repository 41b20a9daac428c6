/*
 * Shows a non-cancelable dialog listing bank installment options in 3, 6, 12 and 24 month groups,
 * read from PrefsUtil, and reopens the payment method dialog on confirm. The PaymentMethod travels
 * through the fragment arguments under the key "data" and is read back in onCreate, so the confirm
 * handler can pass it on. onCreateView fills each month group through setupSpecLayout. That method
 * clears the group's container, inserts a FlowLayout and adds one inflated text view per string.
 */
package com.teltatro.friday.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.BankInstallment;
import com.teltatro.friday.bean.PaymentMethod;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.customviews.FlowLayout;

import java.util.List;

public class BankDialog extends BaseCartDialog {

	private ViewGroup bankLayout;
	private ViewGroup bankThreeLayout;
	private ViewGroup bankSixLayout;
	private ViewGroup bankTwelveLayout;
	private ViewGroup bankTwentyFourLayout;
	private Button confirmButton;
	
	/**
	 * Null when the dialog was created without arguments; it is passed unchanged to the payment
	 * method dialog on confirm.
	 */
	private PaymentMethod paymentMehtod;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if( getArguments() != null){
			paymentMehtod = (PaymentMethod)getArguments().get("data");
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.dialog_bank, null);
		
		bankLayout = (ViewGroup)view.findViewById(R.id.layout_bank);
		bankThreeLayout = (ViewGroup)view.findViewById(R.id.layout_bank_three);
		bankSixLayout = (ViewGroup)view.findViewById(R.id.layout_bank_six);
		bankTwelveLayout = (ViewGroup)view.findViewById(R.id.layout_bank_twelve);
		bankTwentyFourLayout = (ViewGroup)view.findViewById(R.id.layout_bank_twenty_four);
		confirmButton = (Button)view.findViewById(R.id.button_confirm);
		
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		// When no installment data is stored, the month groups keep whatever the layout defines
		// and only the confirm button is wired.
		BankInstallment bankData =  PrefsUtil.getBankInstallment(getActivity());
		if( bankData != null ){
			
			// All four calls pass the same outer bankLayout, so it is made visible as soon as any
			// data exists.
			setupSpecLayout(bankLayout, bankThreeLayout, bankData.getMonth3() );
			setupSpecLayout(bankLayout, bankSixLayout, bankData.getMonth6() );
			setupSpecLayout(bankLayout, bankTwelveLayout, bankData.getMonth12() );
			setupSpecLayout(bankLayout, bankTwentyFourLayout, bankData.getMonth24() );
		}
		
		confirmButton.setOnClickListener( onConfirmClickListener );
		return view;
    }
	
	private void setupSpecLayout( final ViewGroup specLayout, final ViewGroup specContentLayout, List<String> specList ) {
		
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		LinearLayout.LayoutParams specLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		specLayout.setVisibility(View.VISIBLE);
		// Clearing first means a repeated call replaces the group's content rather than appending
		// a second FlowLayout.
		specContentLayout.removeAllViews();
		FlowLayout specFlowLayout = new FlowLayout(getActivity(), 10, 10);
		specContentLayout.addView(specFlowLayout, specLayoutParams);
		
		addSpecViews(layoutInflater, specFlowLayout, specList);
	}

	private void addSpecViews(LayoutInflater layoutInflater, FlowLayout specFlowLayout, List<String> specList) {
		
		ViewGroup.LayoutParams specViewParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// specList must not be null; an empty list leaves the flow layout with no children.
		for (String spec : specList) {
			TextView specView = (TextView)layoutInflater.inflate(R.layout.view_bank_text, null);
			specView.setText(spec);
			// The tag carries the same text as the label, so a handler can read the option without
			// touching the text.
			specView.setTag(spec);
			specFlowLayout.addView(specView, specViewParams);
		}
	}
	
	private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The current dialog is closed before the payment method dialog is shown with the same
			// PaymentMethod.
			getDialog().cancel();
			FragmentUtil.showPaymentMethodDialog(getActivity(), paymentMehtod);
		}
	};
	
	public static BankDialog createDialog(Context context, BankInstallment bankData, PaymentMethod paymentMehtod) {
		
		Bundle bundle = new Bundle();
		// Stored as Serializable so onCreate can read it back after recreation.
		bundle.putSerializable("data", paymentMehtod);
		
		BankDialog dialog = new BankDialog();
		dialog.setCancelable(false);
		dialog.setArguments(bundle);
		
		return dialog;
	}
}
