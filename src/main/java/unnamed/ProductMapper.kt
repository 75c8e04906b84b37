/*
 * Turns Google Play product details into ProductInfo entries and purchases into TransactionInfo
 * records, and also logs product details and writes little-endian integers.
 * convertProductDetailsList is the batch entry point: it sends each in-app product, or each
 * subscription offer's base plan, through toProductInfo and passes the details to an optional
 * storage callback. toProductInfo accepts only lifetime in-app products and subscriptions, and for
 * subscriptions it calls buildOfferInfo, which turns ISO billing periods into SubscriptionPeriod
 * values through parseIsoPeriod. isLifetimeProduct drives both toProductInfo and toProductType, so
 * the two always classify an in-app product the same way. The object holds no state, so its
 * methods can be called in any order.
 */
package unnamed

import com.android.billingclient.api.Purchase
import java.util.regex.Pattern

/**
 * Mapper that converts Google Play product details to ProductInfo and purchases to TransactionInfo.
 */
object ProductMapper {

    /**
     * Convert a single product + priceId to ProductInfo
     *
     * @param productDetails Google Play product details
     * @param priceId The base plan ID (for subscriptions) or product ID (for in-app)
     * @return ProductInfo or null if validation fails
     */
    fun toProductInfo(
        productDetails: PlayProductDetails,
        priceId: String
    ): ProductInfo? {
        // These fields are read once up front, and both the lifetime branch and the subscription
        // path below use them.
        val productType = productDetails.productType
        val productDescription = productDetails.description
        val productName = productDetails.name
        val productId = productDetails.productId

        // Determine the pricing info
        val pricingPhases = when {
            // The order of branches matters: a lifetime in-app product must match here before the
            // catch-all in-app branch, which rejects every other in-app product. Only the
            // subscription branch yields a value, because every other branch returns early.
            productType == "inapp" && isLifetimeProduct(productId) -> {
                // Lifetime product
                val offerDetails = productDetails.oneTimePurchaseOffer
                // With no one-time offer there is no price to report, so the product is dropped
                // and only logged.
                if (offerDetails == null) {
                    TaggedLogger.logInfo(BillingUtils.getLogger(), "InAppProduct: id=$priceId, oneTimePurchaseOffer=null!")
                    return null
                }

                val currencyCode = offerDetails.priceCurrencyCode
                val priceMicros = offerDetails.priceAmountMicros
                // Micros are millionths of the currency unit, so 4_990_000 becomes 4.99, and
                // price.toString() later gives "4.99".
                val price = priceMicros / 1_000_000.0

                // Dashed form of the lifetime product ID, used as ProductInfo.productId
                val mappedProductId = when (productId) {
                    "netvue-bird-recognition-life-time-2025" -> "netvue-bird-recognition-life-time-2025"
                    "netvue.hummingbird_recognition.life_time_2025" -> "netvue-hummingbirdrecognition-lifetime-2025"
                    "birdfy-hummingbirdrecognition-lifetime-2025" -> "birdfy-hummingbirdrecognition-lifetime-2025"
                    "birdfy.hummingbird_recognition.life_time_2025" -> "birdfy-hummingbirdrecognition-lifetime-2025"
                    "netvue-hummingbirdrecognition-lifetime-2025" -> "netvue-hummingbirdrecognition-lifetime-2025"
                    "birdfy.bird_recognition.life_time_2025" -> "birdfy-bird-recognition-life-time-2025"
                    "netvue.bird_recognition.life_time_2025" -> "netvue-bird-recognition-life-time-2025"
                    "birdfy-bird-recognition-life-time-2025" -> "birdfy-bird-recognition-life-time-2025"
                    else -> ""
                }

                // Dotted form of the lifetime product ID, used as ProductInfo.id
                val mappedId = when (productId) {
                    "netvue-bird-recognition-life-time-2025" -> "netvue.bird_recognition.life_time_2025"
                    "netvue.hummingbird_recognition.life_time_2025" -> "netvue.hummingbird_recognition.life_time_2025"
                    "birdfy-hummingbirdrecognition-lifetime-2025" -> "birdfy.hummingbird_recognition.life_time_2025"
                    "birdfy.hummingbird_recognition.life_time_2025" -> "birdfy.hummingbird_recognition.life_time_2025"
                    "netvue-hummingbirdrecognition-lifetime-2025" -> "netvue.hummingbird_recognition.life_time_2025"
                    "birdfy.bird_recognition.life_time_2025" -> "birdfy.bird_recognition.life_time_2025"
                    "netvue.bird_recognition.life_time_2025" -> "netvue.bird_recognition.life_time_2025"
                    "birdfy-bird-recognition-life-time-2025" -> "birdfy.bird_recognition.life_time_2025"
                    else -> ""
                }

                // This result uses the mapped ID forms rather than priceId and the Play product
                // ID. So a dotted input ID and its dashed twin both give the same productId/id
                // pair, and any lifetime ID missing from the tables gives empty strings.
                return ProductInfo(
                    productId = mappedProductId,
                    id = mappedId,
                    name = productName,
                    description = productDescription,
                    price = price.toString(),
                    priceDisplay = offerDetails.formattedPrice,
                    type = ProductMapper.toProductType(productDetails),
                    offerInfo = null,
                    currency = currencyCode,
                    currencySymbol = BillingUtils.getCurrencySymbol(currencyCode),
                    currencyCode = currencyCode
                )
            }
            // A non-lifetime in-app product gets no ProductInfo, so convertProductDetailsList
            // neither lists nor stores it.
            productType == "inapp" -> {
                TaggedLogger.logWarning(BillingUtils.getLogger(), "Unknown INAPP product type for productId: $productId")
                return null
            }
            // For subscriptions, priceId is matched against base plan IDs, not the product ID.
            productType == "subs" -> {
                // Subscription product
                val subscriptionOffers = productDetails.subscriptionOffers
                // find returns the first offer, in list order, whose basePlanId matches, so later
                // offers on the same base plan never set the price.
                val offerDetails = subscriptionOffers?.find { it.basePlanId == priceId }
                // Takes the last pricing phase, the recurring one; when an offer has several phases,
                // buildOfferInfo treats the first phase as the introductory one.
                val pricePhase = offerDetails?.pricingPhases?.target?.lastOrNull()

                // A missing offer or an offer with no phases gives null. For example, a
                // subscription with no offers at all always ends here.
                if (offerDetails == null || pricePhase == null) {
                    TaggedLogger.logInfo(BillingUtils.getLogger(), "SubsProduct: id=$priceId, offer=$offerDetails, pricePhase=$pricePhase")
                    return null
                }

                // This recurring phase becomes the value of the when and supplies the price fields
                // below.
                pricePhase
            }
            else -> return null
        }

        // Build ProductInfo for subscription products
        val currencyCode = pricingPhases.priceCurrencyCode
        val priceMicros = pricingPhases.priceAmountMicros
        // Only the subscription branch reaches this point, so the price is the recurring phase's
        // price, with the same micros-to-units division used for lifetime products.
        val price = priceMicros / 1_000_000.0

        // Build offer info if present
        val offerInfo = buildOfferInfo(productDetails, priceId)

        // Here productId is the base plan ID and id is the Play product ID, so one subscription
        // with two base plans gives two entries that share an id.
        return ProductInfo(
            productId = priceId,
            id = productId,
            name = productName,
            description = productDescription,
            price = price.toString(),
            priceDisplay = pricingPhases.formattedPrice,
            type = ProductMapper.toProductType(productDetails),
            offerInfo = offerInfo,
            currency = currencyCode,
            currencySymbol = BillingUtils.getCurrencySymbol(currencyCode),
            currencyCode = currencyCode
        )
    }

