/*
 * Maps between device describe topics and describe_<serial> keys, built either from an incoming
 * message's topic or from a sensor status response.
 */
package app.iot.command

import iot.packets.IoTMessage
import iot.packets.MessageDirection

fun IoTMessage.describeTopicOf() = "describe_${topic.serialNumberFromDescribeTopic()}"

fun SensorStatusResponse.describeTopicOf() = "describe_$serialNumber"

fun String.isDescribeTopic() =
	startsWith(MessageDirection.FromClientToEmbeddedDevice.value) && endsWith("describe")

/**
 * Throws unless the topic is a describe topic, then strips the prefix with its slash and
 * /describe, so prefix/AB12/describe yields AB12.
 */
fun String.serialNumberFromDescribeTopic(): String {
	if (!isDescribeTopic()) {
		throw IllegalArgumentException("$this is not a GetDeviceSensorStatus topic!")
	}
	return replace("${MessageDirection.FromClientToEmbeddedDevice.value}/", "")
		.replace("/describe", "")
}
