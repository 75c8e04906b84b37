/*
 * Holds optional listing filters; each field is mutable and defaults to null.
 */
package storage

data class ListOptions(
    var prefix: String? = null,
    var marker: String? = null,
    var delimiter: String? = null,
    var maxKeys: Int? = null,
    var bucketName: String? = null,
)