    /**
     * Build OfferInfo from the subscription offer with the given base plan ID
     */
    private fun buildOfferInfo(
        productDetails: PlayProductDetails,
        priceId: String
    ): OfferInfo? {
        // This repeats toProductInfo's lookup, so both methods read the same offer and the same
        // last phase. When called from toProductInfo after its own check, this null path is not
        // taken.
        val offerDetails = productDetails.subscriptionOffers?.find { it.basePlanId == priceId }
        val pricePhase = offerDetails?.pricingPhases?.target?.lastOrNull()

        if (offerDetails == null || pricePhase == null) {
            return null
        }

        // With more than one pricing phase, the first phase is passed as the introductory offer
        val phases = offerDetails.pricingPhases.target
        var introductory: IntroductoryOffer? = null
        // A single-phase offer has no introductory part. Example: phases [free, P1W, 1 cycle] then
        // [4.99, P1M] give an introductory price of "0.0", a period of SubscriptionPeriod(1, 1), a
        // cycle count of 1 and a final value of 2, with subscription SubscriptionPeriod(2, 1).
        if (phases.size > 1) {
            val introPhase = phases[0]
            introductory = IntroductoryOffer(
                offerDetails.offerToken,
                (introPhase.priceAmountMicros / 1_000_000.0).toString(),
                introPhase.formattedPrice,
                parseIsoPeriod(introPhase.billingPeriod),
                introPhase.billingCycleCount,
                // 2 for a free phase, otherwise 0
                if (introPhase.priceAmountMicros == 0L) 2 else 0
            )
        }

        // A null billing period falls back to SubscriptionPeriod(2, 1), the same default
        // parseIsoPeriod returns for input it cannot match.
        return OfferInfo(
            productId = productDetails.productId,
            subscription = pricePhase.billingPeriod?.let { parseIsoPeriod(it) } ?: SubscriptionPeriod(2, 1),
            introductory = introductory
        )
    }

