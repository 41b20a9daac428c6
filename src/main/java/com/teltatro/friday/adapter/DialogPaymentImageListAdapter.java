/*
 * Shows each payment method as an icon and a name, and tags every row with its
 * PaymentMethod.Payment.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.PaymentMethod;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.view.PaymentFactory;

/**
 * 결제수단 선택 다이얼로그의 이미지 리스트 어댑터.
 */
public class DialogPaymentImageListAdapter extends GeneralImageListAdapter<PaymentMethod.Payment> {

    public DialogPaymentImageListAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
        super(context, imageFetcherWrapper);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_dialog_payment, null);
        }
        PaymentMethod.Payment payment = getItem(position);
        ImageView imagePayment = (ImageView) convertView.findViewById(R.id.image_payment);
        TextView textPayment = (TextView) convertView.findViewById(R.id.text_payment);
        // The payment id is a string parsed to an int to choose the icon, so a non-numeric id
        // throws NumberFormatException.
        imagePayment.setImageResource(PaymentFactory.createPaymentIcon(Integer.parseInt(payment.getId())));
        textPayment.setText(payment.getName());
        
        // Code holding only the row view can get the Payment back from the tag.
        convertView.setTag(payment);
        return convertView;
    }
}
