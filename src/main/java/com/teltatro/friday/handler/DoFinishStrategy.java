/*
 * Guide step strategy that finishes the given activity and leaves the callback unused.
 */
package com.teltatro.friday.handler;

import android.app.Activity;

import com.teltatro.friday.fragment.GuideFragment;

public class DoFinishStrategy implements GuideFragment.IDoNextStrategy {

    @Override
    public void doNext(Activity activity, GuideFragment.CallBack callback) {
        activity.finish();
    }

}
