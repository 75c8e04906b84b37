/*
 * Keeps one device property in sync between a shadow document, a DeviceConfig and JSON input, and
 * variant decides what the property holds: 0 a CombinedSetting of level, limit and count, 1 a
 * Boolean enabled flag, any other value a String label. The read methods pull values from a
 * ResultHolder document or DeviceConfig into the stored value through updateValue, and the write
 * methods push currentValue back, creating missing nested objects as they go. Shadow reads prefer
 * the primary section and fall back to the secondary one. Whether a flag or label moves depends on
 * SyncRules.shouldSync or context.configMode. Only variant 2 turns a fallback request into a
 * delayed background task.
 */
package unnamed

import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class CloudTaskHandler(
    kind: PropertySpec,
    session: DeviceSession,
    since: Long?,
    key: String,
    val variant: Int,
) : CachedValueStore(kind, session, since, key), ShadowSyncable, ConfigSyncable {

    suspend fun scheduleFallbackTask(startTime: Long) {
        val runner = FallbackRunner(this, startTime)
        // A positive start time launches DelayedFallbackTask in the global scope on the background
        // dispatcher; zero or negative is only logged.
        if (startTime > 0L) {
            AppScope.global.launch(AppDispatchers.background, block = DelayedFallbackTask(runner, null, 20))
        } else {
            LogHelper.warn(
                "[$logTag] ignore ${propertyType.name} fallback task, startTime:$startTime, delay:15000.",
                6,
                null,
                null,
            )
        }
    }

    override fun readFromShadow(propertyKey: String, holder: ResultHolder, context: SyncContext) {
        when (variant) {
            0 -> {
                val document = holder.document
                val current = currentValue as CombinedSetting?
                val setting = current?.copy() ?: CombinedSetting(null, null, null)
                setting.level = setting.level
                val primary = document.primary
                val secondary = document.secondary
                // Limit and count are chosen independently, so limit may come from the secondary
                // section while count comes from the primary. Example: primary limit null,
                // secondary limit 5 gives 5.
                val limit: Int? = primary?.extras?.limit ?: secondary?.extras?.limit
                setting.limit = limit
                val primaryCount = primary?.extras?.count
                // A primary count wins; otherwise the secondary count is used even when null,
                // which clears count in the stored value.
                if (primaryCount != null) {
                    setting.count = primaryCount
                    updateValue(setting)
                    return
                }
                setting.count = secondary?.extras?.count
                updateValue(setting)
            }
            1 -> {
                val document = holder.document
                // The primary flag wins, then the secondary; with neither present the stored value
                // is left as it is.
                val enabled: Any? = document.primary?.switches?.enabled ?: document.secondary?.switches?.enabled
                if (enabled == null) {
                    return
                }
                if (SyncRules.shouldSync(propertyKey, context)) {
                    updateValue(enabled)
                    return
                }
                return
            }
            else -> {
                val document = holder.document
                val label: String?
                if (context.configMode) {
                    // In config mode only the secondary label is read, and a null here is not
                    // rejected, so it can clear the stored label.
                    label = document.secondary?.extras?.label
                } else {
                    label = document.primary?.extras?.label ?: document.secondary?.extras?.label
                    if (label == null) {
                        return
                    }
                }
                // Only strictly newer timestamps apply. Example: lastUpdateTime 100 with
                // context.timestamp 100 is skipped; 101 is applied and recorded as the new
                // lastUpdateTime.
                if (lastUpdateTime < context.timestamp) {
                    lastUpdateTime = context.timestamp
                    lastReportedText = label
                    updateValue(label)
                    return
                }
                return
            }
        }
    }

    override fun readFromConfig(propertyKey: String, config: DeviceConfig, context: SyncContext) {
        when (variant) {
            0 -> {
                val current = currentValue as CombinedSetting?
                val setting = current?.copy() ?: CombinedSetting(null, null, null)
                val settings = config.settings
                // Level is assigned even when settings is null, which clears it; limit and count
                // come only from the shadow.
                setting.level = settings?.level
                updateValue(setting)
            }
            1 -> {
                val settings = config.settings
                val enabled = if (settings != null) settings.enabled else null
                if (enabled == null)
                    return
                // The flag is taken from the config only in config mode; labels are never read
                // from the config.
                if (context.configMode) {
                    updateValue(enabled)
                    return
                }
                return
            }
            else -> return
        }
    }

    override fun writeToShadow(propertyKey: String, holder: ResultHolder, context: SyncContext) {
        when (variant) {
            // A CombinedSetting is never written to the shadow.
            0 -> return
            1 -> {
                val enabled = currentValue as Boolean?
                if (enabled == null)
                    return
                if (SyncRules.shouldSync(propertyKey, context)) {
                    val section = holder.document.primary
                    // Without a primary section nothing is written; a missing switches object is
                    // created holding only the flag.
                    if (section != null) {
                        val switches = section.switches
                        if (switches != null) {
                            switches.enabled = enabled
                            return
                        }
                        section.switches = SwitchState(enabled, null, null, null, null, 251)
                        return
                    }
                    return
                }
                return
            }
            else -> {
                val device = context.device
                // The label is written only for a known, writable device, and a null label is
                // written through as null.
                if (device != null && !device.readOnly) {
                    if (SyncRules.shouldSync(propertyKey, context)) {
                        val label = currentValue as String?
                        val section = holder.document.primary
                        if (section != null) {
                            val extras = section.extras ?: ExtraFields(15, null, null)
                            extras.label = label
                            section.extras = extras
                            return
                        }
                        return
                    }
                    return
                }
                return
            }
        }
    }

    override fun writeToConfig(propertyKey: String, config: DeviceConfig, context: SyncContext) {
        when (variant) {
            0 -> {
                val current = currentValue as CombinedSetting?
                current?.level ?: return
                // Missing settings are created so that a config without them still receives the
                // level.
                val settings = config.settings ?: ConfigSettings(31, null)
                settings.level = current.level
                config.settings = settings
            }
            1 -> {
                val enabled = currentValue as Boolean?
                if (enabled == null)
                    return
                if (context.configMode) {
                    val settings = config.settings ?: ConfigSettings(31, null)
                    settings.enabled = enabled
                    config.settings = settings
                    return
                }
                return
            }
            else -> {
                val label = currentValue as String?
                if (label == null)
                    return
                if (context.configMode) {
                    // The label is wrapped in TextValue and stored under attributes, which are
                    // created when missing.
                    val attributes = config.attributes ?: ConfigAttributes()
                    attributes.label = TextValue(label, 2)
                    config.attributes = attributes
                    return
                }
                return
            }
        }
    }

    override fun parseJson(element: JsonElement): Any? {
        when (variant) {
            0 -> {
                return try {
                    // Any failure, including an element that is not a JSON object, yields null
                    // instead of throwing.
                    Json.decodeFromJsonElement(CombinedSetting.serializer(), element.jsonObject)
                } catch (e: Exception) {
                    null
                }
            }
            1 -> {
                return JsonReaders.readBoolean(element, element)
            }
            else -> {
                // The element must be a primitive; a JSON number or boolean comes back as its
                // text, e.g. 5 as "5".
                val primitive = element.jsonPrimitive
                return if (primitive is JsonNull) null else primitive.content
            }
        }
    }

    override fun createAdapter(): ValueAdapter {
        if (variant != 0) {
            return super.createAdapter()
        }
        // Only variant 0 gets a PropertyAdapter; the others keep the base adapter.
        return PropertyAdapter(this, 4)
    }

    override fun hasChanged(o: Any?, o1: Any?): Boolean {
        if (variant != 0) {
            return super.hasChanged(o, o1)
        }
        // The old and new settings are compared with equals rather than by reference.
        return (o as CombinedSetting?) != (o1 as CombinedSetting?)
    }

    override fun mergeInto(o: Any?, o1: Any?): Boolean {
        if (variant != 0) {
            return super.mergeInto(o, o1)
        }
        val source = o as CombinedSetting?
        val target = o1 as CombinedSetting?
        val firstAccessor = FieldAccessor(FieldGetter(15), FieldSetter(25))
        val secondAccessor = FieldAccessor(FieldGetter(16), FieldSetter(26))
        val thirdAccessor = FieldAccessor(FieldGetter(17), FieldSetter(27))
        var updated = false
        val accessors = arrayOf(firstAccessor, secondAccessor, thirdAccessor)
        // Copies every non-null field of the source into the target
        for (accessor in accessors) {
            if (source == null)
                break
            // A null source field is skipped, so the target keeps its own value for that field.
            // Example: source level 1, limit null, count 3 sets level and count, keeps limit, and
            // returns true.
            val fieldValue: Any = accessor.getter.invoke(source) ?: continue
            // A null source or target ends the loop, so the result is false when nothing was
            // copied.
            if (target == null)
                break
            accessor.setter.invoke(target, fieldValue)
            updated = true
        }
        return updated
    }

    override fun isSupported(version: Int): Boolean {
        // Every version is accepted.
        return true
    }

    override suspend fun runFallback(value: Any?, propertyKey: String, startTime: Long): Any? {
        when (variant) {
            // Variants 0, 1 and values above 2 use the inherited fallback.
            2 -> return scheduleFallbackTask(startTime)
            else -> return super.runFallback(value, propertyKey, startTime)
        }
    }
}
