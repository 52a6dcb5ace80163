/*
 * Returns all close components together as one JSON array rather than as a single object.
 */
package com.vivo.mobilead.callback;

import org.json.JSONArray;

/**
 * A view with several close buttons; each component carries its "coordinate".
 */
public interface CloseComponentsProvider {
    JSONArray getCloseCompntInfos();
}
