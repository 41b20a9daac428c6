/*
 * Loads the signed-in member's profile: action fetches the text through MemberApi.getMember, and
 * parseData stores that raw string and then turns it into a Member.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.bean.Member;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.MemberCommonParser;
import com.teltatro.friday.util.PrefsUtil;

public class GetMemberLoader extends BaseAsyncTaskLoader<Member> {


    public GetMemberLoader(Context context) {
        super(context);
    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        return memberApi.getMember();
    }

    @Override
    protected Member parseData(String jsonString) throws Exception {
        // Runs before parsing, so the raw string is handed to PrefsUtil.setMemberInfor even when
        // toMember throws afterwards.
        PrefsUtil.setMemberInfor(getContext(), jsonString);
        return MemberCommonParser.toMember(jsonString);
    }
}
