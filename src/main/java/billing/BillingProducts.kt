/*
 * Turns Google Play Billing data into the payment module's product and transaction models.
 * convertProducts walks the raw ProductDetails list and sends each item through toProduct to
 * either the one-time (lifetime) builder or the subscription builder. It reports each lookup key
 * back through a callback. Lifetime IDs are translated between a dotted canonical form and a
 * hyphenated legacy form with two fixed lookup tables. Prices are converted from micros to decimal
 * strings, and billing periods are parsed from ISO 8601 strings. For transactions, a confirmed
 * Purchase always wins over a pending SubscriptionQuery.
 */
package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import payment.KtProductInfo
import payment.ProductType
import payment.SubscriptionInfo
import payment.SubscriptionOfferInfo
import payment.SubscriptionPeriodInfo
import payment.TransactionInfo
import payment.TransactionReason

/**
 * Convert a list of Purchases (and optional pending query) into a single
 * [TransactionInfo], prioritizing confirmed purchases over pending queries.
 */
internal fun toTransactionInfo(
    purchases: List<Purchase>?,
    pendingQuery: SubscriptionQuery?
): TransactionInfo? {
    // Only the first purchase is converted and any others are ignored; an empty list gives null
    // here and falls through to the pending query.
    purchases?.firstOrNull()?.let { return it.purchaseToTransaction() }
    // Reached only when purchases is null or empty, so the result is an unverified placeholder
    // built from the query.
    pendingQuery?.let { return it.fromPendingTransaction() }
    return null
}

/**
 * Normalize a product ID to a simplified format.
 *
 * Converts product IDs to canonical form like:
 * - "netvue-bird-recognition-life-time-2025" -> "netvue.bird_recognition.life_time_2025"
 * - "birdfy-hummingbirdrecognition-lifetime-2025" -> "birdfy.hummingbird_recognition.life_time_2025"
 *
 * @param id The original product ID
 * @return The normalized product ID, or empty string if unknown
 */
internal fun normalizeProductId(id: String): String {
    // Exact-match table rather than a pattern rewrite, so an ID differing in case, year or
    // spelling maps to "". Both forms map to the canonical one, so applying it twice gives the
    // same result.
    return when (id) {
        "netvue-bird-recognition-life-time-2025" -> "netvue.bird_recognition.life_time_2025"
        "birdfy-bird-recognition-life-time-2025" -> "birdfy.bird_recognition.life_time_2025"
        "netvue-hummingbirdrecognition-lifetime-2025" -> "netvue.hummingbird_recognition.life_time_2025"
        "birdfy-hummingbirdrecognition-lifetime-2025" -> "birdfy.hummingbird_recognition.life_time_2025"

        // Already in canonical form
        "netvue.bird_recognition.life_time_2025" -> "netvue.bird_recognition.life_time_2025"
        "birdfy.bird_recognition.life_time_2025" -> "birdfy.bird_recognition.life_time_2025"
        "netvue.hummingbird_recognition.life_time_2025" -> "netvue.hummingbird_recognition.life_time_2025"
        "birdfy.hummingbird_recognition.life_time_2025" -> "birdfy.hummingbird_recognition.life_time_2025"

        else -> ""
    }
}

/**
 * Determine the [ProductType] for a [ProductDetails].
 *
 * - Subscriptions -> [ProductType.AUTO_RENEWABLE_SUBSCRIPTION]
 * - Lifetime (non-consumable) -> [ProductType.NON_CONSUMABLE]
 * - Otherwise -> [ProductType.CONSUMABLE]
 */
private fun productTypeOf(product: ProductDetails): ProductType = when (product.productType) {
    BillingClient.ProductType.SUBS -> ProductType.AUTO_RENEWABLE_SUBSCRIPTION
    // In-app products are split on the ID marker alone: a lifetime ID becomes NON_CONSUMABLE and
    // any other in-app ID becomes CONSUMABLE.
    BillingClient.ProductType.INAPP -> if (isLifetimeProduct(product.productId)) ProductType.NON_CONSUMABLE else ProductType.CONSUMABLE
    else -> ProductType.CONSUMABLE
}

