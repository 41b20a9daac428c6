/*
 * Creates a new member address: the constructor holds ten address and contact Strings, action
 * sends them all to MemberApi.postAddress, and parseData reads the returned string into a
 * MemberAddressSeeId through MemberCommonParser.toMemberAddressSeeId.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.bean.MemberAddressSeeId;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.MemberCommonParser;

public class PostAddressLoader extends BaseAsyncTaskLoader<MemberAddressSeeId> {

    /**
     * These fields are set only by the constructor and read only in action; none is checked for
     * null or empty here.
     */
    private String name;
    private String addressCountry;
    private String addressArea;
    private String addressCode;
    private String address;
    private String email;
    private String mobile;
    private String phoneArea;
    private String phone;
    private String phoneExt;


    public PostAddressLoader(Context context, String name, String addressCountry, String addressArea, String addressCode, String address, String email, String mobile, String phoneArea, String phone, String phoneExt) {
        super(context);
        this.name = name;
        this.addressCountry = addressCountry;
        this.addressArea = addressArea;
        this.addressCode = addressCode;
        this.address = address;
        this.email = email;
        this.mobile = mobile;
        this.phoneArea = phoneArea;
        this.phone = phone;
        this.phoneExt = phoneExt;
    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        // Every argument is a String, so the compiler cannot catch a swap; this order must match
        // both the constructor's and postAddress's parameter order, from name through phoneExt.
        return memberApi.postAddress(name, addressCountry, addressArea, addressCode, address, email, mobile, phoneArea, phone, phoneExt);
    }

    @Override
    protected MemberAddressSeeId parseData(String jsonString) throws Exception {
        return MemberCommonParser.toMemberAddressSeeId(jsonString);
    }

}
