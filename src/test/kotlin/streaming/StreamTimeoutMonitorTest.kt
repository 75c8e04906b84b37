/*
 * Drives StreamTimeoutMonitor by calling onData with zero lengths and waiting with real sleeps.
 * Data before start is ignored, and the first empty call after start opens a streak. Once the
 * first threshold has passed, the next empty call fires onTrigger; once the second has passed,
 * onTimeout fires. The next non-empty data fires onRecovered.
 */
package streaming

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StreamTimeoutMonitorTest {
    private val calls = mutableListOf<String>()
    /**
     * The sleeps below (60 ms, then 110 ms more) are chosen to pass the 50 and 100 ms given here.
     */
    private val monitor = StreamTimeoutMonitor(50, 100, object : StreamTimeoutListener {
        override suspend fun onTrigger(triggerTime: Long) { calls += "trigger" }
        override suspend fun onTimeout(lastDataTime: Long, duration: Long) { calls += "timeout" }
        override suspend fun onRecovered(lastDataTime: Long, duration: Long) { calls += "recovered" }
    })

    /**
     * Unconfined dispatch started UNDISPATCHED runs the listener before onData returns, so calls
     * can be checked right after each call.
     */
    private fun data(length: Long) = monitor.onData(length, Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED)

    @Test
    fun emptyStreakTriggersThenTimesOutOnceAndDataRecovers() {
        data(0) // before start: ignored
        monitor.start()
        data(0) // opens the streak
        data(0)
        assertEquals(emptyList<String>(), calls)
        Thread.sleep(60)
        data(0)
        data(0)
        // Two empty calls past 50 ms still give a single trigger.
        assertEquals(listOf("trigger"), calls)
        Thread.sleep(110)
        data(0)
        data(0)
        // At 170 ms into the streak, timeout fires only once.
        assertEquals(listOf("trigger", "timeout"), calls)
        // Any non-zero length ends the streak and reports recovery.
        data(10)
        assertEquals(listOf("trigger", "timeout", "recovered"), calls)
    }
}
