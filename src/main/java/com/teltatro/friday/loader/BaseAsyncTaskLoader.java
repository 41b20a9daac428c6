/*
 * Runs a subclass's request and parse on a background thread and folds the outcome into one
 * ApiResult. On success it holds data, on an HTTP error status it holds an ApiError, and otherwise
 * it holds an exception. Starting the loader always forces a new load, and stopping it tries to
 * cancel the running one.
 */
package com.teltatro.friday.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.teltatro.friday.api.HttpStatusException;
import com.teltatro.friday.bean.ApiError;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.parser.SystemCommonParser;
import com.teltatro.friday.util.Logger;

public abstract class BaseAsyncTaskLoader<T> extends AsyncTaskLoader<ApiResult<T>> {
    Logger logger = Logger.getInstance(BaseAsyncTaskLoader.class);

    public BaseAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * action performs the request and returns the raw response body; parseData turns that body
     * into T.
     */
    protected abstract String action() throws Exception;
    protected abstract T parseData(final String jsonString) throws Exception;

    @Override
    public ApiResult<T> loadInBackground() {
        ApiResult<T> apiResult = new ApiResult<T>();

        try {
            //  API에 action(request)
            String jsonString = action();

            //  Connecting success!
            //  Try to parse data to java object
            apiResult.setData(parseData(jsonString));
        }
        catch (HttpStatusException e) {
            //  Server returned error string(data)
            try {
                // The server's error body and status become an ApiError; if that conversion itself
                // fails, the conversion exception is stored instead.
                ApiError apiError = SystemCommonParser.toApiError(
                        e.getErrorJson(),
                        e.getStatus()
                );

                apiResult.setError(apiError);
            }
            catch (Exception jsonParsingException) {
                apiResult.setException(jsonParsingException);
            }
        }
        catch (Exception e) {
            //  Request or parsing failed
            apiResult.setException(e);
        }

        // Each path above sets only one of data, error or exception; caught failures reach callers
        // through this result, not as a thrown exception.
        return apiResult;
    }
}