/**
 * Inverse of normalizeProductId over the same eight IDs: canonical and legacy inputs both yield
 * the legacy form, e.g. "birdfy.bird_recognition.life_time_2025" gives
 * "birdfy-bird-recognition-life-time-2025", and anything else gives "".
 */
internal fun toLegacyProductId(id: String): String {
    return when (id) {
        // Canonical form -> Legacy form
        "netvue.bird_recognition.life_time_2025" -> "netvue-bird-recognition-life-time-2025"
        "birdfy.bird_recognition.life_time_2025" -> "birdfy-bird-recognition-life-time-2025"
        "netvue.hummingbird_recognition.life_time_2025" -> "netvue-hummingbirdrecognition-lifetime-2025"
        "birdfy.hummingbird_recognition.life_time_2025" -> "birdfy-hummingbirdrecognition-lifetime-2025"

        // Already in legacy form
        "netvue-bird-recognition-life-time-2025" -> "netvue-bird-recognition-life-time-2025"
        "birdfy-bird-recognition-life-time-2025" -> "birdfy-bird-recognition-life-time-2025"
        "netvue-hummingbirdrecognition-lifetime-2025" -> "netvue-hummingbirdrecognition-lifetime-2025"
        "birdfy-hummingbirdrecognition-lifetime-2025" -> "birdfy-hummingbirdrecognition-lifetime-2025"

        else -> ""
    }
}

/**
 * Lifetime (one-time) products are recognised by a lifetime marker in their product ID.
 */
internal fun isLifetimeProduct(productId: String): Boolean {
    // Substring test, not a table lookup, so an ID with any of these markers counts as lifetime
    // even if neither ID table lists it; "netvue-hummingbirdrecognition-lifetime-2025" matches
    // through "-lifetime".
    return productId.contains(".life_time") || productId.contains("-life-time") || productId.contains("-lifetime")
}

/**
 * Parse a Google Play billing period string (ISO 8601, e.g. "P1W", "P3M", "P1Y") to [SubscriptionPeriodInfo].
 *
 * Unparseable periods fall back to one month.
 */
internal fun parseBillingPeriod(period: String): SubscriptionPeriodInfo {
    // find locates the first number-unit pair anywhere in the string, so a compound period such as
    // "P1Y6M" keeps only the year part and parses as one year.
    val regex = "P(\\d+)([DWMY])".toRegex()
    val match = regex.find(period)
    return if (match != null) {
        // The group holds only digits, so toIntOrNull fails only when the number overflows Int,
        // and the count then falls back to 1.
        val value = match.groupValues[1].toIntOrNull() ?: 1
        val unit = when (match.groupValues[2]) {
            "D" -> 0 // day
            "W" -> 1 // week
            "Y" -> 3 // year
            else -> 2 // month: "M" and default
        }
        // Arguments are unit then count: "P3M" gives value 3 and unit 2, i.e.
        // SubscriptionPeriodInfo(2, 3).
        SubscriptionPeriodInfo(unit, value)
    } else {
        // Strings without the pattern, such as "" or "1M", become one month (unit 2, count 1).
        SubscriptionPeriodInfo(2, 1)
    }
}

/**
 * Debug output only; i is the caller's index, used just in the message. A SUBS product gets a line
 * per offer and per pricing phase, an INAPP product gets one extra offer line, and other types get
 * only this header.
 */
