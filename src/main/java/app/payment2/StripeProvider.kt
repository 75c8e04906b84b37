package app.payment2

import payment.PaymentPlatform
import payment.PaymentService
import standin.payment.PaymentStandIn

/** The Stripe provider: products, purchases and transactions through the Stripe service. */
class StripeProvider : PaymentService by PaymentStandIn(PaymentPlatform.STRIPE)
