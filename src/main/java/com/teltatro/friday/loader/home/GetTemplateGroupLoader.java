/*
 * Loads all template groups with no parameters: action fetches the response text through HomeApi,
 * and parseData turns a string into a List<TemplateGroup> with HomeTemplateGroupDataSetParser.
 */
package com.teltatro.friday.loader.home;

import android.content.Context;

import com.teltatro.friday.api.HomeApi;
import com.teltatro.friday.bean.TemplateGroup;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.HomeTemplateGroupDataSetParser;

import java.util.List;

public class GetTemplateGroupLoader extends BaseAsyncTaskLoader<List<TemplateGroup>> {


    public GetTemplateGroupLoader(Context context) {
        super(context);
    }

    @Override
    protected String action() throws Exception {
        HomeApi homeApi = new HomeApi(getContext(), false);
        return homeApi.getTemplateGroup();
    }

    @Override
    protected List<TemplateGroup> parseData(String jsonString) throws Exception {

        // A fresh parser is built on each parseData call, so no parser state carries over from one
        // load to the next.
        HomeTemplateGroupDataSetParser homeTemplateGroupCommonParser = new HomeTemplateGroupDataSetParser();

        return homeTemplateGroupCommonParser.toList(jsonString);
    }

}
