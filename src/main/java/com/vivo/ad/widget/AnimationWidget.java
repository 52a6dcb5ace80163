/*
 * A TextView with a scene type fixed at construction and a composition set later: a Bitmap becomes
 * its background and any other object becomes its text. A listener registered before
 * setComposition is told the outcome of each later call.
 */
package com.vivo.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

/**
 * An ad's animated button or float layer: it shows its composition (the button's image) once
 * loaded, or its text, and can be stopped and hidden.
 */
public class AnimationWidget extends TextView {
    private final int sceneType;
    private Object composition;
    private CompositionLoadedListener compositionListener;

    public AnimationWidget(Context context, int sceneType) {
        super(context);
        this.sceneType = sceneType;
    }

    /** The scene the widget is built for; 5 is a native ad's float layer. */
    public int getSceneType() {
        return sceneType;
    }

    /** What the widget shows: its image, or its text for a button without one; null before loaded. */
    public Object getComposition() {
        return composition;
    }

    /** Shows the composition and tells a waiting listener; null means it failed to load. */
    public void setComposition(Object composition) {
        this.composition = composition;
        // A Bitmap replaces the background, so any earlier background is lost; null leaves both
        // text and background unchanged.
        if (composition instanceof Bitmap) {
            setBackground(new BitmapDrawable(getResources(), (Bitmap) composition));
        } else if (composition != null) {
            setText(composition.toString());
        }
        // A listener set after the composition arrives is not called back for it; only later
        // setComposition calls reach it.
        if (compositionListener != null) {
            compositionListener.onCompositionLoaded(composition != null);
        }
    }

    public void setOnCompositionLoadedListener(CompositionLoadedListener listener) {
        this.compositionListener = listener;
    }

    public void cancelAnimation() {
        clearAnimation();
    }

    /** Told once the widget's composition is ready, or that it failed. */
    public interface CompositionLoadedListener {
        void onCompositionLoaded(boolean success);
    }
}
