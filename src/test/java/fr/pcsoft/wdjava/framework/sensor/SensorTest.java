/*
 * Drives an AccelerometerListener with Robolectric sensor shadows. A fake accelerometer is added
 * to the shadow SensorManager, and the listener gets a 1.0 threshold and a WDCallback bound by
 * reflection to changementAcceleration. Two events are then sent, and only the first should reach
 * the procedure. The procedure records into static fields that the test then checks.
 */
package fr.pcsoft.wdjava.framework.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * SensorController finds the sensor service under a hidden name: the listener it registers is
 * registered here with the service the test looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorTest
{
	/**
	 * These fields are static because the callback is a static method reached by reflection, with
	 * no test instance to write to.
	 */
	static int appels = 0;
	static double dernierZ = 0;

	/**
	 * The arguments arrive z first: the event values are {x, y, z} = {0, 0, 9.8}, and dernierZ is
	 * expected to be 9.8.
	 */
	public static void changementAcceleration(WDObjet z, WDObjet y, WDObjet x)
	{
		appels++;
		dernierZ = z.getDouble();
	}

	@Test
	public void anAccelerationChangeAboveTheThresholdReachesTheProcedure() throws Exception
	{
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometre = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(manager).addSensor(accelerometre);
		AccelerometerListener listener = new AccelerometerListener();
		listener.setThreshold(1.0);
		// getMethod must name exactly three WDObjet parameters, or it throws NoSuchMethodException
		// before the listener is set up.
		listener.setCallback(new WDCallback("changementAcceleration",
				SensorTest.class.getMethod("changementAcceleration", WDObjet.class, WDObjet.class, WDObjet.class)));
		// The listener is given the same manager the accelerometer was added to, so registration
		// can find that sensor.
		listener.updateRegistration(manager);
		assertTrue(listener.isRegistered());

		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometre)
				.setValues(new float[] { 0f, 0f, 9.8f }).setTimestamp(1).build());
		// Below the threshold: no call
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometre)
				.setValues(new float[] { 0.5f, 0f, 9.3f }).setTimestamp(2).build());

		// There is one call, from the first event. The second event differs from the first by 0.5
		// on x and by 0.5 on z, both under the 1.0 threshold.
		assertEquals(1, appels);
		assertEquals(9.8, dernierZ, 0.001);
	}
}
