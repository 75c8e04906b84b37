package app.device.props

import app.device7.CameraControlApi
import app.device7.CameraPlatform
import app.device7.CameraStreamApi

object SharingFactory {
    fun createSharer(serialNumber: String, platform: CameraPlatform): CameraStreamApi {
        return when (platform) {
            // Only A4x devices get RelationshipService; every other platform gets
            // RelationshipRepository.
            CameraPlatform.A4x -> RelationshipService(serialNumber)
            else -> RelationshipRepository(serialNumber)
        }
    }

    val repository: CameraControlApi = ShareRepository
}
