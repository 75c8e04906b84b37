package obsavio

import app.device6.QualityOfService
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos

/** The SDK's QoS level for a delivery level. */
internal fun ChannelConfig(qos: QualityOfService): AWSIotMqttQos = AWSIotMqttQos.values().first { it.value == qos.value }
