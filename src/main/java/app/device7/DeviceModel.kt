/*
 * Keeps a shared registry of device models. Each model has a name, a display name and two sets of
 * serial-number prefixes, and catalog entries can add more models through extraModels. loadCatalog
 * stores a product catalog in currentCatalog. It strips prefixes the catalog assigns to a
 * different model, then either adds the catalog's prefixes and display name to the matching model
 * or builds a new one. findModel resolves a device by catalog code, then by serial prefix, and
 * finally falls back to unknown. All of this state lives in the companion and is changed in place,
 * so lookups depend on what was loaded before.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import logging.Logger

/**
 * The serial name is given explicitly, so the serialized form does not follow this class's package
 * or name.
 */
@Serializable
@SerialName("com.melsatra.sdk.device.DeviceModelName")
class DeviceModel(
    val name: String,
    var displayName: String,
    val a4xPrefixes: MutableSet<String> = mutableSetOf(),
    val netvuePrefixes: MutableSet<String> = mutableSetOf(),
    val productType: ProductLine? = null,
) {
    /**
     * Builds a fresh set on each read as the union of both prefix sets, so editing the result
     * never changes the model, and a prefix present in both sets appears once.
     */
    val allPrefixes: MutableSet<String>
        get() = mutableSetOf<String>().apply {
            addAll(a4xPrefixes)
            addAll(netvuePrefixes)
        }

    // A model whose display name equals its name and which has no prefixes is only a placeholder
    val isPlaceholder: Boolean = displayName == name && allPrefixes.isEmpty()

    companion object {
        // Null until loadCatalog runs. While it is null, findModel skips the catalog-code lookup
        // and goes straight to the serial prefix.
        var currentCatalog: ProductsResource? = null
        // Models built from catalog entries, keyed by model name. It outlives each loadCatalog
        // call, so a later call sees them through getAllModels, and a repeated name replaces the
        // earlier entry here.
        private val extraModels = mutableMapOf<String, DeviceModel>()

        // Holds no prefixes and its display name equals its name, so it counts as a placeholder.
        // loadCatalog therefore builds a new model instead of updating it, and findModel returns
        // it when nothing else matches.
        val unknown = DeviceModel("Unknown", "Unknown")
        // These instances are shared, and loadCatalog edits their prefix sets and display names in
        // place, so after a load they can hold values other than these initial ones.
        val netvueOrbPro = DeviceModel("NetvueOrbPro", "Orb Pro", netvuePrefixes = mutableSetOf("4036", "4069"))
        val netvueOrbCam = DeviceModel("NetvueOrbCam", "Orb Cam", netvuePrefixes = mutableSetOf("5214", "5314", "6416", "6516", "7916", "2042", "2044", "2045", "2046", "7235", "7237"))
        val netvueOrbCamMini = DeviceModel("NetvueOrbCamMini", "Orb Cam Mini", netvuePrefixes = mutableSetOf("2040", "4047", "2047", "7032", "7234", "7236", "7238"))
        val netvueHomeCam = DeviceModel("NetvueHomeCam", "Home Cam", netvuePrefixes = mutableSetOf("2114", "2314", "6816", "6916"))
        val netvueHomeCam2 = DeviceModel("NetvueHomeCam2", "Home Cam 2", netvuePrefixes = mutableSetOf("4050"))
        val netvueHomeCam3 = DeviceModel("NetvueHomeCam3", "Home Cam 3", netvuePrefixes = mutableSetOf("7221"))
        val netvueVigil = DeviceModel("NetvueVigil", "Vigil", netvuePrefixes = mutableSetOf("6316", "7016", "2032", "2034", "2041", "7242", "7243", "7244"))
        val netvueVigil2 = DeviceModel("NetvueVigil2", "Vigil 2", netvuePrefixes = mutableSetOf("4053", "2050"))
        val netvueVigil3 = DeviceModel("NetvueVigil3", "Vigil 3", netvuePrefixes = mutableSetOf("7245"))
        val netvueVigilPro = DeviceModel("NetvueVigilPro", "Vigil Pro", netvuePrefixes = mutableSetOf("4048", "4059"))
        val netvueVigilPlus = DeviceModel("NetvueVigilPlus", "Vigil Plus", a4xPrefixes = mutableSetOf("5031"))
        val netvueVigilPlus2 = DeviceModel("NetvueVigilPlus2", "Vigil Plus 2", a4xPrefixes = mutableSetOf("5241"))
        val netvueVigilPlus3 = DeviceModel("NetvueVigilPlus3", "Vigil Plus 3", a4xPrefixes = mutableSetOf("5342"))
        val netvueSentry = DeviceModel("NetvueSentry", "Sentry", netvuePrefixes = mutableSetOf("2036"))
        val netvueSentry2 = DeviceModel("NetvueSentry2", "Sentry 2", netvuePrefixes = mutableSetOf("4064", "2048"))
        val netvueSentry3 = DeviceModel("NetvueSentry3", "Sentry 3", netvuePrefixes = mutableSetOf("7031", "7251", "7252", "7253"))
        val netvueSentryPro = DeviceModel("NetvueSentryPro", "Sentry Pro", netvuePrefixes = mutableSetOf("4049", "4058"))
        val netvueSentryPlus = DeviceModel("NetvueSentryPlus", "Sentry Plus", a4xPrefixes = mutableSetOf("5034"))
        val netvueSentryPlus2 = DeviceModel("NetvueSentryPlus2", "Sentry Plus 2", a4xPrefixes = mutableSetOf("5351"))
        val netvueSentryPlus3 = DeviceModel("NetvueSentryPlus3", "Sentry Plus 3", a4xPrefixes = mutableSetOf("5451"))
        val floodlight = DeviceModel("NetvueFloodlight", "Floodlight", netvuePrefixes = mutableSetOf("4816", "6016"))
        val floodlight2 = DeviceModel("NetvueFloodlight2", "Floodlight 2", netvuePrefixes = mutableSetOf("4052", "7261"))
        val spotlightCam = DeviceModel("NetvueSpotlightCam", "Spotlight Cam", netvuePrefixes = mutableSetOf("4066"))
        val vuebell = DeviceModel("NetvueVuebell", "Vuebell", netvuePrefixes = mutableSetOf("0711", "0811", "4316"))
        val belle = DeviceModel("NetvueBelle", "Belle", netvuePrefixes = mutableSetOf("5416", "5616"))
        val peekababy = DeviceModel("NetvuePeekababy", "Peekababy", netvuePrefixes = mutableSetOf("8221"))
        val peekababyCam = DeviceModel("NetvuePeekababy", "Peekababy Cam", netvuePrefixes = mutableSetOf("8221"))
        // A model may carry prefixes in both sets. allPrefixes merges them, and findModel does not
        // tell apart which set matched.
        val birdfyFeeder = DeviceModel("NetvueBirdfy", "Birdfy Feeder", a4xPrefixes = mutableSetOf("5032", "5271"), netvuePrefixes = mutableSetOf("4375", "4472", "4477", "447H", "447O", "447N"), productType = ProductLine.Birdfy)
        val birdfyNest = DeviceModel("BirdfyNest", "Birdfy Nest", netvuePrefixes = mutableSetOf("447L"), productType = ProductLine.BirdfyNest)
        val birdfyNestDuo = DeviceModel("BirdfyNestDuo", "Birdfy Nest Duo", netvuePrefixes = mutableSetOf("4371", "4471"), productType = ProductLine.BirdfyNest)
        val birdfyNestCyan = DeviceModel("BirdfyNestCyan", "Birdfy Nest Cyan/Ebony", netvuePrefixes = mutableSetOf("4474"), productType = ProductLine.BirdfyNest)
        val birdfyNestPolygon = DeviceModel("BirdfyNestPolygon", "Birdfy Nest Polygon", netvuePrefixes = mutableSetOf("447K"), productType = ProductLine.BirdfyNest)
        val birdfyHumFeederDuo = DeviceModel("BirdfyHumFeederDuo", "Birdfy Hum Feeder Duo", netvuePrefixes = mutableSetOf("4372", "4373"), productType = ProductLine.Birdfy)
        val birdfyHumFeederRuby = DeviceModel("BirdfyHumFeederRuby", "Birdfy Hum Feeder Ruby", netvuePrefixes = mutableSetOf("4476", "457B"), productType = ProductLine.Birdfy)
        val birdfyHumFeederPro = DeviceModel("BirdfyHumFeederPro", "Birdfy Hum Feeder Pro", netvuePrefixes = mutableSetOf("9474"), productType = ProductLine.Birdfy)
        val birdfyHumFeeder = DeviceModel("BirdfyHumFeeder", "Birdfy Hum Feeder", netvuePrefixes = mutableSetOf("447F", "4573"), productType = ProductLine.Birdfy)
        val birdfyHumFeederSe = DeviceModel("BirdfyHumFeederSE", "Birdfy Hum Feeder SE", netvuePrefixes = mutableSetOf("4579", "457A"), productType = ProductLine.Birdfy)
        val birdfyCam = DeviceModel("NetvueBirdfyCam", "Birdfy Cam", a4xPrefixes = mutableSetOf("5033", "5272"), netvuePrefixes = mutableSetOf("4374", "4376", "4478", "4479"), productType = ProductLine.Birdfy)
        val birdfyFeederMini = DeviceModel("NetvueBirdfyFeederMini", "Birdfy Feeder Mini", netvuePrefixes = mutableSetOf("9571", "4574", "9572"), productType = ProductLine.Birdfy)
        val birdfyFeederMini2 = DeviceModel("NetvueBirdfyFeederMini2", "Birdfy Feeder Mini 2", netvuePrefixes = mutableSetOf("9572"), productType = ProductLine.Birdfy)
        val birdfyFeederBamboo = DeviceModel("NetvueBirdfyFeederBamboo", "Birdfy Feeder Bamboo", a4xPrefixes = mutableSetOf("5371", "5372"), netvuePrefixes = mutableSetOf("447A", "447B", "9476", "4575", "4576"), productType = ProductLine.Birdfy)
        val birdfyFeederBambooMini = DeviceModel("NetvueBirdfyFeederBambooMini", "Birdfy Feeder Bamboo Mini", a4xPrefixes = mutableSetOf("5471", "5472", "447C", "447D", "4577", "4578"), productType = ProductLine.Birdfy)
        val netvue2 = DeviceModel("Netvue2", "Netvue II", netvuePrefixes = mutableSetOf("0203"))
        val netvue3 = DeviceModel("Netvue3", "Netvue III", netvuePrefixes = mutableSetOf("0408"))
        val panoramic = DeviceModel("NetvuePanoramic", "Panoramic", netvuePrefixes = mutableSetOf("2714", "2614", "2514", "6116", "2414"))
        val pluglet = DeviceModel("NetvuePluglet", "Pluglet", netvuePrefixes = mutableSetOf("3017"))
        val smartLight = DeviceModel("NetvueSmartLight", "SmartLight", netvuePrefixes = mutableSetOf("3018"))
        val coopCam = DeviceModel("CoopCam", "Coop Cam", a4xPrefixes = mutableSetOf("5341"))
        val birdfyFeeder2Pro = DeviceModel("BirdfyFeeder2Pro", "Birdfy Feeder 2 Pro", netvuePrefixes = mutableSetOf("9371", "9472"), productType = ProductLine.Birdfy)
        val birdfyFeeder2 = DeviceModel("BirdfyFeeder2", "Birdfy Feeder 2", netvuePrefixes = mutableSetOf("4377", "447J", "4571", "4572"), productType = ProductLine.Birdfy)
        val birdfyFeederMetal = DeviceModel("BirdfyFeederMetal", "Birdfy Feeder Metal", netvuePrefixes = mutableSetOf("447G", "447M", "447Q", "447P"), productType = ProductLine.Birdfy)
        val birdfyCameraCyan = DeviceModel("BirdfyCameraCyan", "Birdfy Camera Cyan", netvuePrefixes = mutableSetOf("4475"), productType = ProductLine.Birdfy)
        val birdfyFeederCyan = DeviceModel("BirdfyFeederCyan", "Birdfy Feeder Cyan/Ebony", netvuePrefixes = mutableSetOf("4473"), productType = ProductLine.Birdfy)
        val birdfyBath = DeviceModel("BirdfyBath", "Birdfy Bath", netvuePrefixes = mutableSetOf("9471", "9475", "9473"), productType = ProductLine.Birdfy)
        val birdfyFeederBambooAPro = DeviceModel("BirdfyFeederBambooAPro", "Birdfy Feeder Bamboo A Pro", netvuePrefixes = mutableSetOf("9473"), productType = ProductLine.Birdfy)
        val birdfyCamBA4A = DeviceModel("BirdfyCamBA4A", "Birdfy Cam BA4A", netvuePrefixes = mutableSetOf("9574", "457P"), productType = ProductLine.Birdfy)
        val birdfyCamBD3A = DeviceModel("BirdfyCamBD3A", "Birdfy Cam BD3A", netvuePrefixes = mutableSetOf("9575"), productType = ProductLine.Birdfy)

        // Returns a new insertion-ordered set: the built-in models in the listed order, then
        // extraModels. DeviceModel does not override equals, so entries are distinct by identity,
        // and a catalog model sharing a built-in name sits alongside it. This order decides which
        // model findModel picks when two models share a prefix.
        fun getAllModels(): Set<DeviceModel> {
            val companion = this
            return mutableSetOf(
                companion.unknown, companion.netvueOrbPro, companion.netvueOrbCam, companion.netvueOrbCamMini,
                companion.netvueHomeCam, companion.netvueHomeCam2, companion.netvueHomeCam3,
                companion.netvueVigil, companion.netvueVigil2, companion.netvueVigil3, companion.netvueVigilPro,
                companion.netvueVigilPlus, companion.netvueVigilPlus2, companion.netvueVigilPlus3,
                companion.netvueSentry, companion.netvueSentry2, companion.netvueSentry3, companion.netvueSentryPro,
                companion.netvueSentryPlus, companion.netvueSentryPlus2, companion.netvueSentryPlus3,
                companion.floodlight, companion.floodlight2, companion.spotlightCam, companion.vuebell, companion.belle, companion.peekababy,
                companion.birdfyFeeder, companion.birdfyNest, companion.birdfyNestCyan, companion.birdfyNestDuo, companion.birdfyNestPolygon,
                companion.birdfyHumFeederDuo, companion.birdfyHumFeederRuby, companion.birdfyHumFeederPro, companion.birdfyHumFeeder, companion.birdfyHumFeederSe,
                companion.birdfyCam, companion.birdfyFeederMini, companion.birdfyFeederMini2, companion.birdfyFeederBamboo, companion.birdfyFeederBambooMini,
                companion.netvue2, companion.netvue3, companion.panoramic, companion.pluglet, companion.smartLight,
                companion.coopCam, companion.birdfyFeeder2Pro, companion.birdfyFeeder2, companion.birdfyFeederMetal,
                companion.birdfyCameraCyan, companion.birdfyFeederCyan, companion.birdfyBath, companion.birdfyFeederBambooAPro,
                companion.birdfyCamBA4A, companion.birdfyCamBD3A,
            ).apply { addAll(extraModels.values) }
        }

        // Builds a model from one catalog entry. The display name falls back to the product's
        // name, each prefix set is filled only when its flag is set, and the product line is the
        // enum constant whose name equals bleConfigKey, or null when the key is null or matches
        // none.
        fun fromCatalogEntry(product: ProductModel): DeviceModel {
            // Both prefix sets share the same instance when a product belongs to both lines
            val productId = product.idPrefixes.toMutableSet()
            val modelName = product.modelName
            val displayName = product.displayName ?: product.name
            val a4x = if (product.isAddx) productId else mutableSetOf()
            val netvue = if (product.isNetvue) productId else mutableSetOf()
            val productType = product.bleConfigKey?.let { key ->
                ProductLine.values().find { it.name == key }
            }
            return DeviceModel(modelName, displayName, a4x, netvue, productType)
        }

        // Looks the model up by catalog code first, then by the first four characters of the serial number
        fun findModel(code: String?, serialNumber: String): DeviceModel {
            // Null when code is null, no catalog is loaded, or no product has that code. When
            // several products share a code, the first one wins.
            val product = code?.let { currentCatalog?.getAllProducts()?.find { product -> product.code == it } }
            // Only serials longer than four characters give a prefix; for example "4050ABC" gives
            // "4050", while a serial of exactly four characters gives none.
            val serialPrefix = if (serialNumber.length > 4) serialNumber.substring(0, 4) else null
            // A null product gives a null model name, which never equals a model's non-null name,
            // so the lookup falls through; the same happens when the product's model name matches
            // no model. The prefix search then takes the first match in getAllModels order, so a
            // prefix held by two models resolves to the one listed first.
            return getAllModels().find { model -> model.name == product?.modelName }
                ?: (serialPrefix?.let { prefix -> getAllModels().find { model -> model.allPrefixes.contains(prefix) } } ?: unknown)
        }

        // Merges the catalog into the known models, moving prefixes that the catalog assigns elsewhere
        fun loadCatalog(res: ProductsResource, printData: Boolean) {
            // Models by name; entries that create a model put it here, so later entries in this
            // call with the same model name update that new model.
            val modelsMap = mutableMapOf<String, DeviceModel>()
            // Maps each prefix to every model holding it before this call. It is not updated as
            // prefixes move or models are created, so a model built from an earlier entry in this
            // call keeps its prefixes even if a later entry lists them.
            val overlapMap = mutableMapOf<String, MutableSet<DeviceModel>>()
            currentCatalog = res

            getAllModels().forEach { model ->
                modelsMap[model.name] = model
                model.allPrefixes.forEach { pid ->
                    overlapMap.getOrPut(pid) { mutableSetOf() }.add(model)
                }
            }

            res.getAllProducts().forEach { product ->
                val current = modelsMap[product.modelName]
                // Removes each of the product's prefixes from both sets of every other model found
                // above. This runs before the branch below, so a prefix leaves its old holder even
                // when the product is later ignored. For example, if the catalog lists prefix P
                // under a new model name, P is removed from the built-in holder and reaches the
                // new model through fromCatalogEntry.
                product.idPrefixes.forEach { pid ->
                    overlapMap[pid]?.forEach { oldModel ->
                        if (current != oldModel) {
                            if (printData) Logger.debug("Move $pid from ${oldModel.name} to ${product.code}/${product.modelName}!")
                            oldModel.a4xPrefixes.remove(pid)
                            oldModel.netvuePrefixes.remove(pid)
                        }
                    }
                }

                // isPlaceholder was fixed when the model was built, so a model emptied by earlier
                // moves still counts as real and is updated, not replaced.
                if (current == null || current.isPlaceholder) {
                    val new = fromCatalogEntry(product)
                    // The new model goes into both maps: modelsMap serves later entries in this
                    // call, and extraModels lets getAllModels and findModel see it afterwards.
                    modelsMap[product.modelName] = new
                    extraModels[product.modelName] = new
                } else {
                    // When a product has both flags, only the netvue set receives its prefixes,
                    // because this branch is checked first.
                    if (product.isNetvue) {
                        if (printData) Logger.debug("new idPrefixes: $product")
                        // The added prefixes and the catalog's display name land in current itself,
                        // so they stay visible through getAllModels.
                        current.netvuePrefixes.addAll(product.idPrefixes)
                        // A null catalog display name keeps the current one.
                        current.displayName = product.displayName ?: current.displayName
                    } else if (product.isAddx) {
                        current.a4xPrefixes.addAll(product.idPrefixes)
                        current.displayName = product.displayName ?: current.displayName
                    } else {
                        // Logged at warning level whether or not printData is set, and the model's
                        // sets and display name stay as they are.
                        Logger.warning("Ignore unknown ${product.name} by manufacturer ${product.manufacturer}!")
                    }
                }
            }

            // Dumps every model's final prefixes, extraModels included, only when printData is
            // set.
            if (printData) {
                getAllModels().forEach { Logger.info("eachModel: ${it.name}, id:${it.allPrefixes}") }
            }
        }
    }
}
