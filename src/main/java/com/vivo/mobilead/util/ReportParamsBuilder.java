/*
 * Builds string fields for an end-of-ad report: the button's type, "1" or "0" for an animated
 * button, and "1" or "0" for whether a slide view was passed. The map is shaped for
 * ReportUtil.reportAdOver to merge into its event.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.model.AdData;
import com.vivo.ad.widget.AdWidgetBuilder;
import com.vivo.ad.widget.SlideAreaView;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields of an ad's "over" report: the button it showed and whether it had a slide area.
 */
public class ReportParamsBuilder {

    public static Map<String, String> build(AdData adData, AdButtonInfo button, AdWidgetBuilder builder,
                                            SlideAreaView slideView) {
        Map<String, String> params = new HashMap<>();
        // button is read directly, so it must not be null.
        params.put("buttonType", String.valueOf(button.getType()));
        params.put("animated", button.isAnimationType() ? "1" : "0");
        params.put("slideArea", slideView != null ? "1" : "0");
        return params;
    }
}
