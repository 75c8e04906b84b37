/*
 * Reads and writes a device's default video codec through the A4x HTTP client, using the serial
 * number that KickedOutRegistry maps the device to. Both directions call checkKickedOut first, and
 * an A4xApiException is passed to handleError rather than being thrown.
 */
package app.device

import a4x.http.A4xApiException
import app.device7.BaseDataSource
import app.device7.DeviceModel2
import client.config.HttpClientConfig

class A4xDeviceCodecInfoDataSource(ownerId: Long?) : BaseDataSource<DeviceCodecInfo>(ownerId, "A4xDeviceCodecInfoDataSource") {

    override suspend fun fetchFromSource(device: DeviceModel2): DeviceCodecInfo {
        val sn = device.serialNumber
        KickedOutRegistry.checkKickedOut(sn)
        val a4xSerialNumber = KickedOutRegistry.getA4xSerialNumber(sn)
        return try {
            // A missing device record or a null defaultCodec falls back to "h264".
            DeviceCodecInfo((HttpClientConfig.client.selectSingleDevice(a4xSerialNumber, device.region))?.defaultCodec ?:
                    "h264")
        } catch (e: A4xApiException) {
           // The catch supplies the try expression's value, so handleError must return a
           // DeviceCodecInfo or throw.
           KickedOutRegistry.handleError(sn, e)
        }
    }

    override fun isDataChanged(src: DeviceCodecInfo, dst: DeviceCodecInfo): Boolean {
        return false
    }

    override fun shouldSyncToDevice(): Boolean {
        return true
    }

    override suspend fun submitToDevice(device: DeviceModel2, data: DeviceCodecInfo) {
        val sn = device.serialNumber
        KickedOutRegistry.checkKickedOut(sn)
        val a4xSerialNumber = KickedOutRegistry.getA4xSerialNumber(sn)
        try {
            val codec = data.codec
            val info = HttpClientConfig.client.updateDefaultCodec(a4xSerialNumber, codec, device.region)
            return
        } catch (e: A4xApiException) {
            KickedOutRegistry.handleError(sn, e)
        }
    }
}
