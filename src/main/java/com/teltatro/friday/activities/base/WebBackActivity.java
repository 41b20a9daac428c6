package com.teltatro.friday.activities.base;

import android.view.KeyEvent;

import com.teltatro.friday.fragments.base.WebFragment;

/**
 * The back key walks back through the hosted web fragment's history before finishing.
 */
public abstract class WebBackActivity extends FragmentHostActivity {
    /**
     * Back is consumed even when fragment is null, and then nothing happens; after recreation the
     * field holds the restored fragment. The hosted fragment must be a WebFragment, or the cast
     * throws.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (fragment != null) {
                        if (((WebFragment) fragment).webView.canGoBack())
                            ((WebFragment) fragment).webView.goBack();
                        else
                            finish();
                    }
                    return true;
            }
        }
        // Every key other than back, and every non-down action, goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
