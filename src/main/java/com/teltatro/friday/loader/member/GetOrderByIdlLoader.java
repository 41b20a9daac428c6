/*
 * Loads the detail of one order: action sends the stored transaction number and order number to
 * MemberApi.getOrderById, and parseData turns a string into an OrderDetail through
 * MemberCommonParser.toOrderDetail.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.bean.OrderDetail;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.MemberCommonParser;

public class GetOrderByIdlLoader extends BaseAsyncTaskLoader<OrderDetail> {

    private String orderTransactionNo;
    private String orderNo;


    public GetOrderByIdlLoader(Context context, String orderTransactionNo, String orderNo) {
        super(context);
        this.orderTransactionNo = orderTransactionNo;
        this.orderNo = orderNo;
    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        // Both values are Strings, so swapping their order would still compile; the transaction
        // number must come first, as the constructor takes them.
        return memberApi.getOrderById(orderTransactionNo, orderNo);
    }

    @Override
    protected OrderDetail parseData(String jsonString) throws Exception {
        return MemberCommonParser.toOrderDetail(jsonString);
    }
}