    /**
     * Determine ProductType from product details
     */
    fun toProductType(productDetails: PlayProductDetails): ProductType {
        // Any product type other than "inapp" or "subs" falls through to CONSUMABLE, the same type
        // a non-lifetime in-app product gets.
        return when (productDetails.productType) {
            "inapp" -> {
                if (ProductMapper.isLifetimeProduct(productDetails.productId)) {
                    ProductType.NON_CONSUMABLE
                } else {
                    ProductType.CONSUMABLE
                }
            }
            "subs" -> ProductType.AUTO_RENEWABLE_SUBSCRIPTION
            else -> ProductType.CONSUMABLE
        }
    }

    /**
     * Check if product is a lifetime product
     */
    fun isLifetimeProduct(productId: String): Boolean {
        // These are plain substring tests, so any ID containing one of the three fragments counts
        // as lifetime. An ID that matches but is missing from toProductInfo's tables maps to empty
        // strings there.
        return productId.contains(".life_time") ||
            productId.contains("-life-time") ||
            productId.contains("-lifetime")
    }

    /**
     * Parse ISO 8601 period (e.g., "P1W", "P1M", "P1Y")
     */
    fun parseIsoPeriod(isoPeriod: String): SubscriptionPeriod {
        // ISO 8601 duration format: P[n]Y[n]M[n]DT[n]H[n]M[n]S
        // Examples: P1W, P1M, P1Y, P2M, P1D

        val pattern = Pattern.compile("P(\\d+)([DWMY])")
        // find() searches anywhere in the text and stops at the first number-unit pair, so "P1Y6M"
        // gives a count of 1 with unit Y, and "P2W" gives SubscriptionPeriod(1, 2).
        val matcher = pattern.matcher(isoPeriod)

        return if (matcher.find()) {
            // Group 1 is made only of digits, so toIntOrNull fails only when the number overflows
            // an Int, for example "P99999999999D", and then the count becomes 1.
            val count = matcher.group(1)?.toIntOrNull() ?: 1
            val unitChar = matcher.group(2) ?: "M"

            // The unit codes run 0 to 3 for D, W, M and Y. The else branch cannot be reached,
            // because the regex admits only those four letters.
            val unitType = when (unitChar) {
                "D" -> 0
                "W" -> 1
                "M" -> 2
                "Y" -> 3
                else -> 2
            }

            SubscriptionPeriod(unitType, count)
        } else {
            // Input with no date-unit pair, such as "PT12H" or an empty string, lands here.
            SubscriptionPeriod(2, 1) // Default to monthly
        }
    }

