/*
 * Maps the two supported image formats to file extensions; fromValue accepts only exact lowercase
 * matches and throws for anything else.
 */
package album

enum class ImageFormat(val value: String) {
    PNG("png"),
    JPG("jpg");

    companion object {
        fun fromValue(value: String): ImageFormat {
            return when (value) {
                PNG.value -> PNG
                JPG.value -> JPG
                else -> throw IllegalArgumentException("Unsupported format.")
            }
        }
    }
}
