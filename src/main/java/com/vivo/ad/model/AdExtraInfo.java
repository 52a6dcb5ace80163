/*
 * Reads app details from the kept JSON on every getter call without caching. AdData uses it for
 * both its "appInfo" object and its "adSource" object, so only the keys present in the wrapped
 * JSON yield values.
 */
package com.vivo.ad.model;

import com.vivo.ad.data.FloatLayerTrigger;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The promoted app's details that a download ad must show: name, size, version, developer,
 * permissions, privacy policy and description.
 */
public class AdExtraInfo {
    private final JSONObject json;

    public AdExtraInfo(JSONObject json) {
        this.json = json;
    }

    public String getPackageName() {
        // The null fallback makes absent text fields return null rather than "", unlike AdData's
        // string fields.
        return json.optString("packageName", null);
    }

    public String getName() {
        return json.optString("name", null);
    }

    public String getSize() {
        return json.optString("size", null);
    }

    public String getVersionName() {
        return json.optString("versionName", null);
    }

    public String getDeveloper() {
        return json.optString("developer", null);
    }

    public String getIconUrl() {
        return json.optString("iconUrl", null);
    }

    public List<String> getPermissionList() {
        // Builds a new list on each call; it is empty when "permissions" is missing, and each
        // entry goes through optString.
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("permissions");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public String getPermissionUrl() {
        return json.optString("permissionUrl", null);
    }

    public String getPrivacyPolicyUrl() {
        return json.optString("privacyPolicyUrl", null);
    }

    public String getDescription() {
        return json.optString("description", null);
    }

    public String getDescriptionUrl() {
        return json.optString("descriptionUrl", null);
    }

    /** The app's rating. */
    public double getScore() {
        // 0 when the key is missing or not a number.
        return json.optDouble("score", 0);
    }

    /** How long (ms) the third-party and DSP exposure wait after the show; 0 for at once. */
    public long getShowReportDelay() {
        // 0 when the key is absent.
        return json.optLong("showReportDelay");
    }

    public FloatLayerTrigger getFloatLayerTrigger() {
        JSONObject object = json.optJSONObject("floatLayerTrigger");
        // Null when the key is absent; a new trigger is built per call.
        return object == null ? null : new FloatLayerTrigger(object);
    }
}
