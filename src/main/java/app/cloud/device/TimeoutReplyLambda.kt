/*
 * Turns the buzzer siren off after the requested duration by setting the siren alarm state to
 * disabled.
 */
package app.cloud.device

import app.device7.DeviceBuzzerCommandRequest
import app.device7.DeviceModel2
import app.device7.DeviceSirenAlarmState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TimeoutReplyLambda(
    private val request: DeviceBuzzerCommandRequest,
    private val device: DeviceModel2,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A null duration falls back to 10_000 ms, which is 10 seconds. A duration of 3000 waits 3
        // seconds.
        val timeoutMs = request.duration?.toLong() ?: 10_000L

        // If the coroutine is cancelled during this delay, the alarm is never reset.
        delay(timeoutMs)
        sirenAlarm(device).updateValue(DeviceSirenAlarmState(alarmEnabled = false))
    }
}
