/*
 * A Video built from the same JSON; getUrl only returns getVideoUrl under another name.
 */
package com.vivo.ad.data;

import com.vivo.ad.model.Video;

import org.json.JSONObject;

/**
 * An ad's video as a native ad plays it: the ad's {@link Video}.
 */
public class AdVideoInfo extends Video {

    public AdVideoInfo(JSONObject json) {
        super(json);
    }

    public String getUrl() {
        return getVideoUrl();
    }
}
