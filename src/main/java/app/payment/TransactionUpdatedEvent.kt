/*
 * Defines a serializable event for a payment transaction update, given by a type code and a
 * platform, with optional transaction details or an error. toString yields the event's JSON
 * through the shared defaultJson configuration.
 */
package app.payment

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import payment.TransactionInfo

@Serializable
@SerialName("com.melsatra.sdk.flutter.payment.FKBPaymentTransactionUpdatedEvent")
class TransactionUpdatedEvent(val type: Int,
                              val platform: String,
                              val transaction: TransactionInfo? = null,
                              val error: String? = null) {
  override fun toString(): String {
    return defaultJson.encodeToString(TransactionUpdatedEvent.serializer(), this)
  }
}
