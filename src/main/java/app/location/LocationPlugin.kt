/*
 * Routes four location requests arriving on a method channel to LocationRepository and answers
 * with JSON text. Each handler reads named entries from the argument map, switches to the
 * AppDispatchers dispatcher, calls one repository method and encodes its result. registerHandlers
 * binds the handlers to their names on the shared channel, and unregisterHandlers removes the same
 * four names, so calls are served only between those two steps.
 */
package app.location

import app.bridge.RouteModule
import app.bridge.MethodChannel
import app.coroutines.AppDispatchers
import app.location2.LocationRepository
import app.value.convert.JsonDefaults
import devices2.GetDeviceLocationResponse
import devices2.SearchLocationResponseItem
import devices2.SearchLocationResponseList
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * A plugin for handling Location related features.
 *
 * @constructor Creates a [LocationPlugin] instance.
 */
public class LocationPlugin : RouteModule {
    private val searchCityHandler: suspend (Map<String, Any?>?) -> Any? = { params ->
        withContext(AppDispatchers.dispatcher()) {
            // A missing map, missing key or null value ends the call with
            // IllegalArgumentException, while a value of another type fails the cast with
            // ClassCastException instead.
            val cityName = params?.get("cityName") as String? ?: throw IllegalArgumentException("Missing city params.")
            // Region is optional and is passed on as null when absent.
            val region = params?.get("region") as String?

            with(LocationRepository.getInstance()) {
                // The repository singleton is the receiver here, and run then makes its result the
                // receiver for encoding.
                fetchSaved(cityName, region)
            }.run {
                // The answer goes back to the caller as JSON text.
                JsonDefaults.defaultJson.encodeToString<SearchLocationResponseList>(this)
            }
        }
    }

    private val searchGeometryHandler: suspend (Map<String, Any?>?) -> Any? = { params ->
        withContext(AppDispatchers.dispatcher()) {
            // Both coordinates must arrive as Double, so a whole number such as 12 sent as an
            // integer fails the cast rather than being widened.
            val longitude = params?.get("longitude") as Double? ?: throw IllegalArgumentException("Missing longitude params.")
            val latitude = params?.get("latitude") as Double? ?: throw IllegalArgumentException("Missing latitude params.")
            val region = params?.get("region") as String?

            with(LocationRepository.getInstance()) {
                fetchByCoordinates(longitude, latitude, region)
            }.run {
                // Encoded with Json.Default rather than the JsonDefaults instance used by the city
                // search, so that instance's settings do not apply here.
                Json.Default.encodeToString<SearchLocationResponseItem>(this)
            }
        }
    }

    private val getDeviceLotionHandler: suspend (Map<String, Any?>?) -> Any? = { params ->
        withContext(AppDispatchers.dispatcher()) {
            val serialNumber = params?.get("serialNumber") as String? ?: throw IllegalArgumentException("Missing serialNumber params.")
            // lowestLevel must arrive as an Int, so a Long value fails the cast.
            val lowestLevel = params?.get("lowestLevel") as Int? ?: throw IllegalArgumentException("Missing serialNumber params.")
            val region = params?.get("region") as String?

            with(LocationRepository.getInstance()) {
                fetchNearby(serialNumber, lowestLevel, region)
            }.run {
                Json.Default.encodeToString<GetDeviceLocationResponse>(this)
            }
        }
    }

    /**
     * Only serialNumber is required; the four optional entries are passed to the repository as
     * null when absent.
     */
    private val updateDeviceLotionHandler: suspend (Map<String, Any?>?) -> Any? = { params ->
        withContext(AppDispatchers.dispatcher()) {
            val serialNumber = params?.get("serialNumber") as String? ?: throw IllegalArgumentException("Missing serialNumber params.")
            val awsPlaceId = params?.get("awsPlaceId") as String?
            val awsPlaceRawJson = params?.get("awsPlaceRawJson") as String?
            val label = params?.get("label") as String?
            val region = params?.get("region") as String?

            with(LocationRepository.getInstance()) {
                submitLocation(serialNumber, awsPlaceId, awsPlaceRawJson, label, region)
            }
            // Nothing is encoded for this call, so the caller receives null once the repository
            // call returns.
            null
        }
    }

    /**
     * The same channel object serves both registration and removal.
     */
    private val channel = MethodChannel("nv_location_manager")

    /** @see [RouteModule.registerHandlers] */
    override fun registerHandlers(): Unit = mutableMapOf<String, suspend (Map<String, Any?>?) -> Any?>(
        "searchLocationByCity" to searchCityHandler,
        "searchLocationByGeometry" to searchGeometryHandler,
        "getDeviceLotion" to getDeviceLotionHandler,
        "updateDeviceLotion" to updateDeviceLotionHandler,
    ).forEach { (k, m) -> channel.addMethodHandler(k) { m(it as Map<String, Any?>?) } }

    /** @see [RouteModule.unregisterHandlers] */
    override fun unregisterHandlers(): Unit = mutableListOf(
        "searchLocationByCity",
        "searchLocationByGeometry",
        "getDeviceLotion",
        "updateDeviceLotion",
    ).forEach(channel::removeMethodHandler)
}
