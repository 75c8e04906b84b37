/*
 * Holds a key named "EngineCapabilities" for a MutableMap<BuildInfo<*>, Any> value, and a default
 * capability set.
 */
package client.engine

import Bc.F_2
import kotlin.reflect.typeOf

object EngineCapabilityKeys {
    val EngineCapabilities = cd.a_2<MutableMap<BuildInfo<*>, Any>>(
        "EngineCapabilities",
        kd.a_2(
            Map::class,
            // 無法取得完整型別時只保留類別
            try {
                typeOf<MutableMap<BuildInfo<*>, Any>>()
            } catch (e: Throwable) {
                null
            }
        )
    )

    /**
     * The default capability set holds a single element.
     */
    val defaultCapabilities = setOf(F_2)
}
