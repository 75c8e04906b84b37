/*
 * Checks loosely typed values and converts them to numbers, strings or lists, returning null for
 * any value that does not qualify. The narrower numeric converters are built on one another:
 * toNonNegativeLong and toPositiveInt start from toWholeLong, and toPositiveLong starts from
 * toNonNegativeLong. The object also creates a shared component factory lazily and keeps it. It
 * also runs a batch of actions that a data store update collects.
 */
package unnamed

object JsonValues {
    @JvmField
    var cache: MlKitComponentFactory? = null

    @JvmStatic
    @Synchronized
    fun getCache(): SharedComponent {
        // A new key is made on every call. The factory itself is created only once under the class
        // lock and is reused after that.
        val appContext = ComponentKey()
        return synchronized(JsonValues::class.java) {
            if (cache == null) {
                cache = MlKitComponentFactory(0)
            }
            cache!!.get(appContext) as SharedComponent
        }
    }

    // Runs every collected action; the first failure is rethrown with later ones suppressed
    @JvmStatic
    suspend fun invokeAllSuspending(list: List<Action2>, updater: DataStoreUpdater) {
        val arrayList = ArrayList<Any>()
        // The continuation gets the input list and the empty result list. The loop below runs
        // whatever the update put into that result list.
        updater.updateData(TaskContinuation(list, arrayList, null, 0))
        var th: Throwable? = null
        for (obj in arrayList) {
            try {
                (obj as Action2).invoke()
            } catch (th2: Throwable) {
                // Every action runs even after a failure. For example, if the second and third
                // actions both throw, the second's exception is thrown at the end with the third's
                // added as suppressed.
                if (th == null) {
                    th = th2
                } else {
                    th.addSuppressed(th2)
                }
            }
        }
        th?.let { throw it }
    }

    // Every key that is present must map to a finite number
    @JvmStatic
    fun hasFiniteNumbers(map: Map<*, *>, vararg keys: String): Boolean {
        for (key in keys) {
            // A missing key passes. A key that is present fails when its value is null, is not a
            // Number, or is NaN or infinite.
            if (map.containsKey(key)) {
                val number = map[key] as? Number
                if (number == null || !number.toDouble().isFinite()) {
                    return false
                }
            }
        }
        return true
    }

    @JvmStatic
    fun toWholeLong(value: Any?): Long? {
        val number = value as? Number
        if (number != null) {
            val doubleValue = number.toDouble()
            // For example, 3.0 gives 3, while 3.5, NaN and infinity give null. Conversion uses the
            // original Number, so a large Long keeps its exact value even when its double form is
            // rounded.
            if (doubleValue.isFinite() && doubleValue % 1.0 == 0.0) {
                return number.toLong()
            }
        }
        return null
    }

    // Null unless the value is a list whose items are all maps
    @JvmStatic
    fun toMapList(value: Any?): ArrayList<Any?>? {
        val list = value as? List<*> ?: return null
        // An empty list passes this check and comes back as a new empty list.
        if (list.any { it !is Map<*, *> }) {
            return null
        }
        val maps = ArrayList<Any?>()
        for (item in list) {
            if (item is Map<*, *>) {
                maps.add(item)
            }
        }
        return maps
    }

    @JvmStatic
    fun toNonEmptyString(value: Any?): String? {
        val string = value as? String
        // Only the empty string is rejected. A string of spaces is returned as it is.
        if (string != null && string.length > 0) {
            return string
        }
        return null
    }

    @JvmStatic
    fun toNonNegativeLong(value: Any?): Long? {
        val number = toWholeLong(value)
        if (number != null && number >= 0L) {
            return number
        }
        return null
    }

    @JvmStatic
    fun toPositiveInt(value: Any?): Int? {
        val number = toWholeLong(value) ?: return null
        // Zero, negatives and values above Int.MAX_VALUE give null. For example, 2147483648 gives
        // null and 7.0 gives 7.
        return if (number in 1L..Int.MAX_VALUE.toLong()) number.toInt() else null
    }

    @JvmStatic
    fun toPositiveLong(value: Any?): Long? {
        val number = toNonNegativeLong(value)
        // toNonNegativeLong has already ruled out negatives, so this check only drops zero.
        if (number != null && number > 0L) {
            return number
        }
        return null
    }
}
