package app.location2

import devices2.DeviceHttpService
import devices2.UpdateDeviceLocationRequest
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import sdk.SdkCore

internal class LocationRepository(httpAPI: DeviceHttpService) {

    private val api = httpAPI

    // All location requests run on this dedicated two-thread pool
    private val scope = newFixedThreadPoolContext(
        nThreads = 2,
        name = "acme.location.mgr"
    )

    companion object {

        // Created when the class is first initialized, so SdkCore.instance must be usable before
        // the first getInstance() call.
        private val DEFAULT = LocationRepository(
            SdkCore.instance.serviceHub.deviceHttpService
        )

        fun getInstance(): LocationRepository {
            return DEFAULT
        }
    }

    suspend fun fetchNearby(
        deviceId: String,
        radius: Int,
        authorization: String?
    ) = withContext(scope) {
        return@withContext api.getDeviceLocation(deviceId, radius, authorization)
    }

    suspend fun fetchSaved(
        query: String,
        authorization: String?
    ) = withContext(scope) {
        return@withContext api.searchLocationsByCity(query, authorization)
    }

    suspend fun fetchByCoordinates(
        lat: Double,
        lng: Double,
        authorization: String?
    ) = withContext(scope) {
        return@withContext api.searchLocationsByGeometry(lat, lng, authorization)
    }

    suspend fun submitLocation(
        deviceId: String,
        placeId: String?,
        rawJson: String?,
        label: String?,
        auth: String?
    ) = withContext(scope) {
        // placeId and rawJson fill the place fields; the caller's label goes as the label.
        return@withContext api.updateDeviceLocation(
            deviceId,
            UpdateDeviceLocationRequest(
                awsPlaceId = placeId,
                awsPlaceRawJson = rawJson,
                label = label
            ),
            auth
        )
    }
}
