/*
 * Keeps NotificationContent objects in a Preferences DataStore as JSON strings, each under a
 * freshly generated UUID key, so content can be handed around by id and looked up later. Writes,
 * reads and removals all run in GlobalScope coroutines on Dispatchers.IO. The public methods
 * therefore return before the work finishes, and they report errors only through the log. Each
 * private helper works on one key: observe maps the data flow to that key's value, while save and
 * remove edit that key.
 */
package app.notification

import push.content.NotificationContent
import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.Logger
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.UUID

/**
 * The delegate gives one DataStore backed by the file notification_contents.
 */
private val Context.dataStore by preferencesDataStore(name = "notification_contents")

object NotificationStore {

    // ignoreUnknownKeys lets stored JSON that has extra fields still decode.
    private val json = Json { ignoreUnknownKeys = true }


    private fun observeContentOf(
        context: Context,
        id: String
    ): Flow<String?> {
        val key = stringPreferencesKey(id)
        return context.dataStore.data.map { it[key] }
    }

    private suspend fun removeContentOf(context: Context, id: String) {
        val key = stringPreferencesKey(id)
        context.dataStore.edit {
            it.remove(key)
        }
    }

    private suspend fun saveContentOf(context: Context, id: String, json: String) {
        val key = stringPreferencesKey(id)
        context.dataStore.edit {
            it[key] = json
        }
    }


    fun removeContentAsync(application: Application, id: String) {
        GlobalScope.launch(Dispatchers.IO) {
            removeContentOf(application, id)
        }
    }

    fun storeContent(application: Application, content: NotificationContent): String {
        val id = UUID.randomUUID().toString()
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val base64Content = json.encodeToString(content)
                saveContentOf(application, id, base64Content)
            } catch (t: Throwable) {
                Logger.error(
                    "Failed to save notification content to SharedPreferences. cause: $t",
                    tag = this::class.simpleName
                )
            }
        }
        // The id is returned before the launched write completes, so a readContent called right
        // away may find no value.
        return id
    }

    fun readContent(application: Application, id: String, callback: (NotificationContent) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Only the first emission is read. A missing key gives null and the callback is
                // skipped; when the callback does run, it runs on an IO thread.
                observeContentOf(application, id).firstOrNull()?.also {
                    callback(json.decodeFromString<NotificationContent>(it))
                }
            } catch (t: Throwable) {
                Logger.error(
                    "Failed to parse NotificationContent from json string. cause: $t",
                    tag = this::class.simpleName
                )
            }
        }
    }
}
