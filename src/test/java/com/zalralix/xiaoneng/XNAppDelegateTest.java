/*
 * Checks how XNAppDelegate starts the SDK from the xiaoneng part of the app config. Good values
 * set Ntalker's siteid without a toast, an empty value toasts its own error, and a missing value
 * does neither.
 */
package com.zalralix.xiaoneng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.xiaoneng.uiapi.Ntalker;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class XNAppDelegateTest extends ModuleTestBase {

    private void startApp(String features) throws Exception {
        new XNAppDelegate().onApplicationCreate(host.getApplication(), new AppInfo(new JSONObject(features)));
    }

    @Test
    public void appStartInitsTheSdkFromTheConfig() throws Exception {
        startApp("{xiaoneng: {siteid: 'kf_1', sdkkey: 'key'}}");
        // Ntalker's private mSiteid shows whether the SDK was initialised.
        assertEquals("kf_1", get(Ntalker.class, Ntalker.getInstance(), "mSiteid"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void appStartToastsWrongValuesAndSkipsMissingOnes() throws Exception {
        startApp("{xiaoneng: {siteid: '', sdkkey: 'key'}}");
        assertEquals("传入siteid错误", ShadowToast.getTextOfLatestToast());
        startApp("{xiaoneng: {siteid: 'kf_1', sdkkey: ''}}");
        assertEquals("传入sdkkey错误", ShadowToast.getTextOfLatestToast());
        startApp("{xiaoneng: {siteid: 'kf_1'}}");
        // Still two toasts: the missing sdkkey added none, and mSiteid staying null shows that
        // none of the three starts initialised the SDK.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(get(Ntalker.class, Ntalker.getInstance(), "mSiteid"));
    }
}
