/*
 * Turns sensor readings into shake callbacks by measuring the total acceleration in multiples of
 * standard gravity and notifying the registered listener whenever it exceeds 2.3. Each entry point
 * first returns early if ExceptionGuard flags this object, and passes any throwable to
 * ExceptionGuard.handleThrowable.
 */
package shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.belvera.ExceptionGuard
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {
    private var listener: ShakeListener? = null

    interface ShakeListener {
        fun onShake()
    }

    fun setListener(listener: ShakeListener?) {
        if (ExceptionGuard.isObjectCrashing(this)) return
        try {
            this.listener = listener;
        } catch (e: Throwable) {
            ExceptionGuard.handleThrowable(e, this)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (ExceptionGuard.isObjectCrashing(this)) return
        try {
            if (listener != null) {
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                val gX = (x / SensorManager.GRAVITY_EARTH).toDouble()
                val gY = (y / SensorManager.GRAVITY_EARTH).toDouble()
                val gZ = (z / SensorManager.GRAVITY_EARTH).toDouble()

                // For example, readings (20, 10, 9.81) give about (2.04, 1.02, 1.0) g and a
                // magnitude near 2.49, which fires. Each event above the threshold fires again, so
                // one shake can call onShake several times.
                val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)

                // Acceleration in multiples of standard gravity
                if (gForce > 2.3) {
                    listener!!.onShake()
                }
            }
        } catch (e: Throwable) {
            ExceptionGuard.handleThrowable(e, this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (ExceptionGuard.isObjectCrashing(this)) return
    }


    companion object {

    }
}