internal fun ProductDetails.logProductDetails(i: Int) {
    getLogger().debug(
        "Product: [$i] id=${productId}, type=${productType}, name=${name}"
    )
    when (productType) {
        BillingClient.ProductType.SUBS -> {
            getLogger().debug("  Subscription offers: ${subscriptionOfferDetails?.size}")
            // A null offer list writes "null" as the count above and skips the loop.
            subscriptionOfferDetails?.forEachIndexed { offerIndex, offer ->
                getLogger().debug("    Offer[$offerIndex/${subscriptionOfferDetails?.size}]: basePlanId=${offer.basePlanId}, offerId=${offer.offerId}, offerToken=${offer.offerToken}, tags:${offer.offerTags}")
                offer.pricingPhases.pricingPhaseList.forEachIndexed { phaseIndex, pricePhase ->
                    getLogger().debug("     Phase[$phaseIndex/${offer.pricingPhases.pricingPhaseList.size}] price=${pricePhase.formattedPrice}" +
                            ", period=${pricePhase.billingPeriod}" +
                            ", priceCurrencyCode=${pricePhase.priceCurrencyCode}" +
                            ", priceAmountMicros=${pricePhase.priceAmountMicros}" +
                            ", billingCycleCount=${pricePhase.billingCycleCount}" +
                            ", recurrenceMode=${pricePhase.recurrenceMode},")
                }
            }
        }

        BillingClient.ProductType.INAPP -> {
            // No line is written when the in-app product has no one-time offer.
            oneTimePurchaseOfferDetails?.let { offer ->
                getLogger().debug("  One-time purchase offer: price=${offer.formattedPrice}" +
                        ", priceCurrencyCode=${offer.priceCurrencyCode}" +
                        ", priceAmountMicros=${offer.priceAmountMicros}")
            }
        }
    }
}

private fun toInAppProduct(product: ProductDetails, id: String): KtProductInfo? {
    val offer = product.oneTimePurchaseOfferDetails
    // Without a one-time offer there is no price, so the product is dropped; the id argument only
    // appears in this log line.
    if (offer == null) {
        getLogger().debug("InAppProduct: id=$id, oneTimePurchaseOffer=null!")
        return null
    }

    // Micros to major units: 1_990_000 becomes 1.99, stored through Double.toString as "1.99", and
    // zero becomes "0.0".
    val priceDecimal = offer.priceAmountMicros.toDouble() / 1_000_000.0
    // The ID is stored in both forms, legacy as productId and canonical as groupId; an ID outside
    // the tables gets "" for both.
    return KtProductInfo(
        productId = toLegacyProductId(product.productId),
        groupId = normalizeProductId(product.productId),
        displayName = product.name,
        productDescription = product.description,
        price = priceDecimal.toString(),
        priceFormatted = offer.formattedPrice,
        productType = productTypeOf(product),
        isFamilyShareable = false,
        subscription = null, // No subscription offers for one-time products
        currencyCode = offer.priceCurrencyCode,
        currencySymbol = offer.oneTimeCurrencySymbol,
        currencyCodeOrIdentifier = offer.priceCurrencyCode,
    )
}

/**
 * Convert a Google Play [ProductDetails] to [KtProductInfo] given a specific [id].
 *
 * For SUBS products the [id] is the subscription offer's basePlanId.
 * For INAPP products the [id] is the product's own productId.
 */
internal fun toProduct(product: ProductDetails, id: String): KtProductInfo? {
    // Only lifetime in-app products and subscriptions produce a result; non-lifetime in-app items
    // are logged and dropped, and other types return null silently.
    return when (product.productType) {
        BillingClient.ProductType.INAPP -> {
            if (isLifetimeProduct(product.productId)) {
                toInAppProduct(product, id)
            } else {
                getLogger().warning("Unknown INAPP product type for productId: ${product.productId}")
                null
            }
        }

        BillingClient.ProductType.SUBS -> {
            toSubscriptionProduct(product, id)
        }

        else -> {
            null // Unknown product type
        }
    }
}

/**
 * Convert a list of Google Play [ProductDetails]s into [KtProductInfo] items.
 *
 * @param products Raw product list from Google Play.
 * @param onProductMapCreated Optional callback ``(id, productDetails)`` invoked with each ID
 *   (product ID, group ID or subscription basePlanId) under which the raw ProductDetails is known.
 */
