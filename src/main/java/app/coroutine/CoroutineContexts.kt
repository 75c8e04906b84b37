package app.coroutine

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** The contexts work is handed to by kind; network calls run on the IO pool. */
object CoroutineContexts {
    val network: CoroutineContext = Dispatchers.IO
}
