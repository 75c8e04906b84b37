package app.bridge

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher the bridge runs on: channel calls are answered and events sent on the main
 * thread, so work handed here runs where the channels deliver.
 */
fun bridgeDispatcher(): CoroutineDispatcher = Dispatchers.Main