internal suspend fun convertProducts(
    products: List<ProductDetails>,
    onProductMapCreated: (suspend (id: String, product: ProductDetails) -> Unit)?
): List<KtProductInfo> {
    // Output order follows the input products and, for subscriptions, the order of their offers.
    val productInfoList = mutableListOf<KtProductInfo>()
    products.forEach { product ->
        try {
            when (product.productType) {
                BillingClient.ProductType.INAPP -> {
                    toProduct(product, product.productId)?.let {
                        productInfoList.add(it)
                        // Registering under both the canonical and the legacy ID lets later
                        // lookups find the raw details by either form; this happens only after a
                        // successful conversion, and an untabled ID is registered under "" twice.
                        onProductMapCreated?.invoke(it.groupId, product)
                        onProductMapCreated?.invoke(it.productId, product)
                    }
                }

                BillingClient.ProductType.SUBS -> {
                    val offerList = product.subscriptionOfferDetails
                    // Each offer adds an entry keyed by its basePlanId. Offers that share a
                    // basePlanId add duplicate entries, all built from the first matching offer.
                    if (!offerList.isNullOrEmpty()) {
                        offerList.forEach { offer ->
                            val key = offer.basePlanId

                            // An empty basePlanId is not registered, but conversion is still
                            // attempted with "".
                            if (key.isEmpty()) {
                                getLogger().warning("Product: Empty basePlanId for product: ${product.productId}, offer:${offer.offerToken}")
                            } else {
                                // Registration comes before conversion, so the key is known even
                                // if toProduct then returns null.
                                onProductMapCreated?.invoke(key, product)
                            }

                            toProduct(product, key)?.let { productInfoList.add(it) }
                        }
                    } else {
                        // With no offers the productId is registered as the key.
                        // toSubscriptionProduct finds no offer and returns null, so nothing is
                        // added to the list.
                        val key = product.productId
                        onProductMapCreated?.invoke(key, product)
                        getLogger().warning("Product: No subscription offers for product: $key")

                        toProduct(product, key)?.let { productInfoList.add(it) }
                    }
                }
            }
        } catch (e: Exception) {
            // e.message may be null, in which case the log shows "null".
            getLogger().error("Product: Failed to convert ProductDetails: ${e.message}")
        }
    }

    return productInfoList
}

/**
 * Build a [SubscriptionInfo] from a [ProductDetails.SubscriptionOfferDetails].
 *
 * @param productId The product ID for the subscription
 * @param groupId The subscription group ID
 */
private fun buildSubscriptionOffer(
    offer: ProductDetails.SubscriptionOfferDetails,
    productId: String,
    groupId: String
): SubscriptionInfo {
    val phases = offer.pricingPhases.pricingPhaseList
    // The last phase is taken as the recurring one; with no phases the period falls back to one
    // month.
    val basePhase = phases.lastOrNull()

    val period = basePhase?.billingPeriod?.let { parseBillingPeriod(it) }
        ?: SubscriptionPeriodInfo(2, 1)

    // With two or more phases the first is the introductory one, e.g. a free P1W phase followed by
    // a paid P1M phase gives type 2 and period (1, 1). Middle phases of a three-phase offer are
    // not represented.
    val introductory: SubscriptionOfferInfo? = if (phases.size > 1) {
        val introPhase = phases[0]
        val introPriceDecimal = introPhase.priceAmountMicros.toDouble() / 1_000_000.0
        SubscriptionOfferInfo(
            id = offer.offerToken,
            price = introPriceDecimal.toString(),
            priceDisplay = introPhase.formattedPrice,
            period = parseBillingPeriod(introPhase.billingPeriod),
            count = introPhase.billingCycleCount,
            type = if (introPhase.priceAmountMicros == 0L) {
                2 // free trial
            } else {
                0 // introductory price
            },
        )
    } else {
        null
    }

    // offers is always empty and isEligibleForIntroOffer is always false. id takes the productId
    // argument, which toSubscriptionProduct fills with the product's own productId rather than the
    // base plan.
    return SubscriptionInfo(
        id = productId,
        period = period,
        introductory = introductory,
        offers = emptyList(),
        isEligibleForIntroOffer = false
    )
}

