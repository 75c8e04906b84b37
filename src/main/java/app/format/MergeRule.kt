package app.format

import kotlinx.serialization.json.JsonObjectBuilder

/**
 * Adds fields to a result object being built.
 */
typealias MergeRule = JsonObjectBuilder.() -> Unit
