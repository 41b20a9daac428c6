/*
 * Fetches the home area JSON through CategoryApi.getHome, stores the raw JSON with
 * PrefsUtil.setAreaJson, then parses it into a list of Area. The JSON is stored before parsing, so
 * a body that fails to parse is still saved.
 */
package com.teltatro.friday.loader.category;

import android.content.Context;

import com.teltatro.friday.api.CategoryApi;
import com.teltatro.friday.bean.Area;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.CategoryAreaDataSetParser;
import com.teltatro.friday.util.PrefsUtil;

import java.util.List;

public class GetHomeLoader extends BaseAsyncTaskLoader<List<Area>> {
    public GetHomeLoader(Context context) {
        super(context);
    }

    @Override
    protected String action() throws Exception {

        // Exception을 발생한다!
        CategoryApi api = new CategoryApi(getContext(), false);

        // Request failures propagate to loadInBackground in the base loader, which records them as
        // an ApiError or an exception.
        return api.getHome();
    }

    @Override
    protected List<Area> parseData(String jsonString) throws Exception {

        CategoryAreaDataSetParser categoryLsitParser = new CategoryAreaDataSetParser();

        // Runs only after action returned a body; a parse failure on the next line does not undo
        // this save.
        PrefsUtil.setAreaJson(getContext(), jsonString);

        return categoryLsitParser.toList(jsonString);
    }
}
