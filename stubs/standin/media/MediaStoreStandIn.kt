// Stand-in for the device's media provider (MediaStore): an item inserted into a collection is a
// file under the public storage directory (its relative_path and display name, or its _data
// path), written through openFile, read back by query's _data column and removed by delete.
package standin.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

class MediaStoreStandIn : ContentProvider() {
    private val items = HashMap<Long, File>()
    private var nextId = 1L

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val name = values?.getAsString("_display_name") ?: return null
        val file = values.getAsString("_data")?.let(::File)
            ?: File(Environment.getExternalStorageDirectory(), (values.getAsString("relative_path") ?: "") + "/" + name)
        synchronized(items) {
            val id = nextId++
            items[id] = file
            return ContentUris.withAppendedId(uri, id)
        }
    }

    private fun fileOf(uri: Uri): File? = synchronized(items) { items[ContentUris.parseId(uri)] }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = fileOf(uri) ?: throw FileNotFoundException(uri.toString())
        file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * Changes nothing and reports 1 for any known item, unlike the real MediaStore, which writes
     * the given values such as is_pending or the display name.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
        if (fileOf(uri) != null) 1 else 0

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val file = fileOf(uri) ?: return null
        val columns = projection ?: arrayOf("_data")
        return MatrixCursor(columns).apply { addRow(columns.map { if (it == "_data") file.absolutePath else null }) }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val file = synchronized(items) { items.remove(ContentUris.parseId(uri)) } ?: return 0
        file.delete()
        return 1
    }

    /**
     * Always null here, unlike MediaStore, which gives an item's MIME type.
     */
    override fun getType(uri: Uri): String? = null
}
