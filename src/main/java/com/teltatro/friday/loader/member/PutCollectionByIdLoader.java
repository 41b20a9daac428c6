/*
 * Changes the notice on one collection entry: action sends the stored id and notice to
 * MemberApi.putCollectionById, and parseData returns null for any input.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;

public class PutCollectionByIdLoader extends BaseAsyncTaskLoader<String> {

    private String collectionId;
    private String notice;


    public PutCollectionByIdLoader(Context context, String collectionId, String notice) {
        super(context);
        this.collectionId = collectionId;
        this.notice = notice;

    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        // Both arguments are Strings, so their order, id first, is not checked by the compiler.
        return memberApi.putCollectionById(collectionId, notice);
    }

    @Override
    protected String parseData(String jsonString) throws Exception {
        return null;
    }
}
