/*
 * Loads one page of the member's orders: action passes the stored page number to
 * MemberApi.getOrder, and parseData builds a DataSet<Order> with a new OrderDataSet for each call.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.bean.DataSet;
import com.teltatro.friday.bean.Order;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.OrderDataSet;

public class GetOrderLoader extends BaseAsyncTaskLoader<DataSet<Order>> {

    /**
     * Set once at construction and sent unchanged, so each page needs its own loader; no bounds
     * are checked here.
     */
    private int currentPage;


    public GetOrderLoader(Context context, int currentPage) {
        super(context);
        this.currentPage = currentPage;
    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        return memberApi.getOrder(currentPage);
    }

    @Override
    protected DataSet<Order> parseData(String jsonString) throws Exception {
        OrderDataSet orderDataSet = new OrderDataSet();
        return orderDataSet.toDataSet(jsonString);
    }

}
