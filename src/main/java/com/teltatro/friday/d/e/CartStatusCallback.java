/*
 * Callback that hands one GetOutputCartStatus value to its implementer.
 */
package com.teltatro.friday.d.e;

import com.teltatro.friday.beans.custombeans.GetOutputCartStatus;

public interface CartStatusCallback {

    void onCartStatus(GetOutputCartStatus status);
}
