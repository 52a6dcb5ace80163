/*
 * An empty View with no behaviour of its own; only its type marks where a click came from.
 */
package com.vivo.mobilead.unified.base.widget.view;

import android.content.Context;
import android.view.View;

/**
 * Stands as the trigger of a button click that came from a view of the app's that is no button.
 */
public class ButtonTriggerView extends View {

    public ButtonTriggerView(Context context) {
        super(context);
    }
}
