package com.uzmap.pkg.uzcore;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the APICloud engine's resource finder: looks a resource up by name in the app's own
 * package; 0 when there is none.
 */
public class UZResourcesIDFinder {

    private static int find(String name, String type) {
        Context app = ActivityThread.currentApplication();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getResDrawableID(String name) {
        return find(name, "drawable");
    }

    public static int getResRawID(String name) {
        return find(name, "raw");
    }

    public static int getResStyleID(String name) {
        return find(name, "style");
    }
}
