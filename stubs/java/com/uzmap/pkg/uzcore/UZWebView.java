package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the APICloud engine's web view, which the engine makes modules with. Here it is a
 * plain WebView on the Activity that hosts the app's page.
 */
public class UZWebView extends WebView {

    public UZWebView(Activity activity) {
        super(activity);
    }
}
