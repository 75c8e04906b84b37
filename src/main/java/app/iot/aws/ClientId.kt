package app.iot.aws

import app.device6.IdentifiedItem

/** An MQTT client's id and the device group whose messages it takes. */
abstract class ClientId(id: String, val groupId: Int) : IdentifiedItem(id)

/** The id of a user's client for one region and device group. */
class AwsIoTClientId(id: String, val region: String, groupId: Int, val userId: Int) : ClientId(id, groupId) {
    override fun toString(): String = id
}
