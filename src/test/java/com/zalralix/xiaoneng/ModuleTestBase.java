/*
 * Gives each module test a fresh module built the way the engine builds it. makeModule first
 * resets statics that would carry over from earlier tests, then makes a resumed host activity, a
 * UZWebView on it and the XiaoNeng module. The helpers work on that state: call invokes jsmethod_*
 * by reflection and idles the main looper, and open turns the next matching started intent into a
 * set-up activity. find and text look views up by resource name.
 */
package com.zalralix.xiaoneng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.uiapi.Ntalker;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Makes the module as the engine does (with a UZWebView on an activity), calls its jsmethod_*
 * with JSON and opens the screens the calls start. Singletons are made anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleTestBase {
    protected Activity host;
    protected UZWebView webView;
    protected XiaoNeng xiaoNeng;

    @Before
    public void makeModule() throws Exception {
        // Statics outlive a test, so the singletons, the open chat and the colour and immerse
        // flags are reset before anything new is made; otherwise one test's siteid or open chat
        // would leak into the next.
        setStatic(XN.class, "instance", null);
        setStatic(Ntalker.class, "sInstance", new Ntalker());
        setStatic(ChatActivity.class, "sOpenChat", null);
        XNConstans.TOPBAR_BG_COLOR = 0xFF37A1F2;
        XNConstans.INIMMERSE_STATE = false;
        UZModule.IMMERSE_STATE = false;
        // Every media source gets a 300 ms duration and no preparing delay, so the module's sounds
        // prepare in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        host = Robolectric.setupActivity(Activity.class);
        webView = new UZWebView(host);
        xiaoNeng = new XiaoNeng(webView);
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, and a renamed field fails
     * with NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads a private field; pass the class that declares it, and null as the target for a static.
     */
    static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Calls jsmethod_method of the module; every callback result lands in the list.
     */
    static List<JSONObject> call(UZModule module, String method, String json) throws Exception {
        // The list is returned while still tied to the callback, so listeners that fire later keep
        // adding to it.
        List<JSONObject> results = new ArrayList<>();
        module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class)
                .invoke(module, new UZModuleContext(new JSONObject(json), (ret, delete) -> results.add(ret)));
        // Idling lets callbacks that the method posted land before the list is returned.
        idle();
        return results;
    }

    /**
     * The last callback result of a XiaoNeng call.
     */
    JSONObject call(String method, String json) throws Exception {
        List<JSONObject> results = call(xiaoNeng, method, json);
        // null when the method made no callback.
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    JSONObject initSDK() throws Exception {
        return call("initSDK", "{siteid: 'kf_1', sdkkey: 'key'}");
    }

    /**
     * Registers a JS callback for the event; the list collects what it is given.
     */
    List<JSONObject> listen(String name) throws Exception {
        return call(xiaoNeng, "addEventListener", "{name: '" + name + "'}");
    }

    XNChatActivity startChat(String settingid) throws Exception {
        call("startChat", "{settingid: '" + settingid + "', groupName: 'Sales', goodsID: 'g1', itemparam: 'red'}");
        return open(host, XNChatActivity.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the next screen of that class that the activity started, as Android would.
     */
    static <T extends Activity> T open(Activity starter, Class<T> screen) {
        Intent intent = shadowOf(starter).getNextStartedActivity();
        // Intents without a component, and intents for other screens, are consumed and skipped; if
        // none matches, the queue runs out, intent becomes null and the test stops with a
        // NullPointerException.
        while (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(starter).getNextStartedActivity();
        }
        // Built from the started intent so the screen sees its extras, and taken through setup to
        // resumed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends View> T find(View view, String id) {
        // Ids are resolved by name through UZResourcesIDFinder rather than through R.id.
        return view.findViewById(UZResourcesIDFinder.getResIdID(id));
    }

    static <T extends View> T find(Activity activity, String id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    static String text(Activity activity, String id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, String id) {
        // The view must be a TextView; a missing id gives null and a NullPointerException here.
        return ((TextView) find(view, id)).getText().toString();
    }
}
