package users

/** The kind of temporary cloud credential asked for; the request sends its name. */
enum class CredType {
    IoTOwner, IoTShare, S3Owner, S3Share, Unknown;

    val value: String get() = name
}
