/*
 * A single class carries the state of three suspend blocks: kind 0 logs a finished snapshot and
 * hands it to the session callback, kind 1 logs a video size change, and kind 2 checks capture
 * surfaces and then submits still captures to a pipeline. invoke always goes through create, so
 * each run works on a fresh copy bound to the caller's continuation. In the capture block uid is
 * the step counter. Step 0 is the first entry, and step 1 means pipeline.submit suspended and the
 * pipeline's answer arrives as the resume result.
 */
package unnamed

import android.util.Log
import java.io.Serializable
import java.util.Collections
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Backs three suspend blocks; [kind] selects which one runs.
class CameraCaptureTask : LambdaBase, ContinuationFunction {

    /**
     * Set to 0, 1 or 2 by the constructor that was used, and picks both the copy made in create
     * and the branch taken in invokeSuspend.
     */
    val kind: Int
    /**
     * A ConnectionSession for kinds 0 and 1 and a ResourceHandle for kind 2, cast back to that
     * type wherever it is read.
     */
    val target: Any
    /**
     * Holds the snapshot file path for kind 0, the possibly null VideoSource for kind 1, or the
     * capture request list for kind 2.
     */
    val payload: Serializable?
    val width: Int
    val height: Int
    /**
     * Holds the snapshot error code for kind 0, the rotation for kind 1, or the last value passed
     * to pipeline.submit for kind 2.
     */
    val extra: Int

    // The uid for the snapshot and video-size blocks, the resume step for the capture block.
    var uid: Int

    /**
     * Snapshot block, where extra keeps the error code that later decides the success flag.
     */
    constructor(
        session: ConnectionSession,
        uid: Int,
        file: String,
        width: Int,
        height: Int,
        error: Int,
        continuation: Continuation<*>?
    ) : super(1, continuation) {
        kind = 0
        target = session
        this.uid = uid
        payload = file
        this.width = width
        this.height = height
        extra = error
    }

    /**
     * Video-size block, where extra keeps the rotation.
     */
    constructor(
        session: ConnectionSession,
        src: VideoSource?,
        uid: Int,
        width: Int,
        height: Int,
        rotation: Int,
        continuation: Continuation<*>?
    ) : super(1, continuation) {
        kind = 1
        target = session
        payload = src
        this.uid = uid
        this.width = width
        this.height = height
        extra = rotation
    }

    /**
     * Capture block, where uid starts at 0 so the first invokeSuspend takes the submit path.
     */
    constructor(
        control: ResourceHandle,
        captures: ArrayList<CaptureRequestConfig>,
        width: Int,
        height: Int,
        extra: Int,
        continuation: Continuation<*>?
    ) : super(1, continuation) {
        kind = 2
        target = control
        payload = captures
        this.width = width
        this.height = height
        this.extra = extra
        uid = 0
    }

    /**
     * Copies every captured value into a new instance tied to continuation. For kind 2 the copy
     * goes through the constructor that resets the step to 0 instead of keeping the current one.
     */
    override fun create(continuation: Continuation<*>): Continuation<*> {
        return when (kind) {
            0 -> CameraCaptureTask(
                target as ConnectionSession,
                uid,
                payload as String,
                width,
                height,
                extra,
                continuation
            )
            1 -> CameraCaptureTask(
                target as ConnectionSession,
                payload as VideoSource?,
                uid,
                width,
                height,
                extra,
                continuation
            )
            else -> CameraCaptureTask(
                target as ResourceHandle,
                payload as ArrayList<CaptureRequestConfig>,
                width,
                height,
                extra,
                continuation
            )
        }
    }

