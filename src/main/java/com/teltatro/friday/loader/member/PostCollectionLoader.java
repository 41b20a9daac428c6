/*
 * Adds an item to the member's collection: action sends sale number, specification id, price and
 * notice to MemberApi.postCollection, and parseData pulls a message string out of the reply with
 * MemberCommonParser.toCollectionMessage.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.MemberCommonParser;

public class PostCollectionLoader extends BaseAsyncTaskLoader<String> {

    private String saleNo;
    private String comboProductSpecificationId;
    /**
     * The price is kept and sent as a String, with no numeric check made here.
     */
    private String joinPrice;
    private String notice;


    public PostCollectionLoader(Context context, String saleNo, String comboProductSpecificationId, String joinPrice, String notice) {
        super(context);
        this.saleNo = saleNo;
        this.comboProductSpecificationId = comboProductSpecificationId;
        this.joinPrice = joinPrice;
        this.notice = notice;
    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        return memberApi.postCollection(saleNo, comboProductSpecificationId, joinPrice, notice);
    }

    @Override
    protected String parseData(String jsonString) throws Exception {
        // Unlike the other String loaders in this package, which return null, this one returns the
        // parsed message.
        return MemberCommonParser.toCollectionMessage(jsonString);
    }

}
