/*
 * Checks how MagneticSensorController registers with the sensor manager and how its listener
 * handles a stuck sensor. Screens adds a magnetic sensor and sends readings. Registration is read
 * back from the sensor manager's shadow. The two-second wait is faked by moving the listener's
 * startTime back by 2000 ms instead of sleeping.
 */
package kr.teltevex.metal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Live reading (the drawn reading is in StartTest) and the stuck-sensor rule: MagneticSensorController
 * and MagneticSensorListener.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {

	@Test
	public void startWithoutSensorRegistersNothingAndStopUnregisters() {
		// No sensor has been added yet, so start must leave the listener unregistered.
		MagneticSensorController controller = new MagneticSensorController(RuntimeEnvironment.getApplication());
		controller.start();
		assertFalse(shadowOf(Screens.sensors()).hasListener(controller.listener));

		Screens.addMagneticSensor();
		// After the sensor is added, the controller is stopped and started again, and the test
		// expects this second start to register the listener.
		controller.stop();
		controller.start();
		assertTrue(shadowOf(Screens.sensors()).hasListener(controller.listener));
		controller.stop();
		assertFalse(shadowOf(Screens.sensors()).hasListener(controller.listener));
		// Besides unregistering, stop is expected to set the sensorManager field to null.
		assertNull(controller.sensorManager);
	}

	@Test
	public void stuckSensorWarnsOnceAfterTwoSecondsAndDropsOnlyAZeroReading() {
		Screens.addMagneticSensor();
		String error = RuntimeEnvironment.getApplication().getString(R.string.magnetic_sensor_error);
		MagneticSensorController controller = new MagneticSensorController(RuntimeEnvironment.getApplication());
		// The cast gives access to startTime, which the test moves back to fake elapsed time.
		MagneticSensorListener listener = (MagneticSensorListener) controller.listener;
		controller.start();

		// within the first 2 s nothing is said
		Screens.send(0, 0, 0, 210);
		assertEquals(0, ShadowToast.shownToastCount());

		// Moving startTime 2000 ms earlier makes the next reading count as past the grace period.
		// An all-zero reading then shows the error toast and unregisters the listener.
		listener.startTime -= 2000;
		Screens.send(0, 0, 0, 1);
		assertTrue(ShadowToast.showedToast(error));
		assertFalse(shadowOf(Screens.sensors()).hasListener(controller.listener));

		// a stuck non-zero value is told once and stays registered
		controller = new MagneticSensorController(RuntimeEnvironment.getApplication());
		listener = (MagneticSensorListener) controller.listener;
		listener.startTime -= 2000;
		controller.start();
		Screens.send(3, 4, 0, 205);
		// The count of 2 includes the toast from the zero reading above, because the toast count
		// runs for the whole test.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(shadowOf(Screens.sensors()).hasListener(controller.listener));
		// The same stuck values arrive again, and no further toast is expected.
		Screens.send(3, 4, 0, 5);
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
