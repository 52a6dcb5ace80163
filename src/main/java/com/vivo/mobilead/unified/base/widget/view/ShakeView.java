/*
 * An empty View with no behaviour; only its type carries meaning.
 */
package com.vivo.mobilead.unified.base.widget.view;

import android.content.Context;
import android.view.View;

/**
 * Stands as the trigger of a click made by shaking the phone.
 */
public class ShakeView extends View {

    public ShakeView(Context context) {
        super(context);
    }
}
