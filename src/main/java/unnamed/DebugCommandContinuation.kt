// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.util.Log
import com.arthenica.ffmpegkit.FFmpegKitConfig
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Several coroutine bodies merged into one class; [caseIndex] selects the body that runs
 * and [payload] holds its argument.
 */
@Suppress("LargeClass")
class DebugCommandContinuation(
    arity: Int,
    completion: Continuation<Any?>?,
    val caseIndex: Int
) : SuspendLambda(arity, completion), Function2<Any?, Any?, Any?> {
    /**
     * Argument of the selected body. create sets it from the value passed to invoke, except in
     * case 6, where the secondary constructor sets it and later instances copy it.
     */
    var payload: Any? = null

    /**
     * Builds the file-join body (case 6) with arity 2, holding its argument from the start.
     */
    constructor(payload: Any?, completion: Continuation<Any?>?) : this(2, completion, 6) {
        this.payload = payload
    }

    /**
     * For case 6 the new instance copies the stored payload and ignores value. Every other case
     * takes value as its payload, so each invocation gets a fresh instance.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The file-join body keeps the arguments it was created with.
        if (caseIndex == 6) {
            return DebugCommandContinuation(payload, completion as Continuation<Any?>)
        }
        val result = DebugCommandContinuation(2, completion as Continuation<Any?>, caseIndex)
        result.payload = value
        return result
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 is the body's argument and p2 its continuation. A fresh instance is created and its
        // body runs at once with a successful Unit result.
        return (create(p1, p2 as Continuation<*>) as DebugCommandContinuation).invokeSuspend(Result.success(Unit))
    }

    @Suppress("CyclomaticComplexMethod", "MaxLineLength")
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Cases that don't return early leave their result here. It stays null in case 2 when no
        // listener is found.
        var returnValue: Any? = null
        @Suppress("CyclomaticComplexMethod", "MaxLineLength")
        when (caseIndex) {
            0 -> {
                // Case 0 is true once the task state has either failed or finished.
                return ((payload as TaskState) is FailedTaskState || (payload as TaskState) is FinishedTaskState)
            }
            1 -> {
                // Case 1 is true only for a finished state.
                return (payload as TaskState) is FinishedTaskState
            }
            2 -> {
                val ctx = payload as q96
                // Case 2 reads an attribute through e(sj1.b). When it is null, the body returns
                // null without touching the content.
                val listener = ctx.b().c().attributes.e(sj1.b) as ur9?
                if (listener != null) {
                    val content = ctx.c()
                    val context = ctx.coroutineContext
                    val length = ur8.c(ctx)
                    val channel = nt1.l(tx5.g, context, cn1(content, listener, length, null)).a
                    returnValue = r4e.f(ctx.b(), channel).d()
                }
            }
            3 -> {
                // Case 3 is true for any state that is not an IdleTaskState instance.
                return (payload as TaskState) !is IdleTaskState
            }
            4 -> {
                // Case 4 is true for every stream item except placeholders.
                return (payload as StreamItem) !is PlaceholderItem
            }
            5 -> {
                // Case 5 returns its string argument unchanged. A non-String payload throws
                // ClassCastException.
                returnValue = payload as String
            }
            6 -> {
                // Case 6 expects a map whose "request" entry is a serialized JoinMp4Request. A
                // null map or a missing entry reaches error() and throws IllegalStateException.
                val request = (payload as Map<*, *>?)?.get("request") as String?
                if (request != null) {
                    val reqObj = z67.d.b(JoinMp4Request.serializer(), request)
                    // The join writes to a temporary sibling name rather than the final path. For
                    // example, outputPath "/x/a.mp4" gives "/x/a.mp4_joining.mp4".
                    val output = "${reqObj.outputPath}_joining.mp4"
                    try {
                        // Exceptions from the join are logged and not rethrown, so the body still
                        // returns Unit.
                        Mp4Joiner.join(reqObj.inputPaths, output, CallbackGroup(21), ListenerGroup(29))
                    } catch (e: Exception) {
                        AppLog.logTagged(6, null, "Join MP4 files failed: request=$request, err:${ErrorText.describe(e)}!", null)
                    } finally {
                        // The finally block runs after both success and failure. Whatever file
                        // exists at the temporary path is renamed onto outputPath, even after a
                        // failed join.
                        if (FileChecks.exists(output)) {
                            AppLog.log(6, "Rename output: ${output} -> ${reqObj.outputPath}", null)
                            File(output).renameTo(File(reqObj.outputPath))
                        } else {
                            AppLog.logMessage("Join MP4 files failed: $output not exists!", 6, null, null)
                        }
                    }
                    returnValue = Unit
                } else {
                    error("Missing request parameter.")
                }
            }
            7 -> {
                // Case 7 requests cancellation of a registered task. An unknown taskId does
                // nothing and still returns Unit.
                val taskId = ArgParser.requireString("taskId", ArgParser.asMap(payload))
                val task = TaskRegistry.tasks[taskId]
                if (task != null) {
                    // Locking on the task keeps the finished check and the cancelRequested write
                    // together, so a task that has already finished is left untouched.
                    synchronized(task) {
                        if (task.finished) {
                            return@synchronized
                        }
                        task.cancelRequested = true
                        task.session?.let {
                            // Only a session in the RUNNING state has its d value passed to the
                            // native FFmpeg cancel. Other sessions only see the cancelRequested
                            // flag.
                            if (it.k == ioa.RUNNING) {
                                FFmpegKitConfig.nativeFFmpegCancel(it.d)
                            }
                        }
                    }
                }
                returnValue = Unit
            }
            8 -> {
                // Case 8 returns the id of the renderer's texture, or -1L when no texture has been
                // applied yet. It throws when no renderer is registered under the key.
                val taskId = RenderArgs.renderKey(payload)
                val textureWrapper = RenderRegistry.renderers[taskId]
                if (textureWrapper != null) {
                    val texture = textureWrapper.texture
                    returnValue = if (texture == null) {
                        ClassLog.log(
                            TextureRenderer::class.java,
                            "You must execute init() first to apply a Texture before get texture id.",
                            null, 2
                        )
                        -1L
                    } else
                        texture.id
                } else {
                    error("Render of $taskId does not exist.")
                }
            }
            9 -> {
                // Case 9 parses the "configurations" JSON string into SdkConfigurations and
                // returns the configurator's result code. A null or empty string, or any exception
                // along the way, yields 0.
                val argMap = payload as Map<*, *>?
                AppLog.logDefault(AppLog.shared, "configureSDK: args=$argMap", null, 6)
                return try {
                    val configurations = argMap?.get("configurations") as String?
                    if (configurations.isNullOrEmpty()) {
                        0
                    } else {
                        val configurationData = SdkJson.format
                            .b(SdkConfigurations.serializer(), configurations)
                        SdkState
                            .current
                            .let { SdkConfigurator.configure(SdkHost.instance, configurationData) }
                            .let { SdkConfigurator.resultCode(it, configurationData.options) }
                    }
                } catch (e: Exception) {
                    AppLog.logDefault(AppLog.shared, "configureSDK: error=${ErrorText.describe(e)}", null, 6)
                    0
                }
            }
            10 -> {
                // Case 10 returns -1 for a null or empty name, 1 after a successful load, and 0
                // when loading throws UnsatisfiedLinkError.
                val argMap = payload as Map<*, *>?
                val libraryString = argMap?.get("name") as String?
                return SdkState
                    .current
                    .let { NativeLoader.ensureReady() }
                    .let {
                        if (libraryString.isNullOrEmpty()) {
                            -1
                        } else {
                            try {
                                // loadLibrary takes the bare name, so "libfoo.so" becomes "foo". A
                                // name already given as "foo" passes through unchanged.
                                System.loadLibrary(libraryString.removePrefix("lib").removeSuffix(".so"))
                                1
                            } catch (e: UnsatisfiedLinkError) {
                                AppLog.logDefault(AppLog.shared, "Failed to load native lib $libraryString, err: ${ErrorText.describe(e)}.", null, 6)
                                0
                            }
                        }
                    }
            }
            11 -> {
                // Case 11 always throws. Each known scenarioId maps to a fixed exception, and a
                // missing or unknown id throws IllegalArgumentException.
                val args = payload as Map<*, *>?
                val scenarioId = args?.get("scenarioId") as String?
                    ?: throw IllegalArgumentException("Argument 'scenarioId' is not provided!")
                when (scenarioId) {
                    "unknown-runtime" -> throw IllegalStateException("debug unknown runtime")
                    "illegal-argument" -> throw IllegalArgumentException("debug illegal argument")
                    "invalid-param" -> throw ErrorCode.InvalidParam.generateException("debug invalid param")
                    "known-bridge-invalid-param" -> throw ErrorCode.InvalidParam.generateException("bad request")
                    "network-timeout" -> throw ErrorCode.NetworkTimeout.generateException("debug network timeout")
                    "token-expired" -> throw ErrorCode.TokenExpired.generateException("debug token expired")
                    else -> throw IllegalArgumentException("Unknown exception debug scenario: $scenarioId")
                }
            }
            12 -> {
                // Case 12 always throws the exception generated by the ErrorCode matching "code".
                // A missing entry throws IllegalArgumentException, and a value that is not an Int
                // fails the cast.
                val args = payload as Map<*, *>?
                val code = args?.get("code") as Int?
                    ?: throw IllegalArgumentException("Argument 'code' is not provided!")
                val errorCode = ErrorCode.fromCode(code)
                throw errorCode.generateException("code: $code")
            }
            13 -> {
                // Case 13 is true when a resolved entry is present.
                return (payload as ResolvedEntry?) != null
            }
            14 -> {
                // Case 14 logs the payload string as a failure to fetch remote configs and returns
                // Unit.
                Log.e("FirebaseSessions", "Error failed to fetch the remote configs: ${payload as String?}")
                returnValue = Unit
            }
            15 -> {
                // Case 15 is true for any state other than the IdleTaskState value.
                return (payload as TaskState) != IdleTaskState
            }
            else -> {
                // Any other caseIndex treats the payload as a Phase and returns true unless it is
                // START. A null payload also yields true.
                return ((payload as Phase?) != Phase.START)
            }
        }
        return returnValue
    }
}
