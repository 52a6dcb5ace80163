/*
 * Holds the text spans of the native ad views; the class cannot be instantiated, and its span
 * keeps the paint's link color while dropping the underline.
 */
package com.vivo.ad.nativead;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Text parts of the native ad views.
 */
public final class FixedText {

    private FixedText() {
    }

    /** A clickable part of a text, drawn without an underline. */
    public abstract static class CustomClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(paint.linkColor);
            paint.setUnderlineText(false);
        }
    }
}