/**
 * Convert a Google Play [Purchase] to [TransactionInfo].
 */
internal fun Purchase.purchaseToTransaction(
    logEnabled: Boolean = false,
): TransactionInfo {
    // A multi-product purchase is reduced to its first product, and an empty list gives "".
    val productId = products.firstOrNull() ?: ""

    // Only the first six characters of the purchase token are logged.
    if (logEnabled) {
        getLogger().debug(
            "Converting Purchase to KtTransactionInfo: productId=${products}, " +
                    "orderId=${orderId}, token:${purchaseToken.take(6)}..., subId:$subId"
        )
    }
    // verified mirrors Play's acknowledgement flag, and orderId falls back to the purchase token
    // when null for both ID fields.
    return TransactionInfo(
        verified = isAcknowledged,
        transactionId = orderId ?: purchaseToken,
        productId = productId,
        purchaseDate = purchaseTime,
        isUpgraded = false,
        transactionReason = TransactionReason.PURCHASE,
        appAccountToken = subId,
        originalTransactionId = orderId ?: purchaseToken,
        expirationDate = null,
        revocationDate = null,
        environment = null,
        ownershipType = null,
        jsonRepresentation = originalJson,
        currency = null,
    )
}

/**
 * Create a pending [TransactionInfo] from a [SubscriptionQuery].
 */
internal fun SubscriptionQuery.fromPendingTransaction(): TransactionInfo {
    val id = productId
    // Composite ID from the details' productId, the query's own productId and its timestamp, e.g.
    // "sub:monthly:12345"; the same query always yields the same ID.
    val transactionId = "${details.productId}:$id:${timestamp}"
    return TransactionInfo(
        verified = false,
        transactionId = transactionId,
        productId = details.productId,
        purchaseDate = timestamp,
        isUpgraded = false,
        transactionReason = TransactionReason.PURCHASE,
        appAccountToken = request.options.appAccountToken,
        originalTransactionId = transactionId,
        expirationDate = null,
        revocationDate = null,
        environment = null,
        ownershipType = null,
        jsonRepresentation = null,
        currency = null,
    )
}

/**
 * Convert a subscription [ProductDetails] to a [KtProductInfo].
 *
 * Extracts the last pricing phase, the recurring one, of the matching subscription offer to
 * populate price, period, and currency metadata.
 */
private fun toSubscriptionProduct(product: ProductDetails, id: String): KtProductInfo? {
    // Picks the first offer whose basePlanId equals id; no match, or an offer with no phases,
    // makes the method log and return null.
    val targetOffer = product.subscriptionOfferDetails?.find { it.basePlanId == id }
    val pricePhase = targetOffer?.pricingPhases?.pricingPhaseList?.lastOrNull()

    if (targetOffer == null || pricePhase == null) {
        getLogger().debug("SubsProduct: id=$id, offer=$targetOffer, pricePhase=$pricePhase")
        return null
    }

    // The price comes from the recurring phase, so a free trial never shows as the product price.
    val priceDecimal = pricePhase.priceAmountMicros.toDouble() / 1_000_000.0
    // Unlike in-app items, productId here is the base plan and groupId is the raw productId, with
    // no use of the ID tables.
    return KtProductInfo(
        productId = id,
        groupId = product.productId,
        displayName = product.name,
        productDescription = product.description,
        price = priceDecimal.toString(),
        priceFormatted = pricePhase.formattedPrice,
        productType = productTypeOf(product),
        isFamilyShareable = false,
        subscription = buildSubscriptionOffer(targetOffer, product.productId, id),
        currencyCode = pricePhase.priceCurrencyCode,
        currencySymbol = pricePhase.subscriptionCurrencySymbol,
        currencyCodeOrIdentifier = pricePhase.priceCurrencyCode,
    )
}
