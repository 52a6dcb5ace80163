/*
 * Plain Activity subclass whose getActivity returns the activity itself.
 */
package com.vivo.mobilead.unified.base;

import android.app.Activity;

/**
 * The base of the SDK's ad pages.
 */
public class BaseAdActivity extends Activity {

    public Activity getActivity() {
        return this;
    }
}
