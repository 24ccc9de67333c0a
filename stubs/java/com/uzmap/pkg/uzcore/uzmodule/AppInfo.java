package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

/**
 * Stand-in for the APICloud engine's app information: the features of the app's config, each a
 * set of named values, e.g. {"xiaoneng": {"siteid": "...", "sdkkey": "..."}}.
 */
public class AppInfo {
    private final JSONObject mFeatures;

    public AppInfo(JSONObject features) {
        mFeatures = features;
    }

    /**
     * null when the feature or the value is absent.
     */
    public String getFeatureValue(String feature, String param) {
        JSONObject values = mFeatures.optJSONObject(feature);
        return values == null ? null : values.optString(param, null);
    }
}
