/*
 * Updates a stored member address: the constructor takes the address id plus ten address and
 * contact Strings, action sends them all to MemberApi.putAddressById, and parseData returns null,
 * so no reply content reaches the caller.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;

public class PutAddressByIdLoader extends BaseAsyncTaskLoader<String> {

    /**
     * Identifies which address to change; it goes first in the call, ahead of the fields that hold
     * the new values.
     */
    private String memberAddresSeeId;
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


    public PutAddressByIdLoader(Context context, String memberAddresSeeId, String name, String addressCountry, String addressArea, String addressCode, String address, String email, String mobile, String phoneArea, String phone, String phoneExt) {
        super(context);
        this.memberAddresSeeId = memberAddresSeeId;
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
        // All eleven arguments are Strings, so a swapped pair compiles silently; keep this order
        // in step with the constructor and putAddressById.
        return memberApi.putAddressById(memberAddresSeeId, name, addressCountry, addressArea, addressCode, address, email, mobile, phoneArea, phone, phoneExt);
    }

    @Override
    protected String parseData(String jsonString) throws Exception {
        // Returns null for any input, so success or failure must be judged elsewhere, not from
        // this result.
        return null;
    }


}
