/*
 * Callback taking the view that acted plus any extra arguments as varargs.
 */
package com.teltatro.friday.d.c;

import android.view.View;

public interface ViewActionListener {
    void onViewAction(View view, Object... params);
}
