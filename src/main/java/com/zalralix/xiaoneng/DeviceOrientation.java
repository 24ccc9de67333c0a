package com.zalralix.xiaoneng;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS module that streams device orientation. One shared listener receives every registered sensor
 * and dispatches on the sensor type, so each branch may only touch its own callback and buffers.
 */
public class DeviceOrientation extends UZModule {
	private UZModuleContext mCallBack;
	private UZModuleContext mCallBack2;
	private Context mContext = null;
	private SensorManager sensorManager;
	private float[] gravity = new float[3];
	private float[] rotationMatrix = new float[9];
	private float[] values = new float[3];
	private float[] accelerometerValues=new float[3];
    private float[] magneticFieldValues=new float[3];
	private SensorEventListener listener = new SensorEventListener() {
		boolean isFlat = true;

		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			switch (event.sensor.getType()) {
			case Sensor.TYPE_MAGNETIC_FIELD:
                // 获取地磁传感器的监测数据
                magneticFieldValues = event.values;  
                // Uses the last accelerometer sample stored by the accelerometer branch. This
                // branch depends on the accelerometer also being registered, which the first add
                // call of either method after the start or a removeEventListener does.
                SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticFieldValues);
				SensorManager.getOrientation(rotationMatrix, values);
				//更换成角度
				values[0] = (float) ((360 + values[0] * 180 / Math.PI) % 360);
				values[1] = (float) (values[1] * 180 / Math.PI);
				values[2] = (float) (values[2] * 180 / Math.PI);
				JSONObject jobj2 = new JSONObject();
				try {
					jobj2.put("alpha", values[0]);
					jobj2.put("beta", values[1]);
					jobj2.put("gamma", values[2]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Passing false keeps the JS callback registered, so it fires again on every
				// sensor event.
				mCallBack2.success(jobj2, false);
				break;
			case Sensor.TYPE_ORIENTATION:
				JSONObject jobj = new JSONObject();
				try {
					// TYPE_ORIENTATION already reports degrees, so its values are passed through
					// unchanged.
					jobj.put("alpha", x);
					jobj.put("beta", y);
					jobj.put("gamma", z);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mCallBack.success(jobj, false);
				break;
			case Sensor.TYPE_ACCELEROMETER:
				// Low-pass filter: each sample moves the estimate 20% toward the new reading. For
				// example, an estimate of 0 and a reading of 10 give 2, then 3.6 on the next
				// identical reading.
				final float alpha = 0.8f; // 用户可以调整该参数以影响检测效果
				gravity[0] = (alpha * gravity[0] + (1 - alpha) * x);
				gravity[1] = (alpha * gravity[1] + (1 - alpha) * y);
				gravity[2] = (alpha * gravity[2] + (1 - alpha) * z);
				x = gravity[0];
				y = gravity[1];
				z = gravity[2];
				isFlat = (x >= -0.5 && x <= 0.5 && y >= -0.5 && y <= 0.5 && z >= 9.8 && z <= 10.4);
				
				accelerometerValues = event.values;
			
			}
			
		}

		public void onAccuracyChanged(Sensor s, int i) {

		}
	};

	public DeviceOrientation(UZWebView webView) {
		super(webView);
		mContext = getContext();

	}

	/**
	 * The accelerometer is registered only on the first call to either add method after the start
	 * or a removeEventListener, because that call is the one that creates sensorManager. The
	 * orientation sensor is registered on every call.
	 */
	public void jsmethod_addEventListener(UZModuleContext moduleContext) {
		mCallBack = moduleContext;
		if (sensorManager == null) {
			sensorManager = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);
			Sensor acceler = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(listener, acceler, SensorManager.SENSOR_DELAY_GAME);
		}
		Sensor orient = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorManager.registerListener(listener, orient,
				SensorManager.SENSOR_DELAY_GAME);
	}
	public void jsmethod_addEventListener2(UZModuleContext moduleContext) {
		mCallBack2 = moduleContext;
		if (sensorManager == null) {
			sensorManager = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);
			Sensor acceler = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(listener, acceler, SensorManager.SENSOR_DELAY_GAME);
		}
		Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		sensorManager.registerListener(listener, magnetic,
				SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Unregisters the shared listener from all sensors, so both the orientation and the magnetic
	 * streams stop together, and drops sensorManager so that the next add call registers the
	 * accelerometer again. It always reports state 1.
	 */
	public void jsmethod_removeEventListener(UZModuleContext moduleContext) {
		if (sensorManager != null) {
			sensorManager.unregisterListener(listener);
		}
		sensorManager = null;
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("state", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(jobj, false);
	}

	@Override
	protected void onClean() {
		// Releases the context and stops sensor delivery when the module is cleaned up.
		mContext = null;
		if (sensorManager != null) {
			sensorManager.unregisterListener(listener);
		}
		sensorManager = null;
		gravity = null;
	}

}
