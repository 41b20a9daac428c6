/*
 * Sends the given fbToken through SystemApi.postFBLogin and turns the JSON reply into a Token;
 * unlike the info loaders, the reply is not written to preferences.
 */
package com.teltatro.friday.loader.system;

import android.content.Context;

import com.teltatro.friday.api.SystemApi;
import com.teltatro.friday.bean.Token;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.SystemCommonParser;

public class PostFBLogInLoader extends BaseAsyncTaskLoader<Token> {

    /**
     * Set once in the constructor and forwarded as-is on each action() call.
     */
    private String fbToken;

    public PostFBLogInLoader(Context context, String fbToken) {
        super(context);
        this.fbToken = fbToken;
    }

    @Override
    protected String action() throws Exception {
        SystemApi api = new SystemApi(getContext(), false);
        return api.postFBLogin(fbToken);
    }

    @Override
    protected Token parseData(String jsonString) throws Exception {
        return SystemCommonParser.toToken(jsonString);
    }
}
