package app.dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Where channel work runs: the main thread, as the Flutter channels require. */
val channelDispatcher: CoroutineDispatcher get() = Dispatchers.Main
