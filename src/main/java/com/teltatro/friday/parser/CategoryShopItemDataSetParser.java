/*
 * Builds a ShopItem from one category JSON object, with its "mid" array turned into MidItem
 * entries; "big" is the key getDataKey hands the DataSetParser base.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.ShopItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryShopItemDataSetParser extends DataSetParser<ShopItem> {

    @Override
    protected String getDataKey() {
        return "big";
    }

    @Override
    public ShopItem toData(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);

        ShopItem shopItem = new ShopItem();
        shopItem.setShopItemCategoryId(getString(json, "categoryId"));
        shopItem.setShopItemName(getString(json, "name"));
        shopItem.setShopItemLevel(getString(json, "level"));
        // The mid array is mapped in order by toMidItem; an empty array gives an empty list.
        shopItem.setMidItemList(toMidItem(getJSONArray(json, "mid")));
        return shopItem;
    }

    private List<ShopItem.MidItem> toMidItem(JSONArray jsonArray) throws JSONException {
        List<ShopItem.MidItem> midItemList = new ArrayList<ShopItem.MidItem>();
        // Each mid entry reads the same categoryId, name and level keys as its parent; a
        // non-object element makes getJSONObject throw JSONException, aborting the parse.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);

            ShopItem.MidItem mid = new ShopItem.MidItem();
            mid.setMidItemCategoryId(getString(json, "categoryId"));
            mid.setMidItemmName(getString(json, "name"));
            mid.setMidItemLevel(getString(json, "level"));
            midItemList.add(mid);
        }
        return midItemList;
    }
}
