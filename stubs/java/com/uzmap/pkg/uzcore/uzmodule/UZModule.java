package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

/**
 * Stand-in for the APICloud engine's module base class. The engine makes one module per web view
 * and calls its jsmethod_* methods with the JS parameters.
 */
public abstract class UZModule {
    /**
     * Whether the app runs with a translucent status bar (the engine reads it from the app's
     * config); off unless the host sets it.
     */
    public static boolean IMMERSE_STATE = false;

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    /**
     * The Activity that holds the web view.
     */
    public Context getContext() {
        return mWebView.getContext();
    }

    public void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * fs:// paths point into the app's files folder; other paths are returned unchanged.
     */
    public String makeRealPath(String path) {
        if (path != null && path.startsWith("fs://")) {
            return new File(getContext().getFilesDir(), path.substring(5)).getAbsolutePath();
        }
        return path;
    }

    public boolean inImmerseState() {
        return IMMERSE_STATE;
    }

    /**
     * Called by the engine when the module's window is closed.
     */
    protected void onClean() {
    }
}
