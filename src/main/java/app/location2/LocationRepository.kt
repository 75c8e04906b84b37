package app.location2

import devices2.DeviceHttpService
import devices2.UpdateDeviceLocationRequest
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import sdk.AppSdk

class LocationRepository(httpAPI: DeviceHttpService) {

    private val api = httpAPI

    // All location requests run on this dedicated two-thread pool
    private val scope = newFixedThreadPoolContext(
        nThreads = 2,
        name = "acme.location.mgr"
    )

    companion object {

        // Created when the class is first initialized, so AppSdk.instance must be usable before
        // the first getInstance() call.
        private val DEFAULT = LocationRepository(
            AppSdk.instance.repository
        )

        fun getInstance(): LocationRepository {
            return DEFAULT
        }
    }

    suspend fun fetchNearby(
        deviceId: String,
        radius: Int,
        authorization: String
    ) = withContext(scope) {
        return@withContext api.getDeviceLocation(deviceId, radius, authorization)
    }

    suspend fun fetchSaved(
        query: String,
        authorization: String
    ) = withContext(scope) {
        return@withContext api.searchLocationsByCity(query, authorization)
    }

    suspend fun fetchByCoordinates(
        lat: Double,
        lng: Double,
        authorization: String
    ) = withContext(scope) {
        return@withContext api.searchLocationsByGeometry(lat, lng, authorization)
    }

    suspend fun submitLocation(
        deviceId: String,
        placeId: String,
        rawJson: String,
        token: String,
        auth: String
    ) = withContext(scope) {
        // The caller's token is sent as weatherLocationKey; placeId and rawJson fill the place
        // fields.
        return@withContext api.updateDeviceLocation(
            deviceId,
            UpdateDeviceLocationRequest(
                awsPlaceId = placeId,
                awsPlaceRawJson = rawJson,
                weatherLocationKey = token
            ),
            auth
        )
    }
}
