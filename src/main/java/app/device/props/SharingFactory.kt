/*
 * Picks the sharing implementation by cloud platform: A4x devices get RelationshipService and
 * every other platform gets RelationshipRepository, while repository always exposes
 * ShareRepository.
 */
package app.device.props

import app.device7.CameraControlApi
import app.device7.CloudPlatform
import app.device7.CameraStreamApi

object SharingFactory {
    fun createSharer(serialNumber: String, platform: CloudPlatform): CameraStreamApi {
        return when (platform) {
            CloudPlatform.A4x -> RelationshipService(serialNumber)
            else -> RelationshipRepository(serialNumber)
        }
    }

    val repository: CameraControlApi = ShareRepository
}
