/*
 * Registers OtaDetail as a raw data type that reads through an A4x data source over the shared
 * shadow cache and writes through a device property writer. The filter lambda decides which
 * requests this type serves, and the two lambdas after it convert values.
 */
package app.device

import app.device7.CloudPlatform
import app.device.props.RawDataType
import app.device.props.Event
import a4x.http.api.OtaDetail

internal object DeviceReadFilter : RawDataType<OtaDetail>(
        OtaDetail::class,
        10000002,
        A4xOtaDetailDataSource(ShadowCacheHolder.cache()),
        DevicePropertyWriter(),
        // Only reads on A4x devices that ask for an WritableProperty property match.
        matchesReadFilter@{ device, properties, opt ->
                if (device.flagged) {
                        // Flagged devices are turned away before the event, platform or properties
                        // are checked.
                        return@matchesReadFilter false
                }
                if (opt != Event.Read) {
                        return@matchesReadFilter false
                }
                if (device.cloudPlatform != CloudPlatform.A4x) {
                        return@matchesReadFilter false
                }
                /**
                 * An empty request could never contain a WritableProperty, so it is rejected here
                 * without scanning.
                 */
                if (properties.isEmpty()) {
                        return@matchesReadFilter false
                }
                /**
                 * A single WritableProperty anywhere among the requested properties is enough to
                 * match.
                 */
                for (readItem in properties) {
                        if (readItem is WritableProperty) {
                                return@matchesReadFilter true
                        }
                }
                /**
                 * Reached only when no requested property is a WritableProperty.
                 */
                return@matchesReadFilter false
        },
        {
                // Accepts only OtaDetail values and gives null for any other type, so a mismatched
                // value never gets through.
                when (it) {
                        is OtaDetail -> it
                        else -> null
                }
        },
        {
                // Always null, whatever the input.
                null
        }
)
