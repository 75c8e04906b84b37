/*
 * Overwrites a_3 with the output of b.g for a value, syncs it to storage, and throws if c is
 * already set.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream

class v85(file: File, serializer: vka) : h75(file, serializer) {
    suspend fun b(value: Any?) {
        check(!c.get()) { "This scope has already been closed." }
        FileOutputStream(a_3).use { stream ->
            b.g(value, mk1(stream))
            stream.fd.sync()
        }
    }
}
