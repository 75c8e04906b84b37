package app.device

import a4x.http.A4xApiException
import app.device7.BaseDataSource
import app.device7.DeviceModel2
import client.config.A4xClientConfig

class A4xDeviceCodecInfoDataSource(ownerId: Long?) : BaseDataSource<DataWriter>(ownerId, "A4xDeviceCodecInfoDataSource") {

    override suspend fun fetchFromSource(device: DeviceModel2): Any? {
        val sn = device.serialNumber
        KickedOutRegistry.checkKickedOut(sn)
        val sessionId = KickedOutRegistry.getSessionKey(sn)
        return try {
            // A missing device or a null default codec is read as "h264".
            DataWriter((A4xClientConfig.getClient().selectSingleDevice(sessionId, device.region))?.defaultCodec ?:
                    "h264")
        } catch (e: A4xApiException) {
           // On an API error, whatever handleError returns becomes the fetched value.
           KickedOutRegistry.handleError(sn, e)
        }
    }

    /**
     * Returns false for every pair; pushing the codec relies on shouldSyncToDevice returning true.
     */
    override fun isDataChanged(src: DataWriter, dst: DataWriter): Boolean {
        return false
    }

    override fun shouldSyncToDevice(): Boolean {
        return true
    }

    override suspend fun submitToDevice(device: DeviceModel2, data: DataWriter) {
        val sn = device.serialNumber
        // Checked before the session key is read, for both fetch and submit.
        KickedOutRegistry.checkKickedOut(sn)
        val sessionId = KickedOutRegistry.getSessionKey(sn)
        try {
            val codec = data.getCodecName()
            val info = A4xClientConfig.getClient().updateDefaultCodec(sessionId, codec, device.region)
            return
        } catch (e: A4xApiException) {
            KickedOutRegistry.handleError(sn, e)
        }
    }
}
