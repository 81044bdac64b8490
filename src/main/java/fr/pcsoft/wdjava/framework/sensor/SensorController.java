package fr.pcsoft.wdjava.framework.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.crypto.BlockingTask;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Coordinates access to Android sensors and dispatches their callbacks.
 */
public class SensorController {
    static {
        WDProjet.getInstance().ajouterEcouteurFermeture(
                new ProjectCloseListener());
    }

    /**
     * Reads one value from the orientation sensor.
     *
     * @param axis
     *            Requested axis.
     * @return Value read, 0 if none.
     * @throws SensorException
     *             If no orientation sensor is available or if the read fails.
     */
    public final static int readSensor(final int axis) throws SensorException {
        int flag = SensorException.flag;
        int result = 0;
        SensorManager sensorManager = requireOrientation();
        final BlockingTask task = new SensorReading(axis, sensorManager);
        try {
            task.waitWithOptions(0, "", 0); //$NON-NLS-1$
        } catch (final Exception exception) {
            throw new SensorException(WDMSG.formatNoArgs(strings[4]),
                    exception.getMessage());
        } finally {
            if (activeListener != null) {
                sensorManager.unregisterListener(activeListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
                activeListener = null;
            }
        }
        Integer value = (Integer) task.getResult();
        if (value != null) {
            result = value.intValue();
        }
        if (flag != 0) {
            WDObjet.counter++;
        }
        return result;
    }

    /**
     * Encoded strings used by this class.
     */
    private static String[] strings = {
            decrypt(toCharBuffer("")), //$NON-NLS-1$
            decrypt(toCharBuffer("")), //$NON-NLS-1$
            decrypt(toCharBuffer("")), //$NON-NLS-1$
            decrypt(toCharBuffer("")), //$NON-NLS-1$
            decrypt(toCharBuffer(""))//$NON-NLS-1$
    };

    private static RotationListener tiltListener = null;

    private static AccelerometerListener accelerometerListener = null;

    private static OrientationListener orientationListener = null;

    private static SensorEventListener activeListener = null;

    /**
     * Stores the listener used by a pending sensor read.
     *
     * @param listener
     *            Listener actively registered.
     */
    static SensorEventListener setActiveListener(
            final SensorEventListener listener) {
        return activeListener = listener;
    }

    /**
     * Returns the sensor manager, checking that an accelerometer exists.
     *
     * @return Gestionnaire des capteurs d'Android.
     * @throws SensorException
     *             si erreur.
     */
    private static SensorManager requireAccelerometer()
            throws SensorException {
        final SensorManager sensorManager = (SensorManager) ActivityTracker
                .getCurrentActivity().getSystemService(strings[0]);

        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            throw new SensorException(WDMSG.formatNoArgs(strings[2]));
        }
        return sensorManager;
    }

    /**
     * Starts or stops accelerometer detection.
     *
     * @param callbackName
     *            Nom de la procedure de rappel.
     * @param axesSelection
     *            Axes checks.
     * @param samplingMode
     *            Sampling mode.
     * @param threshold
     *            Detection threshold.
     * @throws SensorException
     *             If no sensor is found
     */
    public final static void startAccelerometer(final String callbackName,
            final int axesSelection, final int samplingMode,
            final double threshold) throws SensorException {
        SensorManager sensorManager = requireAccelerometer();
        WDCallback callback = null;

        if (!callbackName.equals("")) { //$NON-NLS-1$
            if (accelerometerListener == null) {
                accelerometerListener = new AccelerometerListener();
            }
            accelerometerListener.setAxisMask(axesSelection);
            accelerometerListener.setDelay(samplingMode);
            accelerometerListener.setThreshold(threshold);

            callback = WDCallback.chercherProcedure(callbackName, -1);
            if (callback == null) {
                ErrorHandler.reportError(WDMSG
                        .formatWithOneArg(strings[3], callbackName));
            }
        }
        if (accelerometerListener != null) {
            accelerometerListener.setCallback(callback);
            accelerometerListener.updateRegistration(sensorManager);
            if (!accelerometerListener.isRegistered()) {
                accelerometerListener = null;
            }
        }
    }

    /**
     * Starts or stops orientation detection.
     *
     * @param callbackName
     *            Nom de la procedure de rappel.
     * @param axesSelection
     *            Axes checks.
     * @param samplingMode
     *            Sampling mode.
     * @param threshold
     *            Detection threshold.
     * @throws SensorException
     *             If no sensor is found
     */
    public final static void startOrientation(final String callbackName,
            final int axesSelection, final int samplingMode,
            final int threshold) throws SensorException {
        SensorManager sensorManager = requireOrientation();
        WDCallback callback = null;

        if (!callbackName.equals("")) { //$NON-NLS-1$
            if (orientationListener == null) {
                orientationListener = new OrientationListener();
            }
            orientationListener.setAxisMask(axesSelection);
            orientationListener.setDelay(samplingMode);
            orientationListener.setThreshold(threshold);

            callback = WDCallback.chercherProcedure(callbackName, -1);
            if (callback == null) {
                ErrorHandler.reportError(WDMSG
                        .formatWithOneArg(strings[3], callbackName));
            }
        }
        if (orientationListener != null) {
            orientationListener.setCallback(callback);
            orientationListener.updateRegistration(sensorManager);
            if (!orientationListener.isRegistered()) {
                orientationListener = null;
            }
        }
    }

