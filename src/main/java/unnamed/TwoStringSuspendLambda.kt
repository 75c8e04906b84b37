package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Calls KeyValueService.submit() with the given key and value.
 */
internal suspend fun CoroutineScope.runWithKeyValue(thiz: KeyValueService, key: String, value: String) {
  // The result of submit is discarded; the function returns Unit.
  kotlin.run {
    KeyValueService.submit(
      thiz,
      key,
      value,
    )
  }
}
