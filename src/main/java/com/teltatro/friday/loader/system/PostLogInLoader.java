package com.teltatro.friday.loader.system;

import android.content.Context;

import com.teltatro.friday.api.SystemApi;
import com.teltatro.friday.bean.Token;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.SystemCommonParser;

/**
 * Exchanges a teltatro token for an app Token; unlike the info loaders, nothing is cached.
 */
public class PostLogInLoader extends BaseAsyncTaskLoader<Token> {

    private String teltatroToken;

    public PostLogInLoader(Context context, String teltatroToken) {
        super(context);
        this.teltatroToken = teltatroToken;
    }

    @Override
    protected String action() throws Exception {
        SystemApi api = new SystemApi(getContext(), false);
        // teltatroToken is forwarded unchanged, so null or empty values are not checked here.
        return api.postLogin(teltatroToken);
    }

    @Override
    protected Token parseData(String jsonString) throws Exception {
        return SystemCommonParser.toToken(jsonString);
    }
}
