/*
 * Turns checkout, cart and product beans into the PaymentInfo and ProductItem objects used for
 * analytics events. Payment and store results are reduced to a payment type name from string
 * resources, an invoice name, a success flag, installments for credit payments and a flag for a
 * filled-in paper invoice number. Product beans are mapped field by field. Null top-level inputs
 * give empty result objects, but numeric fields are read with Integer.parseInt, so a non-numeric
 * id, amount or price throws NumberFormatException.
 */
package com.teltatro.friday.utils;

import android.content.Context;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.DeliveringInvoiceResultData;
import com.teltatro.friday.beans.custombeans.DeliveringPaymentMethodResultData;
import com.teltatro.friday.beans.custombeans.DeliveringStoreResultData;
import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.beans.custombeans.GetHomeTemplateGroupProduct;
import com.teltatro.friday.beans.custombeans.GetPaymentMethod;
import com.teltatro.friday.beans.custombeans.GetProductSet;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.fragments.helpers.analytics.events.PaymentInfo;
import com.teltatro.friday.fragments.helpers.analytics.events.ProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer Product information to analytic data.
 *
 */
public class ProductInfoMapper {

    /**
     * Maps a payment id to its installment count: "1" gives 1, "3" gives 6 and "7" gives 30, while
     * any other number, including 6, gives 0.
     */
    private static int toPaymentMonths(GetPaymentMethod.Payment payment) {
        int numMonths = 0;
        // Integer.parseInt runs first, so a null or non-numeric id throws rather than falling to
        // the default case.
        switch (Integer.parseInt(payment.getId())) {
            case 1:
                numMonths = 1;
                break;
            case 2:
                numMonths = 3;
                break;
            case 3:
                numMonths = 6;
                break;
            case 4:
                numMonths = 12;
                break;
            case 5:
                numMonths = 24;
                break;
            case 7:
                numMonths = 30;
                break;
            default:
                numMonths = 0;
        }

        return numMonths;
    }

    public static PaymentInfo buildPaymentInfo(Context context, DeliveringPaymentMethodResultData paymentData, DeliveringInvoiceResultData invoiceResultData, boolean isSuccess) {
        PaymentInfo info = new PaymentInfo();

        // Any missing input returns a bare PaymentInfo with nothing set, so callers always get an
        // object back.
        if (context == null || paymentData == null || invoiceResultData == null) {
            return info;
        }

        // The selected payment's string id is parsed and then classified by getPaymentTypeName. A
        // null selected payment or null invoice data throws here.
        info.setPaymentType(getPaymentTypeName(context, Integer.parseInt(paymentData.getSelectedPayment().getId())));
        info.setReceiptType(invoiceResultData.getInvoiceData().getInvoiceName());
        info.setSuccess(isSuccess);
        // Installments are recorded only for credit payments; otherwise setInstallments is not
        // called.
        if (paymentData.isCredit()) {
            info.setInstallments(toPaymentMonths(paymentData.getSelectedPayment()));
        }

        // determine whether to write down the VAT number.
        if ((invoiceResultData.getInvoiceType() == 4 || invoiceResultData.getInvoiceType() == 5) && invoiceResultData.getInvoiceData() instanceof DeliveringInvoiceResultData.PaperInvoiceData) {
            // Reached only for invoice type 4 or 5 whose data is a PaperInvoiceData. The tax-id
            // flag is set when the number is non-empty: type 4 with "12345678" sets it, while an
            // empty string leaves it unset.
            final String invoiceNumber = ((DeliveringInvoiceResultData.PaperInvoiceData) invoiceResultData.getInvoiceData()).getInvoiceNumber();
            if (invoiceNumber != null && !invoiceNumber.isEmpty()) {
                info.setHasTaxId(true);
            }
        }

        return info;
    }

    /**
     * Same as buildPaymentInfo, but the payment id comes from the store result's string field and
     * installments are never set, even for a credit-card id.
     */
    public static PaymentInfo buildStoreInfo(Context context, DeliveringStoreResultData storeResultData, DeliveringInvoiceResultData invoiceResultData, boolean isSuccess) {
        PaymentInfo info = new PaymentInfo();

        if (context == null || storeResultData == null || invoiceResultData == null) {
            return info;
        }

        info.setPaymentType(getPaymentTypeName(context, Integer.parseInt(storeResultData.getPaymentMethodId())));
        info.setReceiptType(invoiceResultData.getInvoiceData().getInvoiceName());
        info.setSuccess(isSuccess);
        // Paper Invoice
        if ((invoiceResultData.getInvoiceType() == 4 || invoiceResultData.getInvoiceType() == 5) && invoiceResultData.getInvoiceData() instanceof DeliveringInvoiceResultData.PaperInvoiceData) {
            final String invoiceNumber = ((DeliveringInvoiceResultData.PaperInvoiceData) invoiceResultData.getInvoiceData()).getInvoiceNumber();
            if (invoiceNumber != null && !invoiceNumber.isEmpty()) {
                info.setHasTaxId(true);
            }
        }

        return info;
    }

