/*
 * A TextView that also holds an interface set by its caller.
 */
package com.vivo.ad.nativead;

import android.content.Context;
import android.widget.TextView;

import com.vivo.ad.bridge.ComplianceInterface;

/**
 * The line a download ad must show with the app's name, size, version and developer; its text comes
 * from its interface.
 */
public class ComplianceElementView extends TextView {
    /**
     * Null until setInterface is called.
     */
    private ComplianceInterface viewInterface;

    public ComplianceElementView(Context context) {
        super(context);
    }

    public void setInterface(ComplianceInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    /**
     * Returns the colour for the view's present state, as TextView.getCurrentTextColor gives it.
     */
    public int getTextColor() {
        return getCurrentTextColor();
    }
}
