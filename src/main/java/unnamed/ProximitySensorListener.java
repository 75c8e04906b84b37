/*
 * Turns proximity sensor readings into near or far notifications, fanning each event out to every
 * listener in ProximityRegistry under the registry lock.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class ProximitySensorListener implements SensorEventListener {
  @Override
  public final void onSensorChanged(SensorEvent event) {
    // Readings are dropped while the registry holds no sensor, since its maximum range is needed
    // to classify them.
    Sensor sensor = ProximityRegistry.proximitySensor;
    if (sensor == null) {
      return;
    }
    float[] values = event.values;
    float rawDistance;
    if (values.length == 0) {
      ErrorReporter4.report("Array is empty.");
      return;
    }
    rawDistance = values[0];
    // Near means strictly below the sensor's maximum range: with a range of 5.0, a reading of 0.0
    // is near and a reading of 5.0 is far.
    boolean isNear = rawDistance < sensor.getMaximumRange();
    if (isNear) {
      // Listener callbacks run while the lock is held, so a slow listener delays anyone else
      // taking it.
      ReentrantLock lock = ProximityRegistry.lock;
      lock.lock();
      try {
        Iterator iterator = ProximityRegistry.listeners.iterator();

        while (iterator.hasNext()) {
          ProximityListener listener = (ProximityListener) iterator.next();
          listener.onNear();
        }
        Unit unit = Unit.INSTANCE;
      } finally {
        lock.unlock();
      }
    } else {
      ReentrantLock lock = ProximityRegistry.lock;
      lock.lock();
      try {
        Iterator iterator = ProximityRegistry.listeners.iterator();

        while (iterator.hasNext()) {
          ProximityListener listener = (ProximityListener) iterator.next();
          listener.onFar();
        }
        Unit unit = Unit.INSTANCE;
      } finally {
        lock.unlock();
      }
    }
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
