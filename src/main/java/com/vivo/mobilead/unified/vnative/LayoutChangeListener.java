/*
 * Places a float widget once its container has been laid out large enough. Each layout change
 * below 176 by 120 dp reports an error and keeps waiting. A large enough one removes this listener
 * through the owner, then shows the float view at once or, when the widget's composition is not
 * loaded yet, hands these fields to a CompositionLoadListener that shows it later. Any exception
 * is reported as an error.
 */
package com.vivo.mobilead.unified.vnative;

import android.content.Context;
import android.view.View;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.model.AdData;
import com.vivo.ad.widget.AnimationWidget;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;

class LayoutChangeListener implements View.OnLayoutChangeListener {
  final ProNativeAdImpl owner;
  
  final Context context;
  
  final VivoNativeAdContainer container;
  
  final View view;
  
  final AdButtonInfo button;
  
  final int childIndex;
  
  final AdData adData;
  
  LayoutChangeListener(ProNativeAdImpl owner, Context context, VivoNativeAdContainer container, View view, AdButtonInfo button, int childIndex, AdData adData) {
    this.owner = owner;
    this.context = context;
    this.container = container;
    this.view = view;
    this.button = button;
    this.childIndex = childIndex;
    this.adData = adData;
  }
  
  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    int w = right - left;
    int h = bottom - top;
    try {
      if (w < DensityUtils.dip2px(this.context, 176.0F) || h < DensityUtils.dip2px(this.context, 120.0F)) {
        ReportUtil.reportLightComponentsError(this.adData, this.button, this.owner.sourceAppend, 8, 3);
        return;
      } 
      // Removed before showing so that later layout changes cannot start placement again.
      this.owner.removeLayoutListener(this.container);
      if (((AnimationWidget)this.view).getComposition() == null) {
        ((AnimationWidget)this.view).setOnCompositionLoadedListener(new CompositionLoadListener(this));
      } else {
        this.owner.showFloatView(this.container, this.view, this.button, this.childIndex);
      } 
    } catch (Exception e) {
      ReportUtil.reportLightComponentsError(this.adData, this.button, this.owner.sourceAppend, 6, 3);
    } 
  }
}
