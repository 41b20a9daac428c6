/*
 * Custom Gson deserializer that turns a JSON array of VAT entries into a list of Vat objects.
 * deserialize delegates to parseResponse, which builds a new GetVats, reads six string keys from
 * each array element through JsonHelper, and stores the list only after every element has been
 * read.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.teltatro.friday.network.request.builder.JsonHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class GetVats implements JsonDeserializer, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setVatList runs; parseResponse sets it only on success.
     */
    private List<Vat> vatList;

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
            context) {
        return parseResponse(json, typeOfT, context);
    }

    public GetVats parseResponse(JsonElement json, Type typeOfT, JsonDeserializationContext
            context) {
        GetVats parseObj = new GetVats();
        // A local list, separate from the field, so a failed parse never leaves a partial list on
        // the result.
        List<Vat> vatList = new ArrayList<Vat>();
        try {
            // The element must be an array; Gson throws for anything else, and that exception is
            // not a JSONException, so it escapes the catch below.
            JSONArray jsonArray = new JSONArray(json.getAsJsonArray().toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException when element i is not an object, ending the
                // whole parse. Example: for [ {..}, 5, {..} ] the second element fails, so vatList
                // stays null rather than holding one entry.
                JSONObject object = jsonArray.getJSONObject(i);
                Vat vat = new Vat();
                vat.setUnifiedBusinessNo(JsonHelper.getString(object, "unifiedBusinessNo"));
                vat.setInvoiceTitle(JsonHelper.getString(object, "invoiceTitle"));
                vat.setAddress(JsonHelper.getString(object, "address"));
                vat.setAddressCountry(JsonHelper.getString(object, "addressCountry"));
                vat.setAddressArea(JsonHelper.getString(object, "addressArea"));
                vat.setAddressCode(JsonHelper.getString(object, "addressCode"));
                vatList.add(vat);
            }
            // Reached only when all elements parsed; an empty array yields an empty list, not
            // null.
            parseObj.setVatList(vatList);
        } catch (JSONException e) {
            // The error is printed and the result is returned with a null vatList.
            e.printStackTrace();
        }

        return parseObj;
    }

    public List<Vat> getVatList() {
        return vatList;
    }

    public void setVatList(List<Vat> vatList) {
        this.vatList = vatList;
    }

    public static class Vat implements Serializable {

        private static final long serialVersionUID = 1L;

        private String unifiedBusinessNo;
        private String invoiceTitle;
        private String address;
        private String addressCountry;
        private String addressArea;
        private String addressCode;

        /**
         * buyerName and code are not filled by parseResponse and have no accessors.
         */
        private String buyerName;
        private String code;

        public String getUnifiedBusinessNo() {
            return unifiedBusinessNo;
        }

        public void setUnifiedBusinessNo(String unifiedBusinessNo) {
            this.unifiedBusinessNo = unifiedBusinessNo;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public String getAddressCountry() {
            return addressCountry;
        }

        public void setAddressCountry(String addressCountry) {
            this.addressCountry = addressCountry;
        }

        public String getAddressArea() {
            return addressArea;
        }

        public void setAddressArea(String addressArea) {
            this.addressArea = addressArea;
        }

        /**
         * Returns the value set by setAddressCode.
         */
        public String getCode() {
            return addressCode;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddressCode(String addressCode) {
            this.addressCode = addressCode;
        }
    }

}
