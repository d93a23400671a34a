/*
 * Turns each magnetometer event into a field magnitude, the Euclidean length of the x, y and z
 * components. The magnitude is stored on the controller and passed, with the raw components, to
 * the view, which is then asked to redraw. The listener also watches for a frozen sensor by
 * counting identical consecutive magnitudes. After more than 200 repeats, and once at least 2 s
 * have passed since construction, it shows an error message once.
 */
package kr.teltevex.metal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * SensorEventListener 구현체: 자기장 센서 리스너
 */
final class MagneticSensorListener implements SensorEventListener {
    final MagneticSensorController owner;
    float[] lastValues;
    float previousMagnitude;
    float magnitude;
    int stillCount;
    long startTime;
    boolean alerted;

    MagneticSensorListener(MagneticSensorController owner) {
        this.owner = owner;
        this.lastValues = new float[3];
        this.previousMagnitude = 0;
        this.magnitude = 0;
        this.stillCount = 0;
        this.startTime = System.currentTimeMillis();
        this.alerted = false;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        lastValues = event.values.clone();
        // Example: values (30, 40, 0) give sqrt(900 + 1600 + 0) = 50.
        magnitude = (float) Math.sqrt(lastValues[0] * lastValues[0] + lastValues[1] * lastValues[1] + lastValues[2] * lastValues[2]);

        owner.magnitude = magnitude;
        if (previousMagnitude == magnitude) {
            stillCount++;
            // stillCount resets whenever the magnitude changes, so only an unbroken run of equal
            // readings past 200 reaches this check.
            if (stillCount > 200 && !alerted) {
                if (System.currentTimeMillis() - startTime >= 2000) {
                    AppUtils.showMessage(owner.context, owner.context.getString(R.string.magnetic_sensor_error));
                    if (owner.sensorManager != null && owner.listener != null) {
                        // Only a sensor stuck at exactly zero is unregistered. A sensor stuck at
                        // any other value keeps reporting.
                        if (owner.magnitude == 0) {
                            owner.sensorManager.unregisterListener(owner.listener);
                        }
                    }
                    // 센서 오류 안내는 한 번만 표시
                    alerted = true;
                }
            }

        } else {
            stillCount = 0;
            previousMagnitude = magnitude;
        }

        try {
            if (owner.view != null) {
                owner.view.setSensorValues(owner.magnitude, lastValues[0], lastValues[1], lastValues[2]);
                // postInvalidate may be called from any thread and schedules the redraw on the UI
                // thread.
                owner.view.postInvalidate();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor s, int accuracy) {
        // nothing to do here
    }
}