    override fun invoke(o: Any?): Any? {
        // The argument must be a Continuation, and anything else throws ClassCastException.
        val continuation = o as Continuation<*>
        return when (kind) {
            // All three kinds start the same way: a fresh copy from create, run with Unit.
            0 -> (create(continuation) as CameraCaptureTask).invokeSuspend(Unit)
            1 -> (create(continuation) as CameraCaptureTask).invokeSuspend(Unit)
            else -> (create(continuation) as CameraCaptureTask).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (kind) {
            0 -> {
                val session = target as ConnectionSession
                val file = payload as String
                TaggedLogger.debug(
                    session.logger,
                    "Snapshot taken: uid:$uid, file=$file, size=${width}x$height, err=$extra"
                )

                val callback = session.callback
                if (callback != null) {
                    // The success flag is extra == 0, so err=0 marks a good snapshot and err=-1
                    // gives false.
                    val info = TimedSource(file, width, height, extra == 0)
                    callback.onSnapshotTaken(info)
                    // Unit means the callback was told. With no callback the block returns null
                    // and does nothing more.
                    return Unit
                }
                return null
            }

            1 -> {
                val session = target as ConnectionSession
                val src = payload as VideoSource?
                TaggedLogger.debug(
                    session.logger,
                    "Video size changed: src=$src, uid:$uid, size:${width}x$height, rotation:$extra"
                )

                val callback = session.callback
                if (callback != null) {
                    // The callback's owner is cast to VideoPlayer, so any other owner type throws
                    // ClassCastException here.
                    val playerLogger = (callback.owner as VideoPlayer).logger
                    // When src is null, both name and type print as null.
                    val name = src?.name
                    val type = src?.type
                    TaggedLogger.debug(
                        playerLogger,
                        "on video size changed: src:$name($type), size:${width}x$height, rotation:$extra, "
                    )
                    // Only logs, and no size data is passed on to the callback.
                    return Unit
                }
                return null
            }

            else -> {
                val captures = payload as ArrayList<CaptureRequestConfig>
                val control = target as ResourceHandle
                // Compared by identity with submit's return value to tell whether the pipeline
                // call suspended.
                val suspended = COROUTINE_SUSPENDED
                val response: Any?
                if (uid == 0) {
                    if (SurfaceListener.isLoggable("CXCP")) {
                        Log.d("CXCP", "UseCaseCameraRequestControlImpl#issueSingleCaptureAsync")
                    }

                    // A capture without surfaces, or with a surface missing from the map, is invalid.
                    for (request in captures) {
                        if (!Collections.unmodifiableList(request.surfaces).isEmpty() &&
                            Collections.unmodifiableList(request.surfaces).all {
                                (control.state.surfaceMap.value as Map<*, *>)[it] != null
                            }
                        ) {
                            continue
                        }
                        // One bad request fails the whole batch before anything is submitted. For
                        // three requests with one unmapped surface, failCaptures gets 3.
                        return ResourceHandle.failCaptures(captures.size, "Capture request failed due to invalid surface")
                        break
                    }

                    // The built parameters must carry a template, or the !! below throws
                    // NullPointerException.
                    val params = ResourceHandle.buildCaptureParams(control.captureConfig)
                    if (SurfaceListener.isLoggable("CXCP")) {
                        Log.d(
                            "CXCP",
                            "UseCaseCameraRequestControl: Submitting still captures to " +
                                "capture pipeline"
                        )
                    }

                    val pipeline = control.pipeline.value as StillCapturePipeline
                    val templateId = params.template!!.id
                    val options = params.parameters.toConfig()
                    // The step moves to 1 before submit, so that if submit suspends and this task
                    // is resumed, invokeSuspend takes the resume branch.
                    uid = 1
                    response = pipeline.submit(captures, templateId, options, width, height, extra, this)
                    // On suspension the marker is passed back up. Otherwise the answer is used at
                    // once.
                    if (response === suspended) {
                        return suspended
                    }
                } else {
                    if (uid != 1) {
                        // Any step other than 0 or 1 is rejected, since the block has only these
                        // two states.
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    response = result
                }
                // Both the direct and the resumed path end in this cast, so an answer that is not
                // a List throws ClassCastException.
                return response as List<*>
            }
        }
    }
}
