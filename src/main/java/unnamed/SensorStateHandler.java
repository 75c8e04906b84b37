/*
 * One handler with two behaviors chosen by type. Type 0 reads the value as an int and gives it to
 * the owner's debouncer, flushing when the debouncer accepts it. Any other type reacts to channel
 * state: OPEN registers the light-sensor listener and reports its pending reading again, OPENING
 * changes nothing, and any other state unregisters. Both paths return Unit.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import kotlin.Unit;

public final class SensorStateHandler implements ValueHandler {
    public final int type;
    public final SensorOwner owner;

    public SensorStateHandler(SensorOwner owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        int type = this.type;
        SensorOwner owner = this.owner;
        switch (type) {
            case 0:
                {
                    // Unboxing cast: a non-Integer value throws ClassCastException and null throws
                    // NullPointerException.
                    int intValue = (Integer) value;
                    Debouncer debouncer = owner.debouncer;
                    // When the owner has no debouncer, the value is dropped.
                    if (debouncer != null && debouncer.accept(intValue)) {
                        debouncer.flush();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    ChannelState state = ((StateChange) value).state;
                    switch (state) {
                        case OPEN:
                            {
                                SensorListener listener = owner.listener;
                                if (listener != null) {
                                    SensorManager sensorManager = listener.sensorManager;
                                    // Registration happens at most once while registered is true.
                                    // Because registered holds registerListener's result, a failed
                                    // attempt leaves it false and a later OPEN tries again.
                                    if (!listener.registered && sensorManager != null) {
                                        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                                        // A device without a light sensor stays unregistered.
                                        if (lightSensor != null) {
                                            listener.registered = sensorManager.registerListener(listener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
                                        }
                                    }
                                    // Reset so a pending value is always reported again after reopening.
                                    listener.lastValue = null;
                                    Boolean pendingValue = listener.pendingValue;
                                    if (pendingValue != null) {
                                        boolean booleanValue = pendingValue;
                                        if (pendingValue.equals(listener.lastValue)) {
                                            break;
                                        }
                                        listener.lastValue = pendingValue;
                                        // The callback gets the boolean together with a
                                        // ValueReport built from the listener and the primitive
                                        // value.
                                        listener.callback.invoke(pendingValue, new ValueReport(listener, booleanValue));
                                    }
                                }
                                break;
                            }
                        case OPENING:
                            break;
                        default:
                            {
                                // registered is cleared even when there is no SensorManager to
                                // unregister from, so the next OPEN registers again.
                                SensorListener listener = owner.listener;
                                if (listener != null && listener.registered) {
                                    SensorManager sensorManager = listener.sensorManager;
                                    if (sensorManager != null) {
                                        sensorManager.unregisterListener(listener);
                                    }
                                    listener.registered = false;
                                }
                                break;
                            }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
