/*
 * Runs one of two journal jobs as a two-argument suspend lambda, with the work bracketed by calls
 * on the journal's mutex. invoke builds a fresh task holding the caller's scope and continuation
 * and starts it. In state 0 the mutex and journal are saved in fields before d is called, because
 * that call may suspend and state 1 must pick them up again. The job then runs inside try, and
 * finally calls f(null) on the mutex even when the job throws.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Runs under the journal's mutex: kind 0 clears the current journal, any other kind loads its records.
class TelemetryJournalTask(
    @JvmField val journal: TelemetryJournal,
    continuation: Continuation<*>?,
    @JvmField val kind: Int,
) : deb(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Saved before the possibly suspending d call so that state 1 uses the same mutex.
     */
    lateinit var heldMutex: dk8
    lateinit var heldJournal: TelemetryJournal
    /**
     * 0 on first entry and 1 after d is called; any other value throws.
     */
    @JvmField var label: Int = 0
    @JvmField var scope: Any? = null

    /**
     * Keeps the journal, stores value in scope, and maps every kind other than 0 to 1.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (kind) {
            0 -> {
                val task = TelemetryJournalTask(journal, completion, 0)
                task.scope = value
                return task
            }
            else -> {
                val task = TelemetryJournalTask(journal, completion, 1)
                task.scope = value
                return task
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as tw2
        val continuation = p2 as Continuation<*>
        when (kind) {
            0 -> return (create(scope, continuation) as TelemetryJournalTask).invokeSuspend(Result.success(Unit))
            else -> return (create(scope, continuation) as TelemetryJournalTask).invokeSuspend(Result.success(Unit))
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        var journal = this.journal
        when (kind) {
            0 -> {
                val mutex: dk8
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        mutex = journal.mutex
                        heldMutex = mutex
                        heldJournal = journal
                        label = 1
                        // On suspension the task returns and later resumes in state 1 with the
                        // saved mutex and journal.
                        if (mutex.d(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        journal = heldJournal
                        mutex = heldMutex
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    // Failures are ignored.
                    runCatching {
                        // With no current file, nothing is deleted or synced.
                        val current = TelemetryJournal.currentFile(journal)
                        if (current != null) {
                            for (file in journal.listFiles(current)) {
                                journal.store.delete(file)
                            }
                            // Sync runs only after every listed entry has been deleted; a failed
                            // delete skips it.
                            TelemetryJournal.sync(journal, current)
                        }
                    }
                } finally {
                    // Called whether or not the job threw.
                    mutex.f(null)
                }
                return Unit
            }
            else -> {
                val mutex: dk8
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        mutex = journal.mutex
                        heldMutex = mutex
                        heldJournal = journal
                        label = 1
                        if (mutex.d(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        journal = heldJournal
                        mutex = heldMutex
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val records = try {
                    val loaded = runCatching {
                        // No current file gives null, which becomes an empty list below.
                        val current = TelemetryJournal.currentFile(journal) ?: return@runCatching null
                        TelemetryJournal.sync(journal, current)
                        // The file is marked loaded before records are read, so it stays marked if
                        // reading then fails.
                        TelemetryJournal.setLoaded(journal, current, true)
                        val list = ArrayList<TelemetryRecord>()
                        for (file in journal.listFiles(current)) {
                            // Null records are skipped: four files with one null from readRecord
                            // give a list of three.
                            val record = TelemetryJournal.readRecord(journal, file)
                            if (record != null) {
                                list.add(record)
                            }
                        }
                        list
                    }
                    val error = loaded.exceptionOrNull()
                    if (error != null) {
                        // Any failure, whether from sync, setLoaded or reading, is logged with its
                        // message, and the result falls back to an empty list.
                        tda.B("Telemetry journal load failed: " + error.message, 2, "TelemetryJournal", null)
                    }
                    loaded.getOrNull() ?: emptyList<TelemetryRecord>()
                } finally {
                    mutex.f(null)
                }
                // Empty when there is no current file or loading failed.
                return records
            }
        }
    }
}