    /**
     * Log product details, including subscription offers with their pricing phases
     * or the one-time purchase offer
     */
    fun logProductDetails(productDetails: PlayProductDetails, index: Int) {
        // Logging only reads these values and never changes productDetails.
        val offers = productDetails.subscriptionOffers
        val productId = productDetails.productId
        val productType = productDetails.productType
        val productName = productDetails.name
        TaggedLogger.logInfo(BillingUtils.getLogger(), "Product: [$index] id=$productId, type=$productType, name=$productName")

        // Product types other than "subs" and "inapp" get only the summary line above. An in-app
        // product without a one-time offer also gets only that line.
        if (productType == "subs") {
            TaggedLogger.logInfo(BillingUtils.getLogger(), "  Subscription offers: ${offers?.size}")
            offers?.forEachIndexed { offerIndex, offer ->
                TaggedLogger.logInfo(
                    BillingUtils.getLogger(),
                    "    Offer[$offerIndex/${offers.size}]: basePlanId=${offer.basePlanId}, offerId=${offer.offerId}, " +
                        "offerToken=${offer.offerToken}, tags:${offer.offerTags}"
                )
                val pricingPhases = offer.pricingPhases
                // Each phase is printed with its index and the total phase count, so the last one
                // printed is the recurring phase that toProductInfo prices.
                pricingPhases.target.forEachIndexed { phaseIndex, phase ->
                    TaggedLogger.logInfo(
                        BillingUtils.getLogger(),
                        "     Phase[$phaseIndex/${pricingPhases.target.size}] price=${phase.formattedPrice}, " +
                            "period=${phase.billingPeriod}, priceCurrencyCode=${phase.priceCurrencyCode}, " +
                            "priceAmountMicros=${phase.priceAmountMicros}, billingCycleCount=${phase.billingCycleCount}, " +
                            "recurrenceMode=${phase.recurrenceMode},"
                    )
                }
            }
        } else if (productType == "inapp") {
            val oneTimeOffer = productDetails.oneTimePurchaseOffer
            if (oneTimeOffer != null) {
                TaggedLogger.logInfo(
                    BillingUtils.getLogger(),
                    "  One-time purchase offer: price=${oneTimeOffer.formattedPrice}, " +
                        "priceCurrencyCode=${oneTimeOffer.priceCurrencyCode}, " +
                        "priceAmountMicros=${oneTimeOffer.priceAmountMicros}"
                )
            }
        }
    }

    /**
     * Append [value] to [writer] as four little-endian bytes
     */
    fun writeIntLe(writer: ByteArrayWriter, value: Int) {
        // Capacity is secured before the buffer is read, so the reference written below is the one
        // in place after ensureCapacity.
        writer.ensureCapacity(writer.size + 4)
        val buffer = writer.buffer
        val offset = writer.size
        // toByte keeps the low 8 bits, and ushr shifts in zeros, so the four writes emit the least
        // significant byte first. For example, 0x12345678 is written as 78 56 34 12, and -1 as FF
        // FF FF FF.
        buffer[offset] = value.toByte()
        buffer[offset + 1] = (value ushr 8).toByte()
        buffer[offset + 2] = (value ushr 16).toByte()
        buffer[offset + 3] = (value ushr 24).toByte()
        // The size is advanced only after all four bytes are in place.
        writer.size = offset + 4
    }

