/*
 * Static helper that reads the "product" array from a top-level JSON object and turns each element
 * into a TemplateGroupProduct, collected into a new list.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.TemplateGroupProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCommonParser extends BaseParser {

    public static List<TemplateGroupProduct> toTemplateGroupProduct(String jsonString) throws JSONException {
        List<TemplateGroupProduct> templateGroupProductList = new ArrayList<TemplateGroupProduct>();

        JSONObject jsonObject = new JSONObject(jsonString);

        // The input must be a JSON object wrapping the array: {"product":[{...},{...}]} yields two
        // products in array order, and an empty array yields an empty list.
        JSONArray jsonArray = getJSONArray(jsonObject, "product");

        for (int i = 0; i < jsonArray.length(); i++) {
            // A non-object element makes getJSONObject throw JSONException, so no partial list is
            // returned.
            JSONObject json = jsonArray.getJSONObject(i);

            TemplateGroupProduct templateGroupProduct = new TemplateGroupProduct();
            templateGroupProduct.setName(getString(json, "name"));
            templateGroupProduct.setBrandName(getString(json, "brandName"));
            templateGroupProduct.setModelNo(getString(json, "modelNo"));
            templateGroupProduct.setSubject(getString(json, "subject"));
            templateGroupProduct.setSaleNo(getString(json, "saleNo"));
            templateGroupProduct.setSaleType(getString(json, "saleType"));
            templateGroupProduct.setSalePrice(getString(json, "salePrice"));
            templateGroupProduct.setProposePrice(getString(json, "proposePrice"));
            templateGroupProduct.setSaleName(getString(json, "saleName"));
            // Four image keys are read separately: image plus the 240x240, 136x136 and 80x80
            // variants each get their own setter.
            templateGroupProduct.setImage(getString(json, "image"));
            templateGroupProduct.setImage240x240(getString(json, "image240x240"));
            templateGroupProduct.setImage136x136(getString(json, "image136x136"));
            templateGroupProduct.setImage80x80(getString(json, "image80x80"));
            templateGroupProductList.add(templateGroupProduct);
        }
        return templateGroupProductList;
    }

}
