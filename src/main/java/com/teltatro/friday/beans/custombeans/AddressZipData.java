/*
 * Gson calls deserialize, which passes the JSON to parseZipData. That method reads an object whose
 * keys each map to an array of records with city, area and zip strings. It returns a new
 * AddressZipData whose map holds one ZipContents per record; the instance Gson called is not
 * filled in, so only the returned object carries data.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.teltatro.friday.network.request.builder.JsonHelper;
import com.teltatro.friday.utils.Logger;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressZipData implements JsonDeserializer, Serializable {

    private static final long serialVersionUID = 1L;
    private Logger LOGGER = Logger.forClass(AddressZipData.class);

    private Map<String, ZipContents> zipContents;

    /**
     * Keys are collected and sorted, then each key's array is walked. A key with a single record
     * keeps that key, while a key with several records stores each one under its zip value plus
     * its index: key "A" with records zipped "300" and "301" yields keys "3000" and "3011". A
     * later record with an equal key replaces the earlier one in the map.
     */
    public AddressZipData parseZipData(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        AddressZipData data = new AddressZipData();
        Map<String, ZipContents> tempMap = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(json.getAsJsonObject().toString());
            List<String> list = new ArrayList<>();

            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                list.add((String) iterator.next());
            }

            Collections.sort(list);

            for (int i = 0; i < list.size(); i++) {
                JSONArray jsonArray = JsonHelper.getJSONArray(jsonObject, list.get(i));

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject childJSONObject = jsonArray.getJSONObject(j);
                    ZipContents contents = new ZipContents();
                    String city = JsonHelper.getString(childJSONObject, "city");
                    contents.setCity(city);
                    String area = JsonHelper.getString(childJSONObject, "area");
                    contents.setArea(area);
                    String zip = JsonHelper.getString(childJSONObject, "zip");
                    contents.setZip(zip);
                    if (jsonArray.length() > 1) {
                        tempMap.put(JsonHelper.getString(childJSONObject, "zip") + j, contents);
                    } else {
                        tempMap.put(list.get(i), contents);
                    }
                }
            }

            // The map is set only after every key is processed, so on a JSONException the stack
            // trace is printed and the returned object's getZipContents() gives null.
            data.setZipContents(tempMap);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseZipData(json, typeOfT, context);
    }


    public Map<String, ZipContents> getZipContents() {
        return zipContents;
    }

    public void setZipContents(Map<String, ZipContents> zipContents) {
        this.zipContents = zipContents;
    }

    public static class ZipContents implements Serializable {

        private static final long serialVersionUID = 1L;
        private String city;
        private String area;
        private String zip;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }
    }
}