    /**
     * Convert a product details list to a ProductInfo list, handing each product's
     * details to [productDetailsStorage] under the keys it is known by
     */
    suspend fun convertProductDetailsList(
        products: List<PlayProductDetails>,
        productDetailsStorage: ActionCallback2?
    ): List<ProductInfo> {
        val productInfos = mutableListOf<ProductInfo>()

        // Each product is wrapped in its own try, so one product that throws is logged and skipped
        // while the rest still convert. Anything that product already added or stored stays in
        // place.
        products.forEach { productDetail ->
            try {
                // Process in-app products
                if (productDetail.productType == "inapp") {
                    val productId = productDetail.productId

                    // For in-app products the price ID is the product ID itself, and only lifetime
                    // products come back non-null.
                    val productInfo = toProductInfo(productDetail, productId)
                    if (productInfo != null) {
                        productInfos.add(productInfo)

                        // Store product details by both id and productId
                        productDetailsStorage?.invoke(productInfo.id, productDetail)

                        // Storage happens under both the dotted id and the dashed productId, which
                        // are the mapped forms rather than necessarily the Play ID. When the two
                        // are equal, the callback gets the same key twice.
                        if (productDetailsStorage != null) {
                            productDetailsStorage.invoke(productInfo.productId, productDetail)
                        }
                    }
                }
                // Process subscription products
                else if (productDetail.productType == "subs") {
                    // Try to get base plan IDs
                    val offers = productDetail.subscriptionOffers
                    // With no offers, toProductInfo cannot find a base plan and returns null, so
                    // the details are stored under the product ID but nothing is added to the
                    // list.
                    if (offers == null || offers.isEmpty()) {
                        val productId = productDetail.productId

                        // Store product details
                        productDetailsStorage?.invoke(productId, productDetail)
                        TaggedLogger.logWarning(BillingUtils.getLogger(), "Product: No subscription offers for product: $productId")

                        val productInfo = toProductInfo(productDetail, productId)
                        if (productInfo != null) {
                            productInfos.add(productInfo)
                        }
                    } else {
                        offers.forEach { offer ->
                            val basePlanId = offer.basePlanId

                            // An empty basePlanId is logged and skipped for storage, but it is
                            // still passed to toProductInfo below.
                            if (basePlanId.isNotEmpty()) {
                                // Store product details by basePlanId
                                productDetailsStorage?.invoke(basePlanId, productDetail)
                            } else {
                                TaggedLogger.logWarning(BillingUtils.getLogger(), "Product: Empty basePlanId for product: ${productDetail.productId}, offer:${offer.offerToken}")
                            }

                            // One conversion runs per offer. Because toProductInfo resolves to the
                            // first offer with this base plan, several offers sharing a base plan
                            // give identical entries.
                            val productInfo = toProductInfo(productDetail, basePlanId)
                            if (productInfo != null) {
                                productInfos.add(productInfo)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Only the message is logged. The product is left out or kept partly converted,
                // and the loop goes on.
                TaggedLogger.logError(BillingUtils.getLogger(), "Product: Failed to convert ProductDetails: ${e.message}")
            }
        }

        // The output keeps input order: products in order, and for each subscription its offers in
        // order.
        return productInfos
    }

    /**
     * Convert Google Play Purchase to TransactionInfo
     *
     * @param purchase Google Play Purchase object
     * @param isNew When true, the conversion is logged
     * @return TransactionInfo for API communication
     */
    fun toTransactionInfo(purchase: Purchase, isNew: Boolean): TransactionInfo {
        // Get actual product ID (first from products list, not the basePlanId)
        val actualProductId = purchase.f().firstOrNull() ?: ""

        // Logging is gated by isNew. The conversion itself does not depend on the flag.
        if (isNew) {
            TaggedLogger.logInfo(BillingUtils.getLogger(), "Converting Purchase to KtTransactionInfo: " +
                    "productId=${purchase.f()}, orderId=${purchase.a()}, token:${purchase.d()}, " +
                    "subId:${BillingUtils.getSubscriptionId(purchase)}")
        }

        // Arguments are positional, so their order must match TransactionInfo's constructor. Each
        // "a() ?: d()" pair falls back to d() when a() is null, and actualProductId is an empty
        // string when the list is empty.
        val transactionInfo = TransactionInfo(
            purchase.e(),
            purchase.a() ?: purchase.d(),
            actualProductId,
            purchase.c(),
            purchase.a() ?: purchase.d(),
            ProductTransactionType.PURCHASE,
            BillingUtils.getSubscriptionId(purchase),
            purchase.a() ?: purchase.d(),
            purchase.a() ?: purchase.d(),
            actualProductId,
            purchase.c(),
            purchase.a
        )

        // A new TransactionInfo is built on every call, and nothing is cached between calls.
        return transactionInfo
    }
}
