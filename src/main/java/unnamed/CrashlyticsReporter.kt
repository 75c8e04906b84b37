/*
 * recordOnDemandFatal writes Crashlytics' recorded and dropped on-demand fatal counts to the debug
 * log and then queues a FatalEventTask on the common worker queue. uploadFile builds and runs an
 * upload request and closes its client on both success and failure.
 */
package unnamed

import android.util.Log
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.util.concurrent.atomic.AtomicInteger

fun recordOnDemandFatal(e: FlutterError) {
    val core = CrashlyticsFacade.getInstance().core
    val counter = core.onDemandCounter
    val recordedMessage = "Recorded on-demand fatal events: " + (counter.recordedEvents as AtomicInteger).get()
    // Both count messages are built on every call, but they are written only when the
    // FirebaseCrashlytics tag allows debug output.
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
        Log.d("FirebaseCrashlytics", recordedMessage, null)
    }
    val droppedMessage = "Dropped on-demand fatal events: " + (counter.droppedEvents as AtomicInteger).get()
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
        Log.d("FirebaseCrashlytics", droppedMessage, null)
    }
    (core.workers.commonQueue as TaskQueue).submit(FatalEventTask(core, e, 1))
}

suspend fun uploadFile(
    clientProvider: (() -> UploadClient?)? = null,
    name: String,
    path: String,
    progressListener: ProgressListener? = null,
    configure: (RequestBuilder) -> Unit = UploadDefaults(4),
): Any? {
    // If the provider is absent or returns null, the client comes from UploadClientFactory.
    val client = clientProvider?.invoke() ?: UploadClientFactory.create(UploadDefaults(5))
    val response = try {
        val request = RequestBuilder()
        RequestUrls.setUrl(request, path)
        RequestDefaults.applyTo(request)
        request.body = FileBody(name)
        request.setBodyType(null)
        // The hook runs after the URL, defaults and body are set, so it can override them, but it
        // runs before the progress attribute and the upload method are set.
        configure(request)
        val progressForwarder = ProgressForwarder(progressListener)
        val progressKey = UploadAttributes.PROGRESS_KEY
        request.attributes.put(progressKey, progressForwarder)
        request.setMethod(RequestMethods.UPLOAD)
        RequestExecution(request, client).execute()
    } catch (e: Throwable) {
        // The failure is logged and rethrown, and the finally block closes the client, so the
        // client is closed on this path as well as after success.
        try {
            AppLogger.logTagged(2, null, "Failed to upload $name to $path", "FileUploader")
            throw e
        } finally {
            client.close()
        }
    }
    client.close()
    return response
}
