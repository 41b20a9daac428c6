/*
 * Logs the member out through MemberApi.postLogout; action returns the response text and parseData
 * returns null for any input.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;

public class PostLogoutLoader extends BaseAsyncTaskLoader<String> {

    public PostLogoutLoader(Context context) {
        super(context);
    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        return memberApi.postLogout();
    }

    @Override
    protected String parseData(String jsonString) throws Exception {
        // Callers get null as the result whatever the response held.
        return null;
    }
}
