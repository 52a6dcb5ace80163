/*
 * An ImageView that shows a bitmap as its composition and tells a listener at once whether it
 * holds a drawable.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * An animated image (an interstitial's background): it shows its loaded composition and tells a
 * listener whether it loaded.
 */
public class AnimationImageView extends ImageView {
    private boolean loop;

    public AnimationImageView(Context context) {
        super(context);
    }

    public void loop(boolean loop) {
        this.loop = loop;
    }

    public void setAnimation(Bitmap composition, String url) {
        setImageBitmap(composition);
    }

    /** Told at once whether the composition is there. */
    public void setOnCompositionLoadedListener(OnCompositionLoadedListener listener) {
        // The listener is called synchronously during registration, so setAnimation must come
        // first; registered earlier, it gets false unless some other drawable is already set.
        listener.onCompositionLoaded(getDrawable() != null);
    }

    /** The scene it is built for; a background is no float layer (5). */
    public int getSceneType() {
        return 0;
    }

    public void cancelAnimation() {
        clearAnimation();
    }

    public interface OnCompositionLoadedListener {
        void onCompositionLoaded(boolean success);
    }
}
