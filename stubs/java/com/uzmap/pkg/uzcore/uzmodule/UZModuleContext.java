package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the APICloud engine's call context: one JS call's parameters and its callback.
 */
public class UZModuleContext {

    /**
     * The JS callback; deleteCallback false keeps it for later results.
     */
    public interface Callback {
        void onResult(JSONObject ret, boolean deleteCallback);
    }

    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(JSONObject params, Callback callback) {
        mParams = params;
        mCallback = callback;
    }

    /**
     * "" when the parameter is absent.
     */
    public String optString(String name) {
        return mParams.optString(name);
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return mParams.optInt(name, fallback);
    }

    public boolean optBoolean(String name) {
        return mParams.optBoolean(name);
    }

    public JSONObject optJSONObject(String name) {
        return mParams.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return mParams.optJSONArray(name);
    }

    public boolean isNull(String name) {
        return mParams.isNull(name);
    }

    public void success(JSONObject ret, boolean deleteCallback) {
        if (mCallback != null) {
            mCallback.onResult(ret, deleteCallback);
        }
    }
}
