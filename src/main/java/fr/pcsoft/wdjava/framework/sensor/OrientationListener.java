package fr.pcsoft.wdjava.framework.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

/**
 * Emits orientation events when a desired threshold is crossed.
 */
final class OrientationListener implements SensorEventListener {

    private boolean registered = false;

    private WDCallback callback = null;

    private int sensorDelay = SensorManager.SENSOR_DELAY_GAME;

    private int axisMask = 7;

    private float[] lastValues = {Float.MAX_VALUE, Float.MAX_VALUE,
            Float.MAX_VALUE};

    private int threshold = 0; // en degres

    /**
     * Builds an orientation listener.
     */
    public OrientationListener() {
    }

    /**
     * Unregisters the sensor listener and removes the callback.
     *
     * @throws SensorException
     *             If an error occurs during unregistration.
     */
    public void stop() throws SensorException {
        SensorManager sensorManager = SensorController
                .getOrientationManager();
        final Sensor sensor;
        if (sensorManager != null) {
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.unregisterListener(this, sensor);
            registered = false;
            if (callback != null) {
                callback.release();
                callback = null;
            }
        }
    }

    /**
     * Configures the sampling delay for the sensor.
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
     * Synchronises the listener registration with the callback state.
     *
     * @param sensorManager
     *            Android sensor manager.
     */
    public void updateRegistration(final SensorManager sensorManager) {
        if (registered) {
            if (callback == null) {
                final Sensor sensor = sensorManager
                        .getDefaultSensor(Sensor.TYPE_ORIENTATION);
                sensorManager.unregisterListener(this, sensor);
                registered = false;
                if (SensorException.flag == 0) {
                    return;
                }
            } else {
                return;
            }
        }
        if (callback != null) {
            final Sensor sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(this, sensor, sensorDelay);
            registered = true;
        }
    }

    /**
     * Registers the callback to be triggered when the orientation changes.
     *
     * @param callback
     *            Callback to execute, use {@code null} to remove it.
     */
    public void setCallback(final WDCallback callback) {
        this.callback = callback;
    }

    /**
     * Defines which axes need to be monitored.
     *
     * @param axisMask
     *            Bitmask with the enabled axes.
     */
    public void setAxisMask(final int axisMask) {
        this.axisMask = axisMask;
    }

    /**
     * Indicates whether the listener is currently registered.
     *
     * @return {@code true} when the listener is registered.
     */
    public final boolean isRegistered() {
        return registered;
    }

    /**
     * Defines the detection threshold expressed in degrees.
     *
     * @param threshold
     *            Threshold value.
     */
    public void setThreshold(final int threshold) {
        this.threshold = threshold;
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
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION
                && callback != null) {
            long timeInMillisecondes = event.timestamp / 1000000;
            try {
                int nbElements = callback.getNbParametre();
                WDEntier[] tabParam = new WDEntier[nbElements];
                boolean sendResult = false;
                boolean changed;
                if ((axisMask & 1) == 1) {
                    if (nbElements >= 1) {
                        tabParam[0] = new WDEntier(event.values[0]);
                    }
                    sendResult = Math
                            .abs(lastValues[0] - event.values[0]) > threshold;
                    if (sendResult && flag != 0 && nbElements >= 1) {
                        tabParam[0] = new WDEntier();
                    }
                } else if (nbElements >= 1) {
                    tabParam[0] = new WDEntier();
                }
                if ((axisMask & 2) == 2) {
                    if (nbElements >= 2) {
                        tabParam[1] = new WDEntier(event.values[1]);
                    }

                    changed = Math.abs(lastValues[1] - event.values[1]) > threshold;
                    sendResult |= changed;
                    if (changed && flag != 0 && nbElements >= 2) {
                        tabParam[1] = new WDEntier();
                    }
                } else if (nbElements >= 2) {
                    tabParam[1] = new WDEntier();
                }
                if ((axisMask & 4) == 4) {
                    if (nbElements >= 3) {
                        tabParam[2] = new WDEntier(event.values[2]);
                    }
                    changed = Math.abs(lastValues[2] - event.values[2]) > threshold;
                    sendResult |= changed;
                    if (changed && flag != 0 && nbElements >= 3) {
                        tabParam[2] = new WDEntier();
                    }
                } else if (nbElements >= 3) {
                    tabParam[2] = new WDEntier();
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
