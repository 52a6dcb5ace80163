/*
 * Called when an animation widget finishes loading its composition: a failure reports a
 * light-component error with code 6 for the listener's ad, button and source, and a success asks
 * the owning ad to show the float view.
 */
package com.vivo.mobilead.unified.vnative;

import com.vivo.ad.widget.AnimationWidget;
import com.vivo.mobilead.util.ReportUtil;

class CompositionLoadListener implements AnimationWidget.CompositionLoadedListener {
  final LayoutChangeListener listener;
  
  CompositionLoadListener(LayoutChangeListener listener) {
    this.listener = listener;
  }
  
  @Override
  public void onCompositionLoaded(boolean success) {
    if (!success) {
      ReportUtil.reportLightComponentsError(this.listener.adData, this.listener.button, this.listener.owner.sourceAppend, 6, 3);
      return;
    } 
    this.listener.owner.showFloatView(this.listener.container, this.listener.view, this.listener.button, this.listener.childIndex);
  }
}
