package billing

import payment.PaymentPlatform
import payment.PaymentService
import standin.payment.PaymentStandIn

/** The Google Pay provider: products, purchases and transactions through the Google Pay service. */
class GooglePayProvider : PaymentService by PaymentStandIn(PaymentPlatform.GOOGLE_PAY)
