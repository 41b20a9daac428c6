/*
 * Guide step strategy that hands control to the callback's onNextClick and leaves the activity
 * untouched.
 */
package com.teltatro.friday.handler;

import android.app.Activity;

import com.teltatro.friday.fragment.GuideFragment;

public class DoNextStrategy implements GuideFragment.IDoNextStrategy {

    @Override
    public void doNext(Activity activity, GuideFragment.CallBack callback) {
        callback.onNextClick();
    }

}
