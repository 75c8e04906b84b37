/*
 * A BasePaymentClient fixed to the STRIPE platform value, adding no behaviour of its own.
 */
package app.payment2;

import payment.BasePaymentClient;
import payment.PaymentPlatform;

public final class StripePaymentClient extends BasePaymentClient {
    public StripePaymentClient() {
        super(PaymentPlatform.STRIPE);
    }
}
