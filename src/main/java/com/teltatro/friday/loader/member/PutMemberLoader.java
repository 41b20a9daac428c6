/*
 * Saves member profile changes: action translates the held JSONMember with MemberCommonTranslator
 * and sends the result to MemberApi.putMember, while parseData returns null for any input.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.bean.JSONMember;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.translator.MemberCommonTranslator;

public class PutMemberLoader extends BaseAsyncTaskLoader<String> {

    private JSONMember jsonMember;


    public PutMemberLoader(Context context, JSONMember jsonMember) {
        super(context);
        this.jsonMember = jsonMember;

    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        // Translation runs inside action on each call, so it uses the JSONMember object as it
        // stands at load time, not at construction.
        return memberApi.putMember(MemberCommonTranslator.translateJSONMember(jsonMember));
    }

    @Override
    protected String parseData(String jsonString) throws Exception {
        return null;
    }
}
