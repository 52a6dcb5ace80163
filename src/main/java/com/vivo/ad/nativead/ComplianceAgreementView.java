/*
 * Adds no behaviour of its own, inheriting the text, the interface holder and the colour getter
 * from ComplianceElementView.
 */
package com.vivo.ad.nativead;

import android.content.Context;

/**
 * The privacy, permission and description links of a download ad.
 */
public class ComplianceAgreementView extends ComplianceElementView {

    public ComplianceAgreementView(Context context) {
        super(context);
    }
}
