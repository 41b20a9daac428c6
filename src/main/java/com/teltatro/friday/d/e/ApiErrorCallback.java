/*
 * Callback that hands a single ApiError object to its implementer.
 */
package com.teltatro.friday.d.e;

import com.teltatro.friday.beans.custombeans.ApiError;

public interface ApiErrorCallback {

    void onApiError(ApiError error);
}
