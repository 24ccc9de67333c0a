/*
 * Runs the module through a scripted session. run sets up a host activity with three shadow
 * sensors and starts XNAppDelegate. It then sends each line of the calls file to one of three
 * places: a module method by reflection, Ntalker's message delivery, or the sensor listeners.
 * After every line it drains the main looper, then printToasts and updateScreens report what
 * changed. updateScreens keeps screens as a stack of ActivityControllers with the top last, drives
 * their pause, resume and teardown itself, and records in shown what it last printed for each
 * activity.
 */
package com.zalralix.xiaoneng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the APICloud engine's part under Robolectric, Android's host here. It opens an
 * Activity holding a UZWebView, runs XNAppDelegate.onApplicationCreate with the app config
 * example/config.json, then runs the calls file (-Dcalls), one line each:
 * <pre>
 *   XiaoNeng.method {json}                 jsmethod_method of the module, made once with the web view
 *   server settingid name text             the chat server's stand-in delivers an agent's message
 *   sensor orientation|accelerometer|magnetic x y z   the device's sensor reports to its listeners
 * </pre>
 * It prints each callback as "Module.method -> {json}", each toast as "toast: text", and each
 * screen that a call opens or changes as "screen Class: its visible texts" ("screen Class closed"
 * when it closes); with -Dshots=DIR each
 * is also saved there as a PNG. A screen opened over another pauses it until it closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XiaoNengExample {
    /**
     * Maps the second word of a sensor line to its Android sensor type; a word not in the map
     * gives null, which fails when it is unboxed for getDefaultSensor.
     */
    private static final Map<String, Integer> SENSORS = Map.of("orientation", Sensor.TYPE_ORIENTATION,
            "accelerometer", Sensor.TYPE_ACCELEROMETER, "magnetic", Sensor.TYPE_MAGNETIC_FIELD);
    /**
     * Open screens in the order they were opened; the last entry is the top, the one that is
     * resumed and printed.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Last printed line per activity; the previous value returned by put tells whether that screen
     * changed since.
     */
    private final Map<Activity, String> shown = new HashMap<>();
    /**
     * How many toasts have been printed so far, compared with the shadow's running count.
     */
    private int toasts;
    /**
     * Running number in the PNG names, so files sort in the order taken: the first is 01-Name.png.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        // The device's media player knows every sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Activity host = Robolectric.setupActivity(Activity.class);
        // The sensors are added before any module call, so getDefaultSensor finds them both for
        // modules that register listeners and for sensor lines.
        SensorManager sensorManager = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        for (int type : SENSORS.values()) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
        // One web view for every module made later, since each is built with it.
        UZWebView webView = new UZWebView(host);
        new XNAppDelegate().onApplicationCreate(host.getApplication(),
                new AppInfo(new JSONObject(Files.readString(Paths.get("example/config.json")))));
        // Toasts raised during startup, such as one for a rejected config value, are printed
        // before the first call.
        printToasts();
        // Module instances by simple class name, made on first use so that state carries between
        // lines for the same module.
        Map<String, UZModule> modules = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 4 keeps the message text whole: "server s1 agent hi there" gives
            // settingid s1, name agent and text "hi there".
            String[] words = line.split(" ", 4);
            if (words[0].equals("server")) {
                Ntalker.getInstance().deliverAgentMsg(words[1], words[2], words[3]);
            } else if (words[0].equals("sensor")) {
                // Split without a limit: a sensor line needs exactly the type and three numbers,
                // e.g. "sensor orientation 90 10 5".
                String[] xyz = line.split(" ");
                Sensor sensor = sensorManager.getDefaultSensor(SENSORS.get(xyz[1]));
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{
                        Float.parseFloat(xyz[2]), Float.parseFloat(xyz[3]), Float.parseFloat(xyz[4])}).build(), sensor);
            } else {
                // From "XiaoNeng.initSDK {siteid: 'kf_1'}" the call is XiaoNeng.initSDK, the
                // module XiaoNeng and the method initSDK; a call word without a dot makes indexOf
                // return -1 and substring throw.
                String call = line.split(" ", 2)[0];
                String module = call.substring(0, call.indexOf('.'));
                // The JSON is the rest of the line after the call word, leading space included; a
                // call with nothing after it gets an empty object.
                JSONObject params = new JSONObject(line.length() > call.length() ? line.substring(call.length()) : "{}");
                UZModule target = modules.get(module);
                if (target == null) {
                    // Module classes are looked up in this package and must have a public
                    // constructor taking a UZWebView.
                    target = (UZModule) Class.forName("com.zalralix.xiaoneng." + module)
                            .getConstructor(UZWebView.class).newInstance(webView);
                    modules.put(module, target);
                }
                // Every callback is printed under the call's name, however many times and whenever
                // the module makes it; the delete flag is ignored.
                Object result = target.getClass().getMethod("jsmethod_" + call.substring(module.length() + 1), UZModuleContext.class)
                        .invoke(target, new UZModuleContext(params, (ret, delete) -> System.out.println(call + " -> " + ret)));
                // A void method gives null from invoke, so only methods that return a value print
                // here as well.
                if (result != null) {
                    System.out.println(call + " -> " + result);
                }
            }
            // Work that the call posted to the main thread runs now, so its callbacks, toasts and
            // screen starts exist before they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            printToasts();
            updateScreens(host);
        }
    }

    private void printToasts() {
        // Only the latest toast's text is printed: if two appear during one line, the count jumps
        // by two and the first text is not shown.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Opens the screens that were started, closes the finished ones and prints the top one when
     * what it shows has changed.
     */
    private void updateScreens(Activity host) throws Exception {
        // The host and every open screen may have started an activity, e.g. a conversation list
        // starting a chat.
        List<Activity> starters = new ArrayList<>();
        starters.add(host);
        for (ActivityController<? extends Activity> screen : screens) {
            starters.add(screen.get());
        }
        for (Activity starter : starters) {
            for (Intent intent = shadowOf(starter).getNextStartedActivity(); intent != null; intent = shadowOf(starter).getNextStartedActivity()) {
                if (intent.getComponent() == null) {
                    continue; // the permission request
                }
                // The current top is paused before the new screen is set up, the order Android
                // uses when one screen opens over another.
                if (!screens.isEmpty()) {
                    screens.get(screens.size() - 1).pause();
                }
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup takes the new screen through to resumed and adds it as the new top;
                // intents it starts itself are only picked up on the next line.
                screens.add(Robolectric.buildActivity(screen, intent).setup());
            }
        }
        // The top is noted before closing so that it is known afterwards whether it closed.
        ActivityController<? extends Activity> top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        // A copy is walked because finished screens are removed from the list inside the loop.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            // Only the top was resumed, so only it is paused before stop; the others were paused
            // when they were covered.
            if (screen.get().isFinishing()) {
                (screen == top ? screen.pause() : screen).stop().destroy();
                screens.remove(screen);
                System.out.println("screen " + screen.get().getClass().getSimpleName() + " closed");
            }
        }
        // If the top closed, the screen now last is resumed: with [list, chat] and chat finishing,
        // the list is resumed.
        if (!screens.isEmpty() && !screens.contains(top)) {
            screens.get(screens.size() - 1).resume();
        }
        // Drains what resume and layout posted, so the texts and the drawing show the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        if (!screens.isEmpty()) {
            Activity activity = screens.get(screens.size() - 1).get();
            View decor = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(decor, texts);
            String text = "screen " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts);
            // put returns the previous text, or null the first time, so a screen is printed and
            // shot only when it is new or has changed.
            if (!text.equals(shown.put(activity, text))) {
                System.out.println(text);
                saveShot(activity.getClass().getSimpleName(), decor);
            }
        }
    }

    /**
     * Walks the tree depth first in child order, so texts come out in layout order; only visible
     * TextViews with text are kept.
     */
    private void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void saveShot(String name, View decor) throws Exception {
        // Without -Dshots nothing is drawn or written.
        String dir = System.getProperty("shots");
        if (dir == null) {
            return;
        }
        new File(dir).mkdirs();
        // The bitmap takes the decor's current size, so the screen must already be laid out;
        // createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // ++shots runs before formatting, so the first file is 01-; the quality argument has no
        // effect for PNG.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
