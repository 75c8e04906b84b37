/*
 * Groups product models by category, with a version number, as a serializable resource.
 * getAllProducts merges every category into one set. equals and hashCode compare the same ten
 * fields, and toString gives the JSON form produced by the shared JsonDefaults configuration.
 */
package app.device7

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class ProductsResource internal constructor(val version: Int,
                                            val birdfy: List<ProductModel>,
                                            val babyMonitor: List<ProductModel>,
                                            val indoorCameras: List<ProductModel>,
                                            val outdoorCameras: List<ProductModel>,
                                            val lightCameras: List<ProductModel>,
                                            val doorbells: List<ProductModel>,
                                            val pluglets: List<ProductModel>,
                                            val lights: List<ProductModel>,
                                            val others: List<ProductModel>) {
    /**
     * A model listed in two categories, or twice in one, is kept only once, as judged by
     * ProductModel's own equals and hashCode.
     */
    fun getAllProducts(): Set<ProductModel> {
        // mutableSetOf keeps insertion order, so results follow the category order below and then
        // the list order within each category.
        val result = mutableSetOf<ProductModel>()
        listOf(birdfy, babyMonitor, indoorCameras, outdoorCameras, lightCameras, doorbells, pluglets, lights, others).forEach { result.addAll(it) }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductsResource) return false
        // List comparison checks elements in order, so two resources holding the same models in a
        // different order are unequal, even though getAllProducts returns equal sets for both.
        return when {
            version != other.version -> false
            birdfy != other.birdfy -> false
            babyMonitor != other.babyMonitor -> false
            indoorCameras != other.indoorCameras -> false
            outdoorCameras != other.outdoorCameras -> false
            lightCameras != other.lightCameras -> false
            doorbells != other.doorbells -> false
            pluglets != other.pluglets -> false
            lights != other.lights -> false
            others != other.others -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order as equals, multiplying by 31 each time and letting
        // Int overflow wrap. For example, version 2 with all lists empty (each list hash is 1)
        // gives 63 after birdfy, then 1954 after babyMonitor.
        var result = version
        result = 31 * result + birdfy.hashCode()
        result = 31 * result + babyMonitor.hashCode()
        result = 31 * result + indoorCameras.hashCode()
        result = 31 * result + outdoorCameras.hashCode()
        result = 31 * result + lightCameras.hashCode()
        result = 31 * result + doorbells.hashCode()
        result = 31 * result + pluglets.hashCode()
        result = 31 * result + lights.hashCode()
        result = 31 * result + others.hashCode()
        return result
    }

    override fun toString(): String {
        return JsonDefaults.defaultJson.encodeToString(this)
    }
}
