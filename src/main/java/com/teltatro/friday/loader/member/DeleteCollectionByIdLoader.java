/*
 * Deletes one collection entry by id through MemberApi. action returns the response text, but
 * parseData returns null for any input, so callers get no parsed content.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;

public class DeleteCollectionByIdLoader extends BaseAsyncTaskLoader<String> {

    /**
     * Stored once by the constructor and forwarded as is to deleteCollectionById.
     */
    private String collectionId;

    public DeleteCollectionByIdLoader(Context context, String collectionId) {
        super(context);
        this.collectionId = collectionId;
    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        return memberApi.deleteCollectionById(collectionId);
    }

    @Override
    protected String parseData(String jsonString) throws Exception {
        return null;
    }
}
