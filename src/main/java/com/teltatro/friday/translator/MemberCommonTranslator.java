/*
 * Turns a JSONMember into the JSON body sent for a member: scalar personal fields are copied under
 * fixed keys, and the nested address is built as its own object by translateJSONAddress and stored
 * under "address".
 */
package com.teltatro.friday.translator;

import com.teltatro.friday.bean.JSONMember;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCommonTranslator {
    public static JSONObject translateJSONMember(JSONMember jsonMember)
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", jsonMember.getName());
        json.put("idNumbers", jsonMember.getIdNumbers());
        json.put("birthday", jsonMember.getBirthday());
        json.put("zipCode", jsonMember.getZipCode());
        json.put("gender", jsonMember.getGender());
        json.put("subscribeNewsLetter", jsonMember.getSubscribeNewsLetter());
        json.put("image", jsonMember.getImage());

        // The address must be non-null, because translateJSONAddress calls its getters directly; a
        // null address throws NullPointerException instead of leaving the key out.
        json.put("address", translateJSONAddress(jsonMember.getJsonAddress()));
        return json;
    }

    private static JSONObject translateJSONAddress(JSONMember.JSONAddress jsonAddress) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("county", jsonAddress.getCounty());
        json.put("area", jsonAddress.getArea());
        json.put("code", jsonAddress.getCode());
        json.put("address", jsonAddress.getAddress());

        return json;
    }

}
