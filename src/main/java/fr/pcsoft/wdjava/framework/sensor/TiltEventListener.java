/*
 * Serves one orientation read for its owning SensorReading: while owner.isDone() is false, it
 * stores one value picked by the owner's mode as an Integer and then calls SensorReading.finish on
 * the owner.
 */
package fr.pcsoft.wdjava.framework.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class TiltEventListener
        implements
            SensorEventListener {
    /**
     * Reading whose mode picks the axis and which receives the result.
     */
    final SensorReading owner;

    TiltEventListener(final SensorReading sensorReading) {
        owner = sensorReading;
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

        boolean finish = this.owner.isDone();
        if (!finish) {
            // Modes 1, 2 and 4 select the first, second and third value
            switch (owner.mode) {
                case 1 :
                    // The int cast truncates toward zero: 12.9 gives 12 and -0.7 gives 0.
                    this.owner.setResult(new Integer(
                            (int) event.values[0]));
                    // When flag is nonzero the case falls through, so later setResult calls
                    // overwrite this one and mode 1 ends with values[2].
                    if (flag == 0) {
                        break;
                    }
                case 2 :
                    this.owner.setResult(new Integer(
                            (int) event.values[1]));
                    if (flag == 0) {
                        break;
                    }
                case 4 :
                    this.owner.setResult(new Integer(
                            (int) event.values[2]));
                    break;
                // Any other mode stores no result but still finishes the reading.
                default :
                    break;
            }
            SensorReading.finish(this.owner);
        }
    }
}
