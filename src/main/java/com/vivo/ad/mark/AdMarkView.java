/*
 * A small builder collects the ad, the position id and the optional dialog listeners, then build
 * creates the view and passes them to AdLogoView's bind through update. Listeners set on the
 * builder after build reach the view only if update is called again with that builder.
 */
package com.vivo.ad.mark;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.ad.model.AdData;
import com.vivo.ad.widget.AdLogoView;

/**
 * The ad mark of an interstitial: the ad mark whose dialog's show and dismiss go to the builder's
 * listeners.
 */
public class AdMarkView extends AdLogoView {

    public AdMarkView(Context context) {
        super(context);
    }

    /**
     * Any listener never set on the builder is passed to bind as null.
     */
    public void update(Builder builder) {
        bind(builder.adData, builder.posId, builder.showListener, builder.dismissListener);
    }

    public static class Builder {
        private final Context context;
        private final AdData adData;
        private final String posId;
        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context, AdData adData, String posId) {
            this.context = context;
            this.adData = adData;
            this.posId = posId;
        }

        public void setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
        }

        /**
         * Each call makes a new view, so one builder can produce several views with the same data.
         */
        public AdMarkView build() {
            AdMarkView view = new AdMarkView(context);
            view.update(this);
            return view;
        }
    }
}
