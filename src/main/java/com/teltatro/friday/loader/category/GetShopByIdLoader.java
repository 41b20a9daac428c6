/*
 * Fetches one page of products for the given shop id, sort name and sort method through
 * CategoryApi.getShopById, then parses the JSON into a DataSet of Product. All request arguments
 * are fixed at construction, so another page or sort order needs a new loader instance.
 */
package com.teltatro.friday.loader.category;

import android.content.Context;

import com.teltatro.friday.api.CategoryApi;
import com.teltatro.friday.bean.DataSet;
import com.teltatro.friday.bean.Product;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.ProductDataSet;

public class GetShopByIdLoader extends BaseAsyncTaskLoader<DataSet<Product>> {
    /**
     * Passed unchanged to getShopById on every load.
     */
    private String shopId,sortName,sortMethod;
    private int currentPage;
public GetShopByIdLoader(Context context, String shopId, String sortName, String sortMethod, int currentPage) {
    super(context);

    this.shopId          = shopId;
    this.sortName       = sortName;
    this.sortMethod     = sortMethod;
    this.currentPage    = currentPage;
}

    @Override
    protected String action() throws Exception {
        // Exception을 발생한다!
        CategoryApi api = new CategoryApi(getContext(), false);

        // Request failures propagate to loadInBackground in the base loader, which records them as
        // an ApiError or an exception.
        return api.getShopById(shopId, sortName, sortMethod, currentPage);
    }

    @Override
    protected DataSet<Product> parseData(String jsonString) throws Exception {
        // A new parser is created for each load.
        ProductDataSet parser = new ProductDataSet();

        return parser.toDataSet(jsonString);
    }
}