    /**
     * 商品資訊
     */
    public static ProductItem toCartSaleInfo(GetCartItems.CartSales cartSale) {
        // A null cart sale gives an empty ProductItem. Otherwise the amount and price are parsed
        // as integers, so "2" and "990" become quantity 2 and price 990.
        return cartSale != null ?
                new ProductItem()
                        .setQuantity(Integer.parseInt(cartSale.getAmount()))
                        .setCurrencyCode(cartSale.getCartId())
                        .setContentId(cartSale.getSaleNo())
                        .setProductName(cartSale.getSaleName())
                        .setPrice(Integer.parseInt(cartSale.getSalePrice())) :
                new ProductItem();
    }

    /**
     * 商品資訊 (detail)
     */
    public static ProductItem toSaleInfo(GetSale product) {
        // Like toCartSaleInfo, but it adds the product category id and sets no quantity.
        return product != null ?
                new ProductItem()
                        .setContentId(product.getSaleNo())
                        .setProductName(product.getSaleName())
                        .setCategory(product.getProductCategoryId())
                        .setPrice(Integer.parseInt(product.getSalePrice())) :
                new ProductItem();
    }

    /**
     * 商品資訊 (首頁與商品)
     */
    public static ProductItem toProductInfo(Object product) {
        // Accepts either product bean type; any other object, or null, maps to an empty
        // ProductItem.
        if (product != null) {
            // 商品
            if (product instanceof GetProductSet.Product) {
                GetProductSet.Product p = (GetProductSet.Product) product;
                return new ProductItem()
                        .setContentId(p.getSaleNo())
                        .setProductName(p.getSaleName())
                        .setPrice(Integer.parseInt(p.getSalePrice()));
            }
            // 首頁
            else if (product instanceof GetHomeTemplateGroupProduct.Product) {
                GetHomeTemplateGroupProduct.Product p = (GetHomeTemplateGroupProduct.Product) product;
                return new ProductItem()
                        .setContentId(p.getSaleNo())
                        .setProductName(p.getSaleName())
                        .setPrice(Integer.parseInt(p.getSalePrice()));
            }
        }

        return new ProductItem();
    }


    /**
     * Every installment id shares the credit-card name with the single-payment id, so the type
     * alone cannot tell plans apart. Any id not listed, such as 8 or -1, maps to the "others"
     * string.
     */
    private static String getPaymentTypeName(Context context, int paymentId) {

        String paymentType;
        // pay status
        // 0  ATM
        // 1  信用卡一次付清
        // 2  信用卡分期3
        // 3  信用卡分期6
        // 4  信用卡分期12
        // 5  信用卡分期24
        // 6  禮券
        // 7  信用卡分期30
        // 11 超商
        // 12 超商
        switch (paymentId) {
            case 0:
                paymentType = context.getResources().getString(R.string.payment_type_atm);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                paymentType = context.getResources().getString(R.string.payment_type_creditcard);
                break;
            case 6:
                paymentType = context.getResources().getString(R.string.payment_type_voucher);
                break;
            case 11:
            case 12:
                paymentType = context.getResources().getString(R.string.payment_type_store);
                break;
            default:
                paymentType = context.getResources().getString(R.string.payment_type_others);
                break;
        }

        return paymentType;
    }


    /**
     * 處理未結帳的商品內容
     */
    public static List<ProductItem> toCartSaleInfoList(final List<GetCartItems.CartSales> cartSales) {

        // A new list is always returned: a null input gives an empty list, and a null element
        // throws a NullPointerException.
        final List<ProductItem> products = new ArrayList<ProductItem>();

        if (cartSales != null) {
            for (final GetCartItems.CartSales item : cartSales) {
                // Unlike toCartSaleInfo, each item also gets a product id equal to its sale number
                // and a category taken from the sale type.
                products.add(new ProductItem()
                        .setQuantity(Integer.parseInt(item.getAmount()))
                        .setCurrencyCode(item.getCartId())
                        .setContentId(item.getSaleNo())
                        .setProductId(item.getSaleNo())
                        .setProductName(item.getSaleName())
                        .setCategory(item.getSaleType())
                        .setPrice(Integer.parseInt(item.getSalePrice()))
                );
            }
        }

        return products;
    }

}
