package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

/**
 * Stand-in for the APICloud engine's return value of a *_sync method, handed to JS as it is.
 */
public class ModuleResult {
    private final JSONObject mResult;

    public ModuleResult(JSONObject result) {
        mResult = result;
    }

    @Override
    public String toString() {
        return mResult.toString();
    }
}
