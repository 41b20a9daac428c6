/*
 * Maps numeric payment type ids to a drawable icon id and to a normalised payment method id, each
 * by a plain switch with no state.
 */
package com.teltatro.friday.view;

import com.teltatro.friday.R;

public class PaymentFactory {

    public static int createPaymentIcon(int paymentTypeId) {
        int defaultIcon;

        // Only ids 0, 11 and 12 have their own icons; every other id, including 1 to 6, falls back
        // to the credit-card icon.
        switch (paymentTypeId) {
            case 0:
                defaultIcon = R.drawable.ic_payment_atm;
                break;
            case 11:
                defaultIcon = R.drawable.ic_payment_711;
                break;
            case 12:
                defaultIcon = R.drawable.ic_payment_family;
                break;
            default:
                defaultIcon = R.drawable.ic_payment_creditcard;
                break;
        }

        return defaultIcon;
    }

    // ids 0-6 and 12 are passed through, anything else becomes 11
    public static int createPaymentType(int paymentTypeId) {
        int paymentMethodIdResult;

        // Because unknown ids become 11, passing this result to createPaymentIcon gives them the
        // icon for id 11 rather than the credit-card fallback; for example, 7 becomes 11.
        switch (paymentTypeId) {

            case 0:
                paymentMethodIdResult = 0;
                break;

            case 1:
                paymentMethodIdResult = 1;
                break;

            case 2:
                paymentMethodIdResult = 2;
                break;

            case 3:
                paymentMethodIdResult = 3;
                break;

            case 4:
                paymentMethodIdResult = 4;
                break;

            case 5:
                paymentMethodIdResult = 5;
                break;

            case 6:
                paymentMethodIdResult = 6;
                break;

            case 12:
                paymentMethodIdResult = 12;
                break;

            default:
                paymentMethodIdResult = 11;
                break;
        }

        return paymentMethodIdResult;
    }
}
