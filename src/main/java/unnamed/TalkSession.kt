/*
 * Runs the lifecycle of one talk session whose state lives on a shared ConnectionState2 holder and
 * is guarded by one mutex. connect closes any earlier session, records a fresh SessionJob on the
 * holder, asks the controller to claim the send session, then calls startUplink. startUplink
 * either runs the action straight away or installs a frame offer on the encoder and starts lazy
 * connector and uplink coroutines. Each step checks under the lock that the holder still carries
 * the same SessionJob (by identity), so work from a superseded session is cancelled instead of
 * committed. closeSession detaches all state under the lock, then cancels and closes it outside
 * the lock.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TalkSession(
    val controller: StreamingProtocolV2SourceCoordinator,
    val channel: TalkChannel,
    val action: suspend (ConnectionState2) -> Unit,
    val sessionFactory: SessionSource?,
) {
    /**
     * Guards the holder's job, queue and session fields; no job is cancelled or joined while it is
     * held.
     */
    val mutex = Mutex()
    var session: TalkTapConnection? = null

    /**
     * Runs the action only if this call's closeSession found the same job still current, so the
     * session is torn down before the action runs.
     */
    suspend fun guardedRun(
        holder: ConnectionState2,
        job: SessionJob,
    ) {
        if (!closeSession(holder, job)) return
        action(holder)
    }

    suspend fun launchJob(
        holder: ConnectionState2,
        token: Any,
        completion: SessionJob,
    ) {
        // Detached from the caller's job so it outlives the calling coroutine
        val actionJob = CoroutineScope(coroutineContext.minusKey(Job)).launch(
            start = CoroutineStart.LAZY,
        ) {
            guardedRun(holder, completion)
        }
        // If another connect or close replaced the job meanwhile, the lazy job never started and
        // is simply discarded.
        val accepted = mutex.withLock {
            if (holder.sessionJob !== completion) return@withLock false
            holder.activeJob = actionJob
            true
        }
        if (accepted) {
            actionJob.start()
        } else {
            actionJob.cancelAndJoin()
        }
    }

    suspend fun connect(
        holder: ConnectionState2,
        token: Any,
        completion: Boolean,
    ): Boolean {
        // A null job closes whatever session is current, so a false completion just ends the
        // session and reports success.
        closeSession(holder, job = null)
        if (!completion) return true

        val currentSession = SessionJob()
        mutex.withLock {
            holder.sessionJob = currentSession
        }

        // On refusal, the job is closed only if the holder still carries it.
        if (!controller.claimSendSession(token, currentSession)) {
            closeSession(holder, job = currentSession)
            return false
        }

        startUplink(holder, token)
        return true
    }

    suspend fun startUplink(
        holder: ConnectionState2,
        token: Any,
    ) {
        // A null job means the session was already closed, so nothing starts.
        val currentJob = mutex.withLock {
            holder.sessionJob
        } ?: return

        val description = controller.activeDescription
        // With no confirmed format there is no uplink; only the action is launched.
        if (description == null) {
            launchJob(holder, token, currentJob)
            return
        }

        LogHelper.v(
            "[talk] 对讲格式已确认，开始上行: " +
                "streamType=${description.streamType} " +
                "channels=${description.channelCount} " +
                "sampleRate=${description.sampleRate}",
            "StreamingProtocolV2TalkLifecycle",
        )

        val queue = Channel<EncodedAudioFrame>(Channel.UNLIMITED)
        // Detached from the caller's job, like launchJob, so the workers outlive the calling
        // coroutine.
        val workerScope = CoroutineScope(coroutineContext.minusKey(Job))

        val tap = sessionFactory?.invoke()

        (channel.encoder as AudioEncoder<*>).offer =
            TalkChunkOffer(
                controller = this,
                description = description,
                session = tap,
                sourceJob = currentJob,
                queue = queue,
            )

        // Both workers are lazy so nothing runs unless the commit below succeeds.
        val connector = workerScope.launch(
            start = CoroutineStart.LAZY,
        ) {
            guardedRun(holder, currentJob)
        }

        val uplink = workerScope.launch(
            start = CoroutineStart.LAZY,
        ) {
             TalkChunk(
                channel = queue,
                controller = this@TalkSession,
                token = token,
                sourceJob = currentJob,
                holder = holder
            ).run()
        }

        val committed = mutex.withLock {
            if (holder.sessionJob !== currentJob) return@withLock false
            holder.queue = queue
            holder.connectJob = connector
            holder.uplinkJob = uplink
            session = tap
            true
        }

        if (committed) {
            connector.start()
            uplink.start()
            return
        }

        // Rollback for a superseded session: the queue closes first, then both workers are
        // cancelled, then the encoder and tap are closed.
        queue.close()
        connector.cancelAndJoin()
        uplink.cancelAndJoin()
        (channel.encoder as AudioEncoder<*>).close()
        tap?.close()
    }

    suspend fun closeSession(
        holder: ConnectionState2,
        job: SessionJob?,
    ): Boolean {
        // Compared below so a worker closing its own session does not wait on itself.
        val current = coroutineContext[Job]
        val closing = mutex.withLock {
            if (job != null && holder.sessionJob !== job) return@withLock null

            ConnectionState(
                sessionJob = holder.sessionJob,
                connectJob = holder.connectJob,
                uplinkJob = holder.uplinkJob,
                actionJob = holder.activeJob,
                queue = holder.queue,
                connection = session,
            ).also {
                // Cleared under the lock, so a second close finds a null sessionJob and returns
                // false at the end.
                holder.sessionJob = null
                holder.connectJob = null
                holder.uplinkJob = null
                holder.activeJob = null
                holder.queue = null
                session = null
            }
        } ?: return false

        closing.queue?.close()

        // The calling coroutine's own job is skipped so it does not wait on itself
        listOf(
            closing.connectJob,
            closing.uplinkJob,
            closing.actionJob,
        ).forEach { item ->
            if (item !== current) item?.cancelAndJoin()
        }

        closing.connection?.close()
        // The encoder had an offer installed only when a connector was committed.
        if (closing.connectJob != null) (channel.encoder as AudioEncoder<*>).close()

        val completion = closing.sessionJob ?: return false
        // Releases the controller's claim on this session, clearing sendSession only if it still
        // points here.
        controller.sendQueue.remove(completion)
        if (controller.sendSession === completion) controller.sendSession = null
        return true
    }
}