    /**
     * Starts or stops tilt detection.
     *
     * @param callbackName
     *            Nom de la procedure de rappel.
     * @param axesSelection
     *            Axes checks.
     * @param samplingMode
     *            Sampling mode.
     * @param threshold
     *            Tilt detection threshold.
     * @param trackY
     *            Selects which of the two callbacks receives the procedure.
     * @throws SensorException
     *             If the sensor cannot be registered.
     */
    public final static void startTilt(final String callbackName,
            final int axesSelection, final int samplingMode,
            final int threshold, final boolean trackY) throws SensorException {
        SensorManager sensorManager = requireAccelerometer();
        WDCallback callback = null;

        if (!callbackName.equals("")) { //$NON-NLS-1$
            if (tiltListener == null) {
                tiltListener = new RotationListener();
            }
            tiltListener.setDelay(samplingMode);
            tiltListener.setThreshold(threshold);
            tiltListener.setAxisMask(axesSelection);

            callback = WDCallback.chercherProcedure(callbackName, -1);
            if (callback == null) {
                ErrorHandler.reportError(WDMSG
                        .formatWithOneArg(strings[3], callbackName));
            }
        }

        if (tiltListener != null) {
            if (trackY) {
                tiltListener.setCallback(callback);
                if (SensorException.flag != 0) {
                    tiltListener.setTiltCallback(callback);
                }
            } else {
                tiltListener.setTiltCallback(callback);
            }
            tiltListener.updateRegistration(sensorManager);
            if (!tiltListener.isRegistered()) {
                tiltListener = null;
            }
        }
    }

    /**
     * Returns the sensor manager, checking that an orientation sensor exists.
     *
     * @return Gestionnaire des capteurs d'Android.
     * @throws SensorException
     *             si erreur.
     */
    private static SensorManager requireOrientation()
            throws SensorException {
        final SensorManager sensorManager = (SensorManager) ActivityTracker
                .getCurrentActivity().getSystemService(strings[0]);

        if (sensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION) == null) {
            throw new SensorException(WDMSG.formatNoArgs(strings[1]));
        }
        return sensorManager;
    }

    /**
     * Arrete toutes les detections.
     *
     * @throws SensorException
     *             If an error occurs while unregistering.
     */
    public final static void stopAll() throws SensorException {
        if (tiltListener != null) {
            tiltListener.stop();
            tiltListener = null;
        }

        if (accelerometerListener != null) {
            accelerometerListener.stop();
            accelerometerListener = null;
        }

        if (orientationListener != null) {
            orientationListener.stop();
            orientationListener = null;
        }
    }

    /**
     * Stops sensor acquisition when the project closes.
     *
     * @throws SensorException
     *             If an error occurs during the shutdown.
     */
    private final static void stopAllInternal() throws SensorException {
        stopAll();
    }

    /**
     * Entry point invoked when the project ends.
     *
     * @throws SensorException
     *             If the shutdown encounters an unexpected error.
     */
    static void onProjectClose() throws SensorException {
        stopAllInternal();
    }

    /**
     * Returns the listener used by a pending sensor read.
     */
    static SensorEventListener getActiveListener() {
        return activeListener;
    }

    /**
     * Retrieves the sensor manager used for orientation sensors.
     *
     * @throws SensorException
     *             If the sensor is not available.
     */
    static SensorManager getOrientationManager()
            throws SensorException {
        return requireOrientation();
    }

    /**
     * Retrieves the sensor manager used for accelerometer measurements.
     *
     * @throws SensorException
     *             If the sensor is not available.
     */
    static SensorManager getAccelerometerManager()
            throws SensorException {
        return requireAccelerometer();
    }

    /**
     * Decodes a string using the embedded lightweight obfuscation routine.
     *
     * @param c
     *            Encoded character buffer.
     * @return Decoded text.
     */
    private static String decrypt(final char[] c) {
        for (int i = 0, t = c.length; t > i; i++) {
            int k;
            switch (i % 5) {
                case 0 :
                    k = 14;
                    break;
                case 1 :
                    k = 110;
                    break;
                case 2 :
                    k = 18;
                    break;
                case 3 :
                    k = 93;
                    break;
                default :
                    k = 8;
                    break;
            }
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c).intern();
    }

    /**
     * Converts an encoded literal into the buffer read by decrypt.
     *
     * @param s
     *            Encoded text.
     * @return Encoded array.
     */
    private static char[] toCharBuffer(final String s) {
        final char c[] = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 8);
        }
        return c;
    }
}
