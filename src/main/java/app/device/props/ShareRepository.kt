/*
 * Handles device-sharing approvals and share links through the shared HTTP client, as a singleton
 * with no fields that implements CameraControlApi. Share ids coming from the server are turned
 * into URI form with toShareUri, and outgoing ids go through toShareId, so callers only handle the
 * URI form. Every network call runs on AppDispatchers.dispatcher(). The region for each call comes
 * from the device, the approval or the share URI itself.
 */
package app.device.props

import app.device.KickedOutRegistry
import app.device7.CameraControlApi
import app.device7.DeviceSharingApproval
import app.device7.ShareInfo
import app.device7.isKnownModel
import a4x.http.api.ProcessShareDeviceRequest
import client.config.HttpClientConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import logging.Logger
import app.coroutines.AppDispatchers

object ShareRepository : CameraControlApi {
    override suspend fun getConfig(): List<DeviceSharingApproval> = coroutineScope {
        val devices = RawDataType.cache.getDeviceList(src = "a4x.listApprovals").data
        // Only devices whose onAddx is exactly true add a region, so a null flag counts as false,
        // and distinct makes sure each region is queried once.
        val regions = devices.filter { it.onAddx == true }.map { it.region }.distinct()
        // The region requests run concurrently. listApprovals catches its own errors, so a failing
        // region adds an empty list and the other regions' results are kept.
        regions.map { region ->
            async(AppDispatchers.dispatcher()) { listApprovals(region) }
        }.awaitAll()
    }.flatten()

    override suspend fun getStatus(serial: String): ShareInfo {
        // Unknown models get the placeholder ShareInfo, with an empty id and -1 expiry, and no
        // network call is made.
        if (!serial.isKnownModel()) {
            return unknownShareInfo()
        }

        val key = KickedOutRegistry.getA4xSerialNumber(serial)
        val device = RawDataType.getDeviceOrThrow(serial, source = "a4x.getSharingInfo")
        Logger.debugLazy { "device: $serial($key)" }
        val result = withContext(AppDispatchers.dispatcher()) {
            HttpClientConfig.client.getShareId(key, device.region)
        }
        // Both shareId and expireTime must be present. A null response or a missing field falls
        // back to the placeholder.
        val id = result?.shareId?.toShareUri()
        val expire = result?.expireTime
        return if (id != null && expire != null) {
            // expiry comes in seconds, ShareInfo takes milliseconds
            ShareInfo(id, expire * 1000)
        } else {
            unknownShareInfo()
        }
    }

    override suspend fun sendCommand(approval: DeviceSharingApproval) {
        accept(approval)
    }

    override suspend fun sendRequest(approval: DeviceSharingApproval) {
        switchRequest(approval, false)
    }

    override suspend fun getSetting(shareUri: String) {
        Logger.debugLazy { "shareId: $shareUri" }
        val region = shareUri.extractRegion()
        Logger.debugLazy { "region: $region" }
        // A string without a share prefix is ignored and no request is sent. A missing region is
        // sent as an empty string.
        if (shareUri.isShareUri) withContext(AppDispatchers.dispatcher()) {
            HttpClientConfig.client.requireShare(shareId = shareUri.toShareId(), region = region.orEmpty())
        }
    }

    private fun unknownShareInfo() = ShareInfo("", -1L)

    private val String.isShareUri get() = startsWith("share:") || startsWith("a4x-share://")

    // The region is the third dash-separated part of the share id and must be two characters long.
    fun String.extractRegion(): String? {
        if (isShareUri.not()) return null
        // replace removes the prefixes wherever they occur. For example, share:ab-cd-us-x splits
        // into ab, cd, us and x and yields us, while share:ab-cd has only two parts and yields
        // null.
        val split = this.replace("share:", "").replace("a4x-share://", "").split("-")
        if (split.size < 3) return null
        val fromShareId = split[2].trim()
        return if (fromShareId.length == 2) fromShareId else null
    }

    private fun String.toShareUri() = if (startsWith("share:")) this else "a4x-share://$this"

    private fun String.toShareId() = if (startsWith("a4x-share://")) replace("a4x-share://", "") else this

    /**
     * Ids must be numeric strings, because toInt throws on anything else. When the approval has no
     * region, the region of the device looked up by its serial is used.
     */
    private suspend fun accept(approval: DeviceSharingApproval) {
        if (approval.shareId.isShareUri) withContext(AppDispatchers.dispatcher()) {
            HttpClientConfig.client.handleShareApproval(
                approval = ProcessShareDeviceRequest(
                    id = approval.id.toInt(),
                    targetId = approval.targetId.toInt(),
                    shareId = approval.shareId.toShareId(),
                    isAccept = true
                ),
                region = approval.region ?: RawDataType.getDeviceBySerial(approval.serialNumber).region,
            )
        }
    }

    /**
     * This sends the same request as accept, but isAccept comes from the caller, and sendRequest
     * passes false. An approval whose shareId has no share prefix is skipped without a request.
     */
    private suspend fun switchRequest(approval: DeviceSharingApproval, isApprove: Boolean) {
        if (approval.shareId.isShareUri) withContext(AppDispatchers.dispatcher()) {
            HttpClientConfig.client.handleShareApproval(
                approval = ProcessShareDeviceRequest(
                    id = approval.id.toInt(),
                    targetId = approval.targetId.toInt(),
                    shareId = approval.shareId.toShareId(),
                    isAccept = isApprove,
                ),
                region = approval.region ?: RawDataType.getDeviceBySerial(approval.serialNumber).region,
            )
        }
    }

    private suspend fun CoroutineScope.listApprovals(region: String): List<DeviceSharingApproval> =
        try {
            // A record missing its id, targetId, serial, shareId, device name or target name is
            // dropped, and only roleText may be null. A null response gives an empty list. The
            // queried region is stored on each approval, so a later accept or decline goes to the
            // same region.
            HttpClientConfig.client.listRecentApprovals(region)?.mapNotNull { approval ->
                DeviceSharingApproval(
                    id = approval.id?.toString() ?: return@mapNotNull null,
                    targetId = approval.targetId?.toString() ?: return@mapNotNull null,
                    serialNumber = approval.serialNumber ?: return@mapNotNull null,
                    shareId = approval.shareId?.toShareUri() ?: return@mapNotNull null,
                    deviceName = approval.deviceName ?: return@mapNotNull null,
                    userName = approval.targetName ?: return@mapNotNull null,
                    description = approval.roleText,
                    region = region,
                )
            }.orEmpty()
        } catch (e: Throwable) {
            // Any error is logged with the region and becomes an empty list.
            Logger.error("Failed to list approval from $region. cause: ${e.message}", tag = this::class.simpleName)
            emptyList()
        }
}
