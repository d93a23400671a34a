package app.graph;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Asks the device once for what SmartMetal caches: the display's size, its Android generation and
 * its magnetic sensor.
 */
public final class DeviceProbe {
    private final Activity activity;

    public DeviceProbe(Activity activity) {
        this.activity = activity;
    }

    /**
     * The display's longer side in millimetres, or -1 when the display gives no density.
     */
    public final float getDeviceWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        if (metrics.xdpi <= 0 || metrics.ydpi <= 0) {
            return -1;
        }
        return Math.max(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi) * 25.4f;
    }

    /**
     * Android 3.x (API 11 to 13), the tablet releases.
     */
    public final boolean isSensor30() {
        return Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13;
    }

    public final boolean hasMagneticSensor() {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }
}
