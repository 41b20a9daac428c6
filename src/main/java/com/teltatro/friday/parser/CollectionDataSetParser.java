/*
 * Maps one collection JSON object onto a Collection, one key per setter, with "collection" as the
 * data key for the DataSetParser base.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDataSetParser extends DataSetParser<Collection> {

    @Override
    public Collection toData(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);

        // All sixteen fields are read through getString, so stock, salePrice, onSale, haveStock
        // and the times stay strings here; malformed jsonString makes the JSONObject constructor
        // throw JSONException before any field is read.
        Collection collection = new Collection();
        // For example {"collectionId":"3","salePrice":"990"} sets those two fields; the other
        // setters receive whatever getString returns for a key that is not present.
        collection.setCollectionId(getString(json, "collectionId"));
        collection.setComboProductSpecificationId(getString(json, "comboProductSpecificationId"));
        collection.setSaleNo(getString(json, "saleNo"));
        collection.setName(getString(json, "name"));
        collection.setBrandName(getString(json, "brandName"));
        collection.setModelNo(getString(json, "modelNo"));
        collection.setDisplay(getString(json, "display"));
        collection.setSaleName(getString(json, "saleName"));
        collection.setImage(getString(json, "image"));
        collection.setOnSale(getString(json, "onSale"));
        collection.setHaveStock(getString(json, "haveStock"));
        collection.setStock(getString(json, "stock"));
        collection.setNotice(getString(json, "notice"));
        collection.setSalePrice(getString(json, "salePrice"));
        collection.setUpdateTime(getString(json, "updateTime"));
        collection.setCreateTime(getString(json, "createTime"));
        return collection;
    }

    @Override
    protected String getDataKey() {
        return "collection";
    }
}
