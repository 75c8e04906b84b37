package app.devicesettings

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the modules hand their work to.
 */
object DispatchProvider {
    fun main(): CoroutineDispatcher = Dispatchers.Main
}
