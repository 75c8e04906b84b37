package app.storage3

/** Where storage clients are made: the receiver of [createClient]. */
object StorageConfig

/** The storage class an object is kept in, as its listing names it. */
enum class StorageClassType { Standard, ReducedRedundancy, Glacier, StandardIa, OnezoneIa, IntelligentTiering, Unknown }

/** A storage call that failed, with the cause's text. */
class StorageException(message: String) : Exception(message)
