package album

/** Writing an image to the album failed; only the cause's message is kept. */
class GalleryException(message: String?) : Exception(message)
