package com.teltatro.friday.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltatro.friday.bean.ApiError;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.ValueUtil;
import com.teltatro.friday.util.ViewUtil;

/**
 * @ApiLoader API  requests
 *
 * @Before request(with api use loader) you should extend this class and override
 * @onStatusOk MUST override this function.(the only must.)
 *
 * @const loadId keep to manage loader's id. (use only in this class)
 * @var loadManager keep to destroy the finished loader.
 *
 * @return
 *  Only if Exception/ApiError does not catched when treat @ApiResult<ResData> result object,
 *  the object is treated by the function below.
 *
 *  @protected boolean onApiErr(ApiError apiError) {
 *      return true;
 *  }
 *
 *  @protected boolean onException(Exception e) {
 *      return true;
 *  }
 */
public abstract class ApiLoaderCallback<T> implements LoaderManager.LoaderCallbacks<ApiResult<T>> {
    /**
     * Set by startApiLoader and cleared on reset; it is used to destroy the loader once it
     * finishes.
     */
    private LoaderManager loaderManager;
    private Logger logger = Logger.getInstance(ApiLoaderCallback.class);
    /**
     * Fixed for each callback instance, so restarting with the same instance replaces that loader
     * instead of stacking a new one.
     */
    private final int loadId = genLodaerId();

    //  Dying concerned loaderManager's loaderId
    @Override
    public void onLoadFinished(Loader<ApiResult<T>> loader, ApiResult<T> result) {
        Context context = loader.getContext();

        if (loaderManager != null) {
            // Destroyed right away so a later config change does not deliver the same result a
            // second time.
            loaderManager.destroyLoader(loader.getId());
        }

        onPreLoadFinished();

        //  Error loader
        if (result.getError() != null) {
            // The toast is shown only when the subclass returns false, that is, it did not handle
            // the error.
            if (!onApiErr(result.getError())) {
                String msg = result.getError().getMessage();

                // Falls back to a message looked up from the error code when the server sent none.
                if (TextUtils.isEmpty(msg)) {
                    msg = ValueUtil.getApiErrorString(context, result.getError().getCode());
                }

                ViewUtil.showToast(context, msg);
            }

            int status = result.getError().getCode();

            // Only logged; nothing here refreshes the token.
            if (status == 401 || status == 403) {
                logger.d("token incorrect or expired");
            }
        }
        //  Exception loader
        else if (result.getException() != null) {
            logger.e(result.getException().getMessage(), result.getException());

            if (!onException(result.getException())) {
                ViewUtil.showToast(context, ValueUtil.getExceptionString(context, result.getException()));
            }
        }
        //  Got data from server
        else {
            onStatusOk(result.getData());
        }

        // Runs after every branch, including error branches, so it fits cleanup such as hiding
        // progress.
        onPostLoadFinished();
    }

    @Override
    public void onLoaderReset(Loader<ApiResult<T>> loader) {
        this.loaderManager = null;
    }

    protected abstract void onStatusOk(T data);

    public static void startApiLoader(
            LoaderManager loaderManager,
            ApiLoaderCallback<?> apiLoaderCallback
    ) {

        startApiLoader(loaderManager, apiLoaderCallback, null);
    }

    public static void startApiLoader(
            FragmentActivity fragmentActivity,
            ApiLoaderCallback<?> apiLoaderCallback
    ) {
        startApiLoader(fragmentActivity.getSupportLoaderManager(), apiLoaderCallback, null);
    }

    private void setLoaderManager(LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    /**
     * private
     **/
    private static void startApiLoader(LoaderManager loaderManager, ApiLoaderCallback<?> apiLoaderCallback, Bundle args) {
        apiLoaderCallback.setLoaderManager(loaderManager);
        // Uses restartLoader instead of initLoader, so any earlier result for this id is discarded
        // and a fresh request is started.
        loaderManager.restartLoader(apiLoaderCallback.loadId, args, apiLoaderCallback);
    }

    /*
    * Override this function if you want to handle the error response yourself
    * @return true(for no handling error occurred Exception/Error response)
    */
    protected boolean onApiErr(ApiError apiError) {
        // Return true to suppress the default toast.
        return false;
    }

    protected boolean onException(Exception e) {
        return false;
    }

    protected void onPreLoadFinished() {

    }

    protected void onPostLoadFinished() {

    }

    /**
     * Ranges over 10000 to 29999. Ids are random, so two callbacks can rarely share one.
     */
    private static int genLodaerId() {
        //  random id 만들기
        return ((int) (Math.random() * 20000)) + 10000;
    }
}
