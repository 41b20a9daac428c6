package com.teltatro.friday.d.b;

import android.view.View;

/**
 * Click callback carrying optional extra parameters alongside the view.
 */
public interface ViewClickListener {

    /**
     * @param view   触发互动的view
     * @param params 附带参数
     */
    void onViewClick(View view, Object... params);
}
