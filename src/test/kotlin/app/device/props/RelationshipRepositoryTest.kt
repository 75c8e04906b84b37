package app.device.props

import app.crypto.PasswordHash
import app.device7.CacheLocation
import app.device7.Snapshot
import device.signIn
import devices2.RawDeviceInfo
import encoding.ByteEncoder
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore

@RunWith(RobolectricTestRunner::class)
class RelationshipRepositoryTest {
    private val host = Host { }.also { it.attach() }

    // A signed-in owner with one IoT camera in the device list, and a second account to share with.
    private fun ownerWithCamera(sn: String) = runBlocking {
        val users = SdkCore.repository
        users.register("friend@example.com", "1234", PasswordHash.of(ByteEncoder.encode("secret")).value)
        host.signIn("owner@example.com")
        val ownerId = users.profileService.getUserIdOrThrow()
        RawDataType.cache.setDeviceConfig(Snapshot(CacheLocation.NETWORK, listOf(RawDeviceInfo(
            deviceId = 42, serialNumber = sn, ownerId = ownerId, ownerName = "owner@example.com", region = "",
            webEndpoint = "w", doorBellBucket = "d", motionBucket = "m", motionThumbnailBucket = "t",
            iotEndpoint = "i", iotRegion = "eu", onIot = true, groupId = 0,
        )), 1L))
    }

    // Sharing a camera with an account lists that account, enabled; disabling and deleting the
    // sharing show in the next listing.
    @Test
    fun aSharingIsListedChangedAndDeleted() = runBlocking {
        ownerWithCamera("AIC000000000042")
        val sharer = RelationshipRepository("AIC000000000042")
        sharer.getToken("friend@example.com")
        val shared = sharer.connect().list.single()
        assertEquals("friend@example.com", shared.friendUserName)
        assertTrue(shared.enabled)
        sharer.sendStreamCommand(shared)
        assertFalse(sharer.connect().list.single().enabled)
        sharer.startStream(shared)
        assertTrue(sharer.connect().list.isEmpty())
    }

    // A device outside the device list is no IoT device to share.
    @Test
    fun anUnknownDeviceCannotBeShared() = runBlocking {
        ownerWithCamera("AIC000000000043")
        val failure = runCatching { RelationshipRepository("AIC000000000099").getToken("friend@example.com") }
        assertTrue(failure.exceptionOrNull() is devices2.DeviceNotFoundException)
    }
}
