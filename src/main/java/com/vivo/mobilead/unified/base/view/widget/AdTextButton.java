/*
 * A TextView that takes its label from the ad's JSON, falling back on a label chosen by the kind
 * of ad. It styles itself when asked and sends taps through the shared click binder.
 */
package com.vivo.mobilead.unified.base.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.base.widget.ADWidgetRelativeLayout;

/**
 * The action button of an ad's bar: the ad's button text, or what its kind of ad does (install or
 * view); a tap on it is a click.
 */
public class AdTextButton extends TextView {

    public AdTextButton(Context context) {
        super(context);
    }

    public void setupStyle() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xff456fff);
        setPadding(32, 0, 32, 0);
    }

    /** The plain look of a button with no interaction: white on grey. */
    public void applyPlainStyle() {
        setBackgroundColor(0xff888888);
    }

    public void setText(AdData adData) {
        // optString gives an empty string when the button object has no text, so a missing object
        // and an empty text both fall back. For example, a download ad with no button text gets
        // the download label.
        String text = adData.toJson().optJSONObject("button") == null ? null
                : adData.toJson().optJSONObject("button").optString("text");
        setText(!TextUtils.isEmpty(text) ? text : adData.isDownloadType() ? "立即下载" : "查看详情");
    }

    public void bindData(AdData adData, int scene) {
        setText(adData);
    }

    public void setOnAWClickListener(AdClickListener listener) {
        ADWidgetRelativeLayout.bindClick(this, listener);
    }
}
