package nativelib

import android.content.Context
import java.io.File

/** Finds the app's bundled native libraries (lib<name>.so). */
object NativeLibraryResolver

/**
 * 1 when lib<name>.so is in the app's native library folder, 0 when it is not or there is no
 * context.
 */
fun NativeLibraryResolver.resolve(context: Any?, name: String): Int {
    val dir = (context as? Context)?.applicationInfo?.nativeLibraryDir ?: return 0
    return if (File(dir, System.mapLibraryName(name)).isFile) 1 else 0
}
