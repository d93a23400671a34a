package kr.teltevex.metal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test helper: the main screen as Intro starts it, the sensor and what the view draws. */
final class Screens {
	private Screens() {
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static Sensor addMagneticSensor() {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors()).addSensor(sensor);
		return sensor;
	}

	static void send(float x, float y, float z, int times) {
		for (int i = 0; i < times; i++) {
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] {x, y, z}).build());
		}
	}

	/** SmartMetal started by a fresh intro, with its delayed work (sounds, banner answer) done. */
	static ActivityController<SmartMetal> startMain() {
		prefs().edit().putLong("app_start_time", System.currentTimeMillis()).commit();
		ActivityController<SmartMetal> controller = Robolectric.buildActivity(SmartMetal.class).setup();
		idle(200);
		return controller;
	}

	/** Where a frame drew the named bitmap: {x, y}. */
	static int[] bitmapAt(String frame, String drawable) {
		Matcher m = Pattern.compile("drawable/" + drawable + " at \\((\\d+),(\\d+)\\)").matcher(frame);
		if (!m.find()) {
			throw new AssertionError(drawable + " not drawn: " + frame);
		}
		return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
	}

	/** Lets a drawer slide to its end: DrawerLayout moves only while its parent draws it. */
	static void settle(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			idle(50);
			view.draw(canvas);
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Sets the view's reading, filters filled. */
	static void reading(MetalView view, int value) {
		for (int i = 0; i < 8; i++) {
			view.setSensorValues(value, 0, 0, value);
		}
	}

	/** Every text that one frame of the view draws, each in brackets, then its bitmaps. */
	static String draw(MetalView view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			text.append('[').append(drawn.getDrawnTextEvent(i).text).append(']');
		}
		return text + "\n" + drawn.getDescription();
	}
}
