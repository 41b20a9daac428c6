/*
 * Deletes one member address by id through MemberApi. action returns the response text, but
 * parseData returns null for any input, so this loader's result never carries parsed data.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;

public class DeleteAddressByIdLoader extends BaseAsyncTaskLoader<String> {

    /**
     * Id given at construction and sent unchanged on each action call; it is not checked here.
     */
    private String memberAddresSeeId;

    public DeleteAddressByIdLoader(Context context, String memberAddresSeeId) {
        super(context);
        this.memberAddresSeeId = memberAddresSeeId;
    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        return memberApi.deleteAddressById(memberAddresSeeId);
    }

    @Override
    protected String parseData(String jsonString) throws Exception {
        return null;
    }


}
