/*
 * Requests data through SystemApi.getTeltatro(), caches the raw JSON with
 * PrefsUtil.setAboutTeltatro, and returns the String that SystemCommonParser.toTeltatro takes out
 * of it.
 */
package com.teltatro.friday.loader.system;

import android.content.Context;

import com.teltatro.friday.api.SystemApi;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.SystemCommonParser;
import com.teltatro.friday.util.PrefsUtil;

public class GetTeltatroLoader extends BaseAsyncTaskLoader<String> {

    public GetTeltatroLoader(Context context) {
        super(context);
    }

    @Override
    protected String action() throws Exception {
        SystemApi api = new SystemApi(getContext(), false);
        return api.getTeltatro();
    }

    @Override
    protected String parseData(String jsonString) throws Exception {
        // Written before parsing, so a parse failure still leaves the new raw response in
        // preferences.
        PrefsUtil.setAboutTeltatro(getContext(), jsonString);
        return SystemCommonParser.toTeltatro(jsonString);
    }
}
