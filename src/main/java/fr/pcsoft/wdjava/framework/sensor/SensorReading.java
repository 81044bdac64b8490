package fr.pcsoft.wdjava.framework.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.crypto.BlockingTask;

/**
 * Reads one value of the orientation sensor (axis 1, 2 or 4): the task ends at the first event.
 */
final class SensorReading extends BlockingTask
{
	final int mode;
	final SensorManager sensorManager;

	SensorReading(int axis, SensorManager sensorManager)
	{
		this.mode = axis;
		this.sensorManager = sensorManager;
	}

	static void finish(SensorReading reading)
	{
		reading.signal();
	}

	@Override
	protected void execute()
	{
		sensorManager.registerListener(SensorController.setActiveListener(new TiltEventListener(this)),
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
	}
}
