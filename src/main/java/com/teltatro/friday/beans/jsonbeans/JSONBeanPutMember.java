/*
 * Builds the body that updates member profile data: name, ID numbers, birthday, zip code, gender,
 * newsletter flag, image and a nested address object. Callers set the values, and toJSONObject()
 * puts each into one root object, leaving out any string that is null. Only the key count is
 * logged.
 */
package com.teltatro.friday.beans.jsonbeans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *修改會員資料
 */

public class JSONBeanPutMember extends BaseJSONBean {

    private String name;
    private String idNumbers;
    private String birthday;
    /**
     * A top-level zipCode key, separate from code inside the nested address.
     */
    private String zipCode;
    private String gender;
    /**
     * Primitive, so subscribeNewsLetter is always sent, as false unless set.
     */
    private boolean subscribeNewsLetter;
    private String image;
    /**
     * county, area, code and address are sent only inside the nested address object, never at the
     * root.
     */
    private String code;
    private String county;
    private String area;
    private String address;

    /**
     * 裝載會員地址資料
     */
    private JSONObject buildAddressJSON() throws JSONException {
        // Null fields are left out of the object.
        JSONObject jsonAddress = new JSONObject();
            jsonAddress.put("county", getCounty());
            jsonAddress.put("area", getArea());
            jsonAddress.put("code", getCode());
            jsonAddress.put("address", getAddress());


        return jsonAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubscribeNewsLetter(boolean subscribeNewsLetter) {
        this.subscribeNewsLetter = subscribeNewsLetter;
    }

    public String getIdNumbers() {
        return idNumbers;
    }

    public void setIdNumbers(String idNumbers) {
        this.idNumbers = idNumbers;
    }

    public String getBirthday() { return birthday; }

    public void setBirthday(String birthday) {  this.birthday = birthday; }

    public String getZipCode() {
        return zipCode;
    }

    public void setGender(String gender) {  this.gender = gender; }

    public String getGender() { return gender; }

    public void setCounty(String county) { this.county = county; }

    public void setArea(String area) { this.area = area; }

    public boolean getSubscribeNewsLetter() { return subscribeNewsLetter; }

    public void setCode(String code) { this.code = code; }

    public String getCounty() {
        return county;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() { return area; }

    public String getCode() {
        return code;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    /**
     * 產生JSONObject
     *
     * @return
     */
    public JSONObject toJSONObject() {
        // On JSONException the trace is printed and the partly filled root returned. The address
        // key is always present, as {} when all four parts are null; only county "A" set gives
        // {"county":"A"}.
        JSONObject jsonObjectRoot = new JSONObject();
        try {
            jsonObjectRoot.put("name", getName());
            jsonObjectRoot.put("idNumbers", getIdNumbers());
            jsonObjectRoot.put("birthday", getBirthday());
            jsonObjectRoot.put("zipCode", getZipCode());
            jsonObjectRoot.put("gender", getGender());
            jsonObjectRoot.put("subscribeNewsLetter", getSubscribeNewsLetter());
            jsonObjectRoot.put("image", getImage());
            jsonObjectRoot.put("address", buildAddressJSON());

            // The log tag names JSONBeanPostOrder, not this class. Only the number of keys is
            // written to the log.
            LOGGER.debug("JSONBeanPostOrder::toJSONObject(): keys=" + jsonObjectRoot.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObjectRoot;
    }


}
