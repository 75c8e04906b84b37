package a4x.http

import client.config.HttpClientConfig
import a4x.http.api.ProcessShareDeviceRequest
import device.signIn
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore

@RunWith(RobolectricTestRunner::class)
class A4xSharingTest {
    private val host = Host { }.also { it.attach() }

    private fun switchTo(name: String) {
        runBlocking { SdkCore.repository.logout() }
        host.signIn(name)
    }

    // Through the program's A4x client: the owner's share id, asked for by a friend, becomes an
    // approval the owner accepts; the friend is then listed on the device until the owner undoes it.
    @Test
    fun aShareIdIsRequestedApprovedListedAndUndone() = runBlocking {
        val api = HttpClientConfig.client
        val owner = "o${System.nanoTime()}@example.com"
        val friend = "f${System.nanoTime()}@example.com"
        switchTo(friend)
        switchTo(owner)
        val share = api.getShareId("SN-A4X-1", "us")!!
        assertTrue(share.shareId!!.endsWith("-us"))
        switchTo(friend)
        api.requireShare(share.shareId!!, "us")
        switchTo(owner)
        val approval = api.listRecentApprovals("us")!!.single { it.targetName == friend }
        api.handleShareApproval(ProcessShareDeviceRequest(approval.id, approval.targetId, approval.shareId, true), "us")
        assertEquals(listOf(friend), api.listDeviceShareStatus("SN-A4X-1", "us")!!.map { it.userName })
        api.undoShare("SN-A4X-1", approval.targetId!!, "us")
        assertTrue(api.listDeviceShareStatus("SN-A4X-1", "us")!!.isEmpty())
    }
}
