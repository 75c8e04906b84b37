/*
 * Wraps three Client storage calls, each in two forms: a direct call taking a typed map, and a
 * form that takes an untyped value and runs the same call through CoroutineLauncher.launch on the
 * client's dispatcher, returning whatever launch returns.
 */
package unnamed

internal suspend fun fetchStoredValue(client: Client, value: Map<String, Any?>): Any? {
    return client.store(value)
}

internal suspend fun fetchStoredValueWithDispatcher(client: Client, value: Any?): Any? {
    return CoroutineLauncher.launch(client.dispatcher) {
        // Type arguments are erased, so this cast checks only that value is a Map, and a non-Map
        // value throws ClassCastException inside the launched block.
        @Suppress("UNCHECKED_CAST")
        client.store(value as Map<String, Any?>)
    }
}

internal suspend fun fetchStoredMap(client: Client, value: Map<String, Any?>): Any? {
    return client.storeMap(value)
}

internal suspend fun fetchStoredMapWithDispatcher(client: Client, value: Any?): Any? {
    return CoroutineLauncher.launch(client.dispatcher) {
        @Suppress("UNCHECKED_CAST")
        client.storeMap(value as Map<String, Any?>)
    }
}

internal suspend fun fetchStoredValues(client: Client, value: Map<String, Any?>): Any? {
    return client.storeValues(value)
}

internal suspend fun fetchStoredValuesWithDispatcher(client: Client, value: Any?): Any? {
    return CoroutineLauncher.launch(client.dispatcher) {
        @Suppress("UNCHECKED_CAST")
        client.storeValues(value as Map<String, Any?>)
    }
}
