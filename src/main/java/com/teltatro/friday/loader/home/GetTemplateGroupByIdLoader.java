/*
 * Loads the products of one template group: action asks HomeApi for the group matching the stored
 * id and returns the response text, and parseData passes a string to
 * HomeCommonParser.toTemplateGroupProduct to build the list. Both methods override
 * BaseAsyncTaskLoader, whose type argument fixes parseData's return type.
 */
package com.teltatro.friday.loader.home;

import android.content.Context;

import com.teltatro.friday.api.HomeApi;
import com.teltatro.friday.bean.TemplateGroupProduct;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.HomeCommonParser;

import java.util.List;

public class GetTemplateGroupByIdLoader extends BaseAsyncTaskLoader<List<TemplateGroupProduct>> {

    /**
     * Set only by the constructor and read on each action call, with no null or empty check before
     * it is sent.
     */
    private String templateGroupProductId;

    public GetTemplateGroupByIdLoader(Context context, String templateGroupProductId) {
        super(context);
        this.templateGroupProductId = templateGroupProductId;
    }

    @Override
    protected String action() throws Exception {
        // Passes false to HomeApi, as both home loaders do, while every member loader passes true
        // to MemberApi.
        HomeApi homeApi = new HomeApi(getContext(), false);
        return homeApi.getTemplateGroupByID(templateGroupProductId);
    }

    @Override
    protected List<TemplateGroupProduct> parseData(String jsonString) throws Exception {
        return HomeCommonParser.toTemplateGroupProduct(jsonString);
    }

}
