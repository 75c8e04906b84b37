/*
 * Moves PCM chunks from the encoder's shared queue into its AAC encoder, or tears that pipeline
 * down, depending on mode. Both paths share the encoder's lock, queue and running flag. A stop run
 * clears running, which ends any feed loop at its next check. After that it stops the audio input,
 * cancels the encoder job, releases the AAC encoder and empties the queue under the same lock.
 */
package unnamed

/**
 * Mode 0 feeds queued PCM chunks to the encoder while running; any other mode stops the audio input
 * and releases the encoder.
 */
class AudioEncoderStopCoroutine (private val encoder: AudioEncoder, val mode: Int) {
    suspend fun run(scope: CoroutineScopeHolder): Any? {
        if (mode == 0) {
            val queue = encoder.queue
            // The loop exits when the scope is no longer active or when a stop run has set running
            // to false.
            while (CoroutineScopes.isScopeActive(scope) && encoder.running) {
                val lock = encoder.lock
                lock.lock()
                // The lock is held only while taking the head chunk, so encoding happens outside
                // it and does not block producers filling the queue.
                val chunk: PcmChunk? = try {
                    if (!queue.isEmpty()) queue.items.removeFirst() else null
                } finally {
                    lock.unlock()
                }
                if (chunk != null) {
                    Log2.write(6, "${encoder.logPrefix()} Input pcm to encoder. PTS: ${chunk.pts} size: ${chunk.data.size}", null)
                    encoder.aacEncoder.encode(chunk)
                } else {
                    // When the queue is empty, the loop polls again every 20 ms instead of waiting
                    // on a signal.
                    Delay.sleep(20L)
                }
            }
            return Unit
        } else {
            if (!encoder.running) {
                Log2.print("${encoder.logPrefix()} Ignore stop audio input - 1!", 6, null, null)
                return Unit
            }
            val job = ContextLauncher.jobOf(scope.coroutineContext)
            // This call suspends, so running is read again afterwards; two overlapping stop runs
            // then release the pipeline only once.
            AudioEncoder.awaitAction(encoder, job, "stop")
            if (!encoder.running) {
                Log2.print("${encoder.logPrefix()} Ignore stop audio input - 2!", 6, null, null)
                return Unit
            }
            // Clearing the flag before any teardown stops the feed loop from handing new chunks to
            // an encoder that is about to be released.
            encoder.running = false
            Log2.tagged(Log2.shared, "${encoder.logPrefix()} Stop audio input.", scope::class.simpleName, 2)

            // Each teardown step has its own try/catch, so a failure is only logged and the later
            // steps still run.
            try {
                encoder.audioInput.stop()
            } catch (e: Exception) {
                ScopeLogger.log(scope, "${encoder.logPrefix()} Stop audio input failed: ${ExceptionFormatter.describe(e)}.", null, 2)
            }

            try {
                val jobHolder = encoder.encoderJob
                if (jobHolder != null) {
                    ContextLauncher.cancelAndWait(jobHolder)
                }
                encoder.encoderJob = null
            } catch (e: Exception) {
                ScopeLogger.log(scope, "${encoder.logPrefix()} Cancel encoder failed: ${ExceptionFormatter.describe(e)}.", null, 2)
            }

            try {
                encoder.aacEncoder.release()
            } catch (e: Exception) {
                ScopeLogger.log(scope, "${encoder.logPrefix()} Release AACEncoder failed: ${ExceptionFormatter.describe(e)}.", null, 2)
            }

            // Chunks still queued at stop are dropped rather than encoded.
            val lock = encoder.lock
            lock.lock()
            try {
                encoder.queue.clear()
            } finally {
                lock.unlock()
            }

            return Unit;
        }
    }
}
