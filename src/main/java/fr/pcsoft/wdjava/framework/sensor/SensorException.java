package fr.pcsoft.wdjava.framework.sensor;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * Represents a sensor failure.
 */
@SuppressWarnings("serial")
public class SensorException extends WDException {
    public static int flag;

    /**
     * Creates a sensor exception with the given message.
     *
     * @param cause
     *            Description of the failure.
     */
    public SensorException(final String cause) {
        super(cause);
    }

    /**
     * Creates a sensor exception with a message and a detail.
     *
     * @param signature
     *            Error message.
     * @param cause
     *            Description detaillee.
     */
    public SensorException(final String signature, final String cause) {
        super(signature, cause);
    }
}
