package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the APICloud engine's application delegate, which the engine calls at app start and
 * on the main activity's pause, resume and finish.
 */
public abstract class ApplicationDelegate {

    public void onApplicationCreate(Context context, AppInfo info) {
    }

    public void onActivityPause(Activity activity, AppInfo info) {
    }

    public void onActivityResume(Activity activity, AppInfo info) {
    }

    public void onActivityFinish(Activity activity, AppInfo info) {
    }
}
