/*
 * Defines a serializable request that carries a set of product ids, and whose string form is its
 * JSON encoding.
 */
package app.payment

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.payment.FKBPaymentProductsRequest")
class ProductsRequest(val ids: Set<String>) {
  override fun toString(): String {
    return defaultJson.encodeToString(ProductsRequest.serializer(), this)
  }
}
