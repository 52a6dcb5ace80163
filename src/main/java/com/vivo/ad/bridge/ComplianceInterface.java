/*
 * Builds a details line from an app's name, size, version and developer, and sets text on the held
 * TextView. PrivacyInterface reuses both the view and setText.
 */
package com.vivo.ad.bridge;

import android.content.Context;
import android.widget.TextView;

/**
 * Fills a compliance view with the app's details line.
 */
public class ComplianceInterface {
    protected final TextView view;

    public ComplianceInterface(TextView view, Context context) {
        this.view = view;
    }

    /** "name  size  V version  developer", leaving out an unknown size. */
    public String buildText(String name, String size, String versionName, String developer) {
        StringBuilder text = new StringBuilder(name);
        if (size != null && !size.isEmpty()) {
            text.append("  ").append(size);
        }
        // With size "12MB" this gives "Game  12MB  V1.0  Dev"; with a null or empty size it gives
        // "Game  V1.0  Dev".
        return text.append("  V").append(versionName).append("  ").append(developer).toString();
    }

    public void setText(CharSequence text) {
        view.setText(text);
    }
}
