/*
 * Builds a DevicePropertyParserContext from three sources. Each takes ability, cloud platform and
 * battery support from the source's device and the priority from the caller. They differ only in
 * what fills requestTimeMs.
 */
package device.codec

import app.device.props.ActionRecord
import app.device7.Ability
import app.device.props.DeviceUpdate
import app.device.props.DeviceUtils
import app.device.props.PropertyReadRequest

/**
 * The cast lets a null ability value through. A value of any other type throws.
 */
fun PropertyReadRequest.toParserContext(priority: Int) = DevicePropertyParserContext(
    ability = device.ability.value as Ability?,
    timestamp = timestamp,
    priority = priority,
    requestTimeMs = startMark,
    cloudPlatform = device.cloudPlatform,
    isBatteryDevice = DeviceUtils.isSupported(device)
)

/**
 * Here requestTimeMs takes the record's duration rather than a start mark.
 */
fun ActionRecord.toParserContext(priority: Int) = DevicePropertyParserContext(
    ability = device.ability.value as Ability?,
    timestamp = timestamp,
    priority = priority,
    requestTimeMs = duration,
    cloudPlatform = device.cloudPlatform,
    isBatteryDevice = DeviceUtils.isSupported(device)
)

/**
 * requestTimeMs repeats timestamp, so the two fields are always equal for updates.
 */
fun DeviceUpdate.toWriteContext(priority: Int) = DevicePropertyParserContext(
    ability = device.ability.value as Ability?,
    timestamp = timestamp,
    priority = priority,
    requestTimeMs = timestamp,
    cloudPlatform = device.cloudPlatform,
    isBatteryDevice = DeviceUtils.isSupported(device)
)
