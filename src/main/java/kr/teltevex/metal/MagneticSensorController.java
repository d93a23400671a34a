/*
 * Owns the magnetic field sensor subscription and the latest field magnitude. start resolves the
 * SensorManager and the first magnetometer, then registers the shared MagneticSensorListener at
 * game rate. stop unregisters it and drops the manager, so a later start registers again. The
 * listener writes magnitude back here and pushes readings to the MetalView given through setView,
 * which stays null until set.
 */
package kr.teltevex.metal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public final class MagneticSensorController {
    // ================================================================================
    // Members
    // ================================================================================
    float magnitude;
    /**
     * One listener instance lasts for the controller's life, so stop unregisters exactly what
     * start registered.
     */
    final SensorEventListener listener = new MagneticSensorListener(this);
    SensorManager sensorManager;
    private Sensor sensor;
    Context context;
    MetalView view;

    // ================================================================================
    // Constructor
    // ================================================================================
    public MagneticSensorController(final Context context) {
        super();
        this.context = context;
    }

    // ================================================================================
    // Public
    // ================================================================================
    public final void setView(MetalView view) {
        this.view = view;
    }

    public final void start() {
        // A non-null sensorManager acts as the started flag. A second start without a stop does
        // nothing, so the listener is not registered twice.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);

            // On a device with no magnetometer the list is empty, sensor stays null, nothing is
            // registered and no readings arrive.
            if (sensors.size() > 0) {
                sensor = sensors.get(0);
            }

            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public final void stop() {
        if (sensorManager != null && listener != null) {
            if (sensor != null) {
                sensorManager.unregisterListener(listener, sensor);
            }

            // This broader unregister also detaches the listener from any other sensor it is
            // attached to.
            sensorManager.unregisterListener(listener);
        }

        if (sensorManager != null) {
            sensorManager = null;
        }
    }
}
