package fr.pcsoft.wdjava.framework.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

/**
 * Shake detector on the accelerometer. A jolt is a change of acceleration stronger than half the
 * gravity; jolts that follow each other within [minimum interval, maximum interval] ms make a
 * shake. The start callback runs once a shake has lasted the given duration, the end callback
 * once no jolt has come for the maximum interval.
 */
final class RotationListener implements SensorEventListener
{
	private static final float FORCE_SECOUSSE = SensorManager.STANDARD_GRAVITY / 2;

	private boolean registered = false;
	private WDCallback callback = null;
	private WDCallback tiltCallback = null;
	private int duree = 500;
	private int intervalleMin = 200;
	private int intervalleMax = 200;

	private float[] lastValues = null;
	private long dernierChoc = 0;
	private long debutSecousses = 0;
	private boolean secoue = false;

	/** Minimum interval between two jolts, in ms. */
	public void setDelay(int intervalleMin)
	{
		this.intervalleMin = intervalleMin;
	}

	/** Maximum interval between two jolts of one shake, in ms. */
	public void setThreshold(int intervalleMax)
	{
		this.intervalleMax = intervalleMax;
	}

	/** Duration a shake must last before it is reported, in ms. */
	public void setAxisMask(int duree)
	{
		this.duree = duree;
	}

	/** Callback of the start of a shake. */
	public void setCallback(WDCallback callback)
	{
		this.callback = callback;
	}

	/** Callback of the end of a shake. */
	public void setTiltCallback(WDCallback callback)
	{
		this.tiltCallback = callback;
	}

	public final boolean isRegistered()
	{
		return registered;
	}

	/** Registers the listener while a callback is set, unregisters it otherwise. */
	public void updateRegistration(SensorManager sensorManager)
	{
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (callback == null && tiltCallback == null)
		{
			if (registered)
			{
				sensorManager.unregisterListener(this, sensor);
				registered = false;
			}
		}
		else if (!registered)
		{
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			registered = true;
		}
	}

	public void stop() throws SensorException
	{
		SensorManager sensorManager = SensorController.getAccelerometerManager();
		sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		registered = false;
		if (callback != null)
		{
			callback.release();
			callback = null;
		}
		if (tiltCallback != null)
		{
			tiltCallback.release();
			tiltCallback = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		// Nothing to do
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
		{
			return;
		}
		long maintenant = event.timestamp / 1000000;
		float[] valeurs = event.values;
		if (lastValues != null)
		{
			float force = Math.abs(valeurs[0] - lastValues[0]) + Math.abs(valeurs[1] - lastValues[1]) + Math.abs(valeurs[2] - lastValues[2]);
			long ecart = maintenant - dernierChoc;
			if (force > FORCE_SECOUSSE && (dernierChoc == 0 || ecart >= intervalleMin))
			{
				if (dernierChoc == 0 || ecart > intervalleMax)
				{
					debutSecousses = maintenant;
				}
				dernierChoc = maintenant;
				if (!secoue && maintenant - debutSecousses >= duree)
				{
					secoue = true;
					appeler(callback);
				}
			}
			else if (secoue && ecart > intervalleMax)
			{
				secoue = false;
				appeler(tiltCallback);
			}
		}
		lastValues = new float[] { valeurs[0], valeurs[1], valeurs[2] };
	}

	private void appeler(WDCallback procedure)
	{
		if (procedure != null)
		{
			try
			{
				procedure.executerProcedureCallback(new WDObjet[procedure.getNbParametre()], true);
			}
			catch (WDException e)
			{
				e.afficher();
			}
			catch (Exception e)
			{
				WDAPIJava.signalerErreur(e.getMessage());
			}
		}
	}
}
