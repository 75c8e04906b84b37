package shadow.client

import iot.shadow.ShadowDocument

/** Reads and writes a device's shadow document by its thing name. */
interface ShadowClient {
    suspend fun getShadow(name: String): ShadowDocument
    suspend fun updateShadow(name: String, document: ShadowDocument): ShadowDocument
}

class ShadowReadException(message: String?) : Exception(message)

class ShadowWriteException(message: String?) : Exception(message)
