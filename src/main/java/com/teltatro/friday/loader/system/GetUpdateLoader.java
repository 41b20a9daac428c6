/*
 * Requests update data through SystemApi, stores the raw JSON with PrefsUtil.setUpdate, then
 * returns the Update built by SystemCommonParser.toUpdate.
 */
package com.teltatro.friday.loader.system;

import android.content.Context;

import com.teltatro.friday.api.SystemApi;
import com.teltatro.friday.bean.Update;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.SystemCommonParser;
import com.teltatro.friday.util.PrefsUtil;

public class GetUpdateLoader extends BaseAsyncTaskLoader<Update> {

    /**
     * Holds the exact Context given to the constructor; parseData writes preferences through it,
     * while action uses getContext().
     */
    private Context context;

    public GetUpdateLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String action() throws Exception {
        SystemApi api = new SystemApi(getContext(), false);
        return api.getUpdate();
    }

    @Override
    protected Update parseData(String jsonString) throws Exception {
        // Saved before parsing, so a failing parse still leaves the cached copy.
        PrefsUtil.setUpdate(context, jsonString);
        return SystemCommonParser.toUpdate(jsonString);
    }
}
