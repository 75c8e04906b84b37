/*
 * Keeps a client configuration fetched from the user API, both in memory and as JSON in the SDK
 * storage under one key. Each fetch method reads one section and returns it straight away when
 * present and no refresh is forced. Otherwise it takes the shared mutex, checks again, requests a
 * fresh configuration on the app dispatcher and merges the reply into the stored copy. loadConfig
 * prefers the in-memory copy and falls back to decoding the stored JSON.
 */
package app.config

import app.device3.DeviceInfo
import app.coroutines.AppDispatchers
import sdk.SdkCore
import sdk.clientOf
import java.util.Locale
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import users.ClientConfiguration
import users.ClientConfigurationLogBucket
import users.ClientConfigurationTagsOnSearch
import users.ClientConfigurationTagsOnTab
import users.GetClientConfigurationRequest

internal class ConfigManager {

    // The fetches below share this one mutex, so they never run at the same time
    private val fetchLock = Mutex()
    /**
     * Stored JSON holding fields that ClientConfiguration lacks still decodes instead of throwing.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    suspend fun fetchEntry(forceRefresh: Boolean = false): ClientConfigurationLogBucket? {
        // Cached value is returned without locking unless a refresh is forced
        val storedLogBucket = loadConfig()?.logBucket
        if (!forceRefresh && storedLogBucket != null) {
            return storedLogBucket
        }
        return fetchLock.withLock {
            // Read again under the lock: another coroutine may have fetched while this one waited,
            // so an unforced call then returns that result without a second request.
            val cachedConfig = loadConfig()
            val cachedLogBucket = cachedConfig?.logBucket
            if (forceRefresh || cachedLogBucket == null) {
                // The request carries the cached log bucket version, or null when nothing is
                // cached yet.
                val request = GetClientConfigurationRequest(logBucket = cachedLogBucket?.version)
                // The API call runs on the dispatcher given by AppDispatchers, and the block
                // resumes in the caller's context afterwards.
                val newConfig = withContext(AppDispatchers.dispatcher()) {
                    SdkCore.serviceHub.userApi.getClientConfiguration(
                        platform = platformName(),
                        clientConfigurationRequest = request,
                    )
                }
                // The value returned below comes from the reply itself, not from the merged copy,
                // so a section the reply omits comes back as null even though the stored one is
                // kept.
                saveConfig(newConfig)
                newConfig.logBucket
            } else {
                cachedLogBucket
            }
        }
    }

    suspend fun fetchSettings(forceRefresh: Boolean): ClientConfigurationTagsOnSearch? {
        // Cached value is returned without locking unless a refresh is forced
        val storedTagsOnSearch = loadConfig()?.tagsOnSearch
        if (!forceRefresh && storedTagsOnSearch != null) {
            return storedTagsOnSearch
        }
        return fetchLock.withLock {
            val cachedConfig = loadConfig()
            val cachedTagsOnSearch = cachedConfig?.tagsOnSearch
            if (forceRefresh || cachedTagsOnSearch == null) {
                // Sends the same log bucket version as fetchEntry, whichever section is being
                // asked for.
                val request = GetClientConfigurationRequest(logBucket = cachedConfig?.logBucket?.version)
                val newConfig = withContext(AppDispatchers.dispatcher()) {
                    SdkCore.serviceHub.userApi.getClientConfiguration(
                        platform = platformName(),
                        clientConfigurationRequest = request,
                    )
                }
                saveConfig(newConfig)
                newConfig.tagsOnSearch
            } else {
                cachedTagsOnSearch
            }
        }
    }

    suspend fun fetchFeatures(forceRefresh: Boolean): ClientConfigurationTagsOnTab? {
        // Cached value is returned without locking unless a refresh is forced
        val storedTagsOnTab = loadConfig()?.tagsOnTab
        if (!forceRefresh && storedTagsOnTab != null) {
            return storedTagsOnTab
        }
        return fetchLock.withLock {
            val cachedConfig = loadConfig()
            val cachedTagsOnTab = cachedConfig?.tagsOnTab
            if (forceRefresh || cachedTagsOnTab == null) {
                val request = GetClientConfigurationRequest(logBucket = cachedConfig?.logBucket?.version)
                val newConfig = withContext(AppDispatchers.dispatcher()) {
                    SdkCore.serviceHub.userApi.getClientConfiguration(
                        platform = platformName(),
                        clientConfigurationRequest = request,
                    )
                }
                saveConfig(newConfig)
                newConfig.tagsOnTab
            } else {
                cachedTagsOnTab
            }
        }
    }

    /**
     * Read without the lock on the fast paths, hence volatile. It stays null until the first
     * saveConfig, so until then every load decodes storage again.
     */
    @Volatile
    private var cachedConfig: ClientConfiguration? = null

    /**
     * Gives "android" or "ios"; any other OS name yields null, which is passed on as the platform.
     */
    private fun platformName(): String? {
        val osName = DeviceInfo.osName
        if (osName != "Android" && osName != "iOS") {
            return null
        }
        return DeviceInfo.osName.lowercase(Locale.ROOT)
    }

    private fun loadConfig(): ClientConfiguration? {
        cachedConfig?.let { return it }
        val storage = SdkCore.clientOf()
        if (storage != null) {
            val jsonStr = storage.getString("client_configuration_v2")
            if (jsonStr != null) {
                // Decoding into a nullable type means a stored JSON null gives null, the same as a
                // missing entry.
                return json.decodeFromString<ClientConfiguration?>(jsonStr)
            }
        }
        return null
    }

    // Merges the non-null sections of the given configuration into the stored one
    private fun saveConfig(config: ClientConfiguration) {
        // The JSON round trip builds a separate object, so the field writes below do not change
        // the instance that unlocked readers may already hold from cachedConfig.
        var current = loadConfig()?.let { json.decodeFromString<ClientConfiguration?>(json.encodeToString(it)) }
        if (current == null) {
            current = ClientConfiguration()
        }
        // Each section is replaced only when the reply has it. For example, a stored tagsOnTab A
        // and a reply holding only logBucket B merge into both A and B.
        current.fileMaxTime = config.fileMaxTime ?: current.fileMaxTime
        current.voiceCharacters = config.voiceCharacters ?: current.voiceCharacters
        current.screenAD = config.screenAD ?: current.screenAD
        current.motionCallPrice = config.motionCallPrice ?: current.motionCallPrice
        current.deviceNameInfo = config.deviceNameInfo ?: current.deviceNameInfo
        current.logBucket = config.logBucket ?: current.logBucket
        current.tagsOnTab = config.tagsOnTab ?: current.tagsOnTab
        current.tagsOnSearch = config.tagsOnSearch ?: current.tagsOnSearch
        // The memory copy is set before the storage write, so later loads see the merge even when
        // no storage client is available.
        cachedConfig = current
        val storage = SdkCore.clientOf()
        if (storage != null) {
            val jsonStr: String? = json.encodeToString(current)
            if (jsonStr == null) {
                storage.remove("client_configuration_v2")
            } else {
                storage.putString("client_configuration_v2", jsonStr)
            }
        }
    }
}
