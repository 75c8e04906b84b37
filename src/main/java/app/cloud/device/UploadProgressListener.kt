/*
 * Logs each upload progress callback at debug level, tagged with the class's simple name.
 */
package app.cloud.device

import logging.Logger
import upload.ProgressListener

class UploadProgressListener : ProgressListener {
    override fun onProgress(percent: Int) {
        Logger.debug("Upload lullaby progress: ${percent} %", tag = UploadProgressListener::class.simpleName)
    }
}
