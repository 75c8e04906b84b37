/*
 * Maps payment platforms to string codes and back. JSON output uses the constant names rather than
 * code.
 */
package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.payment.PaymentPlatform")
enum class PaymentPlatform(val code: String) {
    GOOGLE_PAY("google_pay"),
    GOOGLE_PLAY_BILLING("google_iap"),
    STORE_KIT("apple_iap"),
    STRIPE("stripe"),
    UNSUPPORTED("unsupported");

    companion object {
        /**
         * Codes match exactly: "stripe" gives STRIPE, while "Stripe" gives UNSUPPORTED.
         */
        fun fromCode(code: String): PaymentPlatform =
            entries.firstOrNull { it.code == code } ?: UNSUPPORTED
    }
}
