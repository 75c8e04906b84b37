package app.device

import a4x.http.A4xApiException
import a4x.http.A4xErrorCode
import app.device.props.RawDataType
import app.device7.DeviceModel2
import app.network.ErrorCode
import time.Clock

abstract class KickedOutRegistry {

    companion object {
        @JvmField
        val kickedOutSince = mutableMapOf<String, Long>()

        /**
         * Records the kick-out time when the error is UserKickedOut, then rethrows the error.
         */
        fun handleError(serialNumber: String, exception: A4xApiException): Nothing {
            // Only UserKickedOut is recorded; every other error is rethrown without a mark.
            if (exception.code == A4xErrorCode.UserKickedOut.value) {
                markKickedOut(serialNumber)
            }
            throw exception
        }

        /**
         * 若设备近期被踢出，则抛出异常；否则返回 false。
         */
        fun checkKickedOut(
            serialNumber: String,
            errorCode: A4xErrorCode = A4xErrorCode.UserKickedOut,
        ): Boolean {
            // Only the default UserKickedOut code triggers the check; any other code returns
            // false.
            if (errorCode == A4xErrorCode.UserKickedOut && this.isKickedOut(serialNumber)) {
                // A recent kick-out surfaces as ServerInternalError, not as the original A4x
                // error.
                throw ErrorCode.ServerInternalError.generateException("$serialNumber: A4x.UserKickedOut!")
            }
            return false
        }

        fun getA4xSerialNumber(
            serialNumber: String,
        ): String {
            return RawDataType.getA4xSerialNumber(serialNumber)
        }

        suspend fun loadSession(
            device: DeviceModel2,
        ): Int? {
            return RawDataType.getA4xFirmwareVersion(device)
        }

        /**
         * Returns true if the device (sn) was marked as kicked out within the last 10 minutes.
         */
        fun isKickedOut(serialNumber: String): Boolean {
            val timestamp = kickedOutSince[serialNumber]
            val cur = Clock.now(false)
            // The window is 600_000 ms (10 minutes) and inclusive. If a device is marked at
            // 1_000_000, it still counts as kicked out at 1_600_000 but not at 1_600_001. Without
            // an entry the result is false.
            val expired = cur - (timestamp ?: 0)
            return timestamp != null && expired <= 600_000L
        }

        /** Forgets a kick-out mark, before a request that is to reach the device anew. */
        fun resetKickedOut(serialNumber: String) {
            kickedOutSince.remove(serialNumber)
        }

        fun markKickedOut(serialNumber: String) {
            kickedOutSince[serialNumber] = Clock.now(false)
        }
    }
}
