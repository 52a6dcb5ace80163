/*
 * A ComplianceInterface whose setText also installs LinkMovementMethod, which is what lets
 * clickable spans in the text react to taps.
 */
package com.vivo.ad.bridge;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Fills the privacy view with its links and lets them take clicks.
 */
public class PrivacyInterface extends ComplianceInterface {

    public PrivacyInterface(TextView view, Context context) {
        super(view, context);
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
