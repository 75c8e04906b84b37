/*
 * Two serializable payment environments, each carrying a code equal to its name.
 */
package app.billing.api

import kotlinx.serialization.Serializable

@Serializable
enum class PaymentEnvironment(val code: String) {
    web(code = "web"),
    app(code = "app");
    companion object;
}
