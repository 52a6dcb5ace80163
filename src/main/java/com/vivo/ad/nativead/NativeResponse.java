/*
 * Read-only view of one loaded native ad. The app reads its texts, image and video links, material
 * mode, app status and compliance views to build its own layout. It then calls registerView with
 * its activity, the container and the views that count as clicks and as creative. After that it
 * may bind a close button at a chosen position and place the ad logo with given layout params.
 */
package com.vivo.ad.nativead;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ad.model.AppElement;
import com.vivo.ad.view.IActionView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

/**
 * One loaded native ad: what the app reads to draw it, and the container it registers to have it
 * shown and clicked.
 */
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImgUrl();

    /** {width, height} of the images; {0, 0} when unknown. */
    int[] getImgDimensions();

    String getVideoUrl();

    int getAdType();

    int getMaterialMode();

    String getAppPkgName();

    /** 1 installed, 0 not installed, 2 no app, -1 no ad. */
    int getAPPStatus();

    AppElement getAppMiitInfo();

    String getAdMarkText();

    String getAdMarkUrl();

    String getAdTag();

    Bitmap getAdLogo();

    IActionView getActionView();

    ComplianceElementView getComplianceElementView();

    ComplianceAgreementView getPrivacyAgreementView();

    void registerView(Activity activity, VivoNativeAdContainer container, List<View> clickViews, List<View> creativeViews);

    void bindCloseView(ClosePosition position);

    void bindLogoView(FrameLayout.LayoutParams layoutParams);
}
