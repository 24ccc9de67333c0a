/*
 * Checks DeviceOrientation against shadow sensors. addEventListener passes orientation readings
 * through unchanged. addEventListener2 turns accelerometer and magnetic readings into alpha, beta
 * and gamma in degrees, stops after removeEventListener, and works again once added again.
 */
package com.zalralix.xiaoneng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class DeviceOrientationTest extends ModuleTestBase {
    private SensorManager sensorManager;
    private DeviceOrientation orientation;

    @Before
    public void addSensors() {
        // The three sensors are added before the module is made and starts listening, so
        // getDefaultSensor finds them both for the module and for send.
        sensorManager = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
        orientation = new DeviceOrientation(webView);
    }

    /**
     * Reaches only the listeners registered for that sensor, as on a device.
     */
    private void send(int type, float x, float y, float z) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).build(), sensor);
    }

    @Test
    public void orientationEventsReachTheCallbackAsTheyAre() throws Exception {
        // The returned list keeps filling after call returns, because the callback adds every
        // later event to it.
        List<JSONObject> events = call(orientation, "addEventListener", "{}");
        send(Sensor.TYPE_ORIENTATION, 90, 10, 5);
        send(Sensor.TYPE_ORIENTATION, 91, 11, 6);
        assertEquals(2, events.size());
        assertEquals("90.0 10.0 5.0", events.get(0).getDouble("alpha") + " " + events.get(0).getDouble("beta") + " "
                + events.get(0).getDouble("gamma"));
    }

    @Test
    public void magneticEventsGiveDegreesUntilRemovedAndAgainWhenAddedAgain() throws Exception {
        List<JSONObject> events = call(orientation, "addEventListener2", "{}");
        // With gravity only on z, a magnetic x of 20 must give alpha 270 rather than -90, and
        // flipping it to -20 gives 90.
        send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        send(Sensor.TYPE_MAGNETIC_FIELD, 20, 0, -40);
        assertEquals(270, events.get(0).getDouble("alpha"), 0.01);
        send(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
        assertEquals(90, events.get(1).getDouble("alpha"), 0.01);
        // The callback of removeEventListener reports state 1.
        assertEquals(1, call(orientation, "removeEventListener", "{}").get(0).getInt("state"));
        send(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
        // Still two: the reading sent after removal reached no listener.
        assertEquals(2, events.size());
        events = call(orientation, "addEventListener2", "{}");
        // Gravity tilted to (0, 4.9, 8.5) is atan(4.9 / 8.5) ≈ 29.96 degrees off z, which appears
        // as beta -29.96 with alpha 0; gamma is zero but may be -0.0, hence Math.abs before
        // printing.
        send(Sensor.TYPE_ACCELEROMETER, 0, 4.9f, 8.5f);
        send(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
        assertEquals("0.0 -29.96 0.0", events.get(0).getDouble("alpha") + " "
                + Math.round(events.get(0).getDouble("beta") * 100) / 100.0 + " " + Math.abs(events.get(0).getDouble("gamma")));
    }
}
