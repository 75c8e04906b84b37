/*
 * Copies a local image or video file into the shared media gallery and asks the media scanner to
 * index it. copyToGallery gets the SDK context and takes a destination URI from getMediaUri. It
 * streams the file into that URI on the IO dispatcher, then broadcasts a scan request. Both
 * AlbumAccessor extensions delegate to it.
 */
package album

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.device3.DeviceInfo
import app.diff.MimeTypes.getMimeType
import files.getExtension
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.SdkCore
import sdk.contextOf

private fun getMediaUri(context: Context, filePath: String, displayName: String?): Uri {
    val type = getExtension(filePath)
    val mimeType = getMimeType(filePath)
    val name = displayName ?: System.currentTimeMillis().toString()
    // From Android 10 (Q) the destination is a new MediaStore row; on earlier versions it is a
    // plain file URI under the public Pictures folder.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Any MIME type that does not start with video goes to the images collection. A type that
        // is neither image nor video gets only a display name, with no MIME type or relative path.
        val collection = when {
            mimeType.startsWith("video") -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        when {
            mimeType.startsWith("image") -> {
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + DeviceInfo.getAppName())
            }
            mimeType.startsWith("video") -> {
                values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + DeviceInfo.getAppName())
            }
        }
        val resolver = context.contentResolver
        // If insert returns null, the !! throws NullPointerException.
        return resolver.insert(collection, values)!!
    } else {
        val backupPath = Environment.getExternalStorageDirectory().absolutePath +
                File.separator + Environment.DIRECTORY_PICTURES +
                File.separator + DeviceInfo.getAppName()
        val backupDir = File(backupPath)
        if (!backupDir.exists()) {
            // mkdir creates only the last directory level.
            backupDir.mkdir()
        }
        // Adds the extension unless the name already ends with it: clip.mp4 with type mp4 stays
        // clip.mp4, and 123 with type jpg becomes 123.jpg. A null type leaves the name unchanged.
        val fileName = when (type) {
            null -> name
            else -> if (name.endsWith(".$type")) name else "$name.$type"
        }
        return Uri.fromFile(backupDir.resolve(fileName))
    }
}

suspend fun copyToGallery(filePath: String) {
    withContext(Dispatchers.IO) {
        val context = SdkCore.contextOf()
        if (context != null) {
            val file = File(filePath)
            val uri = getMediaUri(context, filePath, file.name)
            // If the resolver returns a null stream, the !! throws NullPointerException here.
            val out = context.contentResolver.openOutputStream(uri) !!
            out.use {
                val fis = FileInputStream(file)
                fis.use {
                    val buffer = ByteArray(10240)
                    // Copies in 10 KiB chunks and stops as soon as read returns 0 or -1.
                    while (true) {
                        val count = fis.read(buffer)
                        if (count > 0) {
                            out.write(buffer, 0, count)
                        } else {
                            break
                        }
                    }
                    out.flush()
                }
            }
            // The broadcast is sent after use has closed both streams, so the scanner sees the
            // whole file.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            context.sendBroadcast(intent)
        } else {
            throw IllegalStateException("Netvue SDK not initialized")
        }
    }
}


suspend fun AlbumAccessor.saveToGallery(filePath: String) {
    copyToGallery(filePath)
}

suspend fun AlbumAccessor.exportToGallery(filePath: String) {
    copyToGallery(filePath)
}
