package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the SDK's network and cache work runs on. */
object AppDispatchers {
    val instance: AppDispatchers get() = this

    fun dispatcher(): CoroutineDispatcher = Dispatchers.IO

    fun background(): CoroutineDispatcher = Dispatchers.Default
}
