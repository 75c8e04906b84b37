package minerix

/** The cloud service a temporary credential is asked for. */
enum class MediaType(val value: String) { IoT("iot"), S3("s3") }
