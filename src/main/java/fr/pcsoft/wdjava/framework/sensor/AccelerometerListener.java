package fr.pcsoft.wdjava.framework.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDReel;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

/**
 * Listener that processes accelerometer updates and triggers the associated
 * callback when movement surpasses the configured threshold.
 */
final class AccelerometerListener implements SensorEventListener {

    /**
     * Builds an accelerometer listener.
     */
    public AccelerometerListener() {
    }

    private boolean registered = false;

    private WDCallback callback = null;

    private int sensorDelay = SensorManager.SENSOR_DELAY_GAME;

    private int axisMask = 7;

    private float[] lastValues = {-1.0f, -1.0f, -1.0f};

    private double threshold = 0.0;

    /**
     * Stops the accelerometer.
     *
     * @throws SensorException
     *             If an error occurs while unregistering the sensor listener.
     */
    public void stop() throws SensorException {
        SensorManager sensorManager = SensorController
                .getAccelerometerManager();
        final Sensor sensor;
        if (sensorManager != null) {
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.unregisterListener(this, sensor);
            registered = false;
            if (callback != null) {
                callback.release();
                callback = null;
            }
        }
    }

    /**
     * Defines the detection threshold.
     *
     * @param threshold
     *            Threshold value.
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Configures the desired sampling period.
     *
     * @param delay
     *            Sampling mode, mapped to a SensorManager delay.
     */
    public void setDelay(final int delay) {
        int flag = SensorException.flag;
        // 2: fastest, 3: game, otherwise normal
        switch (delay) {
            case 2 :
                sensorDelay = SensorManager.SENSOR_DELAY_FASTEST;
                return;
            case 3 :
                break;
            default :
                sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
                if (flag == 0) {
                    return;
                }
                break;
        }
        sensorDelay = SensorManager.SENSOR_DELAY_GAME;
        if (flag == 0) {
            return;
        }
        sensorDelay = SensorManager.SENSOR_DELAY_FASTEST;
    }

    /**
     * Refreshes the registration status based on the current callback state.
     *
     * @param sensorManager
     *            Android sensor manager.
     */
    public void updateRegistration(final SensorManager sensorManager) {
        int flag = SensorException.flag;
        if (registered) {
            if (callback == null) {
                final Sensor sensor = sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.unregisterListener(this, sensor);
                registered = false;
                if (flag == 0) {
                    return;
                }
            }
            lastValues = new float[]{-1.0f, -1.0f, -1.0f};
            if (flag == 0) {
                return;
            }
        }
        if (callback != null) {
            final Sensor sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, sensor, sensorDelay);
            registered = true;
        }
    }

    /**
     * Attaches the callback invoked when the threshold is exceeded.
     *
     * @param callback
     *            Callback to execute, may be {@code null} to remove it.
     */
    public void setCallback(final WDCallback callback) {
        this.callback = callback;
    }

    /**
     * Defines which axes must be monitored.
     *
     * @param axisMask
     *            Bitmask describing the enabled axes.
     */
    public void setAxisMask(final int axisMask) {
        this.axisMask = axisMask;
    }

    /**
     * Indicates whether this listener is registered with the sensor manager.
     *
     * @return {@code true} when actively registered.
     */
    public final boolean isRegistered() {
        return registered;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        // Nothing to do
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSensorChanged(final SensorEvent event) {
        int flag = SensorException.flag;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
                && callback != null) {
            long timeInMillisecondes = event.timestamp / 1000000;
            try {
                int nbElements = callback.getNbParametre();
                WDReel[] tabParam = new WDReel[nbElements];
                boolean sendResult = false;
                boolean changed;
                if ((axisMask & 1) == 1) {
                    if (nbElements >= 1) {
                        tabParam[0] = new WDReel(event.values[2]);
                    }
                    sendResult = Math.abs(lastValues[2] - event.values[2]) > threshold;
                    if (sendResult && flag != 0 && nbElements >= 1) {
                        tabParam[0] = new WDReel();
                    }
                } else if (nbElements >= 1) {
                    tabParam[0] = new WDReel();
                }
                if ((axisMask & 2) == 2) {
                    if (nbElements >= 2) {
                        tabParam[1] = new WDReel(event.values[1]);
                    }

                    changed = Math.abs(lastValues[1] - event.values[1]) > threshold;
                    sendResult |= changed;
                    if (changed && flag != 0 && nbElements >= 2) {
                        tabParam[1] = new WDReel();
                    }
                } else if (nbElements >= 2) {
                    tabParam[1] = new WDReel();
                }
                if ((axisMask & 4) == 4) {
                    if (nbElements >= 3) {
                        tabParam[2] = new WDReel(event.values[0]);
                    }
                    changed = Math.abs(lastValues[0] - event.values[0]) > threshold;
                    sendResult |= changed;
                    if (changed && flag != 0 && nbElements >= 3) {
                        tabParam[2] = new WDReel();
                    }
                } else if (nbElements >= 3) {
                    tabParam[2] = new WDReel();
                }
                if (sendResult) {
                    // on appelle le callback
                    callback.executerProcedureCallback(tabParam, true);

                    lastValues[0] = event.values[0];
                    lastValues[1] = event.values[1];
                    lastValues[2] = event.values[2];
                }
            } catch (final WDException e) {
                e.afficher();
            } catch (final Exception e) {
                WDAPIJava.signalerErreur(e.getMessage());
            }
        }
    }
}
