/*
 * Shows a page where the user enters a voucher amount and returns it to the calling activity.
 * onCreate reads a VoucherData extra from the host activity's intent. onCreateView binds the
 * views, fills the title, note and hint from that voucher, then attaches the click listeners.
 * Confirm accepts the trimmed input only if it is non-empty and not above the voucher's current
 * payment amount; it then hands the text back and finishes. readVoucherFromIntent has to run
 * before onCreateView, because loadData and the confirm check both read the voucher.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.VoucherData;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;
import com.teltatro.friday.utils.UiUtils;

public class CartVoucherFragment extends AuthRequiredFragment
{
    private ImageView   backImage;       //  back icon
    private TextView    titleText;       //  page title text
    private TextView    noteText;        //  note text
    private EditText    inputEdit;       //  input text
    private TextView    confirmText;     //  confirm text

    /**
     * Set once in onCreate from the "CONTENT1" extra. Both its current payment amount and its
     * voucher text are shown on screen, and the amount also bounds the confirm check.
     */
    private VoucherData voucher;

    //--------------------- Listeners --------------------------
    private View.OnClickListener backListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            //finish activity
            getActivity().finish();
        }
    };
    private View.OnClickListener confirmListener = new View.OnClickListener(){

        @Override
        public void onClick(View v){
            // Input that is empty after trimming only shows a prompt toast. Otherwise both strings
            // are parsed as int and compared, so input "150" against an amount of "100" is
            // rejected, while "100" passes because the limit is inclusive.
            final String content = UiUtils.getTrimmedText(inputEdit);
            if(TextUtils.isEmpty(content)){

                UiUtils.showToast(getActivity(), getString(R.string.custom_text_checkout_invoice_paper_selected_name_voucher_input));
            }else if(Integer.parseInt(content)>Integer.parseInt(voucher.getCurrentPaymentAmount())){
                UiUtils.showToast(getActivity(), getString(R.string.custom_text_voucher_toast_contents));
            }else{
                // return the entered amount
                Intent result = new Intent();
                // The entered text itself, not a parsed number, goes back under the same
                // "CONTENT1" key used for the incoming voucher, with result code 7012 for the
                // caller to match on.
                result.putExtra("CONTENT1", content);
                getActivity().setResult(7012,result);
                getActivity().finish();
            }
        }
    };
    //------------------ END of Listeners --------------------

    private void readVoucherFromIntent(){
        if(getActivity().getIntent() != null){
             // The sender must put a VoucherData object under "CONTENT1", because the extra is
             // cast to that type directly.
             voucher = (VoucherData)getActivity().getIntent().getExtras().get("CONTENT1");
            logger.debug("CartVoucherFragment::onCreate()-voucher: "+voucher.getVoucher());
            logger.debug("CartVoucherFragment::onCreate()-CurrentPaymentAmount: "+voucher.getCurrentPaymentAmount());

        }

    }
    //------------------ Template methods --------------------

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //get voucher information
        readVoucherFromIntent();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_cart_order_voucher,container,false);

        // initViews must come first, because loadData writes into titleText, noteText and
        // inputEdit; initData runs last to attach listeners to the bound views.
        initViews(view);
        loadData();
        initData();
        return view;
    }

    @Override
    protected void initViews(View root) {

        titleText       = (TextView)root.findViewById(R.id.text_title_name);
        backImage       = (ImageView)root.findViewById(R.id.imgv_back);
        noteText        = (TextView)root.findViewById(R.id.text_voucher_note);
        inputEdit       = (EditText)root.findViewById(R.id.edit_voucher_input_content);
        confirmText     = (TextView)root.findViewById(R.id.text_voucher_confirm);

    }

    @Override
    protected void initData() {

        backImage.setOnClickListener(backListener);
        confirmText.setOnClickListener(confirmListener);
    }

    @Override
    protected void loadData() {
        //title
        titleText.setText(getString(R.string.custom_text_voucher_action_bar_title));
        //Voucher note
        final String amount = voucher.getCurrentPaymentAmount();

        // The amount string fills the placeholder in the note resource, so the user sees the same
        // upper bound that the confirm listener enforces.
        noteText.setText(getString(R.string.custom_text_voucher_note, amount));
        //Voucher input hint
        final String voucher = this.voucher.getVoucher();

        inputEdit.setHint(getString(R.string.custom_text_voucher_hint, voucher));
    }
}
