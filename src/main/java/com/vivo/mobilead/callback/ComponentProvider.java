/*
 * Ad and close components come as single JSON objects, and buttons as an array, since a view may
 * have several.
 */
package com.vivo.mobilead.callback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A view that describes its ad, close and button components for the click and show reports.
 */
public interface ComponentProvider {
    JSONObject getAdCompntInfo();

    JSONObject getCloseCompntInfo();

    JSONArray getBtnCompntInfos();
}
