/*
 * Fetches the member's saved addresses: action takes no arguments and returns the text from
 * MemberApi.getAddress, and parseData turns a string into a List<Receptor> through
 * MemberCommonParser.toReceptorList.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.bean.Receptor;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.MemberCommonParser;

import java.util.List;

public class GetAddressLoader extends BaseAsyncTaskLoader<List<Receptor>> {


    public GetAddressLoader(Context context) {
        super(context);
    }

    @Override
    protected String action() throws Exception {
        // A new MemberApi is built on each call, so the loader keeps no client between loads.
        MemberApi memberApi = new MemberApi(getContext(), true);
        return memberApi.getAddress();
    }

    @Override
    protected List<Receptor> parseData(String jsonString) throws Exception {
        return MemberCommonParser.toReceptorList(jsonString);
    }

}
