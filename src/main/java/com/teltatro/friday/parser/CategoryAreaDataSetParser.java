/*
 * Turns one area JSON object into an Area, along with its nested list of shops; getDataKey
 * supplies "area" as the key for the DataSetParser base.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.Area;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAreaDataSetParser extends DataSetParser<Area> {

    @Override
    protected String getDataKey() {
        return "area";
    }

    @Override
    public Area toData(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);

        Area area = new Area();
        // Example: {"categoryId":"5","name":"N","level":"1","shop":[{"categoryId":"51"}]} gives
        // area id "5" with one Shop whose id is "51"; both levels read their id from categoryId.
        area.setAreaId(getString(json, "categoryId"));
        area.setAreaName(getString(json, "name"));
        area.setAreIcon(getString(json, "icon"));
        area.setArealevel(getString(json, "level"));
        area.setShopList(toAreaShop(getJSONArray(json, "shop")));
        return area;
    }

    private List<Area.Shop> toAreaShop(JSONArray jsonArray) throws JSONException {
        List<Area.Shop> shopList = new ArrayList<Area.Shop>();
        // Shops keep the array's order; each element must be a JSON object, or getJSONObject
        // throws JSONException and the whole area parse fails.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            Area.Shop shop = new Area.Shop();
            shop.setShopId(getString(json, "categoryId"));
            shop.setShopName(getString(json, "name"));
            shop.setShopLevel(getString(json, "level"));
            shopList.add(shop);
        }
        return shopList;
    }
}
