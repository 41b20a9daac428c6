/*
 * Fetches the shop items for one shop item category id through CategoryApi.getShop, then parses
 * the JSON into a list of ShopItem. The category id is fixed at construction, so another category
 * needs a new loader instance.
 */
package com.teltatro.friday.loader.category;

import android.content.Context;

import com.teltatro.friday.api.CategoryApi;
import com.teltatro.friday.bean.ShopItem;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.CategoryShopItemDataSetParser;

import java.util.List;

public class GetShopLoader extends BaseAsyncTaskLoader<List<ShopItem>> {
    /**
     * Passed unchanged to getShop on every load.
     */
    private String shopItemCategoryId;

    public GetShopLoader(Context context, String shopItemCategoryId) {
        super(context);

        this.shopItemCategoryId = shopItemCategoryId;
    }

    @Override
    protected String action() throws Exception {

        // Exception을 발생한다!
        CategoryApi api = new CategoryApi(getContext(), false);

        // Request failures propagate to loadInBackground in the base loader, which records them as
        // an ApiError or an exception.
        return api.getShop(shopItemCategoryId);
    }

    @Override
    protected List<ShopItem> parseData(String jsonString) throws Exception {

        // A new parser is created for each load; a parse exception is recorded by the base loader
        // as the result's exception.
        CategoryShopItemDataSetParser shopItemLsitParser = new CategoryShopItemDataSetParser();

        return shopItemLsitParser.toList(jsonString);
    }
}
